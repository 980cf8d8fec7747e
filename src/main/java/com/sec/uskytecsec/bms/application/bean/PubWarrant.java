/*
 * Describes one row of the PUB_WARRANT table as a bean. The annotations give the table name and
 * mark UUID, column UUID, as the identifier, and every other member is a plain field with a getter
 * and setter. Objects start empty from the no-argument constructor and are filled through the
 * setters in any order, with nothing validated. There is no toString, equals or hashCode, so
 * printing gives Object's class-and-hash text, and two objects with the same UUID are not equal.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

/**
 * The table name is a literal, so renaming the class leaves it PUB_WARRANT.
 */
@Table(name = "PUB_WARRANT")
public class PubWarrant implements ParserDTO {

    @Id(column = "UUID")
    private String UUID;  //主键
    private String ALIAS ;// 应用别名
    /**
     * FIGUREEXIT, FUNCTION_TYPE, LOCATION_TYPE and PRIORITY are ints, so an unset one reads 0
     * rather than null and cannot be told apart from an explicit 0; the String fields read null
     * when unset.
     */
    private int FIGUREEXIT ;//	角标存在标志
    private String FUNCTION_ID;//	功能 ID
    private String FUNCTION_NAME;//功能名
    private int  FUNCTION_TYPE;  //	功能类型
    private String GIRDSTYLE;//	宫格风格
    private String H5URL;//H5 链接路径
    private String ICONURL;//	图标
    private String IMGTYPE;//	图标类型
    private String IMGSIZE;//	图标大小
    /**
     * IS_LEAF and UNREADNUM are Strings while FIGUREEXIT is an int, so their values are free text
     * with no fixed set enforced here.
     */
    private String IS_LEAF;//	是否叶子节点
    private int LOCATION_TYPE;//功能位置类型
    private String PARENTID;//	父功能的ID
    private int PRIORITY;//	优先级
    private String SUBBTNNAME;//	副按钮名字
    private String TAG;//	功能标签
    private String UNREADNUM;//	未读数存在标志
    private String USERID;//	用户 ID
    /**
     * EXCOLUMN01 through EXCOLUMN09 are nine further String fields with plain accessors and no
     * meaning given in this class.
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
     * Leaves every String field null and every int field 0; callers fill the object through the
     * setters.
     */
    public PubWarrant(){
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public void setALIAS(String ALIAS) {
        this.ALIAS = ALIAS;
    }

    public int getFIGUREEXIT() {
        return FIGUREEXIT;
    }

    public void setFIGUREEXIT(int FIGUREEXIT) {
        this.FIGUREEXIT = FIGUREEXIT;
    }

    public String getFUNCTION_ID() {
        return FUNCTION_ID;
    }

    public void setFUNCTION_ID(String FUNCTION_ID) {
        this.FUNCTION_ID = FUNCTION_ID;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public void setFUNCTION_NAME(String FUNCTION_NAME) {
        this.FUNCTION_NAME = FUNCTION_NAME;
    }

    public int getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public void setFUNCTION_TYPE(int FUNCTION_TYPE) {
        this.FUNCTION_TYPE = FUNCTION_TYPE;
    }

    public String getGIRDSTYLE() {
        return GIRDSTYLE;
    }

    public void setGIRDSTYLE(String GIRDSTYLE) {
        this.GIRDSTYLE = GIRDSTYLE;
    }

    public String getH5URL() {
        return H5URL;
    }

    /**
     * The parameter is the lower-case h5URL, so the bare name H5URL on the left refers to the
     * field. Renaming the parameter to H5URL would turn this into a self-assignment that leaves
     * the field unchanged.
     */
    public void setH5URL(String h5URL) {
        H5URL = h5URL;
    }

    public String getICONURL() {
        return ICONURL;
    }

    public void setICONURL(String ICONURL) {
        this.ICONURL = ICONURL;
    }

    public String getIMGTYPE() {
        return IMGTYPE;
    }

    public void setIMGTYPE(String IMGTYPE) {
        this.IMGTYPE = IMGTYPE;
    }

    public String getIMGSIZE() {
        return IMGSIZE;
    }

    public void setIMGSIZE(String IMGSIZE) {
        this.IMGSIZE = IMGSIZE;
    }

    public String getIS_LEAF() {
        return IS_LEAF;
    }

    public void setIS_LEAF(String IS_LEAF) {
        this.IS_LEAF = IS_LEAF;
    }

    public int getLOCATION_TYPE() {
        return LOCATION_TYPE;
    }

    public void setLOCATION_TYPE(int LOCATION_TYPE) {
        this.LOCATION_TYPE = LOCATION_TYPE;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public int getPRIORITY() {
        return PRIORITY;
    }

    public void setPRIORITY(int PRIORITY) {
        this.PRIORITY = PRIORITY;
    }

    public String getSUBBTNNAME() {
        return SUBBTNNAME;
    }

    public void setSUBBTNNAME(String SUBBTNNAME) {
        this.SUBBTNNAME = SUBBTNNAME;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getUNREADNUM() {
        return UNREADNUM;
    }

    public void setUNREADNUM(String UNREADNUM) {
        this.UNREADNUM = UNREADNUM;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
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
