/*
 * Mutable record for one artist or channel, filled through setters and read through getters, with
 * no other logic. Text fields start as "" and counts as 0. A record built from partial data
 * therefore reads as empty strings and zero counts, not null. Every getter returns the last value
 * its own setter stored, since no two methods share a field.
 */
package com.fenberen.free.appmusic.model;

/**
 * An artist or channel (tb_artist_youtube_imusic, tb_top_artist_youtube_imusic).
 */
public class SongInfo {
	private long rowId;
	/**
	 * Kept apart from channelId; setting one never changes the other.
	 */
	private String artistId = "";
	private String name = "";
	private String channelId = "";
	private String uri = "";
	private int type;
	/**
	 * Held as text, with no date format checked or parsed here.
	 */
	private String dateUpdate = "";
	private String album = "";
	private String username = "";
	private String description = "";
	private String option1 = "";
	private String option2 = "";
	private String option3 = "";
	/**
	 * These three counts are int while subscriberCount and totalUploadViewCount are long. A caller
	 * with a long view count must cast it, and a cast of a value above 2147483647 wraps.
	 */
	private int commentCount;
	private int videoCount;
	private int viewCount;
	/**
	 * long, so large subscriber and total view counts fit without a cast.
	 */
	private long subscriberCount;
	private long totalUploadViewCount;

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getType() {
		return type;
	}

	/** type_artist: 0 = followed. */
	public void setType(int type) {
		this.type = type;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public long getSubscriberCount() {
		return subscriberCount;
	}

	public void setSubscriberCount(long subscriberCount) {
		this.subscriberCount = subscriberCount;
	}

	public long getTotalUploadViewCount() {
		return totalUploadViewCount;
	}

	public void setTotalUploadViewCount(long totalUploadViewCount) {
		this.totalUploadViewCount = totalUploadViewCount;
	}

	/** Row id of the table. */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
}
