/*
 * Saved search keyword made of a text value, a date string and an integer type. getKeyword and
 * getValue read the same field, so a setValue call changes what both return.
 */
package com.fenberen.free.appmusic.model;

/**
 * A saved search keyword (tb_search_imusic).
 */
public class SearchKeyword {
	private long rowId;
	private String value = "";
	private String date = "";
	private int type;

	public SearchKeyword() {
	}

	/**
	 * rowId is not taken here and stays 0 until setRowId is called.
	 */
	public SearchKeyword(String value, String date, int type) {
		this.value = value;
		this.date = date;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Row id of the table. */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getKeyword() {
		return value;
	}
}
