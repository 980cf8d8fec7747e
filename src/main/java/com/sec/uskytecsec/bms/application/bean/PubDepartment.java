/*
 * Holds one row of the PUB_DEPARTMENT table: @Table names the table, @Id marks UID as the key
 * column, and every other column is a String field with a plain getter and setter. Unlike
 * BmscollectDoc and PubGuangGao, it implements neither Serializable nor ParserDTO, so it cannot be
 * passed where either of those types is required.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/** * <p> * * * @description: 表"PUB_DEPARTMENT"的实体类 */
@Table(name = "PUB_DEPARTMENT")
public class PubDepartment
{

    /**
     * UID is the only field whose column is named explicitly; the rest carry no annotation.
     */
    @Id(column = "UID")
    private String UID;

    private String DEPNAME;

    /**
     * PARENTID is stored as given; this class does no lookup or check of its value against any
     * other row.
     */
    private String PARENTID;

    private String REMARK;

    private String CRTIME;

    private String CRUSER;

    /**
     * YEAR and IS_LEAF are Strings as well, so any numeric or true/false reading of them is left
     * to callers.
     */
    private String YEAR;

    private String IS_LEAF;

    /**
     * EXCOLUMN01 to EXCOLUMN09 are nine String fields that no logic in this class uses; each only
     * round-trips through its getter and setter.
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
     * The accessors do no checks or conversion: a getter returns the last value given to its
     * setter, or null if none was.
     */
    public String getUID(){ return this.UID;}



    public void setUID(final String UID){ this.UID = UID;}



    public String getDEPNAME(){ return this.DEPNAME;}



    public void setDEPNAME(final String DEPNAME){ this.DEPNAME = DEPNAME;}



    public String getPARENTID(){ return this.PARENTID;}



    public void setPARENTID(final String PARENTID){ this.PARENTID = PARENTID;}



    public String getREMARK(){ return this.REMARK;}



    public void setREMARK(final String REMARK){ this.REMARK = REMARK;}



    public String getCRTIME(){ return this.CRTIME;}



    public void setCRTIME(final String CRTIME){ this.CRTIME = CRTIME;}



    public String getCRUSER(){ return this.CRUSER;}



    public void setCRUSER(final String CRUSER){ this.CRUSER = CRUSER;}



    public String getYEAR(){ return this.YEAR;}



    public void setYEAR(final String YEAR){ this.YEAR = YEAR;}



    public String getIS_LEAF(){ return this.IS_LEAF;}



    public void setIS_LEAF(final String IS_LEAF){ this.IS_LEAF = IS_LEAF;}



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
