/*
 * Groups three int settings named event, user and wall, a menu string, and a first-load int for
 * each of the three. There is no logic beyond getters, setters and toString.
 */
package com.sec.uskytecsec.bms.application.bean;

public class UserConf {

    private int event;
    private int user;
    private int wall;
    private String menu;

    private int eventFirstLoad;
    private int userFirstLoad;
    private int wallFirstLoad;

    /**
     * Leaves every int at 0 and menu null; callers that need other values must set them.
     */
    public UserConf(){

    }

    /**
     * Arguments are positional, with several ints in a row (event, user, wall, then the three
     * first-load values), so two swapped ints still compile. For example, (1,0,0,"m",0,0,0) sets
     * only event to 1.
     */
    public UserConf(int event, int user, int wall, String menu, int eventFirstLoad, int userFirstLoad, int wallFirstLoad) {
        this.event = event;
        this.user = user;
        this.wall = wall;
        this.menu = menu;
        this.eventFirstLoad = eventFirstLoad;
        this.userFirstLoad = userFirstLoad;
        this.wallFirstLoad = wallFirstLoad;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getWall() {
        return wall;
    }

    public void setWall(int wall) {
        this.wall = wall;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public int getEventFirstLoad() {
        return eventFirstLoad;
    }

    public void setEventFirstLoad(int eventFirstLoad) {
        this.eventFirstLoad = eventFirstLoad;
    }

    public int getUserFirstLoad() {
        return userFirstLoad;
    }

    public void setUserFirstLoad(int userFirstLoad) {
        this.userFirstLoad = userFirstLoad;
    }

    public int getWallFirstLoad() {
        return wallFirstLoad;
    }

    public void setWallFirstLoad(int wallFirstLoad) {
        this.wallFirstLoad = wallFirstLoad;
    }

    @Override
    public String toString() {
        // The ints print bare while menu is quoted, so a null menu shows as 'null'.
        return "UserConf{" +
                "event=" + event +
                ", user=" + user +
                ", wall=" + wall +
                ", menu='" + menu + '\'' +
                ", eventFirstLoad=" + eventFirstLoad +
                ", userFirstLoad=" + userFirstLoad +
                ", wallFirstLoad=" + wallFirstLoad +
                '}';
    }
}
