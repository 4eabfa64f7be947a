/*
 * A data holder for one country choice whose code doubles as its id. getAlpha2 and getId both
 * return code, so setCode changes all three. The no-argument constructor leaves every string empty
 * and selected false, while the five-argument constructor sets them all at once.
 */
package com.fenberen.free.appmusic.model;

/**
 * A country (region) choice, kept in the preferences.
 */
public class Country {
	private String code = "";
	private String name = "";
	/**
	 * Set only through the five-argument constructor, since there is no setter.
	 */
	private String language = "";
	private String flag = "";
	private boolean selected;

	public Country() {
	}

	public Country(String code, String name, String language, String flag, boolean selected) {
		this.code = code;
		this.name = name;
		this.language = language;
		this.flag = flag;
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getAlpha2() {
		return code;
	}

	public String getId() {
		return code;
	}

	public void clear() {
	}
}
