/*
 * Describes one grid cell as text content, two int values and two String flags, each with a plain
 * getter and setter.
 */
package com.sec.uskytecsec.bms.application.bean;

public class GridData {

    private String content;

    /**
     * icon and bg are ints, so an unset one reads as 0 rather than null, unlike the String fields.
     */
    private int icon;

    private int bg;

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    // 是否显示红点
    private String isShowRed;
    //新增未读消息数据
    private String unReadMsgNum;

    public String getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public void setUnReadMsgNum(String unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public String getIsShowRed() {
        return isShowRed;
    }

    public void setIsShowRed(String isShowRed) {
        this.isShowRed = isShowRed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
