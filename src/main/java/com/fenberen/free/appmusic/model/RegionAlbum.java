/*
 * Ranking entry for an album, fixed at construction because there are no setters. The one
 * constructor takes album id, order and region id and sets album type to 3. artistId and genreId
 * are private and never assigned here, so their getters always return "".
 */
package com.fenberen.free.appmusic.model;

/**
 * An album's place in a region ranking (tb_region_album_imusic).
 */
public class RegionAlbum {
	private String albumId = "";
	private int order;
	private String regionId = "";
	private String artistId = "";
	private String genreId = "";
	private int albumType;

	/** A region's top album: album type 3. */
	public RegionAlbum(String albumId, int order, String regionId) {
		this.albumId = albumId;
		this.order = order;
		this.regionId = regionId;
		this.albumType = 3;
	}

	public String getAlbumId() {
		return albumId;
	}

	public int getOrder() {
		return order;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getGenreId() {
		return genreId;
	}

	public int getAlbumType() {
		return albumType;
	}

}
