/*
 * Manages tb_playlist_song_imusic, which links playlist ids to song ids, and reads the songs of
 * one playlist from three song tables. Each one is joined through that link table: tb_song_imusic
 * is read by SongDao.fromCursor, tb_song_youtube_imusic by YoutubeSongDao.readSong, and
 * tb_song_online_imusic by SongDao2.fromCursor. Writes and deletes follow the same pattern of
 * opening, running one statement and closing. The delete methods look for matching rows first, so
 * that 0 (nothing matched) can be told apart from -1 (database not opened).
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.model.PlaylistSong;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongDao extends BaseDao {
    public PlaylistSongDao(Context p_context) {
        super(p_context);
    }

    /**
     * Builds one ContentValues per link and passes the whole batch to database.insertAll in a
     * single call. The result is whatever insertAll returns, or -1 if the open fails. An empty
     * list still opens the database and calls insertAll with no rows.
     */
    public long insertAll(List<PlaylistSong> p_playlistSongs) {
        long id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "inserting RowModelPlaylistSong row");
            List<ContentValues> args = new ArrayList();
            for (PlaylistSong rowModelPlaylistSong : p_playlistSongs) {
                ContentValues initialValues = new ContentValues();
                // The id column is written as an explicit null instead of being taken from the
                // model, so each link row gets no id from PlaylistSong.
                initialValues.putNull("id");
                initialValues.put("id_playlist_imusic", rowModelPlaylistSong.getPlaylistId());
                initialValues.put("id_song_imusic", rowModelPlaylistSong.getSongId());
                // The playlist type is stored on each link row as well as on the playlist itself,
                // so a change of type in PlaylistDao.update does not reach existing links.
                initialValues.put("type_playlist_imusic", Integer.valueOf(rowModelPlaylistSong.getPlaylistType()));
                initialValues.put("date_add_imusic", rowModelPlaylistSong.getDateAdded());
                args.add(initialValues);
            }
            id = this.database.insertAll("tb_playlist_song_imusic", null, args);
            this.database.close();
        }
        return id;
    }

    /**
     * Removes one song from one playlist: a row must match on both ids. The same song stays in
     * other playlists.
     */
    public int deleteByPlaylistAndSong(String p_playlistId, String p_songId) {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting row");
            Cursor cursor = this.database.query("tb_playlist_song_imusic", null, "id_playlist_imusic=? and id_song_imusic=?", new String[]{p_playlistId, p_songId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    id = this.database.delete("tb_playlist_song_imusic", "id_playlist_imusic=? and id_song_imusic=?", new String[]{p_playlistId, p_songId});
                } else {
                    id = 0;
                }
                cursor.close();
            }
            this.database.close();
        }
        return id;
    }

    /**
     * Removes a song from every playlist that holds it. It returns 0 when the song is in none of
     * them.
     */
    public int deleteBySong(String p_songId) {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting row");
            Cursor cursor = this.database.query("tb_playlist_song_imusic", null, "id_song_imusic=?", new String[]{p_songId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    id = this.database.delete("tb_playlist_song_imusic", "id_song_imusic=?", new String[]{p_songId});
                } else {
                    id = 0;
                }
                cursor.close();
            }
            this.database.close();
        }
        return id;
    }

    /**
     * Clears all links of one playlist but leaves the playlist row in tb_playlist_imusic.
     */
    public int deleteByPlaylist(String p_playlistId) {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting row");
            Cursor cursor = this.database.query("tb_playlist_song_imusic", null, "id_playlist_imusic=?", new String[]{p_playlistId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    id = this.database.delete("tb_playlist_song_imusic", "id_playlist_imusic=?", new String[]{p_playlistId});
                } else {
                    id = 0;
                }
                cursor.close();
            }
            this.database.close();
        }
        return id;
    }

    /**
     * Drops every link row. The playlists and songs themselves are not touched.
     */
    public int deleteAll() {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting all row");
            id = this.database.delete("tb_playlist_song_imusic", null, null);
            this.database.close();
        }
        return id;
    }

    /**
     * Returns the local songs linked to the playlist. The database closes after the try, so an
     * exception still ends in close and gives the rows read so far.
     */
    public List<Song> getSongsOfPlaylist(String p_playlistId) {
        Song song;
        List<Song> listSongs = new ArrayList();
        try {
            if (!this.database.open()) {
                return listSongs;
            }
            Logger.log(this.logTag, "selecting all songs of playlist");
            // group by s.song_id_imusic collapses duplicate links, so a song added twice to the
            // same playlist is listed once. No order by is given, so the row order is whatever the
            // query returns.
            String sql = "select s.* from tb_song_imusic s, tb_playlist_song_imusic ps where s.song_id_imusic = ps.id_song_imusic and ps.id_playlist_imusic = ? group by s.song_id_imusic";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_playlistId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        song = SongDao.fromCursor(cursor);
                        // A null from the row reader is skipped, so the result can hold fewer
                        // songs than the cursor has rows.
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

    /**
     * Same join as getSongsOfPlaylist but against tb_song_youtube_imusic, read into Song2 through
     * YoutubeSongDao.readSong.
     */
    public List<Song2> getYoutubeSongsOfPlaylist(String p_playlistId) {
        Song2 song;
        List<Song2> listSongs = new ArrayList();
        try {
            if (!this.database.open()) {
                return listSongs;
            }
            Logger.log(this.logTag, "selecting all songs of playlist");
            String sql = "select s.* from tb_song_youtube_imusic s, tb_playlist_song_imusic ps where s.song_id_imusic = ps.id_song_imusic and ps.id_playlist_imusic = ? group by s.song_id_imusic";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_playlistId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        song = YoutubeSongDao.readSong(cursor);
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

    /**
     * Same join against tb_song_online_imusic, read with SongDao2.fromCursor. It returns an
     * ArrayList rather than a List.
     */
    public ArrayList<Song> getOnlineSongsOfPlaylist(String p_playlistId) {
        Song song;
        ArrayList<Song> listSongs = new ArrayList();
        try {
            if (!this.database.open()) {
                return listSongs;
            }
            Logger.log(this.logTag, "selecting all songs of playlist");
            String sql = "select s.* from tb_song_online_imusic s, tb_playlist_song_imusic ps where s.song_id_imusic = ps.id_song_imusic and ps.id_playlist_imusic = ? group by s.song_id_imusic";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_playlistId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        song = SongDao2.fromCursor(cursor);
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
