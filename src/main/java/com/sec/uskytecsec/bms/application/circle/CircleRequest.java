package com.sec.uskytecsec.bms.application.circle;

/**
 * One list load of a circle's page: which tab (101 posts, 102 events, 103 members), how
 * (101 first load, 102 refresh, 103 more after the rows held), from which row and how many.
 */
public class CircleRequest {

	private String circleId;

	private String condition;

	private String keyword;

	private int loadType;

	private int offset;

	private String orderBy;

	private int pageSize;

	private int tabId;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
}
