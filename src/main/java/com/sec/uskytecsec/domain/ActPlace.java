/*
 * Holds a venue's name and two coordinate values, all kept as strings and set together by the only
 * constructor; it is Serializable with a fixed serialVersionUID, so serialized copies stay
 * compatible while the field set is unchanged.
 */
package com.sec.uskytecsec.domain;

import java.io.Serializable;

/**
 * 场馆实体类
 *
 */
public class ActPlace implements Serializable{

	private static final long serialVersionUID = 1L;
	private String placeName;
	private String placeLan;
	private String placeLon;
	
	public ActPlace(String placeName, String placeLan, String placeLon) {
		super();
		this.placeName = placeName;
		this.placeLan = placeLan;
		this.placeLon = placeLon;
	}
	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getPlaceLan() {
		return placeLan;
	}
	public void setPlaceLan(String placeLan) {
		this.placeLan = placeLan;
	}
	public String getPlaceLon() {
		return placeLon;
	}
	public void setPlaceLon(String placeLon) {
		this.placeLon = placeLon;
	}
}
