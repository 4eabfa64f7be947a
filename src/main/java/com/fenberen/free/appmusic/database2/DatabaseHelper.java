/*
 * Defines the SQLite schema for playlists, songs, play history, searches, artists, albums, regions
 * and genres, creates it on first open, and migrates the YouTube song table from version 1 to 2.
 * The framework calls onCreate or onUpgrade from inside getWritableDatabase, which openDatabase
 * invokes; openDatabase then keeps the handle in the shared database field. Each row method runs
 * one SQLiteDatabase call in its own transaction on that field, so openDatabase must succeed
 * before any of them is used. Errors are caught and turned into -1, 0 or null return values, so
 * callers see no exceptions.
 */
package com.fenberen.free.appmusic.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenberen.free.appmusic.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Access class to perform standard operations on the database.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Null until openDatabase succeeds, and every row method dereferences it, so calling them
	 * before opening throws a NullPointerException.
	 */
	private SQLiteDatabase database;

	/**
	 * The id is TEXT and is not autoincremented, so the caller must supply a unique value or the
	 * insert fails on the primary key.
	 */
	private String sqlCreatePlaylist = "CREATE TABLE tb_playlist_imusic"
	        + "( id TEXT PRIMARY KEY NOT NULL, " + "name_imusic TEXT, "
	        + "uri_imusic TEXT, " + "date_add_imusic TEXT, "
	        + "type_imusic INTEGER" + ");";

	/**
	 * Joins a playlist id to a song id, both stored as TEXT; no foreign key or uniqueness rule
	 * stops the same pair from being stored twice.
	 */
	private String sqlCreatePlaylistSong = "CREATE TABLE tb_playlist_song_imusic"
	        + "( id INTEGER PRIMARY KEY , "
	        + "id_playlist_imusic TEXT, "
	        + "id_song_imusic TEXT, "
	        + "date_add_imusic TEXT, "
	        + "type_playlist_imusic INTEGER" + ");";

	/**
	 * Because id is an autoincremented primary key, the pair in UNIQUE (song_id_imusic, id) is
	 * always distinct, so this constraint does not stop the same song_id_imusic from being stored
	 * in several rows.
	 */
	private String sqlCreateSongOnline = "CREATE TABLE tb_song_online_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "_idSong_imusic TEXT NOT NULL, "
	        + "song_id_imusic TEXT NOT NULL, "
	        + "song_title_imusic TEXT, song_album_imusic TEXT, "
	        + "song_genre_imusic TEXT, " + "song_album_art_imusic TEXT, "
	        + "song_artist_imusic TEXT, "
	        + "song_playlist_id_imusic TEXT NOT NULL, "
	        + "song_uri_imusic TEXT, "
	        + "song_uri_preview_imusic TEXT, "
	        + "song_link_share_imusic TEXT, "
	        + "song_duration_imusic INTEGER, "
	        + "song_duration_preview_imusic INTEGER, "
	        + "song_type_store_imusic INTEGER, "
	        + "song_played_count_imusic INTEGER, "
	        + "song_point_imusic INTEGER, "
	        + "song_username_imusic TEXT, "
	        + "song_channel_imusic TEXT, "
	        + "song_level_like_imusic INTEGER, "
	        + "song_type_song_imusic INTEGER, "
	        + "song_is_cached_imusic INTEGER, "
	        + "song_is_preview_imusic INTEGER, "
	        + "song_id_album_imusic TEXT, " + "song_id_artist_imusic TEXT, "
	        + "song_option1_imusic TEXT, " + "song_option2_imusic TEXT, "
	        + "song_option3_imusic TEXT, " + "song_date_add_imusic TEXT, "
	        + "song_date_play_imusic TEXT, "
	        + "UNIQUE (song_id_imusic, id)" + ");";

	private String sqlCreateSongHistory = "CREATE TABLE tb_song_history_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "song_id_imusic TEXT NOT NULL, "
	        + "song_duration_imusic INTEGER, "
	        + "song_played_count_imusic INTEGER, "
	        + "song_seek_time_imusic INTEGER, "
	        + "song_mark_watch_imusic INTEGER, "
	        + "song_point_imusic INTEGER, " + "song_date_add_imusic TEXT, "
	        + "song_id_video_imusic TEXT, " + "song_option1_imusic TEXT, "
	        + "song_option2_imusic TEXT, " + "song_option3_imusic TEXT"
	        + ");";

	// table search
	private String sqlCreateSearch = "CREATE TABLE tb_search_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "search_value_imusic TEXT, " + "search_type_imusic INTEGER, "
	        + "search_date_imusic TEXT" + ");";

	// table song youtube
	private String sqlCreateSongYoutube = "CREATE TABLE"
	        + " tb_song_youtube_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "song_id_imusic TEXT NOT NULL, "
	        + "song_title_imusic TEXT, song_album_imusic TEXT, "
	        + "song_genre_imusic TEXT, " + "song_album_art_imusic TEXT, "
	        + "song_artist_imusic TEXT, "
	        + "song_playlist_id_imusic TEXT NOT NULL, "
	        + "song_uri_imusic TEXT, " + "song_duration_imusic INTEGER, "
	        + "song_author_imusic TEXT, " + "song_rate_imusic TEXT, "
	        + "song_number_view_imusic TEXT, "
	        + "song_number_rate_imusic TEXT, "
	        + "song_link_comment_imusic TEXT, "
	        + "song_link_video_imusic TEXT, "
	        + "song_username_imusic TEXT, " + "song_channel_imusic TEXT, "
	        + "song_option1_imusic TEXT, " + "song_option2_imusic TEXT, "
	        + "song_option3_imusic TEXT, " + "youtube_kind_youtube_imusic TEXT, "
	        + "youtube_description_imusic TEXT, "
	        + "youtube_channel_id_imusic TEXT, "
	        + "youtube_etag_imusic TEXT, " + "youtube_live_imusic TEXT, "
	        + "youtube_catalog_id_imusic INTEGER, "
	        + "song_seek_time_imusic INTEGER, "
	        + "song_mark_watch_imusic INTEGER, "
	        + "song_point_imusic INTEGER, " + "song_date_add_imusic TEXT,"
	        + "typeYoutubeSong_imusic INTEGER,"
	        + "song_played_count_imusic INTEGER, "
	        + "UNIQUE (song_id_imusic, id) );";

	/**
	 * The old table is renamed first so that the new schema can be created under the original name
	 * and still read from the old rows.
	 */
	private String sqlRenameSongYoutube = "AlTER TABLE tb_song_youtube_imusic"
	        + " RENAME TO tb_temp_song_youtube_imusic";

	private String sqlDropTempSongYoutube = "DROP TABLE tb_temp_song_youtube_imusic";

	/**
	 * Copies each old row into the rebuilt table. Kind, description, etag and live are filled with
	 * empty strings, catalog id is filled with 0, and youtube_channel_id_imusic takes the value of
	 * song_playlist_id_imusic. The renamed table must contain every other column named in the
	 * SELECT list, or the statement fails and the upgrade is rolled back.
	 */
	private String sqlInsertSongYoutube = "INSERT INTO tb_song_youtube_imusic"
	        + "(song_id_imusic, song_title_imusic, song_album_imusic, "
	        + "song_genre_imusic, song_album_art_imusic, "
	        + "song_artist_imusic, song_playlist_id_imusic, song_uri_imusic, "
	        + "song_duration_imusic, song_author_imusic, song_rate_imusic, "
	        + "song_number_view_imusic, song_number_rate_imusic, "
	        + "song_link_comment_imusic, song_link_video_imusic, "
	        + "song_username_imusic, song_channel_imusic, song_option1_imusic, "
	        + "song_option2_imusic, song_option3_imusic, youtube_kind_youtube_imusic, "
	        + "youtube_description_imusic, youtube_channel_id_imusic, "
	        + "youtube_etag_imusic, youtube_live_imusic, youtube_catalog_id_imusic, "
	        + "song_seek_time_imusic, song_mark_watch_imusic, song_point_imusic, "
	        + "song_date_add_imusic,typeYoutubeSong_imusic,"
	        + "song_played_count_imusic)"
	        + "SELECT song_id_imusic, song_title_imusic, song_album_imusic, "
	        + "song_genre_imusic, song_album_art_imusic, "
	        + "song_artist_imusic, song_playlist_id_imusic, song_uri_imusic, "
	        + "song_duration_imusic, song_author_imusic, song_rate_imusic, "
	        + "song_number_view_imusic, song_number_rate_imusic, "
	        + "song_link_comment_imusic, song_link_video_imusic, "
	        + "song_username_imusic, song_channel_imusic, song_option1_imusic, "
	        + "song_option2_imusic, song_option3_imusic, '', "
	        + "'', song_playlist_id_imusic, "
	        + "'', '', 0, "
	        + "song_seek_time_imusic, song_mark_watch_imusic, song_point_imusic, "
	        + "song_date_add_imusic,typeYoutubeSong_imusic,"
	        + "song_played_count_imusic"
	        + " FROM tb_temp_song_youtube_imusic";

	/**
	 * Has the same column layout as the top-artist table below, but is a separate table, so rows
	 * in one never appear in the other.
	 */
	private String sqlCreateArtistYoutube = "CREATE TABLE"
	        + " tb_artist_youtube_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "artistId_imusic TEXT NOT NULL, "
	        + "name_imusic TEXT, album_imusic TEXT, "
	        + "username_imusic TEXT, des_imusic TEXT, "
	        + "uri_imusic TEXT, " + "channel_id_imusic TEXT, "
	        + "comment_count_imusic INTEGER, "
	        + "subscriber_count_imusic INTEGER, "
	        + "total_upload_view_count_imusic INTEGER, "
	        + "video_count_imusic INTEGER, " + "view_count_imusic INTEGER, "
	        + "type_artist_imusic INTEGER, " + "date_update_imusic TEXT, "
	        + "option1_imusic TEXT, " + "option2_imusic TEXT, "
	        + "option3_imusic TEXT" + ");";
	
	private String sqlCreateTopArtistYoutube = "CREATE TABLE"
	        + " tb_top_artist_youtube_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "artistId_imusic TEXT NOT NULL, "
	        + "name_imusic TEXT, album_imusic TEXT, "
	        + "username_imusic TEXT, des_imusic TEXT, "
	        + "uri_imusic TEXT, " + "channel_id_imusic TEXT, "
	        + "comment_count_imusic INTEGER, "
	        + "subscriber_count_imusic INTEGER, "
	        + "total_upload_view_count_imusic INTEGER, "
	        + "video_count_imusic INTEGER, " + "view_count_imusic INTEGER, "
	        + "type_artist_imusic INTEGER, " + "date_update_imusic TEXT, "
	        + "option1_imusic TEXT, " + "option2_imusic TEXT, "
	        + "option3_imusic TEXT" + ");";

	/**
	 * This table has no primary key or unique constraint, so inserting the same album id twice
	 * keeps both rows.
	 */
	private String sqlCreateAlbumOnline = "CREATE TABLE"
	        + " tb_album_online_imusic"
	        + "( albumId_imusic TEXT NOT NULL, "
	        + "nameAlbum_imusic TEXT, artist_imusic TEXT, "
	        + "song_number_songs_imusic TEXT, " + "albumDuration_imusic INTEGER, "
	        + "albumArt_imusic TEXT, " + "albumUri_imusic TEXT, "
	        + "song_date_add_imusic TEXT, " + "albumGenre_imusic TEXT, "
	        + "albumIsCached_imusic INTEGER, " + "region_id_imusic TEXT, "
	        + "idGenreSong_imusic TEXT, " + "artistId_imusic TEXT, "
	        + "typeAlbum_imusic INTEGER" + ");";

	/**
	 * Records the position of a song within a region or genre listing through
	 * order_song_album_imusic; there is no key, so duplicate rows are possible.
	 */
	private String sqlCreateRegionSong = "CREATE TABLE tb_region_song_imusic ("
	        + "song_id_imusic TEXT NOT NULL, "
	        + "order_song_album_imusic INTEGER, " + "region_id_imusic TEXT, "
	        + "idGenreSong_imusic TEXT" + ");";

	private String sqlCreateRegionAlbum = "CREATE TABLE tb_region_album_imusic ("
	        + "albumId_imusic TEXT NOT NULL, "
	        + "order_song_album_imusic INTEGER, "
	        + "typeAlbum_imusic INTEGER, " + "region_id_imusic TEXT, "
	        + "idGenreSong_imusic TEXT, " + "artistId_imusic TEXT" + ");";

	private String sqlCreateGenreOnline = "CREATE TABLE tb_genre_online_imusic ("
	        + "idGenre_imusic TEXT NOT NULL, "
	        + "nameGenre_imusic TEXT, " + "albumArt_imusic TEXT" + ");";

	/**
	 * Unlike the online table, _idSong_imusic and song_playlist_id_imusic may be null here.
	 */
	private String sqlCreateSong = "CREATE TABLE tb_song_imusic"
	        + "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
	        + "_idSong_imusic TEXT, " + "song_id_imusic TEXT NOT NULL, "
	        + "song_title_imusic TEXT, song_album_imusic TEXT, "
	        + "song_genre_imusic TEXT, " + "song_album_art_imusic TEXT, "
	        + "song_artist_imusic TEXT, " + "song_playlist_id_imusic TEXT, "
	        + "song_uri_imusic TEXT, " + "song_duration_imusic INTEGER, "
	        + "song_played_count_imusic INTEGER, "
	        + "song_point_imusic INTEGER, " + "song_date_add_imusic TEXT, "
	        + "song_username_imusic TEXT, " + "song_channel_imusic TEXT, "
	        + "song_level_like_imusic INTEGER, "
	        + "song_type_song_imusic INTEGER, "
	        + "song_option1_imusic TEXT, " + "song_option2_imusic TEXT, "
	        + "song_option3_imusic TEXT" + ");";

	/**
	 * The file name and schema version come from DbConfig. When the stored version is lower than
	 * getVersion(), the framework calls onUpgrade on the next open.
	 */
	public DatabaseHelper(Context context)
	{
		super(context, DbConfig.getName(), null, DbConfig.getVersion());
	}

	/**
	 * Runs only when the database file has no schema yet. A failure inside createTables is logged
	 * there and is not rethrown, so the open still completes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			createTables(db);
		}
		catch (IOException e)
		{
			Logger.error("DatabaseHelper", "err create database" + e.toString());
		}
	}

	/**
	 * Only the pair 1 to 2 has any steps. For any other version pair, nothing is executed and
	 * nothing is marked successful.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		// All four migration statements share one transaction, so a failure in any of them leaves
		// the original table unrenamed and unchanged.
		db.beginTransaction();
		try
		{
			if (oldVersion == 0x01 && newVersion == 0x02)
			{
				// for song_youtube table
				db.execSQL(sqlRenameSongYoutube);
				// This must run after the rename, because the name tb_song_youtube_imusic is not
				// free until then.
				db.execSQL(sqlCreateSongYoutube);
				db.execSQL(sqlInsertSongYoutube);
				// The temporary table is dropped only after the copy, so the old rows are never
				// lost before they have been copied.
				db.execSQL(sqlDropTempSongYoutube);
				db.setTransactionSuccessful();
			}

		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// not marked successful: the steps that did run are rolled back
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Creates all thirteen tables in one transaction. If any CREATE fails, the SQLException is
	 * printed, the transaction is not marked successful, and endTransaction rolls back every table
	 * created so far.
	 */
	private void createTables(SQLiteDatabase db) throws IOException
	{
		try
		{
			db.beginTransaction();
			db.execSQL(sqlCreatePlaylist);
			db.execSQL(sqlCreateSongOnline);
			db.execSQL(sqlCreatePlaylistSong);
			db.execSQL(sqlCreateSongYoutube);
			db.execSQL(sqlCreateSongHistory);
			db.execSQL(sqlCreateSearch);
			db.execSQL(sqlCreateArtistYoutube);
			db.execSQL(sqlCreateAlbumOnline);
			db.execSQL(sqlCreateRegionSong);
			db.execSQL(sqlCreateRegionAlbum);
			db.execSQL(sqlCreateGenreOnline);
			db.execSQL(sqlCreateTopArtistYoutube);
			db.execSQL(sqlCreateSong);
			// This is reached only if every CREATE above succeeded, so the success log also means
			// the whole schema exists.
			db.setTransactionSuccessful();
			Logger.info("DatabaseHelper", "created database");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns false instead of throwing when the file cannot be opened for writing, for example
	 * because onCreate or onUpgrade threw a runtime exception. In that case the field keeps its
	 * previous value.
	 */
	public boolean openDatabase()
	{
		try
		{
			// On first use this call can trigger onCreate or onUpgrade before it returns.
			database = this.getWritableDatabase();
		}
		catch (RuntimeException e)
		{
			Log.e("DatabaseHelper", "Cannot open DB");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * This is a short alias with the same result as openDatabase.
	 */
	public boolean open() { return openDatabase(); }

	public void closeDatabase()
	{
		try
		{
			// If openDatabase never succeeded, the field is null; the resulting
			// NullPointerException is a RuntimeException, so it is caught and logged here.
			database.close();
		}
		catch (RuntimeException e)
		{
			Log.e("DatabaseHelper", "Cannot close DB");
			e.printStackTrace();
		}
	}

	/**
	 * SQLiteDatabase.insert itself returns -1 when the row cannot be inserted, and any exception
	 * thrown past it also yields -1. Otherwise the result is the new row id.
	 */
	public long insertRow(final String table, final String nullColumnHack,
	        final ContentValues values)
	{
		database.beginTransaction();
		try
		{
			final long result = database.insert(table, nullColumnHack, values);
			database.setTransactionSuccessful();
			return result;
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			database.endTransaction();
		}
	}

	// returns the row id of the last insert, or -1
	public long insertRows(final String table, final String nullColumnHack,
	        final List<ContentValues> values)
	{
		// Every insert shares one transaction, and the value returned is the row id from the last
		// insert. For example, rows receiving ids 5, 6 and 7 return 7. An empty list returns -1
		// and commits nothing.
		database.beginTransaction();
		try
		{
			long result = -1;
			for (final ContentValues cv : values)
			{
				// SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so the
				// loop continues and the rows that succeeded are still committed. Only an
				// exception rolls back the whole batch.
				result = database.insert(table, nullColumnHack, cv);
			}
			database.setTransactionSuccessful();
			return result;
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			database.endTransaction();
		}
	}

	// returns the number of deleted rows, or -1 on error
	public int deleteRows(final String table, final String whereClause,
	        final String[] whereArgs)
	{
		// The result is the number of deleted rows, or -1 if an exception was thrown; in that case
		// the transaction is rolled back.
		database.beginTransaction();
		try
		{
			final int result = database.delete(table, whereClause, whereArgs);
			database.setTransactionSuccessful();
			return result;
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Returns null on any exception, so callers must check for null before reading. The caller
	 * owns the returned cursor and must close it.
	 */
	public Cursor queryTable(final String table, final String[] columns,
	        final String selection, final String[] selectionArgs,
	        final String groupBy, final String having, final String orderBy)
	{
		database.beginTransaction();
		try
		{
			final Cursor cursor = database.query(table, columns, selection,
			        selectionArgs, groupBy, having, orderBy);
			database.setTransactionSuccessful();
			return cursor;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Works like queryTable, but takes a full SQL string with ? placeholders bound from
	 * selectionArgs, and returns null on error.
	 */
	public Cursor rawQueryCursor(final String sql,
	        final String[] selectionArgs)
	{
		database.beginTransaction();
		try
		{
			final Cursor cursor = database.rawQuery(sql, selectionArgs);
			database.setTransactionSuccessful();
			return cursor;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Returns 0 on error, the same value as an update that matched no rows. Callers therefore
	 * cannot tell a failure apart from an empty match, unlike deleteRows, which returns -1 on
	 * error.
	 */
	public int updateRows(final String table, final ContentValues values,
	        final String whereClause, final String[] whereArgs)
	{
		database.beginTransaction();
		try
		{
			final int result = database.update(table, values, whereClause,
			        whereArgs);
			database.setTransactionSuccessful();
			return result;
		}
		catch (Exception e)
		{
			return 0;
		}
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * These short-name aliases delegate directly to the methods above and keep the same return
	 * conventions: -1 for a failed insert or delete, 0 for a failed update, and null for a failed
	 * query.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) { return insertRow(table, nullColumnHack, values); }

	public long insertAll(String table, String nullColumnHack, List<ContentValues> values) { return insertRows(table, nullColumnHack, values); }

	public int delete(String table, String whereClause, String[] whereArgs) { return deleteRows(table, whereClause, whereArgs); }

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) { return queryTable(table, columns, selection, selectionArgs, groupBy, having, orderBy); }

	public Cursor rawQuery(String sql, String[] selectionArgs) { return rawQueryCursor(sql, selectionArgs); }

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) { return updateRows(table, values, whereClause, whereArgs); }
}
