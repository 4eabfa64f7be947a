/*
 * A data holder for a genre whose image lives in one field. setArt, setThumbnail, setCoverUrl and
 * setImage all write art, so the last call wins and getArt returns it. getLabel returns the same
 * name as getName.
 */
package com.fenberen.free.appmusic.model;

/**
 * A genre (tb_genre_online_imusic, or a MediaStore genre of the device).
 */
public class GenreItem {
	private String id = "";
	private String name = "";
	private String art = "";
	private String path = "";
	private int songCount;
	private int totalDuration;

	/**
	 * Leaves every string empty and both counts at zero.
	 */
	public GenreItem() {
	}

	public GenreItem(String id, String name, String art) {
		this.id = id;
		this.name = name;
		this.art = art;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArt() {
		return art;
	}

	public void setArt(String art) {
		this.art = art;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	public String getLabel() {
		return name;
	}

	public void setThumbnail(String value) {
		this.art = value;
	}

	public void setCoverUrl(String value) {
		this.art = value;
	}

	public void setImage(String value) {
		this.art = value;
	}
}
