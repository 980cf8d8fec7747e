/*
 * Holds one row of the PUB_USERS table as plain fields. The @Table annotation names the table, and
 * the @Id annotation makes USERID the key column. Every column is typed String, including counts,
 * dates and flags, so any parsing or comparison happens in the code that reads the bean. Getters
 * and setters read and write the fields directly, with no checks, locking or required call order.
 * Because the class implements Serializable, Java serialization writes out a whole instance,
 * including its sensitive columns.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * The table name is a literal that stands apart from the class name. Renaming the class leaves the
 * mapping as it is, and editing this string changes which table rows are read from and written to.
 */
@Table(name = "PUB_USERS")
/**
 *此类对应数据库PUB_USERS表
 */
public class PubUsers implements ParserDTO, Serializable {

    /**
     * The annotation gives the key column as USERID explicitly rather than deriving it from the
     * field. This class does not reject a null or duplicate id.
     */
    @Id(column = "USERID")
    private String USERID;//用户ID表主键
    private String USERTYPE;//用户类型
    private String CLASSID;//班级ID
    /**
     * The setter stores the value exactly as given. This class never hashes, masks or clears it,
     * and because the field is not transient it is included whenever an instance is serialized.
     */
    private String PASSWORD;//密码
    /**
     * Kept as it stands, with no meaning defined in this class.
     */
    private String SCNO;
    private String ISLOGIN;//用户是否曾经登陆
    private String PICKNAME;//呢称
    private String PINYIN;//用户名呢称拼音
    private String SIGNATURE;//用户签名
    private String SEX;//性别
    private String PHOTO;//头像
    private String ZOOMPHOTO;//缩放头像
    /**
     * POOLADDRSS and POOLADDRESS further down are two separate fields with separate accessors.
     * Setting one leaves the other unchanged, so any caller must use the same one that the reading
     * code uses.
     */
    private String POOLADDRSS;
    /**
     * Text with no enforced format. Whatever string the setter receives comes back unchanged from
     * the getter, for example "2000-01-01" or an empty string.
     */
    private String BIRTHDATE;//出生日期
    private String SERIALNUMBER;
    private String HOMETOWN;
    private String RELIGIOUSVIEW;//宗教信仰
    private String MIDDLESCHOOL;
    private String BGPICTURE;
    private String MOUNT;
    /**
     * Also free text. Ordering by registration time only works if every writer uses one format
     * that sorts lexically, since the field is a String and not a date type.
     */
    private String REGTIME;//注册时间
    private String REGCHANNEL;//注册渠道
    private String ISSHOW;
    /**
     * STATUS and USERSTATUS further down are distinct fields that carry the same comment. Nothing
     * here keeps them in step, so writing one does not update the other.
     */
    private String STATUS;//用户状态
    private String PROVINCEID;//省份
    private String IDENTITYID;
    private String IDENTITY;//用户身份
    private String BGURL;
    /**
     * Like PASSWORD, this is stored verbatim and is not transient, so it travels with any
     * serialized instance.
     */
    private String IDCARD;//用户身份证
    private String REALNAME;//用户真实姓名
    private String INTERESTS;//用户兴趣
    private String MOBILE_TYPE;//手机类型
    private String REALAUTH;//用户合法性认证
    private String LEVEL;//用户的等级
    private String DUTY;
    /**
     * A count kept as text. A value such as "120" must be parsed by the reader, and a null or
     * non-numeric value is not caught in this class.
     */
    private String FANS;//粉丝数
    /**
     * The second pool-address field. See POOLADDRSS above for how the two differ.
     */
    private String POOLADDRESS;
    /**
     * Held verbatim and not transient, so it is part of the serialized form like every other
     * field.
     */
    private String SECRETKEY;
    private String USERNAME;//用户登录名
    private String SCHOOLID;//用户所属院校id
    private String MOBILE;//手机号码
    private String ISREGISTER;
    private String USERKEY;
    private String ENTRYDAY;//入学或入职时间
    private String GRADE;//年级
    private String DEPARTMENTID;
    private String SPECIALETYID;
    /**
     * Independent of STATUS. Code that checks a user's state must read the same one of the two
     * that its writer sets.
     */
    private String USERSTATUS;//用户状态
    /**
     * Nine spare text columns, EXCOLUMN01 to EXCOLUMN09, with no meaning defined in this class.
     * Each one has its own getter and setter like the named columns.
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
     * Each accessor pair returns or assigns its field as is, passing nulls and empty strings
     * through unchanged. The method names keep the upper-case field names. Under the JavaBeans
     * rule, a name whose first two letters are upper case is not decapitalized, so getUSERID
     * exposes a property called USERID, not uSERID.
     */
    public String getUSERID() {
        return USERID;
    }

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

    /**
     * The underscore is kept in the property name, so introspection reports MOBILE_TYPE, matching
     * the field.
     */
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

    public String getENTRYDAY() {
        return ENTRYDAY;
    }

    public void setENTRYDAY(String ENTRYDAY) {
        this.ENTRYDAY = ENTRYDAY;
    }

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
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

    public String getUSERSTATUS() {
        return USERSTATUS;
    }

    public void setUSERSTATUS(String USERSTATUS) {
        this.USERSTATUS = USERSTATUS;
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
     * Stored as text like the rest, so the value the comment mentions would be held as the string
     * "1", not a number.
     */
    private String SMSCHANNELFLAG;// 短信通道标志: 1 时发通知可同时发短信

    public String getSMSCHANNELFLAG() {
        return SMSCHANNELFLAG;
    }

    public void setSMSCHANNELFLAG(String SMSCHANNELFLAG) {
        this.SMSCHANNELFLAG = SMSCHANNELFLAG;
    }

    /**
     * This field has a getter but no setter, so the accessors shown here cannot assign it.
     */
    private String SPECIALTY;// 专业名称

    public String getSPECIALTY() {
        return SPECIALTY;
    }

    /** The name of the user's school, as the server's user JSON names it (schoolName). */
    private String SCHOOLNAME;

    /**
     * Like SPECIALTY, this field is exposed only for reading, and no method in the class writes
     * it.
     */
    public String getSCHOOLNAME() {
        return SCHOOLNAME;
    }
}
