/*
 * Holds one count as a string and is serializable with a fixed version; the text must be parsed
 * before any arithmetic.
 */
package com.sec.uskytecsec.domain;

import java.io.Serializable;

/**
 * A total count the server answers.
 */
public class Numbers implements Serializable {

	private static final long serialVersionUID = 1L;

	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
