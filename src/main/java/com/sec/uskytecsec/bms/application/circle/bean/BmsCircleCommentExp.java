/*
 * Holds a comment together with its writer and pictures: the plain comment fields of
 * BmsCircleComment plus the writer's name, photo and roles, picture links in several sizes, a list
 * of attached images, and a list of nested replies of the same type. Unlike BmsCircleComment it
 * carries no table annotations and is not Serializable. Values are set and read through plain
 * accessors with no checks or copies.
 */
package com.sec.uskytecsec.bms.application.circle.bean;

import java.util.LinkedList;

/**
 * Not Serializable, so unlike BmsCircle it cannot be put in an Intent as a Serializable extra.
 */
public class BmsCircleCommentExp {
	  private  String COMMENTID;

	  private  String PARENTID;

	  private  String COMCONTENT;

	  private  String ISPRAISE;

	  private  String PRAISENUM;

	  private  String COMMENTNUM;

	  private  String INTERVAL;

	  private  String CRTIME;

	  /**
	   * ZOOMPIC, ORIPIC and SQUPIC are three independent picture strings; setting one does not
	   * fill the others.
	   */
	  private  String ZOOMPIC;

	  private  String ORIPIC;

	  private  String SQUPIC;

	  private  String PRIORITY;

	  /**
	   * USERID to FANS are values held with the comment; nothing here looks them up or keeps them
	   * in step with any user record.
	   */
	  private  String USERID;

	  private  String PICKNAME;

	  private  String USERPHOTO;

	  private  String SEX;

	  private  String REALAUTH;

	  private  String DEPART;

	  /**
	   * CREATORROLETYPE and ROLETYPE are separate fields; setting one leaves the other as it was.
	   */
	  private  String CREATORROLETYPE;

	  private  String ROLETYPE;

	  private  String FANS;

	  private  String USESTATUS;

	  private  String CREDATE;

	  private  String VERSION;

	  private  String THETYPE;

	  private  String THEID;

	  private  String EXCOLUMN01;

	  private  String EXCOLUMN02;

	  private  String EXCOLUMN03;

	  private  String EXCOLUMN04;

	  private  String EXCOLUMN05;

	  private  String EXCOLUMN06;

	  private  String EXCOLUMN07;

	  private  String EXCOLUMN08;

	  private  String EXCOLUMN09;
	  
	  /**
	   * Package-private and null until setAttaches; getAttaches returns this same list, so changes
	   * made through it are seen here.
	   */
	  LinkedList<BmsCircleImg>	attaches;

	/**
	 * Each accessor reads or replaces one field as given, with no check or copy; null is stored as
	 * null.
	 */
	public String getCOMMENTID() {
		return COMMENTID;
	}

	public void setCOMMENTID(String cOMMENTID) {
		COMMENTID = cOMMENTID;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}

	public String getCOMCONTENT() {
		return COMCONTENT;
	}

	public void setCOMCONTENT(String cOMCONTENT) {
		COMCONTENT = cOMCONTENT;
	}

	public String getISPRAISE() {
		return ISPRAISE;
	}

	public void setISPRAISE(String iSPRAISE) {
		ISPRAISE = iSPRAISE;
	}

	public String getPRAISENUM() {
		return PRAISENUM;
	}

	public void setPRAISENUM(String pRAISENUM) {
		PRAISENUM = pRAISENUM;
	}

	public String getCOMMENTNUM() {
		return COMMENTNUM;
	}

	public void setCOMMENTNUM(String cOMMENTNUM) {
		COMMENTNUM = cOMMENTNUM;
	}

	public String getINTERVAL() {
		return INTERVAL;
	}

	public void setINTERVAL(String iNTERVAL) {
		INTERVAL = iNTERVAL;
	}

	public String getCRTIME() {
		return CRTIME;
	}

	public void setCRTIME(String cRTIME) {
		CRTIME = cRTIME;
	}

	public String getZOOMPIC() {
		return ZOOMPIC;
	}

	public void setZOOMPIC(String zOOMPIC) {
		ZOOMPIC = zOOMPIC;
	}

	public String getORIPIC() {
		return ORIPIC;
	}

	public void setORIPIC(String oRIPIC) {
		ORIPIC = oRIPIC;
	}

	public String getSQUPIC() {
		return SQUPIC;
	}

	public void setSQUPIC(String sQUPIC) {
		SQUPIC = sQUPIC;
	}

	public String getPRIORITY() {
		return PRIORITY;
	}

	public void setPRIORITY(String pRIORITY) {
		PRIORITY = pRIORITY;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getPICKNAME() {
		return PICKNAME;
	}

	public void setPICKNAME(String pICKNAME) {
		PICKNAME = pICKNAME;
	}

	public String getUSERPHOTO() {
		return USERPHOTO;
	}

	public void setUSERPHOTO(String uSERPHOTO) {
		USERPHOTO = uSERPHOTO;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	public String getREALAUTH() {
		return REALAUTH;
	}

	public void setREALAUTH(String rEALAUTH) {
		REALAUTH = rEALAUTH;
	}

	public String getDEPART() {
		return DEPART;
	}

	public void setDEPART(String dEPART) {
		DEPART = dEPART;
	}

	public String getCREATORROLETYPE() {
		return CREATORROLETYPE;
	}

	public void setCREATORROLETYPE(String cREATORROLETYPE) {
		CREATORROLETYPE = cREATORROLETYPE;
	}

	public String getROLETYPE() {
		return ROLETYPE;
	}

	public void setROLETYPE(String rOLETYPE) {
		ROLETYPE = rOLETYPE;
	}

	public String getFANS() {
		return FANS;
	}

	public void setFANS(String fANS) {
		FANS = fANS;
	}

	public String getUSESTATUS() {
		return USESTATUS;
	}

	public void setUSESTATUS(String uSESTATUS) {
		USESTATUS = uSESTATUS;
	}

	public String getCREDATE() {
		return CREDATE;
	}

	public void setCREDATE(String cREDATE) {
		CREDATE = cREDATE;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public String getTHETYPE() {
		return THETYPE;
	}

	public void setTHETYPE(String tHETYPE) {
		THETYPE = tHETYPE;
	}

	public String getTHEID() {
		return THEID;
	}

	public void setTHEID(String tHEID) {
		THEID = tHEID;
	}

	/**
	 * Hands back the stored list itself, or null if none was set.
	 */
	public LinkedList<BmsCircleImg> getAttaches() {
		return attaches;
	}

	/**
	 * Stores the caller's list by reference; later changes to that list show through getAttaches.
	 */
	public void setAttaches(LinkedList<BmsCircleImg> attaches) {
		this.attaches = attaches;
	}

	public String getEXCOLUMN01() {
		return EXCOLUMN01;
	}

	public void setEXCOLUMN01(String eXCOLUMN01) {
		EXCOLUMN01 = eXCOLUMN01;
	}

	public String getEXCOLUMN02() {
		return EXCOLUMN02;
	}

	public void setEXCOLUMN02(String eXCOLUMN02) {
		EXCOLUMN02 = eXCOLUMN02;
	}

	public String getEXCOLUMN03() {
		return EXCOLUMN03;
	}

	public void setEXCOLUMN03(String eXCOLUMN03) {
		EXCOLUMN03 = eXCOLUMN03;
	}

	public String getEXCOLUMN04() {
		return EXCOLUMN04;
	}

	public void setEXCOLUMN04(String eXCOLUMN04) {
		EXCOLUMN04 = eXCOLUMN04;
	}

	public String getEXCOLUMN05() {
		return EXCOLUMN05;
	}

	public void setEXCOLUMN05(String eXCOLUMN05) {
		EXCOLUMN05 = eXCOLUMN05;
	}

	public String getEXCOLUMN06() {
		return EXCOLUMN06;
	}

	public void setEXCOLUMN06(String eXCOLUMN06) {
		EXCOLUMN06 = eXCOLUMN06;
	}

	public String getEXCOLUMN07() {
		return EXCOLUMN07;
	}

	public void setEXCOLUMN07(String eXCOLUMN07) {
		EXCOLUMN07 = eXCOLUMN07;
	}

	public String getEXCOLUMN08() {
		return EXCOLUMN08;
	}

	public void setEXCOLUMN08(String eXCOLUMN08) {
		EXCOLUMN08 = eXCOLUMN08;
	}

	public String getEXCOLUMN09() {
		return EXCOLUMN09;
	}

	public void setEXCOLUMN09(String eXCOLUMN09) {
		EXCOLUMN09 = eXCOLUMN09;
	}
	  

	/**
	 * The fields of a comment as the post pages read it (CONTENT, PRANUM, COMNUM, its picture in
	 * several sizes, TOTALNUM of a reply page), and the replies held under it.
	 */
	private String CONTENT;

	/**
	 * PRANUM, COMNUM and CONTENT are fields apart from PRAISENUM, COMMENTNUM and COMCONTENT above;
	 * setting one of a pair never updates the other.
	 */
	private String PRANUM;

	private String COMNUM;

	private String SERVICEID;

	private String EIS;

	private String COMMENTDATE;

	private String PRAISEDATE;

	private String CIRCLELEVEL;

	private String COMTYPE;

	private String POSID;

	/**
	 * ORIWIDTH, ORIHEIGHT and the other width, height and size values below are strings; no code
	 * here parses them or checks them against their picture.
	 */
	private String ORIWIDTH;

	private String ORIHEIGHT;

	private String SCALEPIC;

	private String SCALEWIDTH;

	private String SCALEHEIGHT;

	private String THUMBNAILPIC;

	private String THUMBNAILWIDTH;

	private String THUMBNAILHEIGHT;

	/**
	 * AUDIOMIME, AUDIOSIZE and DURATION are kept as text like the picture fields.
	 */
	private String AUDIOMIME;

	private String AUDIOSIZE;

	private String DURATION;

	private String JPGPIC;

	private String JPGWIDTH;

	private String JPGHEIGHT;

	private String SWFPIC;

	private String SWFWIDTH;

	private String SWFHEIGHT;

	private String TOTALNUM;

	/**
	 * False until setPreLoaded is called, as Java gives boolean fields.
	 */
	private boolean preLoaded;

	/**
	 * Holds replies of this same type, so a comment can carry replies nested to any depth; null
	 * until setComments.
	 */
	private LinkedList<BmsCircleCommentExp> comments;

	/**
	 * The getters and setters for CONTENT, PRANUM and COMNUM behave like those above: plain reads
	 * and replacements.
	 */
	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getPRANUM() {
		return PRANUM;
	}

	public void setPRANUM(String pRANUM) {
		PRANUM = pRANUM;
	}

	public String getCOMNUM() {
		return COMNUM;
	}

	public void setCOMNUM(String cOMNUM) {
		COMNUM = cOMNUM;
	}

	public void setSERVICEID(String sERVICEID) {
		SERVICEID = sERVICEID;
	}

	public void setEIS(String eIS) {
		EIS = eIS;
	}

	public void setCOMMENTDATE(String cOMMENTDATE) {
		COMMENTDATE = cOMMENTDATE;
	}

	public void setPRAISEDATE(String pRAISEDATE) {
		PRAISEDATE = pRAISEDATE;
	}

	public void setCIRCLELEVEL(String cIRCLELEVEL) {
		CIRCLELEVEL = cIRCLELEVEL;
	}

	public void setCOMTYPE(String cOMTYPE) {
		COMTYPE = cOMTYPE;
	}

	public void setPOSID(String pOSID) {
		POSID = pOSID;
	}

	public void setORIWIDTH(String oRIWIDTH) {
		ORIWIDTH = oRIWIDTH;
	}

	public void setORIHEIGHT(String oRIHEIGHT) {
		ORIHEIGHT = oRIHEIGHT;
	}

	public void setSCALEPIC(String sCALEPIC) {
		SCALEPIC = sCALEPIC;
	}

	public void setSCALEWIDTH(String sCALEWIDTH) {
		SCALEWIDTH = sCALEWIDTH;
	}

	public void setSCALEHEIGHT(String sCALEHEIGHT) {
		SCALEHEIGHT = sCALEHEIGHT;
	}

	public void setTHUMBNAILPIC(String tHUMBNAILPIC) {
		THUMBNAILPIC = tHUMBNAILPIC;
	}

	public void setTHUMBNAILWIDTH(String tHUMBNAILWIDTH) {
		THUMBNAILWIDTH = tHUMBNAILWIDTH;
	}

	public void setTHUMBNAILHEIGHT(String tHUMBNAILHEIGHT) {
		THUMBNAILHEIGHT = tHUMBNAILHEIGHT;
	}

	public void setAUDIOMIME(String aUDIOMIME) {
		AUDIOMIME = aUDIOMIME;
	}

	public void setAUDIOSIZE(String aUDIOSIZE) {
		AUDIOSIZE = aUDIOSIZE;
	}

	public void setDURATION(String dURATION) {
		DURATION = dURATION;
	}

	public void setJPGPIC(String jPGPIC) {
		JPGPIC = jPGPIC;
	}

	public void setJPGWIDTH(String jPGWIDTH) {
		JPGWIDTH = jPGWIDTH;
	}

	public void setJPGHEIGHT(String jPGHEIGHT) {
		JPGHEIGHT = jPGHEIGHT;
	}

	public void setSWFPIC(String sWFPIC) {
		SWFPIC = sWFPIC;
	}

	public void setSWFWIDTH(String sWFWIDTH) {
		SWFWIDTH = sWFWIDTH;
	}

	public void setSWFHEIGHT(String sWFHEIGHT) {
		SWFHEIGHT = sWFHEIGHT;
	}

	public String getTOTALNUM() {
		return TOTALNUM;
	}

	public void setPreLoaded(boolean preLoaded) {
		this.preLoaded = preLoaded;
	}

	/**
	 * Returns the held reply list itself; adding to it changes this comment's replies directly.
	 */
	public LinkedList<BmsCircleCommentExp> getComments() {
		return comments;
	}

	/**
	 * Keeps the given list by reference, replacing any earlier one; null clears the replies.
	 */
	public void setComments(LinkedList<BmsCircleCommentExp> comments) {
		this.comments = comments;
	}
}
