/*
 * Stores and reads top-artist rows in tb_top_artist_youtube_imusic through the database object
 * inherited from BaseDao. artistToValues turns a SongInfo into a row for insertArtists, and
 * readArtist turns a cursor row back into a SongInfo for getArtistsByCountry, so both must name
 * the same columns. Each database method opens the connection itself, closes it once its work is
 * done, and reports a failed open as -1 or an empty list.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for tb_top_artist_youtube_imusic. option1_imusic holds the value that deletes and
 * reads filter on as "country", and option2_imusic is matched against the "limit" argument.
 */
public class YoutubeArtistDao extends BaseDao {

    public YoutubeArtistDao(Context context) {
        super(context);
    }

    /**
     * id is put as NULL and the SongInfo row id is never read, so an artist read back by
     * readArtist and inserted again does not keep its old id.
     */
    public ContentValues artistToValues(SongInfo artist) {
        ContentValues values = new ContentValues();
        values.putNull("id");
        values.put("artistId_imusic", artist.getArtistId());
        values.put("name_imusic", artist.getName());
        values.put("album_imusic", artist.getAlbum());
        values.put("username_imusic", artist.getUsername());
        values.put("des_imusic", artist.getDescription());
        values.put("uri_imusic", artist.getUri());
        values.put("channel_id_imusic", artist.getChannelId());
        values.put("uri_imusic", artist.getUri());
        values.put("comment_count_imusic", artist.getCommentCount());
        values.put("subscriber_count_imusic", artist.getSubscriberCount());
        values.put("total_upload_view_count_imusic", artist.getTotalUploadViewCount());
        values.put("video_count_imusic", artist.getVideoCount());
        values.put("view_count_imusic", artist.getViewCount());
        values.put("type_artist_imusic", artist.getType());
        values.put("date_update_imusic", artist.getDateUpdate());
        values.put("option1_imusic", artist.getOption1());
        values.put("option2_imusic", artist.getOption2());
        values.put("option3_imusic", artist.getOption3());

        return values;
    }

    /**
     * Converts every artist first, then passes the whole batch to insertAll in one call and
     * returns its result unchanged; when open fails nothing is converted and -1 is returned.
     */
    public long insertArtists(List<SongInfo> listArtistInfo) {
        if (database.open()) {
            Logger.debug(logTag, "inserting collection");

            List<ContentValues> valuesCollection = new ArrayList<ContentValues>();

            for (SongInfo artist : listArtistInfo) {
                valuesCollection.add(artistToValues(artist));
            }

            final long id = database.insertAll("tb_top_artist_youtube_imusic", null, valuesCollection);

            database.close();

            return id;
        } else return -1;
    }

    /**
     * Checks for matching rows before deleting: 0 when no row has this option1_imusic value, the
     * value from delete when some do, and -1 when open fails or the query gives no cursor. For
     * example, a country with no stored artists gives 0 and delete is never called.
     */
    public int deleteArtistsByCountry(String country) {
        int res = 0;
        if (!database.open()) {
            res = -1;
            return res;
        }
        Logger.debug(logTag, "deleting row");

        Cursor cursor = database.query("tb_top_artist_youtube_imusic", null,
                "option1_imusic=?", new String[]{country}, null, null, null);

        if (cursor != null) {

            res = 0;
            if (cursor.getCount() > 0) {
                res = database.delete("tb_top_artist_youtube_imusic", "option1_imusic=?", new String[]{country});
            }

            cursor.close();
        } else {
            res = -1;
        }
        database.close();

        return res;
    }

    /**
     * Binds limit to option2_imusic and country to option1_imusic in that order, so swapped
     * arguments match different rows.
     */
    public List<SongInfo> getArtistsByCountry(String limit, String country) {
        List<SongInfo> lstInfo = new ArrayList<SongInfo>();

        try {

            // An early return here still runs the finally block, so close is called even when open
            // fails.
            if (!database.open()) return lstInfo;
            Logger.debug(logTag, "select all artist youtube by type");

            String mQuery;

            // GROUP BY artistId_imusic keeps one row per artist even if the same artist was
            // inserted more than once; rows come back in ascending date_update_imusic order,
            // compared case-insensitively.
            mQuery = "SELECT * " +
                    "FROM tb_top_artist_youtube_imusic" +
                    " WHERE option2_imusic=?" +
                    " AND option1_imusic=?" +
                    " GROUP BY artistId_imusic" +
                    " ORDER BY date_update_imusic COLLATE NOCASE " + "ASC";


            Cursor cursor = database.rawQuery(mQuery, new String[]{limit, country});

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        lstInfo.add(readArtist(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            // Any exception while reading is printed and swallowed; the artists read so far are
            // still returned.
            ex.printStackTrace();
        } finally {
            database.close();
        }

        return lstInfo;
    }

    /**
     * Reads the row the cursor is on; the caller moves and closes the cursor. Columns are found by
     * name, so their order in SELECT * does not matter, but each named column must be in the
     * result.
     */
    public static SongInfo readArtist(Cursor cursor) {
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
