/*
 * Reads, searches, deletes and resets scores on song rows in tb_song_imusic through the database
 * handle inherited from BaseDao. Each public method opens the handle, runs its statement and
 * closes it. When one method calls another, as resetPoint does with findBySongId and
 * deleteByPlaylistId does with deleteAll, the inner call opens and closes on its own before the
 * outer one opens. List queries keep one row per song id (per title in searchSongs) and map rows
 * with the static fromCursor. A failed open yields null, an empty list or -1.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.Song;

import java.util.ArrayList;
import java.util.List;

public class SongDao extends BaseDao {

    public SongDao(Context context) {
        super(context);
    }

    /**
     * Returns the number of rows deleted for this song id. It returns 0 when no row matches, and
     * -1 when the database cannot be opened or the query returns no cursor.
     */
    public int deleteBySongId(String songId) {
        int count = -1;
        if (!database.open()) {
            return count;
        } else {
            Logger.debug(logTag, "deleting row");
        }
        // The lookup only decides between deleting and reporting 0; its rows are never read.
        Cursor cursor = database.query("tb_song_imusic", null, "song_id_imusic=?", new String[]{songId}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                count = database.delete("tb_song_imusic", "song_id_imusic=?", new String[]{songId});
            } else {
                count = 0;
            }
            cursor.close();
        }
        database.close();
        return count;
    }

    /**
     * Returns the number of rows removed from the whole table, or -1 if the database cannot be
     * opened.
     */
    public int deleteAll() {
        int count = -1;

        if (!database.open()) {
            return count;
        } else {
            Logger.debug(logTag, "deleting all song");
        }
        count = database.delete("tb_song_imusic", null, null);
        database.close();
        return count;
    }

    /**
     * A null id returns -1 at once. For any other id, the result is the number of rows deleted.
     */
    public int deleteByPlaylistId(String playlistId){
        int count = -1;
        if(playlistId==null){
            return count;
        }
        if(playlistId.equalsIgnoreCase("0"))//playlist id 0 stands for all songs
        {
            // deleteAll opens and closes the database itself, so this branch must not open it
            // first.
            count = deleteAll();
        }
        else {
            if (!database.open()) {
                return count;
            } else {
                Logger.debug(logTag, "deleting all song on playlist");
            }
            // Removes every row tagged with this playlist id. An id that matches nothing returns
            // 0.
            count = database.delete("tb_song_imusic", "song_playlist_id_imusic=?", new String[]{playlistId});
            database.close();
        }
        return count;
    }

    /**
     * Sets song_point_imusic to 0 for every row with this song id and returns how many rows
     * changed. It returns -1 if the song is not found, the database cannot be opened or no row
     * matches at update time.
     */
    public int resetPoint(String songId) {
        int count = -1;
        // findBySongId opens and closes the database on its own, so this existence check must
        // finish before the open below.
        Song s = findBySongId(songId);
        if(s==null)
            return count;
        if (!database.open()) {
            return count;
        } else {
            Logger.debug(logTag, "reset point favor row");
        }
        // Queries again under the second open, so the update runs only if the rows are still
        // there.
        Cursor cursor = database.query("tb_song_imusic", null, "song_id_imusic=?", new String[]{songId}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    final ContentValues values = new ContentValues();

                    // Writes the same song id back alongside the zeroed point. Only
                    // song_point_imusic actually changes.
                    values.put("song_id_imusic", songId);
                    values.put("song_point_imusic", 0);
                    count =  database.update("tb_song_imusic", values, "song_id_imusic=?", new String[]{songId});
                }catch (Exception ex){}
            } else {
                count = -1;
            }
            cursor.close();
        }
        database.close();
        return count;
    }

    /**
     * Zeroes song_point_imusic on all rows and returns the number updated. An empty table gives
     * -1, not 0, because the update is skipped.
     */
    public int resetAllPoints() {
        int count = -1;

        if (!database.open()) {
            return count;
        } else {
            Logger.debug(logTag, "reset point favor row");
        }
        // The full-table query only tells an empty table from a filled one.
        Cursor cursor = database.query("tb_song_imusic", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                try {
                    final ContentValues values = new ContentValues();

                    values.put("song_point_imusic", 0);
                    count =  database.update("tb_song_imusic", values, null, null);
                }catch (Exception ex){}
            } else {
                count = -1;
            }
            cursor.close();
        }
        database.close();
        return count;
    }

    /**
     * Returns the first row matching the song id, or null if none matches, the database cannot be
     * opened or an exception is caught.
     */
    public Song findBySongId(String songId) {
        Song song = null;
        try {
            if (!database.open()) {
                return song;
            }
            Cursor cursor = database.query("tb_song_imusic", null, "song_id_imusic=?", new String[]{songId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Only the first matching row is mapped, even when several rows share the song
                    // id.
                    cursor.moveToFirst();
                    song = fromCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        return song;
    }

    /**
     * Returns every song once, sorted by title ignoring case. An empty list means an empty table,
     * a failed open or a caught exception.
     */
    public List<Song> getAllSongs() {
        List<Song> listArtist = new ArrayList<>();
        try {
            if (!database.open()) {
                return listArtist;
            }

            Logger.debug(logTag, "selecting songs on playlist");
            // MAX(id) per song_id_imusic keeps the newest row of each song. If song "a1" is stored
            // as ids 4 and 9, only row 9 is returned.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_song_imusic WHERE id IN (SELECT MAX(id) FROM tb_song_imusic GROUP BY song_id_imusic) ORDER BY song_title_imusic COLLATE NOCASE ASC", null);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Song song = fromCursor(cursor);
                        listArtist.add(song);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Error get all song database: " + e.toString());
        } finally {
            database.close();
        }
        // Logged after the finally block, so the count appears even when the query failed.
        Logger.log("Number song database: " + listArtist.size());
        return listArtist;
    }

    /**
     * Returns up to limit distinct songs, highest song_point_imusic first. It uses the same
     * newest-row-per-song rule as getAllSongs.
     */
    public List<Song> getMostPlayed(int limit) {
        List<Song> listArtist = new ArrayList<>();
        try {
            if (!database.open()) {
                return listArtist;
            }

            // The limit is appended as text, so limit 10 gives "LIMIT 0, 10": skip no rows, return
            // at most ten. In SQLite a negative limit sets no upper bound.
            String query = "SELECT * FROM tb_song_imusic WHERE id IN (SELECT MAX(id) FROM tb_song_imusic GROUP BY song_id_imusic) ORDER BY song_point_imusic COLLATE NOCASE DESC LIMIT 0, "+String.valueOf(limit);
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Song song = fromCursor(cursor);
                        listArtist.add(song);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Error get most song database: " + e.toString());
        }finally {
            database.close();
        }
        Logger.log("Number most song listen database: " + listArtist.size());
        return listArtist;
    }

    /**
     * Matches the text against artist, title, album or genre. A null or empty search gives an
     * empty list.
     */
    public List<Song> searchSongs(String search) {

        List<Song> listArtist = new ArrayList<>();
        if (search == null || search.equalsIgnoreCase("")) {
            return listArtist;
        }
        // The same pattern is bound to all four placeholders. For example, "love" matches a song
        // whose title, artist, album or genre contains it.
        search = "%" + search + "%";
        try {
            if (!database.open()) {
                return listArtist;
            }

            Logger.debug(logTag, "selecting songs on playlist");
            // Grouping is by title, not song id. Matching songs that share a title collapse into
            // the one with the highest id.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_song_imusic WHERE id IN (SELECT MAX(id) FROM tb_song_imusic WHERE song_artist_imusic like ? OR song_title_imusic like ? OR song_album_imusic like ? OR song_genre_imusic like ? GROUP BY song_title_imusic) ORDER BY song_title_imusic COLLATE NOCASE ASC", new String[]{search, search, search, search});

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Song song = fromCursor(cursor);
                        listArtist.add(song);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return listArtist;
    }

    /**
     * Returns songs whose artist equals the argument exactly, one row per song id, sorted by
     * title. A null or empty artist gives an empty list.
     */
    public List<Song> getSongsByArtist(String artist) {
        List<Song> listArtist = new ArrayList<>();
        if (artist == null || artist.equalsIgnoreCase("")) {
            return listArtist;
        }

        try {

            if (!database.open()) {
                return listArtist;
            }

            Logger.debug(logTag, "selecting songs on playlist");
            // Uses = rather than LIKE, so no wildcards are added and partial names do not match.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_song_imusic WHERE id IN (SELECT MAX(id) FROM tb_song_imusic WHERE song_artist_imusic=? GROUP BY song_id_imusic) ORDER BY song_title_imusic COLLATE NOCASE ASC", new String[]{artist});

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Song song = fromCursor(cursor);
                        listArtist.add(song);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        return listArtist;
    }

    /**
     * Returns songs whose album equals the argument exactly, one row per song id, sorted by title
     * ignoring case.
     */
    public List<Song> getSongsByAlbum(String album) {
        List<Song> listArtist = new ArrayList<>();
        if (album == null || album.equalsIgnoreCase("")) {
            return listArtist;
        }
        try {
            if (!database.open()) {
                return listArtist;
            }

            Logger.debug(logTag, "selecting songs on playlist");
            // Same newest-row-per-song-id rule as getSongsByArtist, filtered on song_album_imusic.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_song_imusic WHERE id IN (SELECT MAX(id) FROM tb_song_imusic WHERE song_album_imusic=? GROUP BY song_id_imusic) ORDER BY song_title_imusic COLLATE NOCASE ASC", new String[]{album});

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Song song = fromCursor(cursor);
                        listArtist.add(song);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return listArtist;
    }

    /**
     * Static, so any holder of a cursor over tb_song_imusic rows can map them without a SongDao.
     * It reads only the current row, which the caller must position first.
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
        song.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id_imusic")));
        song.setUri(cursor.getString(cursor.getColumnIndex("song_uri_imusic")));
        // Duration, like-level and song type are read as int, while played count and point are
        // read as long.
        song.setDuration(cursor.getInt(cursor.getColumnIndex("song_duration_imusic")));
        song.setPlayedCount(cursor.getLong(cursor.getColumnIndex("song_played_count_imusic")));
        song.setPoint(cursor.getLong(cursor.getColumnIndex("song_point_imusic")));
        song.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add_imusic")));
        song.setUsername(cursor.getString(cursor.getColumnIndex("song_username_imusic")));
        song.setChannel(cursor.getString(cursor.getColumnIndex("song_channel_imusic")));
        song.setLevelLike(cursor.getInt(cursor.getColumnIndex("song_level_like_imusic")));
        song.setTypeSong(cursor.getInt(cursor.getColumnIndex("song_type_song_imusic")));

        song.setOption1(cursor.getString(cursor.getColumnIndex("song_option1_imusic")));
        song.setOption2(cursor.getString(cursor.getColumnIndex("song_option2_imusic")));
        song.setOption3(cursor.getString(cursor.getColumnIndex("song_option3_imusic")));

        return song;
    }

}
