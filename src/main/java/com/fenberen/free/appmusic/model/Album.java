/*
 * A plain data holder for an online album row. String fields default to an empty string and
 * numbers to zero, so an unfilled Album never returns null from its getters. Some accessors are
 * aliases over one field: getId returns albumId, and getCreatedTime and setCreatedTime read and
 * write dateAdd.
 */
package com.fenberen.free.appmusic.model;

/**
 * An online album (tb_album_online_imusic).
 */
public class Album {
	private long rowId;
	private String albumId = "";
	private String name = "";
	private String dateAdd = "";
	private String artistId = "";
	private String artist = "";
	private String art = "";
	private String uri = "";
	private String genre = "";
	private String regionId = "";
	private String genreSongId = "";
	private int songCount;
	private int duration;
	private int type;
	private boolean cached;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArt() {
		return art;
	}

	public void setArt(String art) {
		this.art = art;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getGenreSongId() {
		return genreSongId;
	}

	public void setGenreSongId(String genreSongId) {
		this.genreSongId = genreSongId;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/** Row id of the table. */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	/**
	 * An alias of getAlbumId, so setAlbumId also changes what getId returns.
	 */
	public String getId() {
		return albumId;
	}

	public String getCreatedTime() {
		return dateAdd;
	}

	/**
	 * Writes the same field as setDateAdd, so whichever of the two is called last wins.
	 */
	public void setCreatedTime(String value) {
		this.dateAdd = value;
	}

	/** No share code is stored for an album. */
	public String getSharedCode() {
		return "";
	}

	public void markOpened() {
	}
}
