/*
 * Holds one record mapped to table BMS_CLASSMATES_DOC, where UID rather than SAYID is the id
 * column. Every field is a String, so any caller treating a value as a number has to parse it and
 * handle NumberFormatException. Each getter returns its field unchanged and each setter overwrites
 * it without checks, so null and empty values are stored as given. As in the comment class, no
 * serialVersionUID is declared, so changing the field list changes the computed one and breaks
 * reading older serialized copies.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * Title: BmsClassMatesDoc
 * <p> 同学圈说说表 对应实体类
 */

@Table(name = "BMS_CLASSMATES_DOC")
public class BmsClassMatesDoc implements Serializable {


    /**
     * The only field with an id annotation; none of the other fields in this class carries a
     * column annotation.
     */
    @Id(column = "UID")
    private String UID;
    /**
     * Stored as text. Code doing arithmetic on it must parse it first, as the comment adapter does
     * with its own count string, and fall back when parsing fails.
     */
    private String COMCOUNT;
    private String COLLECTSAY;
    private String FILEPATH;
    private String EVENTTYPE;
    private String NEWSAY;
    private String USESTATUS;
    private String COLTYPE;
    private String ISCOLLECTION;
    /**
     * Kept as stored. The comment class's path fields get the base URL and a slash prepended by
     * the adapter, but nothing in this class adds any prefix.
     */
    private String PHOTOPATH;
    private String CREDATE;
    private String EXCOLUMN02;
    private String EXCOLUMN03;
    private String EXCOLUMN04;
    private String EXCOLUMN05;
    private String EXCOLUMN06;
    private String EXCOLUMN07;
    private String EXCOLUMN08;
    private String EXCOLUMN09;
    private String PRACOUNT;
    private String EXCOLUMN01;
    private String CRTIME;
    private String COLLECTIONID;
    private String SAYTYPE;
    private String HOTSAY;
    private String PICKNAME;
    private String SEX;
    private String DEPTNAME;
    private String MYSAY;
    private String VERSION;
    private String CONTENT;
    private String USERID;
    private String OTHERSAY;
    /**
     * PAGESIZE and PAGEINDEX are stored per record like any other field; nothing in this class
     * ties them to a query.
     */
    private String PAGESIZE;
    private String EVENTID;
    private String COLOR;
    private String REALAUTH;
    private String INTERVAL;
    private String USERPHOTO;
    private String PAGEINDEX;
    /**
     * A plain field here, not the key. The comment class carries a field of the same name, sent as
     * feedId on delete, and matching records by it is left to callers.
     */
    private String SAYID;
    private String ISPRAISE;


    /**
     * Returns null until setUID runs or the field is otherwise filled.
     */
    public String getUID() {
        return UID;
    }

    /**
     * No check is made, so a null or empty UID is kept exactly as passed.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }


    public String getSAYID() {
        return SAYID;
    }

    public void setSAYID(String SAYID) {
        this.SAYID = SAYID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getOTHERSAY() {
        return OTHERSAY;
    }

    public void setOTHERSAY(String OTHERSAY) {
        this.OTHERSAY = OTHERSAY;
    }

    public String getCOLLECTSAY() {
        return COLLECTSAY;
    }

    public void setCOLLECTSAY(String COLLECTSAY) {
        this.COLLECTSAY = COLLECTSAY;
    }

    public String getPICKNAME() {
        return PICKNAME;
    }

    public void setPICKNAME(String PICKNAME) {
        this.PICKNAME = PICKNAME;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public String getCOLLECTIONID() {
        return COLLECTIONID;
    }

    public void setCOLLECTIONID(String COLLECTIONID) {
        this.COLLECTIONID = COLLECTIONID;
    }

    public String getCOLTYPE() {
        return COLTYPE;
    }

    public void setCOLTYPE(String COLTYPE) {
        this.COLTYPE = COLTYPE;
    }

    public String getCOLOR() {
        return COLOR;
    }

    public void setCOLOR(String COLOR) {
        this.COLOR = COLOR;
    }

    public String getUSERPHOTO() {
        return USERPHOTO;
    }

    public void setUSERPHOTO(String USERPHOTO) {
        this.USERPHOTO = USERPHOTO;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getREALAUTH() {
        return REALAUTH;
    }

    public void setREALAUTH(String REALAUTH) {
        this.REALAUTH = REALAUTH;
    }

    /**
     * Returned as stored text. Comparing such values needs equals, since == compares String
     * references.
     */
    public String getPRACOUNT() {
        return PRACOUNT;
    }

    public void setPRACOUNT(String PRACOUNT) {
        this.PRACOUNT = PRACOUNT;
    }

    public String getCOMCOUNT() {
        return COMCOUNT;
    }

    public void setCOMCOUNT(String COMCOUNT) {
        this.COMCOUNT = COMCOUNT;
    }

    public String getPHOTOPATH() {
        return PHOTOPATH;
    }

    public void setPHOTOPATH(String PHOTOPATH) {
        this.PHOTOPATH = PHOTOPATH;
    }

    public String getFILEPATH() {
        return FILEPATH;
    }

    public void setFILEPATH(String FILEPATH) {
        this.FILEPATH = FILEPATH;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getSAYTYPE() {
        return SAYTYPE;
    }

    public void setSAYTYPE(String SAYTYPE) {
        this.SAYTYPE = SAYTYPE;
    }

    public String getINTERVAL() {
        return INTERVAL;
    }

    public void setINTERVAL(String INTERVAL) {
        this.INTERVAL = INTERVAL;
    }

    /**
     * Also returned as raw text. The class attaches no meaning to particular values, so callers
     * decide how to read them.
     */
    public String getISPRAISE() {
        return ISPRAISE;
    }

    public void setISPRAISE(String ISPRAISE) {
        this.ISPRAISE = ISPRAISE;
    }

    public String getISCOLLECTION() {
        return ISCOLLECTION;
    }

    public void setISCOLLECTION(String ISCOLLECTION) {
        this.ISCOLLECTION = ISCOLLECTION;
    }

    public String getPAGESIZE() {
        return PAGESIZE;
    }

    public void setPAGESIZE(String PAGESIZE) {
        this.PAGESIZE = PAGESIZE;
    }

    public String getPAGEINDEX() {
        return PAGEINDEX;
    }

    public void setPAGEINDEX(String PAGEINDEX) {
        this.PAGEINDEX = PAGEINDEX;
    }

    public String getCREDATE() {
        return CREDATE;
    }

    public void setCREDATE(String CREDATE) {
        this.CREDATE = CREDATE;
    }

    public String getEVENTTYPE() {
        return EVENTTYPE;
    }

    public void setEVENTTYPE(String EVENTTYPE) {
        this.EVENTTYPE = EVENTTYPE;
    }

    public String getEVENTID() {
        return EVENTID;
    }

    public void setEVENTID(String EVENTID) {
        this.EVENTID = EVENTID;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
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

    public String getNEWSAY() {
        return NEWSAY;
    }

    public void setNEWSAY(String NEWSAY) {
        this.NEWSAY = NEWSAY;
    }

    public String getHOTSAY() {
        return HOTSAY;
    }

    public void setHOTSAY(String HOTSAY) {
        this.HOTSAY = HOTSAY;
    }

    public String getMYSAY() {
        return MYSAY;
    }

    public void setMYSAY(String MYSAY) {
        this.MYSAY = MYSAY;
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
