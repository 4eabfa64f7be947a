/*
 * Persists artist records, carried as SongInfo objects, in tb_artist_youtube_imusic.
 * toContentValues and fromCursor map each SongInfo field to its _imusic column. insertOrUpdate
 * chooses between insert and update after a lookup through getByArtistId. Each operation opens the
 * shared MusicDatabase and returns -1, null or an empty list when the open fails. Otherwise it
 * calls closeDatabase, which MusicDatabase leaves empty.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class ArtistDao extends BaseDao {
    public ArtistDao(Context context) {
        super(context);
    }

    /**
     * Column map for insert. id is put as an explicit null, so no id from the SongInfo is written
     * and the table decides the id that getArtistsByType later compares with MAX(id).
     */
    public ContentValues toContentValues(SongInfo item) {
        ContentValues values = new ContentValues();
        values.putNull("id");
        values.put("artistId_imusic", item.getArtistId());
        values.put("name_imusic", item.getName());
        values.put("album_imusic", item.getAlbum());
        values.put("username_imusic", item.getUsername());
        values.put("des_imusic", item.getDescription());
        values.put("uri_imusic", item.getUri());
        values.put("channel_id_imusic", item.getChannelId());
        values.put("uri_imusic", item.getUri());
        values.put("comment_count_imusic", item.getCommentCount());
        values.put("subscriber_count_imusic", item.getSubscriberCount());
        values.put("total_upload_view_count_imusic", item.getTotalUploadViewCount());
        values.put("video_count_imusic", item.getVideoCount());
        values.put("view_count_imusic", item.getViewCount());
        values.put("type_artist_imusic", item.getType());
        values.put("date_update_imusic", item.getDateUpdate());
        values.put("option1_imusic", item.getOption1());
        values.put("option2_imusic", item.getOption2());
        values.put("option3_imusic", item.getOption3());
        return values;
    }

    /**
     * Returns -1 when the open fails; otherwise returns insertRow's result for the one row.
     */
    public long insert(SongInfo item) {
        long numInserted;
        if (!database.openDatabase()) {
            numInserted = -1;
        } else {
            Logger.log(logTag, "inserting row");
            ContentValues values = toContentValues(item);
            numInserted = database.insertRow("tb_artist_youtube_imusic", null, values);
            database.closeDatabase();
        }
        return numInserted;
    }

    /**
     * Looks up an existing row by passing the item's channel id to getByArtistId, which matches it
     * against artistId_imusic. No match inserts a new row; a match calls update, which matches on
     * the item's artist id instead. update's int result is widened to long.
     */
    public long insertOrUpdate(SongInfo item) {
        SongInfo artistCheckExist = getByArtistId(item.getChannelId());
        if (artistCheckExist == null) {
            return insert(item);
        } else {
            return update(item);
        }
    }

    /**
     * Counts matches before deleting. Returns 0 when no row has this artistId_imusic, deleteRows'
     * result when some do, and -1 when the open fails or the query returns a null cursor.
     */
    public int deleteByArtistId(String artistId) {
        int numDeleted = -1;
        if (database.openDatabase()) {
            Logger.log(logTag, "deleting row");
            Cursor checkCursor = database.queryTable("tb_artist_youtube_imusic", null,
                    "artistId_imusic=?", new String[]{artistId}, null, null, null);
            if (checkCursor != null) {
                if (checkCursor.getCount() > 0) {
                    numDeleted = database.deleteRows("tb_artist_youtube_imusic",
                            "artistId_imusic=?",
                            new String[]{artistId});
                } else {
                    numDeleted = 0;
                }
                checkCursor.close();
            } else {
                numDeleted = -1;
            }
            database.closeDatabase();
        }
        return numDeleted;
    }

    /**
     * Deletes every row by passing a null where clause. Returns deleteRows' result, or -1 when the
     * open fails or an exception is thrown before the result is set.
     */
    public int deleteAll() {
        int result = -1;
        try {
            if (database.openDatabase()) {
                Logger.log(logTag, "deleting all artist youtube");
                result = database.deleteRows("tb_artist_youtube_imusic", null, null);
                database.closeDatabase();
            }
        } catch (Exception ex) { }
        return result;
    }

    /**
     * Returns the first row whose artistId_imusic equals artistId. It returns null on a failed
     * open, no match, a null cursor or an exception. closeDatabase runs in finally on every path.
     */
    public SongInfo getByArtistId(String artistId) {
        SongInfo item = null;
        try {
            if (!database.openDatabase()) {
                return item;
            }

            Cursor databaseCursor = database.queryTable("tb_artist_youtube_imusic", null,
                    "artistId_imusic=?", new String[]{artistId}, null, null, null);

            if (databaseCursor != null) {
                if (databaseCursor.getCount() > 0) {
                    databaseCursor.moveToFirst();
                    item = fromCursor(databaseCursor);
                } else {
                    item = null;
                }
                databaseCursor.close();
            } else {
                item = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.closeDatabase();
        }
        return item;
    }

    /**
     * The artist must pass two checks: getByArtistId must find it, and a fresh query must return
     * at least one row. Only then are all columns rewritten by updateRows. The values here are
     * built inline rather than through toContentValues, and they set id to the artist id instead
     * of null. Any failure leaves -1.
     */
    public int update(SongInfo item) {
        int numUpdated = -1;
        // The && short-circuits, so a missing artist skips openDatabase and returns -1 directly.
        if (getByArtistId(item.getArtistId()) != null && database.openDatabase()) {
            Logger.log(logTag, "updating row");
            Cursor checkCursor = database.queryTable("tb_artist_youtube_imusic", null,
                    "artistId_imusic=?",
                    new String[]{item.getArtistId()}, null, null, null);
            if (checkCursor != null) {
                if (checkCursor.getCount() > 0) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("id", item.getArtistId());
                        values.put("artistId_imusic", item.getArtistId());
                        values.put("name_imusic", item.getName());
                        values.put("album_imusic", item.getAlbum());
                        values.put("username_imusic", item.getUsername());
                        values.put("des_imusic", item.getDescription());
                        values.put("uri_imusic", item.getUri());
                        values.put("channel_id_imusic", item.getChannelId());
                        values.put("comment_count_imusic", item.getCommentCount());
                        values.put("subscriber_count_imusic", item.getSubscriberCount());
                        values.put("total_upload_view_count_imusic", item.getTotalUploadViewCount());
                        values.put("video_count_imusic", item.getVideoCount());
                        values.put("view_count_imusic", item.getViewCount());
                        values.put("type_artist_imusic", item.getType());
                        values.put("date_update_imusic", item.getDateUpdate());
                        values.put("option1_imusic", item.getOption1());
                        values.put("option2_imusic", item.getOption2());
                        values.put("option3_imusic", item.getOption3());
                        numUpdated = database.updateRows("tb_artist_youtube_imusic", values,
                                "artistId_imusic=?",
                                new String[]{item.getArtistId()});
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
     * Returns one row per channel among rows of this type, highest id first. For example, with
     * type-1 rows id 3 and id 7 on channel A and id 5 on channel B, the subquery yields 7 and 5,
     * and the list holds row 7 then row 5. An empty list comes back on a failed open, no rows or
     * an exception.
     */
    public List<SongInfo> getArtistsByType(int type) {
        List<SongInfo> songs = new ArrayList<>();
        try {
            if (!database.openDatabase()) {
                return songs;
            }

            Logger.log(logTag, "select all artist youtube by type");

            // newest row of each channel with the given type
            String sqlQuery = "SELECT * FROM tb_artist_youtube_imusic WHERE id IN (SELECT MAX(id) FROM " +
                    "tb_artist_youtube_imusic WHERE type_artist_imusic=" +
                    String.valueOf(type) + " GROUP BY channel_id_imusic" +
                    ") ORDER BY id COLLATE NOCASE DESC";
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
     * Reads the current cursor row into a SongInfo, including the table's id as rowId, so the
     * caller must position the cursor first. id and total_upload_view_count_imusic are read as
     * long and the other counts as int. Column names must match those written by toContentValues
     * and update.
     */
    public static SongInfo fromCursor(Cursor cursor) {
        SongInfo item = new SongInfo();
        item.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
        item.setArtistId(cursor.getString(cursor.getColumnIndex("artistId_imusic")));
        item.setName(cursor.getString(cursor.getColumnIndex("name_imusic")));
        item.setAlbum(cursor.getString(cursor.getColumnIndex("album_imusic")));
        item.setUsername(cursor.getString(cursor.getColumnIndex("username_imusic")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("des_imusic")));
        item.setUri(cursor.getString(cursor.getColumnIndex("uri_imusic")));
        item.setChannelId(cursor.getString(cursor.getColumnIndex("channel_id_imusic")));
        item.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count_imusic")));
        item.setSubscriberCount(cursor.getInt(cursor.getColumnIndex("subscriber_count_imusic")));
        item.setTotalUploadViewCount(cursor.getLong(cursor.getColumnIndex("total_upload_view_count_imusic")));
        item.setVideoCount(cursor.getInt(cursor.getColumnIndex("video_count_imusic")));
        item.setViewCount(cursor.getInt(cursor.getColumnIndex("view_count_imusic")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type_artist_imusic")));
        item.setDateUpdate(cursor.getString(cursor.getColumnIndex("date_update_imusic")));
        item.setOption1(cursor.getString(cursor.getColumnIndex("option1_imusic")));
        item.setOption2(cursor.getString(cursor.getColumnIndex("option2_imusic")));
        item.setOption3(cursor.getString(cursor.getColumnIndex("option3_imusic")));
        return item;
    }
}
