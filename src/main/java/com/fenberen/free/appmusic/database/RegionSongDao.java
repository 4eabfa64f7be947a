/*
 * Keeps tb_region_song_imusic, which ties song ids to a region and genre with a display order, and
 * reads the matching rows from tb_song_online_imusic in that order. Rows go in as one batch
 * through toValues and insertAll, and come out all at once or by region and genre. Each method
 * opens and closes the database itself and returns -1 when it cannot be opened.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RegionSongDao extends BaseDao {
    /**
     * A public, non-final static set once in the static block below and shared by every instance;
     * any caller can reassign it.
     */
    public static String defaultId;

    static {
        defaultId = "0";
    }

    public RegionSongDao(Context p_context) {
        super(p_context);
    }

    /**
     * The order is boxed to an integer so that the ORDER BY in getSongsByRegionAndGenre sorts it
     * as a number. No id column is set.
     */
    public ContentValues toValues(RegionSong p_song) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("song_id_imusic", p_song.getSongId());
        initialValues.put("order_song_album_imusic", Integer.valueOf(p_song.getOrder()));
        initialValues.put("region_id_imusic", p_song.getRegionId());
        initialValues.put("idGenreSong_imusic", p_song.getGenreId());
        return initialValues;
    }

    public long insertAll(List<RegionSong> p_songs) {
        long id = -1;
        if (this.database.open()) {
            List<ContentValues> args = new ArrayList();
            for (RegionSong song : p_songs) {
                args.add(toValues(song));
            }
            id = this.database.insertAll("tb_region_song_imusic", null, args);
            this.database.close();
        }
        return id;
    }

    public int deleteAll() {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting all song");
            id = this.database.delete("tb_region_song_imusic", null, null);
            this.database.close();
        }
        return id;
    }

    /**
     * The lookup first tells "nothing to delete" (0) apart from a failed open (-1); otherwise it
     * returns what database.delete returns.
     */
    public int deleteByRegionAndGenre(String p_regionId, String p_genreId) {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting row");
            Cursor cursor = this.database.query("tb_region_song_imusic", null, "region_id_imusic=? AND idGenreSong_imusic=?", new String[]{p_regionId, p_genreId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    id = this.database.delete("tb_region_song_imusic", "region_id_imusic=? AND idGenreSong_imusic=?", new String[]{p_regionId, p_genreId});
                } else {
                    id = 0;
                }
                cursor.close();
            }
            this.database.close();
        }
        return id;
    }

    public ArrayList<Song> getSongsByRegionAndGenre(String p_regionId, String p_genreId) {
        Song song;
        ArrayList<Song> listSongs = new ArrayList();
        try {
            if (!this.database.open()) {
                return listSongs;
            }
            // Besides region and genre, only songs whose song_type_store_imusic is 1 are returned.
            // group by keeps one row per song id, and the result follows order_song_album_imusic
            // ascending.
            String sql = "select s.* from tb_song_online_imusic s, tb_region_song_imusic rs where s.song_id_imusic = rs.song_id_imusic and s.song_type_store_imusic = " + String.valueOf(1) + " and rs.region_id_imusic = ? and rs.idGenreSong_imusic= ? group by s.song_id_imusic order by rs.order_song_album_imusic" + " asc";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_regionId, p_genreId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        song = SongDao2.fromCursor(cursor);
                        // A null from SongDao2.fromCursor is skipped. Any exception ends the loop,
                        // and the songs read so far are returned.
                        if (song != null) {
                            listSongs.add(song);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listSongs;
    }
}
