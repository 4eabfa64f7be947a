/*
 * Ranking entry for a song, fixed at construction because there are no setters. The three-argument
 * constructor delegates to the four-argument one with RegionSongDao.defaultId as the genre. So new
 * RegionSong("s1", 2, "r1") ends with genreId equal to that constant, and its order is 2.
 */
package com.fenberen.free.appmusic.model;

import com.fenberen.free.appmusic.database.RegionSongDao;

/**
 * A song's place in a region (and genre) ranking (tb_region_song_imusic).
 */
public class RegionSong {
	private String songId = "";
	private int order;
	private String regionId = "";
	private String genreId = "";

	/** Region ranking with no genre: genre id RegionSongDao.defaultId ("0"). */
	public RegionSong(String songId, int order, String regionId) {
		this(songId, order, regionId, RegionSongDao.defaultId);
	}

	public RegionSong(String songId, int order, String regionId, String genreId) {
		this.songId = songId;
		this.order = order;
		this.regionId = regionId;
		this.genreId = genreId;
	}

	public String getSongId() {
		return songId;
	}

	public int getOrder() {
		return order;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getGenreId() {
		return genreId;
	}

}
