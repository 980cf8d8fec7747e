package com.sec.uskytecsec.domain;

/**
 * One row of the letter-indexed pick lists (provinces, cities, schools, departments, ...).
 * itemortLetter is the index letter the row sorts under.
 */
public class ListItemData {

	private String itemId;
	private String itemName;
	private String itemortLetter;
	private String itemPid;
	private String itemType;

	public ListItemData() {
	}

	public ListItemData(String itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemortLetter() {
		return itemortLetter;
	}

	public void setItemortLetter(String itemortLetter) {
		this.itemortLetter = itemortLetter;
	}

	public String getItemPid() {
		return itemPid;
	}

	public void setItemPid(String itemPid) {
		this.itemPid = itemPid;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
