/*
 * Link record between one playlist and one song. The only constructor takes all four values and
 * there are no setters, so each pair keeps the playlist id, song id, playlist type and date it was
 * built with.
 */
package com.fenberen.free.appmusic.model;

/**
 * A link between a playlist and a song (tb_playlist_song_imusic).
 */
public class PlaylistSong {
	private String playlistId = "";
	private String songId = "";
	private int playlistType;
	private String dateAdded = "";

	public PlaylistSong(String playlistId, String songId, int playlistType, String dateAdded) {
		this.playlistId = playlistId;
		this.songId = songId;
		this.playlistType = playlistType;
		this.dateAdded = dateAdded;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public String getSongId() {
		return songId;
	}

	public int getPlaylistType() {
		return playlistType;
	}

	public String getDateAdded() {
		return dateAdded;
	}

}
