/*
 * Stores and reads Song records in the table tb_song_online_imusic through the database helper and
 * log tag inherited from BaseDao. Each data-access method opens the helper, runs one insert,
 * delete, update or query, and then closes it. When open() fails, the method returns -1, null or
 * an empty collection. toContentValues and fromCursor map Song fields to and from column names,
 * and fromRemoteSong turns a Song2 into a Song that can then be stored. The list queries keep one
 * row per song id and sort by title, ignoring case.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongDao2 extends BaseDao {

	public SongDao2(Context context) {
		super(context);
	}

	/**
	 * Builds the column map for one new row. The id column is set to null, so the Song's own row
	 * id is not stored. Unlike update, this map also fills _idSong_imusic and the album and artist
	 * id columns, but has no entry for song_point_imusic.
	 */
	public ContentValues toContentValues(Song song) {
		ContentValues values = new ContentValues();
		values.putNull("id");
		values.put("_idSong_imusic", song.getIdSong());
		values.put("song_id_imusic", song.getSongId());
		values.put("song_title_imusic", song.getTitle());
		values.put("song_album_imusic", song.getAlbum());
		values.put("song_genre_imusic", song.getGenre());
		values.put("song_album_art_imusic", song.getAlbumArt());
		values.put("song_artist_imusic", song.getArtist());
		values.put("song_playlist_id_imusic", song.getPlaylistId());
		values.put("song_uri_imusic", song.getUri());
		values.put("song_link_share_imusic", song.getLinkShare());
		values.put("song_duration_imusic", song.getDuration());
		values.put("song_played_count_imusic", song.getPlayedCount());
		values.put("song_type_store_imusic", song.getTypeStore());
		values.put("song_date_add_imusic", song.getDateAdd());
		values.put("song_date_play_imusic", song.getDatePlay());
		values.put("song_username_imusic", song.getUsername());
		values.put("song_channel_imusic", song.getChannel());
		values.put("song_level_like_imusic", song.getLevelLike());
		values.put("song_type_song_imusic", song.getTypeSong());
		values.put("song_uri_preview_imusic", song.getUriPreview());
		values.put("song_duration_preview_imusic", song.getDurationPreview());
		// The preview flag goes in as a boolean, and fromCursor reads it back as an int where any
		// value above zero means true.
		values.put("song_is_cached_imusic", song.getIsCached());
		values.put("song_is_preview_imusic", song.isPreview());
		values.put("song_id_album_imusic", song.getAlbumId());
		values.put("song_id_artist_imusic", song.getArtistId());
		values.put("song_option1_imusic", song.getOption1());
		values.put("song_option2_imusic", song.getOption2());
		values.put("song_option3_imusic", song.getOption3());
		return values;
	}

	/**
	 * Returns -1 when the helper cannot be opened. Otherwise it returns whatever the helper's
	 * insertAll returns. An empty list still reaches the helper, with no values.
	 */
	public long insertAll(List<Song> songs) {
		long result = -1;
		if (database.open()) {
			Logger.debug(logTag, "inserting collection");
			List<ContentValues> values = new ArrayList<ContentValues>();
			// Every song is converted before the single helper call, so the whole batch goes to
			// the helper in one step.
			for (Song song : songs) {
				values.add(toContentValues(song));
			}
			result = database.insertAll("tb_song_online_imusic", null, values);
			database.close();
		}
		return result;
	}

	/**
	 * Passes a null selection and null arguments, so the call covers the whole table with no
	 * filter. Returns -1 if the helper does not open.
	 */
	public int deleteAll() {
		int result = -1;
		if (database.open()) {
			Logger.debug(logTag, "deleting all song");
			result = database.delete("tb_song_online_imusic", null, null);
			database.close();
		}
		return result;
	}

	/**
	 * Returns -1 if there is no stored row for the song id, if the helper does not open, if the
	 * second query finds nothing, or if building or running the update throws.
	 */
	public long update(Song song) {
		long result = -1;
		// getSong opens and closes the helper itself. It has to finish before the open below, or
		// its finally block would close the connection that this method is using.
		if (getSong(song.getSongId()) != null) {
			if (database.open()) {
				Logger.debug(logTag, "updating row");
				Cursor cursor = database.query("tb_song_online_imusic", null,
						"song_id_imusic=?", new String[] { song.getSongId() }, null,
						null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// The columns for the row id, _idSong_imusic and the album and artist ids
						// are left out, so those keep their stored values. song_point_imusic is
						// written here even though toContentValues leaves it out.
						try {
							ContentValues values = new ContentValues();
							values.put("song_id_imusic", song.getSongId());
							values.put("song_title_imusic", song.getTitle());
							values.put("song_album_imusic", song.getAlbum());
							values.put("song_genre_imusic", song.getGenre());
							values.put("song_album_art_imusic", song.getAlbumArt());
							values.put("song_artist_imusic", song.getArtist());
							values.put("song_playlist_id_imusic", song.getPlaylistId());
							values.put("song_uri_imusic", song.getUri());
							values.put("song_link_share_imusic", song.getLinkShare());
							values.put("song_duration_imusic", song.getDuration());
							values.put("song_played_count_imusic", song.getPlayedCount());
							values.put("song_point_imusic", song.getPoint());
							values.put("song_date_add_imusic", song.getDateAdd());
							values.put("song_date_play_imusic", song.getDatePlay());
							values.put("song_username_imusic", song.getUsername());
							values.put("song_channel_imusic", song.getChannel());
							values.put("song_level_like_imusic", song.getLevelLike());
							values.put("song_type_song_imusic", song.getTypeSong());
							values.put("song_uri_preview_imusic", song.getUriPreview());
							values.put("song_duration_preview_imusic",
									song.getDurationPreview());
							values.put("song_type_store_imusic", song.getTypeStore());
							values.put("song_is_cached_imusic", song.getIsCached());
							values.put("song_is_preview_imusic", song.isPreview());
							values.put("song_option1_imusic", song.getOption1());
							values.put("song_option2_imusic", song.getOption2());
							values.put("song_option3_imusic", song.getOption3());

							// Matches on song_id_imusic, so every stored row with that id gets the
							// same values, and the count the helper reports becomes the result.
							result = database.update("tb_song_online_imusic",
									values, "song_id_imusic=?",
									new String[] { song.getSongId() });
						} catch (Exception e) {
						}
					} else {
						result = -1;
					}
					cursor.close();
				} else {
					result = -1;
				}
				database.close();
			}
		}
		return result;
	}

	/**
	 * Returns the first row that matches the id, or null when there is no match, the helper does
	 * not open, or reading throws. The finally block closes the helper in every case, including
	 * when open() failed.
	 */
	public Song getSong(String id) {
		Song song = null;
		try {
			if (database.open()) {
				Cursor cursor = database.query("tb_song_online_imusic", null,
						"song_id_imusic=?", new String[] { id }, null, null,
						null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						song = fromCursor(cursor);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return song;
	}

	/**
	 * The map acts as a set of stored song ids, and every value is an empty string. For example,
	 * rows with ids a, a and b give the keys a and b.
	 */
	public HashMap<String, String> getSongIds() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				// GROUP BY collapses duplicate ids, so each id is read once. An empty table gives
				// an empty map.
				Cursor cursor = database.rawQuery(
						"SELECT song_id_imusic FROM tb_song_online_imusic GROUP BY song_id_imusic",
						null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								map.put(cursor.getString(cursor
										.getColumnIndex("song_id_imusic")), "");
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("Error get all song database: " + e.toString());
		} finally {
			database.close();
		}
		return map;
	}

	/**
	 * The type goes in as its decimal string. If reading throws partway through, the list still
	 * holds the songs added before the error, because it is returned after the catch.
	 */
	public ArrayList<Song> getSongsByType(int type) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				Cursor cursor = database
						.rawQuery("SELECT * FROM tb_song_online_imusic WHERE song_type_store_imusic=? GROUP BY song_id_imusic ORDER BY song_title_imusic COLLATE NOCASE ASC",
								new String[] { String.valueOf(type) });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								songs.add(fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return songs;
	}

	/**
	 * Applies the same grouping and title order as getSongsByType, but a row must match both the
	 * store type and the album id.
	 */
	public ArrayList<Song> getSongsByTypeAndAlbum(int type, String albumId) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				Cursor cursor = database
						.rawQuery("SELECT * FROM tb_song_online_imusic WHERE song_type_store_imusic=? and song_id_album_imusic=? GROUP BY song_id_imusic ORDER BY song_title_imusic COLLATE NOCASE ASC",
								new String[] { String.valueOf(type), albumId });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								songs.add(fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return songs;
	}

	/**
	 * Filters on album id alone, whatever the store type, with the same grouping and ordering as
	 * the typed queries.
	 */
	public ArrayList<Song> getSongsByAlbum(String albumId) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				Cursor cursor = database
						.rawQuery("SELECT * FROM tb_song_online_imusic WHERE song_id_album_imusic=? GROUP BY song_id_imusic ORDER BY song_title_imusic COLLATE NOCASE ASC",
								new String[] { albumId });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								songs.add(fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return songs;
	}

	/**
	 * The artist argument is compared with song_id_artist_imusic, so callers must pass an artist
	 * id. Grouping by both id and title keeps two rows that share an id but have different titles
	 * as separate entries.
	 */
	public ArrayList<Song> getSongsByTypeAndArtist(int type, String artist) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				Cursor cursor = database
						.rawQuery("SELECT * FROM tb_song_online_imusic WHERE song_type_store_imusic=? and song_id_artist_imusic=? GROUP BY song_id_imusic, song_title_imusic ORDER BY song_title_imusic COLLATE NOCASE ASC",
								new String[] { String.valueOf(type), artist });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								songs.add(fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return songs;
	}

	/**
	 * Filters on the artist id column alone, whatever the store type, and groups by id and title
	 * as in getSongsByTypeAndArtist.
	 */
	public ArrayList<Song> getSongsByArtist(String artist) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			if (database.open()) {
				Logger.debug(logTag, "selecting songs on playlist");
				Cursor cursor = database
						.rawQuery("SELECT * FROM tb_song_online_imusic WHERE song_id_artist_imusic=? GROUP BY song_id_imusic, song_title_imusic ORDER BY song_title_imusic COLLATE NOCASE ASC",
								new String[] { artist });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							do {
								songs.add(fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
		return songs;
	}

	/**
	 * Reads the row the cursor currently points to, so the caller must position it first. The
	 * cursor must also contain every column named here, since each value is looked up by its
	 * column index.
	 */
	public static Song fromCursor(Cursor cursor) {
		Song song = new Song();
		song.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
		song.setIdSong(cursor.getString(cursor.getColumnIndex("_idSong_imusic")));
		song.setSongId(cursor.getString(cursor.getColumnIndex("song_id_imusic")));
		song.setTitle(cursor.getString(cursor.getColumnIndex("song_title_imusic")));
		song.setAlbum(cursor.getString(cursor.getColumnIndex("song_album_imusic")));
		song.setGenre(cursor.getString(cursor.getColumnIndex("song_genre_imusic")));
		song.setAlbumArt(cursor.getString(cursor.getColumnIndex("song_album_art_imusic")));
		song.setArtist(cursor.getString(cursor.getColumnIndex("song_artist_imusic")));
		song.setPlaylistId(cursor.getString(cursor
				.getColumnIndex("song_playlist_id_imusic")));
		song.setUri(cursor.getString(cursor.getColumnIndex("song_uri_imusic")));
		song.setLinkShare(cursor.getString(cursor
				.getColumnIndex("song_link_share_imusic")));
		song.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_imusic")));
		// The played count and point are read as longs, while the duration, like-level, type and
		// cache fields are read as ints.
		song.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_imusic")));
		song.setPoint(cursor.getLong(cursor.getColumnIndex("song_point_imusic")));
		song.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_imusic")));
		song.setDatePlay(cursor.getString(cursor.getColumnIndex("song_date_play_imusic")));
		song.setUsername(cursor
				.getString(cursor.getColumnIndex("song_username_imusic")));
		song.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_imusic")));
		song.setLevelLike(cursor
				.getInt(cursor.getColumnIndex("song_level_like_imusic")));
		song.setTypeSong(cursor.getInt(cursor.getColumnIndex("song_type_song_imusic")));
		song.setUriPreview(cursor.getString(cursor
				.getColumnIndex("song_uri_preview_imusic")));
		song.setDurationPreview(cursor.getInt(cursor
				.getColumnIndex("song_duration_preview_imusic")));
		song.setTypeStore(cursor.getInt(cursor.getColumnIndex("song_type_store_imusic")));
		song.setIsCached(cursor.getInt(cursor.getColumnIndex("song_is_cached_imusic")));
		song.setPreview(cursor.getInt(cursor.getColumnIndex("song_is_preview_imusic")) > 0 ? true
				: false);
		song.setAlbumId(cursor.getString(cursor
				.getColumnIndex("song_id_album_imusic")));
		song.setArtistId(cursor.getString(cursor
				.getColumnIndex("song_id_artist_imusic")));
		song.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_imusic")));
		song.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_imusic")));
		song.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_imusic")));
		return song;
	}

	/**
	 * Builds an unsaved Song from a Song2. Fields not copied here, such as the link share,
	 * preview, store type and album or artist ids, keep whatever value a new Song starts with.
	 */
	public static Song fromRemoteSong(Song2 song) {
		Song songItem = new Song();
		songItem.setId(song.getId());
		songItem.setSongId(song.getSongId());
		songItem.setTitle(song.getTitle());
		songItem.setAlbum(song.getAlbum());
		songItem.setGenre(song.getGenre());
		songItem.setAlbumArt(song.getAlbumArt());
		songItem.setArtist(song.getArtist());
		songItem.setPlaylistId(song.getPlaylistId());
		songItem.setUri(song.getUri());
		songItem.setDuration(song.getDuration());
		songItem.setTypeSong(song.getTypeYoutubeSong());
		// the username also fills the channel column
		songItem.setUsername(song.getUsername());
		songItem.setChannel(song.getUsername());
		songItem.setOption1(song.getOption1());
		songItem.setOption2(song.getOption2());
		songItem.setOption3(song.getOption3());
		// The point is always reset to zero, whatever the source object holds.
		songItem.setPoint(0L);
		songItem.setPlayedCount(song.getPlayedCount());
		songItem.setDateAdd(song.getDateAdd());
		// This replaces the artist set from getArtist above, so the stored artist is the source's
		// artist name.
		songItem.setArtist(song.getArtistName());
		return songItem;
	}
}
