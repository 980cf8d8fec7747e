/*
 * Holds one row of the BMS_COLLECT_DOC table as a plain mutable bean. The @Table annotation names
 * the table and @Id marks UID as its key column, while every other value is kept as a String with
 * a matching getter and setter. Nothing is computed or validated, and no constructor sets
 * anything, so each field stays null until its setter is called. Implementing Serializable lets a
 * whole instance be written or passed wherever standard Java serialization is used.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/** * <p> * * * @description: 表"BMS_COLLECT_Doc"的实体类 */
@Table(name = "BMS_COLLECT_DOC")
public class BmscollectDoc
implements Serializable
{

    @Id(column = "UID")
    private String UID;

    /**
     * Status values such as this one are plain Strings, so their allowed values are not checked
     * here; any text, including null, is stored exactly as given.
     */
    private String USESTATUS;

    private String SAYID;

    private String USERID;

    private String COLLECTIONID;

    private String COLTYPE;

    private String DELETESTATUS;

    private String PICKNAME;

    private String SEX;

    private String USERPHOTO;

    private String DEPTNAME;

    private String REALAUTH;

    /**
     * PRACOUNT and COMCOUNT are Strings, so callers that treat them as numbers must parse them
     * first, and a null or non-numeric value fails at that parse rather than when it is set.
     */
    private String PRACOUNT;

    private String COMCOUNT;

    private String PHOTOPATH;

    private String FILEPATH;

    private String CONTENT;

    private String SAYTYPE;

    private String INTERVAL;

    private String ISPRAISE;

    private String ISCOLLECTION;

    /**
     * PAGESIZE and PAGEINDEX sit on the same object as the row values and are also Strings, so a
     * caller paging through results must convert them to numbers itself.
     */
    private String PAGESIZE;

    private String PAGEINDEX;

    /**
     * CREDATE and CRTIME are text with no format enforced by this class, so any date parsing or
     * comparison is left to callers.
     */
    private String CREDATE;

    private String VERSION;

    private String EVENTID;

    private String CRTIME;

    /**
     * EXCOLUMN01 to EXCOLUMN09 are nine String fields that no logic in this class reads; each has
     * its own getter and setter like the rest.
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
     * The accessors below copy references only: a getter returns exactly what the last setter
     * stored, or null if that setter was never called.
     */
    public String getUID(){ return this.UID;}



    /**
     * Setters accept null and overwrite the field without checks, so a value is cleared by passing
     * null.
     */
    public void setUID(final String UID){ this.UID = UID;}



    public String getUSESTATUS(){ return this.USESTATUS;}



    public void setUSESTATUS(final String USESTATUS){ this.USESTATUS = USESTATUS;}



    public String getSAYID(){ return this.SAYID;}



    public void setSAYID(final String SAYID){ this.SAYID = SAYID;}



    public String getUSERID(){ return this.USERID;}



    public void setUSERID(final String USERID){ this.USERID = USERID;}



    public String getCOLLECTIONID(){ return this.COLLECTIONID;}



    public void setCOLLECTIONID(final String COLLECTIONID){ this.COLLECTIONID = COLLECTIONID;}



    public String getCOLTYPE(){ return this.COLTYPE;}



    public void setCOLTYPE(final String COLTYPE){ this.COLTYPE = COLTYPE;}



    public String getDELETESTATUS(){ return this.DELETESTATUS;}



    public void setDELETESTATUS(final String DELETESTATUS){ this.DELETESTATUS = DELETESTATUS;}



    public String getPICKNAME(){ return this.PICKNAME;}



    public void setPICKNAME(final String PICKNAME){ this.PICKNAME = PICKNAME;}



    public String getSEX(){ return this.SEX;}



    public void setSEX(final String SEX){ this.SEX = SEX;}



    public String getUSERPHOTO(){ return this.USERPHOTO;}



    public void setUSERPHOTO(final String USERPHOTO){ this.USERPHOTO = USERPHOTO;}



    public String getDEPTNAME(){ return this.DEPTNAME;}



    public void setDEPTNAME(final String DEPTNAME){ this.DEPTNAME = DEPTNAME;}



    public String getREALAUTH(){ return this.REALAUTH;}



    public void setREALAUTH(final String REALAUTH){ this.REALAUTH = REALAUTH;}



    public String getPRACOUNT(){ return this.PRACOUNT;}



    public void setPRACOUNT(final String PRACOUNT){ this.PRACOUNT = PRACOUNT;}



    public String getCOMCOUNT(){ return this.COMCOUNT;}



    public void setCOMCOUNT(final String COMCOUNT){ this.COMCOUNT = COMCOUNT;}



    public String getPHOTOPATH(){ return this.PHOTOPATH;}



    public void setPHOTOPATH(final String PHOTOPATH){ this.PHOTOPATH = PHOTOPATH;}



    public String getFILEPATH(){ return this.FILEPATH;}



    public void setFILEPATH(final String FILEPATH){ this.FILEPATH = FILEPATH;}



    public String getCONTENT(){ return this.CONTENT;}



    public void setCONTENT(final String CONTENT){ this.CONTENT = CONTENT;}



    public String getSAYTYPE(){ return this.SAYTYPE;}



    public void setSAYTYPE(final String SAYTYPE){ this.SAYTYPE = SAYTYPE;}



    public String getINTERVAL(){ return this.INTERVAL;}



    public void setINTERVAL(final String INTERVAL){ this.INTERVAL = INTERVAL;}



    public String getISPRAISE(){ return this.ISPRAISE;}



    public void setISPRAISE(final String ISPRAISE){ this.ISPRAISE = ISPRAISE;}



    public String getISCOLLECTION(){ return this.ISCOLLECTION;}



    public void setISCOLLECTION(final String ISCOLLECTION){ this.ISCOLLECTION = ISCOLLECTION;}



    public String getPAGESIZE(){ return this.PAGESIZE;}



    public void setPAGESIZE(final String PAGESIZE){ this.PAGESIZE = PAGESIZE;}



    public String getPAGEINDEX(){ return this.PAGEINDEX;}



    public void setPAGEINDEX(final String PAGEINDEX){ this.PAGEINDEX = PAGEINDEX;}



    public String getCREDATE(){ return this.CREDATE;}



    public void setCREDATE(final String CREDATE){ this.CREDATE = CREDATE;}



    public String getVERSION(){ return this.VERSION;}



    public void setVERSION(final String VERSION){ this.VERSION = VERSION;}



    public String getEVENTID(){ return this.EVENTID;}



    public void setEVENTID(final String EVENTID){ this.EVENTID = EVENTID;}



    public String getCRTIME(){ return this.CRTIME;}



    public void setCRTIME(final String CRTIME){ this.CRTIME = CRTIME;}



    public String getEXCOLUMN01(){ return this.EXCOLUMN01;}



    public void setEXCOLUMN01(final String EXCOLUMN01){ this.EXCOLUMN01 = EXCOLUMN01;}



    public String getEXCOLUMN02(){ return this.EXCOLUMN02;}



    public void setEXCOLUMN02(final String EXCOLUMN02){ this.EXCOLUMN02 = EXCOLUMN02;}



    public String getEXCOLUMN03(){ return this.EXCOLUMN03;}



    public void setEXCOLUMN03(final String EXCOLUMN03){ this.EXCOLUMN03 = EXCOLUMN03;}



    public String getEXCOLUMN04(){ return this.EXCOLUMN04;}



    public void setEXCOLUMN04(final String EXCOLUMN04){ this.EXCOLUMN04 = EXCOLUMN04;}



    public String getEXCOLUMN05(){ return this.EXCOLUMN05;}



    public void setEXCOLUMN05(final String EXCOLUMN05){ this.EXCOLUMN05 = EXCOLUMN05;}



    public String getEXCOLUMN06(){ return this.EXCOLUMN06;}



    public void setEXCOLUMN06(final String EXCOLUMN06){ this.EXCOLUMN06 = EXCOLUMN06;}



    public String getEXCOLUMN07(){ return this.EXCOLUMN07;}



    public void setEXCOLUMN07(final String EXCOLUMN07){ this.EXCOLUMN07 = EXCOLUMN07;}



    public String getEXCOLUMN08(){ return this.EXCOLUMN08;}



    public void setEXCOLUMN08(final String EXCOLUMN08){ this.EXCOLUMN08 = EXCOLUMN08;}



    public String getEXCOLUMN09(){ return this.EXCOLUMN09;}



    public void setEXCOLUMN09(final String EXCOLUMN09){ this.EXCOLUMN09 = EXCOLUMN09;}
}
