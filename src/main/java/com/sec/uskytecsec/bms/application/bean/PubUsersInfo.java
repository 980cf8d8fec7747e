/*
 * Holds one user record as plain String values, with a getter and setter per field and a toString
 * that prints them all. No method computes or checks anything: each setter stores its argument,
 * null included, and each getter returns the last value stored, or null if none was. Fields are
 * independent, so setting one never changes another, and the calls may come in any order. The
 * class implements ParserDTO and Serializable; every field is a String and none is transient, so
 * Java's default serialized form carries all of them. equals and hashCode come from Object, so two
 * instances holding identical values are still unequal.
 */
package com.sec.uskytecsec.bms.application.bean;

import java.io.Serializable;

/**
 * Accessors are named after the capitalised fields, as in getUSERID and setUSERID. Under the
 * JavaBeans decapitalisation rule, a name whose first two letters are capitals keeps its case, so
 * the bean property is USERID, and MOBILE_TYPE stays MOBILE_TYPE.
 */
public class PubUsersInfo implements ParserDTO, Serializable {

    /**
     * USERID is set and read like every other field; nothing here makes it required or unique, so
     * an object with it null is still accepted by this class.
     */
    private String USERID;
    private String USERTYPE;
    private String CLASSID;
    /**
     * Stored and returned exactly as passed to setPASSWORD; this class applies no transformation
     * to it, and toString prints it with the rest.
     */
    private String PASSWORD;
    private String SCNO;
    /**
     * ISLOGIN, like ISSHOW and ISREGISTER, is a String rather than a boolean, so the class fixes
     * no set of allowed values and null simply means never set.
     */
    private String ISLOGIN;
    private String PICKNAME;
    private String PINYIN;
    private String SIGNATURE;
    private String SEX;
    private String PHOTO;
    private String ZOOMPHOTO;
    /**
     * POOLADDRSS and POOLADDRESS further down are two separate fields with separate accessors;
     * writing one leaves the other unchanged, so code reading one sees nothing written through the
     * other.
     */
    private String POOLADDRSS;
    /**
     * BIRTHDATE, REGTIME and ENTRYDAY are Strings like the rest: no format is parsed or checked,
     * and the text comes back exactly as it was set.
     */
    private String BIRTHDATE;
    private String SERIALNUMBER;
    private String HOMETOWN;
    private String RELIGIOUSVIEW;
    private String MIDDLESCHOOL;
    private String BGPICTURE;
    private String MOUNT;
    private String REGTIME;
    private String REGCHANNEL;
    private String ISSHOW;
    private String STATUS;
    private String PROVINCEID;
    private String IDENTITYID;
    private String IDENTITY;
    private String BGURL;
    private String IDCARD;
    private String REALNAME;
    private String INTERESTS;
    private String MOBILE_TYPE;
    private String REALAUTH;
    /**
     * LEVEL, FANS and GRADE are Strings too, so a caller that needs a number must convert them;
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
     */
    private String LEVEL;
    private String DEPTNAME;
    /**
     * USERSTATUS is a different field from STATUS; each has its own accessors and neither reads
     * the other.
     */
    private String USERSTATUS;
    private String DUTY;
    private String FANS;
    private String POOLADDRESS;
    private String SECRETKEY;
    private String USERNAME;
    private String SCHOOLID;
    private String MOBILE;

    private String ISREGISTER;
    private String USERKEY;
    private String SCHOOLNAME;
    private String SCHOOLSIMPLENAME;
    private String SCHOOLLOGO;

    /**
     * DEPARTMENTID and SPECIALETYID are declared in this block, and toString prints them after
     * SMSCHANNELFLAG, following declaration order rather than the order of their accessors, which
     * sit near the top of the class.
     */
    private String SPECIALTY;
    private String ENTRYDAY;
    private String CLASSNAME;
    private String GRADE;
    private String SMSCHANNELFLAG;
    private String DEPARTMENTID;
    private String SPECIALETYID;
    /**
     * EXCOLUMN01 through EXCOLUMN09 are nine more String fields with plain accessors; nothing in
     * this class gives them a meaning, so their contents are whatever the callers put there.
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
     * Returns null until setUSERID is called, because String fields start as null and no
     * constructor is declared to fill them.
     */
    public String getUSERID() {
        return USERID;
    }

    /**
     * The parameter has the same name as the field, so this.USERID is what selects the field;
     * without this. the line would assign the parameter to itself and leave the field unchanged.
     * Every setter below uses the same pattern.
     */
    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getUSERTYPE() {
        return USERTYPE;
    }

    public void setUSERTYPE(String USERTYPE) {
        this.USERTYPE = USERTYPE;
    }

    public String getCLASSID() {
        return CLASSID;
    }

    public void setCLASSID(String CLASSID) {
        this.CLASSID = CLASSID;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public String getUSERSTATUS() {
        return USERSTATUS;
    }

    public void setUSERSTATUS(String USERSTATUS) {
        this.USERSTATUS = USERSTATUS;
    }

    public String getDEPARTMENTID() {
        return DEPARTMENTID;
    }

    public void setDEPARTMENTID(String DEPARTMENTID) {
        this.DEPARTMENTID = DEPARTMENTID;
    }

    public String getSPECIALETYID() {
        return SPECIALETYID;
    }

    public void setSPECIALETYID(String SPECIALETYID) {
        this.SPECIALETYID = SPECIALETYID;
    }

    /**
     * Accepts any reference, including null or an empty string, and replaces the previous value
     * without checking it.
     */
    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getSCNO() {
        return SCNO;
    }

    public void setSCNO(String SCNO) {
        this.SCNO = SCNO;
    }

    public String getISLOGIN() {
        return ISLOGIN;
    }

    public void setISLOGIN(String ISLOGIN) {
        this.ISLOGIN = ISLOGIN;
    }

    public String getPICKNAME() {
        return PICKNAME;
    }

    public void setPICKNAME(String PICKNAME) {
        this.PICKNAME = PICKNAME;
    }

    public String getPINYIN() {
        return PINYIN;
    }

    public void setPINYIN(String PINYIN) {
        this.PINYIN = PINYIN;
    }

    public String getSIGNATURE() {
        return SIGNATURE;
    }

    public void setSIGNATURE(String SIGNATURE) {
        this.SIGNATURE = SIGNATURE;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public String getZOOMPHOTO() {
        return ZOOMPHOTO;
    }

    public void setZOOMPHOTO(String ZOOMPHOTO) {
        this.ZOOMPHOTO = ZOOMPHOTO;
    }

    public String getPOOLADDRSS() {
        return POOLADDRSS;
    }

    public void setPOOLADDRSS(String POOLADDRSS) {
        this.POOLADDRSS = POOLADDRSS;
    }

    public String getBIRTHDATE() {
        return BIRTHDATE;
    }

    public void setBIRTHDATE(String BIRTHDATE) {
        this.BIRTHDATE = BIRTHDATE;
    }

    public String getSERIALNUMBER() {
        return SERIALNUMBER;
    }

    public void setSERIALNUMBER(String SERIALNUMBER) {
        this.SERIALNUMBER = SERIALNUMBER;
    }

    public String getHOMETOWN() {
        return HOMETOWN;
    }

    public void setHOMETOWN(String HOMETOWN) {
        this.HOMETOWN = HOMETOWN;
    }

    public String getRELIGIOUSVIEW() {
        return RELIGIOUSVIEW;
    }

    public void setRELIGIOUSVIEW(String RELIGIOUSVIEW) {
        this.RELIGIOUSVIEW = RELIGIOUSVIEW;
    }

    public String getMIDDLESCHOOL() {
        return MIDDLESCHOOL;
    }

    public void setMIDDLESCHOOL(String MIDDLESCHOOL) {
        this.MIDDLESCHOOL = MIDDLESCHOOL;
    }

    public String getBGPICTURE() {
        return BGPICTURE;
    }

    public void setBGPICTURE(String BGPICTURE) {
        this.BGPICTURE = BGPICTURE;
    }

    public String getMOUNT() {
        return MOUNT;
    }

    public void setMOUNT(String MOUNT) {
        this.MOUNT = MOUNT;
    }

    public String getREGTIME() {
        return REGTIME;
    }

    public void setREGTIME(String REGTIME) {
        this.REGTIME = REGTIME;
    }

    public String getREGCHANNEL() {
        return REGCHANNEL;
    }

    public void setREGCHANNEL(String REGCHANNEL) {
        this.REGCHANNEL = REGCHANNEL;
    }

    public String getISSHOW() {
        return ISSHOW;
    }

    public void setISSHOW(String ISSHOW) {
        this.ISSHOW = ISSHOW;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getPROVINCEID() {
        return PROVINCEID;
    }

    public void setPROVINCEID(String PROVINCEID) {
        this.PROVINCEID = PROVINCEID;
    }

    public String getIDENTITYID() {
        return IDENTITYID;
    }

    public void setIDENTITYID(String IDENTITYID) {
        this.IDENTITYID = IDENTITYID;
    }

    public String getIDENTITY() {
        return IDENTITY;
    }

    public void setIDENTITY(String IDENTITY) {
        this.IDENTITY = IDENTITY;
    }

    public String getBGURL() {
        return BGURL;
    }

    public void setBGURL(String BGURL) {
        this.BGURL = BGURL;
    }

    public String getIDCARD() {
        return IDCARD;
    }

    public void setIDCARD(String IDCARD) {
        this.IDCARD = IDCARD;
    }

    public String getREALNAME() {
        return REALNAME;
    }

    public void setREALNAME(String REALNAME) {
        this.REALNAME = REALNAME;
    }

    public String getINTERESTS() {
        return INTERESTS;
    }

    public void setINTERESTS(String INTERESTS) {
        this.INTERESTS = INTERESTS;
    }

    public String getMOBILE_TYPE() {
        return MOBILE_TYPE;
    }

    public void setMOBILE_TYPE(String MOBILE_TYPE) {
        this.MOBILE_TYPE = MOBILE_TYPE;
    }

    public String getREALAUTH() {
        return REALAUTH;
    }

    public void setREALAUTH(String REALAUTH) {
        this.REALAUTH = REALAUTH;
    }

    public String getLEVEL() {
        return LEVEL;
    }

    public void setLEVEL(String LEVEL) {
        this.LEVEL = LEVEL;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getDUTY() {
        return DUTY;
    }

    public void setDUTY(String DUTY) {
        this.DUTY = DUTY;
    }

    public String getFANS() {
        return FANS;
    }

    public void setFANS(String FANS) {
        this.FANS = FANS;
    }

    /**
     * Reads POOLADDRESS only; a value stored with setPOOLADDRSS is not returned here.
     */
    public String getPOOLADDRESS() {
        return POOLADDRESS;
    }

    public void setPOOLADDRESS(String POOLADDRESS) {
        this.POOLADDRESS = POOLADDRESS;
    }

    public String getSECRETKEY() {
        return SECRETKEY;
    }

    public void setSECRETKEY(String SECRETKEY) {
        this.SECRETKEY = SECRETKEY;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getSCHOOLID() {
        return SCHOOLID;
    }

    public void setSCHOOLID(String SCHOOLID) {
        this.SCHOOLID = SCHOOLID;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getISREGISTER() {
        return ISREGISTER;
    }

    public void setISREGISTER(String ISREGISTER) {
        this.ISREGISTER = ISREGISTER;
    }

    public String getUSERKEY() {
        return USERKEY;
    }

    public void setUSERKEY(String USERKEY) {
        this.USERKEY = USERKEY;
    }

    public String getSCHOOLNAME() {
        return SCHOOLNAME;
    }

    public void setSCHOOLNAME(String SCHOOLNAME) {
        this.SCHOOLNAME = SCHOOLNAME;
    }

    public String getSCHOOLSIMPLENAME() {
        return SCHOOLSIMPLENAME;
    }

    public void setSCHOOLSIMPLENAME(String SCHOOLSIMPLENAME) {
        this.SCHOOLSIMPLENAME = SCHOOLSIMPLENAME;
    }

    public String getSCHOOLLOGO() {
        return SCHOOLLOGO;
    }

    public void setSCHOOLLOGO(String SCHOOLLOGO) {
        this.SCHOOLLOGO = SCHOOLLOGO;
    }

    public String getSPECIALTY() {
        return SPECIALTY;
    }

    public void setSPECIALTY(String SPECIALTY) {
        this.SPECIALTY = SPECIALTY;
    }

    public String getENTRYDAY() {
        return ENTRYDAY;
    }

    public void setENTRYDAY(String ENTRYDAY) {
        this.ENTRYDAY = ENTRYDAY;
    }

    public String getCLASSNAME() {
        return CLASSNAME;
    }

    public void setCLASSNAME(String CLASSNAME) {
        this.CLASSNAME = CLASSNAME;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public String getSMSCHANNELFLAG() {
        return SMSCHANNELFLAG;
    }

    public void setSMSCHANNELFLAG(String SMSCHANNELFLAG) {
        this.SMSCHANNELFLAG = SMSCHANNELFLAG;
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

    /**
     * Overrides Object.toString, so string concatenation and logging of this object print the text
     * built below.
     */
    @Override
    public String toString() {
        // Builds one string by concatenation, listing every field in declaration order as
        // NAME='value'. A null field prints as 'null', the same as the four-letter text null. For
        // example, with only USERID set to 42, the result begins PubUsersInfo{USERID='42',
        // USERTYPE='null', CLASSID='null' and ends EXCOLUMN09='null'}. Values are inserted as they
        // are, without escaping quotes or commas, and a field added to the class shows up here
        // only if it is also added to this list.
        return "PubUsersInfo{" +
                "USERID='" + USERID + '\'' +
                ", USERTYPE='" + USERTYPE + '\'' +
                ", CLASSID='" + CLASSID + '\'' +
                ", PASSWORD='" + PASSWORD + '\'' +
                ", SCNO='" + SCNO + '\'' +
                ", ISLOGIN='" + ISLOGIN + '\'' +
                ", PICKNAME='" + PICKNAME + '\'' +
                ", PINYIN='" + PINYIN + '\'' +
                ", SIGNATURE='" + SIGNATURE + '\'' +
                ", SEX='" + SEX + '\'' +
                ", PHOTO='" + PHOTO + '\'' +
                ", ZOOMPHOTO='" + ZOOMPHOTO + '\'' +
                ", POOLADDRSS='" + POOLADDRSS + '\'' +
                ", BIRTHDATE='" + BIRTHDATE + '\'' +
                ", SERIALNUMBER='" + SERIALNUMBER + '\'' +
                ", HOMETOWN='" + HOMETOWN + '\'' +
                ", RELIGIOUSVIEW='" + RELIGIOUSVIEW + '\'' +
                ", MIDDLESCHOOL='" + MIDDLESCHOOL + '\'' +
                ", BGPICTURE='" + BGPICTURE + '\'' +
                ", MOUNT='" + MOUNT + '\'' +
                ", REGTIME='" + REGTIME + '\'' +
                ", REGCHANNEL='" + REGCHANNEL + '\'' +
                ", ISSHOW='" + ISSHOW + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", PROVINCEID='" + PROVINCEID + '\'' +
                ", IDENTITYID='" + IDENTITYID + '\'' +
                ", IDENTITY='" + IDENTITY + '\'' +
                ", BGURL='" + BGURL + '\'' +
                ", IDCARD='" + IDCARD + '\'' +
                ", REALNAME='" + REALNAME + '\'' +
                ", INTERESTS='" + INTERESTS + '\'' +
                ", MOBILE_TYPE='" + MOBILE_TYPE + '\'' +
                ", REALAUTH='" + REALAUTH + '\'' +
                ", LEVEL='" + LEVEL + '\'' +
                ", DEPTNAME='" + DEPTNAME + '\'' +
                ", USERSTATUS='" + USERSTATUS + '\'' +
                ", DUTY='" + DUTY + '\'' +
                ", FANS='" + FANS + '\'' +
                ", POOLADDRESS='" + POOLADDRESS + '\'' +
                ", SECRETKEY='" + SECRETKEY + '\'' +
                ", USERNAME='" + USERNAME + '\'' +
                ", SCHOOLID='" + SCHOOLID + '\'' +
                ", MOBILE='" + MOBILE + '\'' +
                ", ISREGISTER='" + ISREGISTER + '\'' +
                ", USERKEY='" + USERKEY + '\'' +
                ", SCHOOLNAME='" + SCHOOLNAME + '\'' +
                ", SCHOOLSIMPLENAME='" + SCHOOLSIMPLENAME + '\'' +
                ", SCHOOLLOGO='" + SCHOOLLOGO + '\'' +
                ", SPECIALTY='" + SPECIALTY + '\'' +
                ", ENTRYDAY='" + ENTRYDAY + '\'' +
                ", CLASSNAME='" + CLASSNAME + '\'' +
                ", GRADE='" + GRADE + '\'' +
                ", SMSCHANNELFLAG='" + SMSCHANNELFLAG + '\'' +
                ", DEPARTMENTID='" + DEPARTMENTID + '\'' +
                ", SPECIALETYID='" + SPECIALETYID + '\'' +
                ", EXCOLUMN01='" + EXCOLUMN01 + '\'' +
                ", EXCOLUMN02='" + EXCOLUMN02 + '\'' +
                ", EXCOLUMN03='" + EXCOLUMN03 + '\'' +
                ", EXCOLUMN04='" + EXCOLUMN04 + '\'' +
                ", EXCOLUMN05='" + EXCOLUMN05 + '\'' +
                ", EXCOLUMN06='" + EXCOLUMN06 + '\'' +
                ", EXCOLUMN07='" + EXCOLUMN07 + '\'' +
                ", EXCOLUMN08='" + EXCOLUMN08 + '\'' +
                ", EXCOLUMN09='" + EXCOLUMN09 + '\'' +
                '}';
    }
}
