/*
 * Holds one comment as mapped to table BMS_CLASSMATES_COMMENT, with every field a String and
 * COMMENTID as the id column. The comment adapter reads the user, name, content, picture paths and
 * parent fields to render a row, and it sends COMMENTID and SAYID when deleting. No
 * serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * members makes previously serialized copies unreadable.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * Title: BmsClassMatesComment
 * <p> 同学圈评论对应实体类
 */
@Table(name = "BMS_CLASSMATES_COMMENT")

public class BmsClassMatesComment implements Serializable {

    /**
     * The only field with an id annotation. The adapter deletes the local row by this value after
     * the server confirms the removal.
     */
    @Id(column = "COMMENTID")
    private String COMMENTID;
    private String CRTIME;
    private String USESTATUS;
    private String VERSION;
    /**
     * Sent to the server as feedId when this comment is deleted.
     */
    private String SAYID;
    /**
     * A non-empty value makes the adapter read PARENTNAME and PARENTUERID and draw the row as a
     * reply.
     */
    private String PARENTID;
    private String PARENTNAME;
    /**
     * Becomes the user id behind the replied-to name's click span, but only when PARENTID is
     * non-empty.
     */
    private String PARENTUERID;
    /**
     * Rendered as the commenter's name. The adapter calls length() on it, so a null value leaves
     * the row's text unset.
     */
    private String PICKNAME;
    /**
     * Compared, ignoring case, with the logged-in user's id to decide whether delete appears in
     * the menu.
     */
    private String USERID;
    private String CONTENT;
    /**
     * Both path fields are relative. The adapter prefixes the base URL and a slash, and an empty
     * ZOOMPATH hides the row's image.
     */
    private String ZOOMPATH;
    private String PHOTOPATH;
    private String CREDATE;
    private String EXCOLUMN01;
    private String EXCOLUMN02;
    private String EXCOLUMN03;
    private String EXCOLUMN04;
    private String EXCOLUMN05;
    private String EXCOLUMN06;
    private String EXCOLUMN07;
    private String EXCOLUMN08;
    private String EXCOLUMN09;

    public String getCOMMENTID() {
        return COMMENTID;
    }

    public void setCOMMENTID(String COMMENTID) {
        this.COMMENTID = COMMENTID;
    }

    public String getSAYID() {
        return SAYID;
    }

    public String getCRTIME() {
        return CRTIME;
    }

    public void setCRTIME(String CRTIME) {
        this.CRTIME = CRTIME;
    }

    public String getUSESTATUS() {
        return USESTATUS;
    }

    public void setUSESTATUS(String USESTATUS) {
        this.USESTATUS = USESTATUS;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setSAYID(String SAYID) {
        this.SAYID = SAYID;
    }


    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public String getPARENTNAME() {
        return PARENTNAME;
    }

    public void setPARENTNAME(String PARENTNAME) {
        this.PARENTNAME = PARENTNAME;
    }

    public String getPARENTUERID() {
        return PARENTUERID;
    }

    public void setPARENTUERID(String PARENTUERID) {
        this.PARENTUERID = PARENTUERID;
    }

    public String getPICKNAME() {
        return PICKNAME;
    }

    public void setPICKNAME(String PICKNAME) {
        this.PICKNAME = PICKNAME;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getZOOMPATH() {
        return ZOOMPATH;
    }

    public void setZOOMPATH(String ZOOMPATH) {
        this.ZOOMPATH = ZOOMPATH;
    }

    public String getPHOTOPATH() {
        return PHOTOPATH;
    }

    public void setPHOTOPATH(String PHOTOPATH) {
        this.PHOTOPATH = PHOTOPATH;
    }

    public String getCREDATE() {
        return CREDATE;
    }

    public void setCREDATE(String CREDATE) {
        this.CREDATE = CREDATE;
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
