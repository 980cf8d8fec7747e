/*
 * Holds one row of the PUB_USERS_CONF table, keyed by UID through @Id, with USERID naming the user
 * the row belongs to. Every column is a String read and written directly by its accessor pair,
 * with no validation and no required call order. Unlike PubUsers, this class does not implement
 * Serializable.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * The literal table name decides where the mapped rows live, independent of the class name.
 */
@Table(name = "PUB_USERS_CONF")
/**
 *此类对应数据库PUB_USERS_CONF表
 */
public class PubUsersConfig implements ParserDTO {

    /**
     * The key is UID, not USERID, so this class does not stop two rows from carrying the same
     * USERID or a null UID.
     */
    @Id(column = "UID")
    private String UID;//id主键
    /**
     * Stored as plain text. Nothing in this class checks that it matches an existing PubUsers row.
     */
    private String USERID;//用户id
    /**
     * EVENT, USER and WALL each have a matching FIRSTLOAD field below, but MENU has none. All of
     * them are independent strings with no meaning defined in this class.
     */
    private String EVENT;
    private String USER;
    private String MENU;
    private String WALL;
    private String EVENTFIRSTLOAD;
    private String USERFIRSTLOAD;
    private String WALLFIRSTLOAD;
    /**
     * Nine spare text columns with no meaning defined here, handled like the named ones.
     */
    private String EXCOLUMN01;
    private String EXCOLUMN02;
    private String EXCOLUMN03;
    private String EXCOLUMN04;
    private String EXCOLUMN05;
    private String EXCOLUMN06;
    private String EXCOLUMN07;
    private String EXCOLUMN08;
    private String EXCOLUMN09;

    /**
     * Each getter returns its field as is and each setter assigns it, so nulls and empty strings
     * pass through unchanged. With upper-case accessor names such as getUID, the JavaBeans
     * property name stays UID.
     */
    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getEVENT() {
        return EVENT;
    }

    public void setEVENT(String EVENT) {
        this.EVENT = EVENT;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
    }

    public String getMENU() {
        return MENU;
    }

    public void setMENU(String MENU) {
        this.MENU = MENU;
    }

    public String getWALL() {
        return WALL;
    }

    public void setWALL(String WALL) {
        this.WALL = WALL;
    }

    public String getEVENTFIRSTLOAD() {
        return EVENTFIRSTLOAD;
    }

    public void setEVENTFIRSTLOAD(String EVENTFIRSTLOAD) {
        this.EVENTFIRSTLOAD = EVENTFIRSTLOAD;
    }

    public String getUSERFIRSTLOAD() {
        return USERFIRSTLOAD;
    }

    public void setUSERFIRSTLOAD(String USERFIRSTLOAD) {
        this.USERFIRSTLOAD = USERFIRSTLOAD;
    }

    public String getWALLFIRSTLOAD() {
        return WALLFIRSTLOAD;
    }

    public void setWALLFIRSTLOAD(String WALLFIRSTLOAD) {
        this.WALLFIRSTLOAD = WALLFIRSTLOAD;
    }

    public String getEXCOLUMN01() {
        return EXCOLUMN01;
    }

    public void setEXCOLUMN01(String EXCOLUMN01) {
        this.EXCOLUMN01 = EXCOLUMN01;
    }

    public String getEXCOLUMN02() {
        return EXCOLUMN02;
    }

    public void setEXCOLUMN02(String EXCOLUMN02) {
        this.EXCOLUMN02 = EXCOLUMN02;
    }

    public String getEXCOLUMN03() {
        return EXCOLUMN03;
    }

    public void setEXCOLUMN03(String EXCOLUMN03) {
        this.EXCOLUMN03 = EXCOLUMN03;
    }

    public String getEXCOLUMN04() {
        return EXCOLUMN04;
    }

    public void setEXCOLUMN04(String EXCOLUMN04) {
        this.EXCOLUMN04 = EXCOLUMN04;
    }

    public String getEXCOLUMN05() {
        return EXCOLUMN05;
    }

    public void setEXCOLUMN05(String EXCOLUMN05) {
        this.EXCOLUMN05 = EXCOLUMN05;
    }

    public String getEXCOLUMN06() {
        return EXCOLUMN06;
    }

    public void setEXCOLUMN06(String EXCOLUMN06) {
        this.EXCOLUMN06 = EXCOLUMN06;
    }

    public String getEXCOLUMN07() {
        return EXCOLUMN07;
    }

    public void setEXCOLUMN07(String EXCOLUMN07) {
        this.EXCOLUMN07 = EXCOLUMN07;
    }

    public String getEXCOLUMN08() {
        return EXCOLUMN08;
    }

    public void setEXCOLUMN08(String EXCOLUMN08) {
        this.EXCOLUMN08 = EXCOLUMN08;
    }

    public String getEXCOLUMN09() {
        return EXCOLUMN09;
    }

    public void setEXCOLUMN09(String EXCOLUMN09) {
        this.EXCOLUMN09 = EXCOLUMN09;
    }
}
