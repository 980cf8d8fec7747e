/*
 * Groups one classmates document with its list of comments and its list of praises, so they travel
 * as one object. It has no table annotation and is not Serializable. Both lists start null, and
 * each setter stores the list it receives without copying it.
 */
package com.sec.uskytecsec.bms.application.bean;

import java.util.LinkedList;

public class BmsTalkingExp {
	// BMS_CLASSMATES_DOC
	BmsClassMatesDoc bmsClassMatesDoc;
	// BMS_CLASSMATES_COMMENT
	LinkedList<BmsClassMatesComment> bmsClassMatesComments;
	// BMS_CLASSMATES_PRAISE
	LinkedList<BmsClassMatesPraise> bmsClassMatesPraises;

	public BmsClassMatesDoc getBmsClassMatesDoc() {
		return bmsClassMatesDoc;
	}

	public void setBmsClassMatesDoc(BmsClassMatesDoc bmsClassMatesDoc) {
		this.bmsClassMatesDoc = bmsClassMatesDoc;
	}

	public LinkedList<BmsClassMatesComment> getBmsClassMatesComments() {
		return bmsClassMatesComments;
	}

	public void setBmsClassMatesComments(LinkedList<BmsClassMatesComment> bmsClassMatesComments) {
		this.bmsClassMatesComments = bmsClassMatesComments;
	}

	public LinkedList<BmsClassMatesPraise> getBmsClassMatesPraises() {
		return bmsClassMatesPraises;
	}

	public void setBmsClassMatesPraises(LinkedList<BmsClassMatesPraise> bmsClassMatesPraises) {
		this.bmsClassMatesPraises = bmsClassMatesPraises;
	}
}
