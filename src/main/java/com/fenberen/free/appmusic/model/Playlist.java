/*
 * Playlist record built either empty or from the six-argument constructor, then read through
 * getters. One field, uri, holds the cover and the thumbnail. The constructor's thumbnail
 * argument, setCover, setThumbnail and setUri all write it, so whichever call comes last decides
 * what getUri returns.
 */
package com.fenberen.free.appmusic.model;

/**
 * A playlist (tb_playlist_imusic). type: 3 music, 4 online, 5 video. songCount is filled on reads.
 */
public class Playlist {
	private String id = "";
	private String name = "";
	private int type;
	private String uri = "";
	private String dateAdded = "";
	private int songCount;
	private int duration;
	private int sortMode;

	public Playlist() {
	}

	/**
	 * The thumbnail argument lands in uri, so new Playlist("p1", "Mix", 3, 10, 0,
	 * "a.jpg").getUri() returns "a.jpg"; dateAdded stays "".
	 */
	public Playlist(String id, String name, int type, int songCount, int duration, String thumbnail) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.songCount = songCount;
		this.duration = duration;
		this.uri = thumbnail;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public int getSortMode() {
		return sortMode;
	}

	/** Length in seconds; not stored. */
	public void setDuration(int value) {
		this.duration = value;
	}

	/** The cover is kept in uri_imusic. */
	public void setCover(String value) {
		this.uri = value;
	}

	public void setThumbnail(String value) {
		this.uri = value;
	}
}
