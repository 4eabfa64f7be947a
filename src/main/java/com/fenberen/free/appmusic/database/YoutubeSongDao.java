/*
 * Persists Song2 records in tb_song_youtube_imusic and reads them back, keyed by the
 * song_mark_watch_imusic value that every delete and list query filters on. insertSong and
 * insertSongs build the same column-to-value mapping that readSong reverses, so a column added to
 * one must be added to all three. The two list methods share one subquery that keeps a single row
 * per song_id_imusic and differ only in sort order and in dropping untitled rows. convertLocalSong
 * is an in-memory copy from a Song into a Song2 that the insert methods can store.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for tb_song_youtube_imusic. Each public method opens the shared database itself and
 * closes it before returning, so callers never hold the connection open.
 */
public class YoutubeSongDao extends BaseDao {

    public YoutubeSongDao(Context context) {
        super(context);
    }

    /**
     * Insert single song. Return row id or -1 if error occurred.
     */
    public long insertSong(Song2 song) {
        // Starts at -1, so an exception thrown before the insert assigns it leaves -1 as the
        // result.
        long id = -1;
        try {

            // This return skips the close call below, unlike the catch path, which falls through
            // to it.
            if (!database.open()) return -1;

            Logger.debug(logTag, "inserting row");

            ContentValues values = new ContentValues();
            // id is always written as NULL; neither the Song2 row id nor its id field is stored.
            values.putNull("id");
            values.put("song_id_imusic", song.getSongId());
            values.put("song_title_imusic", song.getTitle());
            values.put("song_album_imusic", song.getAlbum());
            values.put("song_genre_imusic", song.getGenre());
            values.put("song_album_art_imusic", song.getAlbumArt());
            values.put("song_artist_imusic", song.getArtist());
            values.put("song_playlist_id_imusic", song.getPlaylistId());
            values.put("song_uri_imusic", song.getUri());
            values.put("song_duration_imusic", song.getDuration());
            values.put("song_author_imusic", song.getAuthor());
            values.put("song_rate_imusic", song.getRate());
            values.put("song_number_view_imusic", song.getNumberView());
            values.put("song_number_rate_imusic", song.getNumberRate());
            values.put("song_link_comment_imusic", song.getLinkComment());
            values.put("song_link_video_imusic", song.getLinkVideo());
            values.put("song_username_imusic", song.getUsername());
            values.put("song_channel_imusic", song.getChannel());
            values.put("song_option1_imusic", song.getOption1());
            values.put("song_option2_imusic", song.getOption2());
            values.put("song_option3_imusic", song.getOption3());
            values.put("youtube_channel_id_imusic", song.getYoutubeChannelId());
            values.put("youtube_catalog_id_imusic", song.getYoutubeCatalogId());
            values.put("youtube_description_imusic", song.getYoutubeDescription());
            values.put("youtube_etag_imusic", song.getYoutubeEtag());
            values.put("youtube_kind_youtube_imusic", song.getYoutubeKind());
            values.put("youtube_live_imusic", song.getYoutubeLive());
            values.put("song_seek_time_imusic", song.getSeekTime());
            values.put("song_mark_watch_imusic", song.getMarkWatch());
            values.put("song_point_imusic", song.getPoint());
            values.put("song_played_count_imusic", song.getPlayedCount());
            values.put("song_date_add_imusic", song.getDateAdd());
            values.put("typeYoutubeSong_imusic", song.getTypeYoutubeSong());

            id = database.insert("tb_song_youtube_imusic", null, values);

        } catch (Exception e) {
            // The exception itself is not passed to the logger and is swallowed, leaving id at -1;
            // the connection is still closed below.
            Logger.error("Error insert youtube song");
        }

        database.close();

        return id;
    }

    /**
     * Insert group of songs. Return insert effect count or -1 if error occurred.
     */
    public long insertSongs(List<Song2> songs) {
        // Same mapping as insertSong, applied to each song before a single insertAll call; the
        // result is whatever insertAll returns, or -1 after a failed open or an exception.
        long insertCount = -1;
        try {

            if (!database.open()) return insertCount;

            Logger.debug(logTag, "inserting collection");

            List<ContentValues> valuesCollection = new ArrayList<ContentValues>();

            // A null list throws here; the catch keeps insertCount at -1 and the close below still
            // runs.
            for (Song2 song : songs) {
                // A fresh ContentValues per song is needed because each one is kept in
                // valuesCollection; reusing one object would make every entry hold the last song.
                final ContentValues values = new ContentValues();
                values.putNull("id");
                values.put("song_id_imusic", song.getSongId());
                values.put("song_title_imusic", song.getTitle());
                values.put("song_album_imusic", song.getAlbum());
                values.put("song_genre_imusic", song.getGenre());
                values.put("song_album_art_imusic", song.getAlbumArt());
                values.put("song_artist_imusic", song.getArtist());
                values.put("song_playlist_id_imusic", song.getPlaylistId());
                values.put("song_uri_imusic", song.getUri());
                values.put("song_duration_imusic", song.getDuration());
                values.put("song_author_imusic", song.getAuthor());
                values.put("song_rate_imusic", song.getRate());
                values.put("song_number_view_imusic", song.getNumberView());
                values.put("song_number_rate_imusic", song.getNumberRate());
                values.put("song_link_comment_imusic", song.getLinkComment());
                values.put("song_link_video_imusic", song.getLinkVideo());
                values.put("song_username_imusic", song.getUsername());
                values.put("song_channel_imusic", song.getChannel());
                values.put("song_option1_imusic", song.getOption1());
                values.put("song_option2_imusic", song.getOption2());
                values.put("song_option3_imusic", song.getOption3());
                values.put("youtube_channel_id_imusic", song.getYoutubeChannelId());
                values.put("youtube_catalog_id_imusic", song.getYoutubeCatalogId());
                values.put("youtube_description_imusic", song.getYoutubeDescription());
                values.put("youtube_etag_imusic", song.getYoutubeEtag());
                values.put("youtube_kind_youtube_imusic", song.getYoutubeKind());
                values.put("youtube_live_imusic", song.getYoutubeLive());
                values.put("song_seek_time_imusic", song.getSeekTime());
                values.put("song_mark_watch_imusic", song.getMarkWatch());
                values.put("song_point_imusic", song.getPoint());
                values.put("song_played_count_imusic", song.getPlayedCount());
                values.put("song_date_add_imusic", song.getDateAdd());
                values.put("typeYoutubeSong_imusic", song.getTypeYoutubeSong());

                valuesCollection.add(values);
            }

            insertCount = database.insertAll("tb_song_youtube_imusic", null, valuesCollection);

        } catch (Exception e) {
            Logger.error("Error insert youtube song");
        }

        database.close();

        return insertCount;
    }

    /**
     * Delete song and return effect count or -1 if error occurred.
     */
    public int deleteSongByIdAndMarkWatch(String songId, int markWatch) {
        // Changed only when the query returns a cursor, so a null cursor reports -1 just like a
        // failed open.
        int res = -1;

        if (!database.open()) return res;

        //check record exist
        //if exist -> delete record in db
        Logger.debug(logTag, "deleting row");

        // The markWatch argument is compared with song_mark_watch_imusic, not with
        // song_playlist_id_imusic.
        Cursor cursor = database.query("tb_song_youtube_imusic", null,
                "song_id_imusic=? AND song_mark_watch_imusic=?", new String[]{songId, String.valueOf(markWatch)}, null, null, null);
        // Returns 0 when no row matches both songId and the markWatch text, otherwise the value of
        // the delete over the same filter. For example, songId "abc" with markWatch 2 and no such
        // row gives 0 and no delete is issued.
        if (cursor != null) {

            res = 0;
            if (cursor.getCount() > 0) {

                res = database.delete("tb_song_youtube_imusic", "song_id_imusic=? AND song_mark_watch_imusic=?", new String[]{songId, String.valueOf(markWatch)});
            }

            cursor.close();
        }

        database.close();

        //return res
        return res;
    }

    /**
     * Delete songs with Mark Watch param. Return effect count or -1 if error occurred.
     */
    public int deleteSongsByMarkWatch(int markWatch) {
        // Same check-then-delete pattern as deleteSongByIdAndMarkWatch, but removes every row with
        // this markWatch whatever its song id; -1 covers a failed open and a null cursor, 0 means
        // nothing matched.
        int res = 0;

        if (!database.open()) {
            res = -1;
            return res;
        }
        Logger.debug(logTag, "deleting row");

        Cursor cursor = database.query("tb_song_youtube_imusic", null,
                "song_mark_watch_imusic=?", new String[]{String.valueOf(markWatch)}, null, null, null);

        if (cursor != null) {

            res = 0;
            if (cursor.getCount() > 0) {
                res = database.delete("tb_song_youtube_imusic", "song_mark_watch_imusic=?", new String[]{String.valueOf(markWatch)});
            }

            cursor.close();
        } else {
            res = -1;
        }
        database.close();
        return res;
    }


    /**
     * Get songs function
     *
     * @param markWatch value of song_mark_watch_imusic to select; newest entry of each song, newest first
     */
    public List<Song2> getPlaylistSongs(int markWatch) {
        List<Song2> playlist = new ArrayList<Song2>();

        try {

            // Returning inside the try still runs the finally, so close is called even when open
            // fails.
            if (!database.open()) return playlist;

            Logger.debug(logTag, "selecting songs on playlist");

            String mQuery;

            // markWatch is an int, so it is concatenated into the SQL instead of bound, and
            // rawQuery gets no arguments. The subquery picks MAX(id) for each song_id_imusic among
            // rows with this markWatch, so a song stored several times appears once, as its latest
            // inserted row. COLLATE NOCASE has no effect on integer values. Example: ids 3 and 7
            // for song A and 5 for song B, all with markWatch 1, give rows 7 then 5.
            mQuery = "SELECT * " +
                    "FROM tb_song_youtube_imusic" +
                    " WHERE id IN " +
                    "(SELECT MAX(id) " +
                    "FROM tb_song_youtube_imusic" +
                    " WHERE song_mark_watch_imusic=" + markWatch +
                    " GROUP BY song_id_imusic) " +
                    "ORDER BY id COLLATE NOCASE " + "DESC";

            Cursor cursor = database.rawQuery(mQuery, null);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        //add to play list
                        playlist.add(readSong(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, returning whatever songs were read before the
            // failure.
            ex.printStackTrace();
        } finally {
            database.close();
        }
        //return the collection
        return playlist;
    }

    /**
     * Selects the same one-row-per-song set as getPlaylistSongs but orders it by title ascending,
     * ignoring case; titles "beta" and "Alpha" come back as Alpha then beta.
     */
    public List<Song2> getPlaylistSongsSortedByTitle(int markWatch) {
        List<Song2> playlist = new ArrayList<Song2>();

        try {

            if (!database.open()) return playlist;

            Logger.debug(logTag, "selecting songs on playlist");

            String mQuery;

            mQuery = "SELECT * " +
                    "FROM tb_song_youtube_imusic" +
                    " WHERE id IN " +
                    "(SELECT MAX(id) " +
                    "FROM tb_song_youtube_imusic" +
                    " WHERE song_mark_watch_imusic=" + markWatch +
                    " GROUP BY song_id_imusic) " +
                    "ORDER BY song_title_imusic COLLATE NOCASE " + "ASC";

            Cursor cursor = database.rawQuery(mQuery, null);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        //add to play list, skipping songs without a title
                        Song2 song = readSong(cursor);
                        // Rows with a null or empty title are dropped, so the list can be shorter
                        // than the number of matching songs.
                        if (song.getTitle() != null && !song.getTitle().equalsIgnoreCase(""))
                            playlist.add(song);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.close();
        }
        //return the collection
        return playlist;
    }

    /**
     * read song from database
     */
    public static Song2 readSong(Cursor cursor) {
        // Fills rowId from the id column and never calls setId. Columns are looked up by name on
        // the cursor's current row; the caller positions and closes the cursor, and every listed
        // column must be in the result.
        Song2 song = new Song2();
        song.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
        song.setSongId(cursor.getString(cursor.getColumnIndex("song_id_imusic")));
        song.setTitle(cursor.getString(cursor.getColumnIndex("song_title_imusic")));
        song.setAlbum(cursor.getString(cursor.getColumnIndex("song_album_imusic")));
        song.setGenre(cursor.getString(cursor.getColumnIndex("song_genre_imusic")));
        song.setAlbumArt(cursor.getString(cursor.getColumnIndex("song_album_art_imusic")));
        song.setArtist(cursor.getString(cursor.getColumnIndex("song_artist_imusic")));
        song.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id_imusic")));
        song.setUri(cursor.getString(cursor.getColumnIndex("song_uri_imusic")));
        song.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_imusic")));
        song.setAuthor(cursor.getString(cursor.getColumnIndex("song_author_imusic")));
        song.setRate(cursor.getString(cursor.getColumnIndex("song_rate_imusic")));
        song.setNumberView(cursor.getString(cursor.getColumnIndex("song_number_view_imusic")));
        song.setNumberRate(cursor.getString(cursor.getColumnIndex("song_number_rate_imusic")));
        song.setLinkComment(cursor.getString(cursor.getColumnIndex("song_link_comment_imusic")));
        song.setLinkVideo(cursor.getString(cursor.getColumnIndex("song_link_video_imusic")));
        song.setUsername(cursor.getString(cursor.getColumnIndex("song_username_imusic")));
        song.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_imusic")));
        song.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_imusic")));
        song.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_imusic")));
        song.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_imusic")));
        song.setSeekTime(cursor.getInt(cursor.getColumnIndex("song_seek_time_imusic")));
        song.setMarkWatch(cursor.getInt(cursor.getColumnIndex("song_mark_watch_imusic")));
        song.setPoint(cursor.getInt(cursor.getColumnIndex("song_point_imusic")));
        song.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_imusic")));
        song.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_imusic")));
        song.setTypeYoutubeSong(cursor.getInt(cursor.getColumnIndex("typeYoutubeSong_imusic")));
        song.setYoutubeKind(cursor.getString(cursor.getColumnIndex("youtube_kind_youtube_imusic")));
        song.setYoutubeDescription(cursor.getString(cursor.getColumnIndex("youtube_description_imusic")));
        song.setYoutubeChannelId(cursor.getString(cursor.getColumnIndex("youtube_channel_id_imusic")));
        song.setYoutubeEtag(cursor.getString(cursor.getColumnIndex("youtube_etag_imusic")));
        song.setYoutubeLive(cursor.getString(cursor.getColumnIndex("youtube_live_imusic")));
        song.setYoutubeCatalogId(cursor.getInt(cursor.getColumnIndex("youtube_catalog_id_imusic")));

        return song;
    }

    /**
     * Builds a Song2 from a local Song without touching the database. Fields the local song lacks
     * are filled from ones it has: author from the artist, channel from the username, both comment
     * and video links from the one link, seek time from the duration, and the view count as the
     * played count in text, so a played count of 12 gives "12".
     */
    public static Song2 convertLocalSong(Song localSong) {
        Song2 song = new Song2();
        // This id is not written by insertSong or insertSongs, which always store id as NULL.
        song.setId(localSong.getId());
        song.setSongId(localSong.getSongId());
        song.setTitle(localSong.getTitle());
        song.setAlbum(localSong.getAlbum());
        song.setGenre(localSong.getGenre());
        song.setAlbumArt(localSong.getAlbumArt());
        song.setArtist(localSong.getArtist());
        song.setPlaylistId(localSong.getPlaylistId());
        song.setUri(localSong.getUri());
        song.setDuration(localSong.getDuration());
        song.setAuthor(localSong.getArtist());
        // Rate and rate count start as "0"; rowId and the YouTube-specific fields are left unset.
        song.setRate("0");
        song.setNumberView(String.valueOf(localSong.getPlayedCount()));
        song.setNumberRate("0");
        song.setLinkComment(localSong.getLink());
        song.setLinkVideo(localSong.getLink());
        song.setUsername(localSong.getUsername());
        song.setChannel(localSong.getUsername());
        song.setOption1(localSong.getOption1());
        song.setOption2(localSong.getOption2());
        song.setOption3(localSong.getOption3());
        song.setSeekTime(localSong.getDuration());
        // With markWatch 0, a converted song stored unchanged is listed by getPlaylistSongs(0) and
        // removed by deleteSongsByMarkWatch(0).
        song.setMarkWatch(0);
        song.setPoint(0);
        song.setPlayedCount(localSong.getPlayedCount());
        song.setDateAdd(localSong.getDateAdd());
        song.setTypeYoutubeSong(localSong.getType());
        return song;
    }
}
