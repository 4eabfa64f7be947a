/*
 * Stores and reads Album rows in tb_album_online_imusic, mapping each Album field to one _imusic
 * column through toContentValues on the way in and fromCursor on the way out. Every public
 * operation calls openDatabase on the shared MusicDatabase. When that fails it returns -1, null or
 * an empty collection. Otherwise it ends with closeDatabase, which MusicDatabase leaves empty, so
 * the connection stays open between calls. Albums are keyed by albumId_imusic; update first
 * confirms the row through getAlbumById, and deleteByAlbumId also narrows by typeAlbum_imusic.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDao extends BaseDao {
    public AlbumDao(Context context) {
        super(context);
    }

    /**
     * Builds the column map used by insert, insertAll and update. Its keys must match the names
     * fromCursor reads, or that field is lost on the round trip. isCached is put as a Boolean,
     * which SQLite stores as 1 or 0.
     */
    public ContentValues toContentValues(Album album) {
        ContentValues values = new ContentValues();
        values.put("albumId_imusic", album.getAlbumId());
        values.put("nameAlbum_imusic", album.getName());
        values.put("artist_imusic", album.getArtist());
        values.put("song_number_songs_imusic", album.getSongCount());
        values.put("albumDuration_imusic", album.getDuration());
        values.put("albumArt_imusic", album.getArt());
        values.put("albumUri_imusic", album.getUri());
        values.put("song_date_add_imusic", album.getDateAdd());
        values.put("albumGenre_imusic", album.getGenre());
        values.put("albumIsCached_imusic", album.isCached());
        values.put("region_id_imusic", album.getRegionId());
        values.put("idGenreSong_imusic", album.getGenreSongId());
        values.put("artistId_imusic", album.getArtistId());
        values.put("typeAlbum_imusic", album.getType());
        return values;
    }

    /**
     * Returns -1 when the database will not open; otherwise returns whatever insertRow gives for
     * the single row.
     */
    public long insert(Album album) {
        long numInserted;
        if (!database.openDatabase()) {
            numInserted = -1;
        } else {
            Logger.log(logTag, "inserting row");
            ContentValues values = toContentValues(album);
            numInserted = database.insertRow("tb_album_online_imusic", null, values);
            database.closeDatabase();
        }
        return numInserted;
    }

    /**
     * Converts every album first, then hands the whole list to insertRows in one call; an empty
     * list still reaches insertRows. Returns its count, or -1 when the open fails.
     */
    public long insertAll(List<Album> albums) {
        if (database.openDatabase()) {
            Logger.log(logTag, "inserting collection");
            List<ContentValues> songs = new ArrayList<>();
            for (Album item : albums) {
                songs.add(toContentValues(item));
            }
            long count = database.insertRows("tb_album_online_imusic", null, songs);
            database.closeDatabase();
            return count;
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 unless the album already exists. getAlbumById is checked first, then a second
     * query on albumId_imusic confirms the row before updateRows replaces all columns from
     * toContentValues. A missing album, a failed open, a null cursor or an exception during the
     * update all leave -1; otherwise the result is the count from updateRows.
     */
    public int update(Album item) {
        int numUpdated = -1;
        // The && short-circuits: when the album is missing, openDatabase is never called, so
        // closeDatabase below is skipped too.
        if (getAlbumById(item.getAlbumId()) != null && database.openDatabase()) {
            Logger.log(logTag, "updating row");
            Cursor checkCursor = database.queryTable("tb_album_online_imusic", null, "albumId_imusic=?",
                    new String[]{item.getAlbumId()}, null, null, null);
            if (checkCursor != null) {
                if (checkCursor.getCount() > 0) {
                    try {
                        ContentValues values = toContentValues(item);
                        numUpdated = database.updateRows("tb_album_online_imusic", values,
                                "albumId_imusic=?",
                                new String[]{item.getAlbumId()});
                    } catch (Exception ex) { }
                } else {
                    numUpdated = -1;
                }
                checkCursor.close();
            } else {
                numUpdated = -1;
            }
            database.closeDatabase();
        }
        return numUpdated;
    }

    /**
     * Deletes the rows of one album stored with the given type. Returns the deleteRows count, or
     * -1 when the open fails.
     */
    public int deleteByAlbumId(String albumId, int albumType) {
        int numDeleted = -1;
        if (database.openDatabase()) {
            numDeleted = database.deleteRows("tb_album_online_imusic", "albumId_imusic=? and typeAlbum_imusic=?",
                    new String[]{albumId, String.valueOf(albumType)});
            database.closeDatabase();
        }
        return numDeleted;
    }

    /**
     * Returns the first row matching albumId_imusic as an Album. It returns null when the open
     * fails, nothing matches, the cursor is null or an exception is thrown. The finally block
     * calls closeDatabase on every path, including the early return.
     */
    public Album getAlbumById(String albumId) {
        Album album = null;
        try {
            if (!database.openDatabase()) {
                return album;
            }

            Cursor databaseCursor = database.queryTable("tb_album_online_imusic", null,
                    "albumId_imusic=?", new String[]{albumId}, null, null, null);

            if (databaseCursor != null) {
                if (databaseCursor.getCount() > 0) {
                    databaseCursor.moveToFirst();
                    album = fromCursor(databaseCursor);
                } else {
                    album = null;
                }
                databaseCursor.close();
            } else {
                album = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.closeDatabase();
        }
        return album;
    }

    /**
     * Lists albums of one type. GROUP BY albumId_imusic folds duplicate rows of an album into one,
     * and names sort case-insensitively from Z to A. For albumType 2 the query reads WHERE
     * typeAlbum_imusic =2. Returns an empty list on a failed open, no rows or an exception.
     */
    public List<Album> getAlbumsByType(int albumType) {
        List<Album> songs = new ArrayList<>();
        try {
            if (!database.openDatabase()) {
                return songs;
            }
            Logger.log(logTag, "selecting songs on playlist");
            String sqlQuery = "SELECT * FROM tb_album_online_imusic WHERE typeAlbum_imusic =" +
                    String.valueOf(albumType) + " GROUP BY albumId_imusic ORDER BY " +
                    "nameAlbum_imusic COLLATE NOCASE DESC";
            Cursor databaseCursor = database.rawQueryCursor(sqlQuery, null);
            if (databaseCursor != null) {
                if (databaseCursor.getCount() > 0) {
                    if (databaseCursor.moveToFirst()) {
                        do {
                            songs.add(fromCursor(databaseCursor));
                        } while (databaseCursor.moveToNext());
                    }
                }
                databaseCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.closeDatabase();
        }
        return songs;
    }

    /**
     * Collects every distinct album id as a key of the map, each with an empty-string value, so
     * the map works as a set of ids. The map is empty when the open fails, the table is empty or
     * an exception occurs.
     */
    public HashMap<String, String> getAllAlbumIds() {
        HashMap<String, String> albumIds = new HashMap<>();
        try {
            if (!database.openDatabase()) {
                return albumIds;
            }
            Logger.log(logTag, "selecting songs on playlist");
            String sqlQuery = "SELECT albumId_imusic FROM tb_album_online_imusic" +
                    " GROUP BY albumId_imusic";
            Cursor databaseCursor = database.rawQueryCursor(sqlQuery, null);
            if (databaseCursor != null) {
                if (databaseCursor.getCount() > 0) {
                    if (databaseCursor.moveToFirst()) {
                        do {
                            String albumId = databaseCursor.getString(databaseCursor.getColumnIndex("albumId_imusic"));
                            albumIds.put(albumId, "");
                        } while (databaseCursor.moveToNext());
                    }
                }
                databaseCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("Error get all song database: " + ex.toString());
        } finally {
            database.closeDatabase();
        }
        return albumIds;
    }

    /**
     * Reads one Album from the cursor's current row, so the caller must have moved the cursor onto
     * a row. albumIsCached_imusic comes back as an int and any value above 0 becomes true: a
     * stored 1 gives true and 0 gives false.
     */
    public static Album fromCursor(Cursor cursor) {
        Album album = new Album();
        album.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId_imusic")));
        album.setName(cursor.getString(cursor.getColumnIndex("nameAlbum_imusic")));
        album.setArtist(cursor.getString(cursor.getColumnIndex("artist_imusic")));
        album.setSongCount(cursor.getInt(cursor.getColumnIndex("song_number_songs_imusic")));
        album.setDuration(cursor.getInt(cursor.getColumnIndex("albumDuration_imusic")));
        album.setArt(cursor.getString(cursor.getColumnIndex("albumArt_imusic")));
        album.setUri(cursor.getString(cursor.getColumnIndex("albumUri_imusic")));
        album.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_imusic")));
        album.setGenre(cursor.getString(cursor.getColumnIndex("albumGenre_imusic")));
        album.setCached(cursor.getInt(cursor.getColumnIndex("albumIsCached_imusic")) > 0);
        album.setRegionId(cursor.getString(cursor.getColumnIndex("region_id_imusic")));
        album.setGenreSongId(cursor.getString(cursor.getColumnIndex("idGenreSong_imusic")));
        album.setArtistId(cursor.getString(cursor.getColumnIndex("artistId_imusic")));
        album.setType(cursor.getInt(cursor.getColumnIndex("typeAlbum_imusic")));
        return album;
    }
}
