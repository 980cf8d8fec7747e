/*
 * Holds one row of the PUB_GUANGGAO table and also implements the ParserDTO interface, so the same
 * object can be stored through the table mapping and handled as a ParserDTO. @Id marks UID as the
 * key column, and ID is a separate String with its own accessors, so setting one never changes the
 * other. All setters come before all getters, with the ID pair first, and none of them validate.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/** * <p> * * * @description: 表"PUB_GUANGGAO"的实体类 */
@Table(name = "PUB_GUANGGAO")
public class PubGuangGao
implements ParserDTO
{

    @Id(column = "UID")
    private String UID;

    private String ID;

    private String USERID;

    private String ADTYPE;

    private String ADPHOTOURI;

    private String ADSIZE;

    private String ADCONTENT;

    /**
     * PRIORITY is the only non-String field and is a boxed Integer, so it starts null, and
     * unboxing an unset value to int throws NullPointerException.
     */
    private Integer PRIORITY;

    /**
     * CREDATE and VERSION are plain text with no format or ordering enforced here.
     */
    private String CREDATE;

    private String VERSION;

    /**
     * EXCOLUMN01 to EXCOLUMN09 are nine String fields with no logic attached beyond their
     * accessors.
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

    public String getID(){ return this.ID;}



    public void setID(final String ID){ this.ID = ID;}



    public void setUID(final String UID){ this.UID = UID;}



    public void setUSERID(final String USERID){ this.USERID = USERID;}



    public void setADTYPE(final String ADTYPE){ this.ADTYPE = ADTYPE;}



    public void setADPHOTOURI(final String ADPHOTOURI){ this.ADPHOTOURI = ADPHOTOURI;}



    public void setADSIZE(final String ADSIZE){ this.ADSIZE = ADSIZE;}



    public void setADCONTENT(final String ADCONTENT){ this.ADCONTENT = ADCONTENT;}



    /**
     * Accepts null, which clears the priority rather than setting it to 0.
     */
    public void setPRIORITY(final Integer PRIORITY){ this.PRIORITY = PRIORITY;}



    public void setCREDATE(final String CREDATE){ this.CREDATE = CREDATE;}



    public void setVERSION(final String VERSION){ this.VERSION = VERSION;}



    public void setEXCOLUMN01(final String EXCOLUMN01){ this.EXCOLUMN01 = EXCOLUMN01;}



    public void setEXCOLUMN02(final String EXCOLUMN02){ this.EXCOLUMN02 = EXCOLUMN02;}



    public void setEXCOLUMN03(final String EXCOLUMN03){ this.EXCOLUMN03 = EXCOLUMN03;}



    public void setEXCOLUMN04(final String EXCOLUMN04){ this.EXCOLUMN04 = EXCOLUMN04;}



    public void setEXCOLUMN05(final String EXCOLUMN05){ this.EXCOLUMN05 = EXCOLUMN05;}



    public void setEXCOLUMN06(final String EXCOLUMN06){ this.EXCOLUMN06 = EXCOLUMN06;}



    public void setEXCOLUMN07(final String EXCOLUMN07){ this.EXCOLUMN07 = EXCOLUMN07;}



    public void setEXCOLUMN08(final String EXCOLUMN08){ this.EXCOLUMN08 = EXCOLUMN08;}



    public void setEXCOLUMN09(final String EXCOLUMN09){ this.EXCOLUMN09 = EXCOLUMN09;}



    public String getUID(){ return this.UID;}



    public String getUSERID(){ return this.USERID;}



    public String getADTYPE(){ return this.ADTYPE;}



    public String getADPHOTOURI(){ return this.ADPHOTOURI;}



    public String getADSIZE(){ return this.ADSIZE;}



    public String getADCONTENT(){ return this.ADCONTENT;}



    /**
     * Returns the boxed value as stored, so callers comparing priorities must handle null before
     * unboxing.
     */
    public Integer getPRIORITY(){ return this.PRIORITY;}



    public String getCREDATE(){ return this.CREDATE;}



    public String getVERSION(){ return this.VERSION;}



    public String getEXCOLUMN01(){ return this.EXCOLUMN01;}



    public String getEXCOLUMN02(){ return this.EXCOLUMN02;}



    public String getEXCOLUMN03(){ return this.EXCOLUMN03;}



    public String getEXCOLUMN04(){ return this.EXCOLUMN04;}



    public String getEXCOLUMN05(){ return this.EXCOLUMN05;}



    public String getEXCOLUMN06(){ return this.EXCOLUMN06;}



    public String getEXCOLUMN07(){ return this.EXCOLUMN07;}



    public String getEXCOLUMN08(){ return this.EXCOLUMN08;}



    public String getEXCOLUMN09(){ return this.EXCOLUMN09;}
}
