/*
 * Mutable record for one track, filled through setters and read through getters, with no logic
 * beyond copy. Many methods are second names for one field, so a value written under one name is
 * read back under all the others. For example, setSongId("42") makes getId, getSongId and getKey
 * all return "42". copy builds a new Song field by field, so the new object's fields can then be
 * set without touching the original's.
 */
package com.fenberen.free.appmusic.model;

/**
 * A local or online audio track (tb_song_imusic, tb_song_online_imusic).
 * id is the song key (song_id_imusic, "0" for a device song); rowId is the table row id.
 */
public class Song {
	private long rowId;
	/**
	 * Song key written by setId and setSongId and read by getId, getSongId and getKey; idSong is a
	 * separate field with only its own getter and setter.
	 */
	private String id = "";
	private String idSong = "";
	private String title = "";
	private String artist = "";
	private String album = "";
	private String genre = "";
	private String albumArt = "";
	private String uri = "";
	/**
	 * Written by setLinkShare and setLink, read by getLinkShare, getLink and getItunesLink, so all
	 * three getters always return the same string.
	 */
	private String linkShare = "";
	private String playlistId = "";
	private int duration;
	private long playedCount;
	/**
	 * Written by both setPoint and setFavorite: setFavorite(5) followed by getPoint() returns 5.
	 */
	private long point;
	/**
	 * Written by setDateAdd, setDateAdded and setCreatedTime and read by getDateAdd and
	 * getCreatedTime; the last of these setters to run wins.
	 */
	private String dateAdd = "";
	private String datePlay = "";
	/**
	 * Also returned by getSourceName.
	 */
	private String username = "";
	private String channel = "";
	private String uriPreview = "";
	private int durationPreview;
	private boolean preview;
	private int typeStore;
	/**
	 * Read by getIsCached and getCacheState alike.
	 */
	private int isCached;
	private int levelLike;
	private int typeSong;
	private String albumId = "";
	private String artistId = "";
	private String option1 = "";
	private String option2 = "";
	private String option3 = "";
	private int type;
	/**
	 * Read by getStatus and getDownloadState alike.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdSong() {
		return idSong;
	}

	public void setIdSong(String idSong) {
		this.idSong = idSong;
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

	public String getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLinkShare() {
		return linkShare;
	}

	public void setLinkShare(String linkShare) {
		this.linkShare = linkShare;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getPlayedCount() {
		return playedCount;
	}

	public void setPlayedCount(long playedCount) {
		this.playedCount = playedCount;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(String dateAdd) {
		this.dateAdd = dateAdd;
	}

	public String getDatePlay() {
		return datePlay;
	}

	public void setDatePlay(String datePlay) {
		this.datePlay = datePlay;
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

	public String getUriPreview() {
		return uriPreview;
	}

	public void setUriPreview(String uriPreview) {
		this.uriPreview = uriPreview;
	}

	public int getDurationPreview() {
		return durationPreview;
	}

	public void setDurationPreview(int durationPreview) {
		this.durationPreview = durationPreview;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public int getTypeStore() {
		return typeStore;
	}

	public void setTypeStore(int typeStore) {
		this.typeStore = typeStore;
	}

	public void setIsCached(int isCached) {
		this.isCached = isCached;
	}

	public int getLevelLike() {
		return levelLike;
	}

	public void setLevelLike(int levelLike) {
		this.levelLike = levelLike;
	}

	public int getTypeSong() {
		return typeSong;
	}

	public void setTypeSong(int typeSong) {
		this.typeSong = typeSong;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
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

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Row id of the table; the song key is the String id. */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getIsCached() {
		return isCached;
	}

	public String getSongId() {
		return id;
	}

	public void setSongId(String songId) {
		this.id = songId;
	}

	public String getKey() {
		return id;
	}

	public String getName() {
		return title;
	}

	public String getAuthor() {
		return artist;
	}

	public String getLink() {
		return linkShare;
	}

	public void setLink(String link) {
		this.linkShare = link;
	}

	public String getItunesLink() {
		return linkShare;
	}

	/**
	 * Writes point, not a separate flag, so it overwrites any value from setPoint.
	 */
	public void setFavorite(long point) {
		this.point = point;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdd = dateAdded;
	}

	public String getCreatedTime() {
		return dateAdd;
	}

	public void setCreatedTime(String createdTime) {
		this.dateAdd = createdTime;
	}

	public String getSourceName() {
		return username;
	}

	public int getCacheState() {
		return isCached;
	}

	/** 1 = device file, 0 or 8 = played by URL, 105 = video query. */
	public void setType(int type) {
		this.type = type;
	}

	public int getDownloadState() {
		return status;
	}

	/** Shallow copy. */
	public Song copy() {
		// String references are shared and primitives copied; because a String cannot change,
		// setting any field on the copy leaves the original as it was. A field added to Song needs
		// its own line here, or the copy keeps that field's default.
		Song song = new Song();
		song.rowId = rowId;
		song.id = id;
		song.idSong = idSong;
		song.title = title;
		song.artist = artist;
		song.album = album;
		song.genre = genre;
		song.albumArt = albumArt;
		song.uri = uri;
		song.linkShare = linkShare;
		song.playlistId = playlistId;
		song.duration = duration;
		song.playedCount = playedCount;
		song.point = point;
		song.dateAdd = dateAdd;
		song.datePlay = datePlay;
		song.username = username;
		song.channel = channel;
		song.uriPreview = uriPreview;
		song.durationPreview = durationPreview;
		song.preview = preview;
		song.typeStore = typeStore;
		song.isCached = isCached;
		song.levelLike = levelLike;
		song.typeSong = typeSong;
		song.albumId = albumId;
		song.artistId = artistId;
		song.option1 = option1;
		song.option2 = option2;
		song.option3 = option3;
		song.type = type;
		song.status = status;
		return song;
	}
}
