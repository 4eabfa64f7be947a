/*
 * Mutable record for one video, filled through setters and read through getters, with no other
 * logic. Several methods are second names for a single field, so a write under one name shows up
 * under every other and the last write wins. For example, setTime("t1") followed by
 * setCreatedTime("t2") leaves getDateAdd and getCreatedTime returning "t2". Text fields start as
 * "" and numbers as 0.
 */
package com.fenberen.free.appmusic.model;

/**
 * A YouTube video (tb_song_youtube_imusic). id is the video id (song_id_imusic); rowId is the table row id.
 */
public class Song2 {
	private long rowId;
	/**
	 * Video key written by setId and setSongId and read by getId, getVideoId and getSongId, so all
	 * three getters return the same string.
	 */
	private String id = "";
	/**
	 * Also returned by getName.
	 */
	private String title = "";
	/**
	 * Also returned by getArtistName.
	 */
	private String artist = "";
	/**
	 * Separate from artist: getAuthor reads this field while getArtistName reads artist, so
	 * setting one leaves the other unchanged.
	 */
	private String author = "";
	/**
	 * Read by getAlbumArt, getThumbnail and getThumbnailUrl alike.
	 */
	private String albumArt = "";
	private String youtubeChannelId = "";
	/**
	 * Read by getLinkVideo, getLink and getFallbackUrl alike, so the fallback URL is always the
	 * same string as the video link.
	 */
	private String linkVideo = "";
	private int markWatch;
	private int typeYoutubeSong;
	/**
	 * Written by setDateAdd, setTime, setTimestamp and setCreatedTime; read by getDateAdd and
	 * getCreatedTime.
	 */
	private String dateAdd = "";
	private String playlistId = "";
	private String album = "";
	private String genre = "";
	private String uri = "";
	private String username = "";
	private String channel = "";
	/**
	 * Rating and counts are kept as text and never parsed here, so an unset value reads as ""
	 * rather than 0.
	 */
	private String rate = "";
	private String numberView = "";
	private String numberRate = "";
	private String linkComment = "";
	private String youtubeKind = "";
	private String youtubeDescription = "";
	private String youtubeEtag = "";
	private String youtubeLive = "";
	private String option1 = "";
	private String option2 = "";
	private String option3 = "";
	private int duration;
	private int seekTime;
	/**
	 * An int here, unlike the long point in Song, so a long value has to be cast by the caller,
	 * and a cast of anything above 2147483647 wraps.
	 */
	private int point;
	private int youtubeCatalogId;
	/**
	 * Unlike point, a long, so a count above 2147483647 still fits.
	 */
	private long playedCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public String getYoutubeChannelId() {
		return youtubeChannelId;
	}

	public void setYoutubeChannelId(String youtubeChannelId) {
		this.youtubeChannelId = youtubeChannelId;
	}

	public String getLinkVideo() {
		return linkVideo;
	}

	public void setLinkVideo(String linkVideo) {
		this.linkVideo = linkVideo;
	}

	public int getMarkWatch() {
		return markWatch;
	}

	/** List code (markWatch): 0 history, 1 favourite, 2 playlist video, 3 followed. */
	public void setMarkWatch(int markWatch) {
		this.markWatch = markWatch;
	}

	/** Kind (typeYoutubeSong): 105 YouTube video, 100 item shared by code. */
	public int getTypeYoutubeSong() {
		return typeYoutubeSong;
	}

	public void setTypeYoutubeSong(int typeYoutubeSong) {
		this.typeYoutubeSong = typeYoutubeSong;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getNumberView() {
		return numberView;
	}

	public void setNumberView(String numberView) {
		this.numberView = numberView;
	}

	public String getNumberRate() {
		return numberRate;
	}

	public void setNumberRate(String numberRate) {
		this.numberRate = numberRate;
	}

	public String getLinkComment() {
		return linkComment;
	}

	public void setLinkComment(String linkComment) {
		this.linkComment = linkComment;
	}

	public String getYoutubeKind() {
		return youtubeKind;
	}

	public void setYoutubeKind(String youtubeKind) {
		this.youtubeKind = youtubeKind;
	}

	public String getYoutubeDescription() {
		return youtubeDescription;
	}

	public void setYoutubeDescription(String youtubeDescription) {
		this.youtubeDescription = youtubeDescription;
	}

	public String getYoutubeEtag() {
		return youtubeEtag;
	}

	public void setYoutubeEtag(String youtubeEtag) {
		this.youtubeEtag = youtubeEtag;
	}

	public String getYoutubeLive() {
		return youtubeLive;
	}

	public void setYoutubeLive(String youtubeLive) {
		this.youtubeLive = youtubeLive;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(int seekTime) {
		this.seekTime = seekTime;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getYoutubeCatalogId() {
		return youtubeCatalogId;
	}

	public void setYoutubeCatalogId(int youtubeCatalogId) {
		this.youtubeCatalogId = youtubeCatalogId;
	}

	public long getPlayedCount() {
		return playedCount;
	}

	public void setPlayedCount(long playedCount) {
		this.playedCount = playedCount;
	}

	/** Row id of the table; the video key is the String id. */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getVideoId() {
		return id;
	}

	public String getSongId() {
		return id;
	}

	public void setSongId(String value) {
		this.id = value;
	}

	public String getName() {
		return title;
	}

	public String getArtistName() {
		return artist;
	}

	public String getThumbnail() {
		return albumArt;
	}

	public String getThumbnailUrl() {
		return albumArt;
	}

	public String getLink() {
		return linkVideo;
	}

	public String getFallbackUrl() {
		return linkVideo;
	}

	public void setTime(String value) {
		this.dateAdd = value;
	}

	public void setTimestamp(String value) {
		this.dateAdd = value;
	}

	public String getCreatedTime() {
		return dateAdd;
	}

	public void setCreatedTime(String value) {
		this.dateAdd = value;
	}
}
