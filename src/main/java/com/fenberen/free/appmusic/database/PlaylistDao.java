/*
 * Reads and writes playlist rows in tb_playlist_imusic, turning Playlist objects into
 * ContentValues for writes and turning rows back into Playlist objects through fromCursor for
 * reads. Each public method opens the database held by BaseDao, runs its statement or query, and
 * closes the database again before it returns. Failure shows up in the return value rather than as
 * an exception: -1 when the database will not open, 0, null or an empty list when nothing matches.
 * All four read methods catch and drop any exception.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDao extends BaseDao {
    public PlaylistDao(Context p_context) {
        super(p_context);
    }

    /**
     * Returns the value of database.insert, or -1 if the database could not be opened. The id
     * comes from the model and is written explicitly, so the caller decides the row key.
     */
    public long insert(Playlist p_row) {
        long id = -1L;
        if (!this.database.open()) {
            return id;
        }
        Logger.log(this.logTag, "inserting row");
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", p_row.getId());
        initialValues.put("name_imusic", p_row.getName());
        // type is boxed so that ContentValues keeps it as an integer column; getAll and
        // getByTypeFilter sort and filter on that number.
        initialValues.put("type_imusic", Integer.valueOf(p_row.getType()));
        initialValues.put("uri_imusic", p_row.getUri());
        initialValues.put("date_add_imusic", p_row.getDateAdded());
        id = this.database.insert("tb_playlist_imusic", null, initialValues);
        this.database.close();
        return id;
    }

    /**
     * Returns -1 when the database will not open or the query gives no cursor, 0 when no row has
     * this id, and otherwise the result of database.delete.
     */
    public int deleteById(String p_rowId) {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting row");
            // A lookup runs first so that a missing id can be told apart from a failed open: it
            // yields 0 rather than -1.
            Cursor cursor = this.database.query("tb_playlist_imusic", null, "id=?", new String[]{p_rowId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    id = this.database.delete("tb_playlist_imusic", "id=?", new String[]{p_rowId});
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
     * Empties the whole playlist table, with no where clause. Link rows in tb_playlist_song_imusic
     * are left as they are; PlaylistSongDao clears those.
     */
    public int deleteAll() {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting all row");
            id = this.database.delete("tb_playlist_imusic", null, null);
            this.database.close();
        }
        return id;
    }

    /**
     * Rewrites every column of the row whose id matches p_row. It returns -1 when no such row
     * exists, so it never inserts.
     */
    public int update(Playlist p_row) {
        int id = -1;
        // getById opens and closes the database itself, so this check ends before the second open
        // below. A missing row returns -1 here without reaching the update.
        if (getById(p_row.getId()) == null) {
            return id;
        }
        if (this.database.open()) {
            Logger.log(this.logTag, "updating row");
            // The id is checked a second time on the freshly opened database. If the row is gone
            // by then, the result is again -1 rather than 0.
            Cursor cursor = this.database.query("tb_playlist_imusic", null, "id=?", new String[]{p_row.getId()}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ContentValues args = new ContentValues();
                    args.put("id", p_row.getId());
                    args.put("name_imusic", p_row.getName());
                    args.put("type_imusic", Integer.valueOf(p_row.getType()));
                    args.put("uri_imusic", p_row.getUri());
                    args.put("date_add_imusic", p_row.getDateAdded());
                    id = this.database.update("tb_playlist_imusic", args, "id=?", new String[]{p_row.getId()});
                } else {
                    id = -1;
                }
                cursor.close();
            }
            this.database.close();
        }
        return id;
    }

    /**
     * Returns the first row whose id matches, or null when the database will not open, nothing
     * matches, or the query throws.
     */
    public Playlist getById(String p_rowId) {
        Playlist playlist = null;
        try {
            // An early return here skips the close further down. That is the one path that does
            // not close, and on it the open has already failed.
            if (!this.database.open()) {
                return playlist;
            }
            Cursor cursor = this.database.query("tb_playlist_imusic", null, "id=?", new String[]{p_rowId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    playlist = fromCursor(cursor);
                } else {
                    playlist = null;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return playlist;
    }

    /**
     * Loads every playlist sorted by type_imusic and then by name, so playlists of the same type
     * come out together. For example, types 4, 1, 4 come back as 1, 4, 4.
     */
    public List<Playlist> getAll() {
        Playlist playlist;
        List<Playlist> listPlaylist = new ArrayList();
        try {
            if (!this.database.open()) {
                return listPlaylist;
            }
            Logger.log(this.logTag, "selecting all playlist");
            Cursor cursor = this.database.query("tb_playlist_imusic", null, null, null, null, null, "type_imusic ASC, name_imusic ASC");
            if (cursor != null) {
                // The do/while reads the first row only after moveToFirst has succeeded. An empty
                // cursor skips the loop and leaves the list empty.
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        playlist = fromCursor(cursor);
                        listPlaylist.add(playlist);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listPlaylist;
    }

    /**
     * Same as getAll but limited to one type and sorted by name only. The int is turned into a
     * string because selection arguments are strings.
     */
    public List<Playlist> getByType(int p_type) {
        Playlist playlist;
        List<Playlist> listPlaylist = new ArrayList();
        try {
            if (!this.database.open()) {
                return listPlaylist;
            }
            Logger.log(this.logTag, "selecting all playlist");
            Cursor cursor = this.database.query("tb_playlist_imusic", null, "type_imusic=?", new String[]{String.valueOf(p_type)}, null, null, "name_imusic ASC");
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        playlist = fromCursor(cursor);
                        listPlaylist.add(playlist);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listPlaylist;
    }

    /**
     * Unlike getByType, p_type here selects a group rather than a literal type value.
     */
    public List<Playlist> getByTypeFilter(int p_type) {
        Playlist playlist;
        List<Playlist> listPlaylist = new ArrayList();
        try {
            if (!this.database.open()) {
                return listPlaylist;
            }
            Logger.log(this.logTag, "selecting all playlist");
            // 2 selects type 5, 1 selects type 4, anything else excludes both
            String whereClause = "type_imusic";
            if (p_type == 2) {
                whereClause = new StringBuilder(String.valueOf(whereClause)).append("=").append(String.valueOf(5)).toString();
            }
            // Trace for p_type 3: the first if is skipped, this test passes because 3 != 1, and
            // the inner test passes, so the clause grows to "type_imusic!=5 and type_imusic!=4".
            // For p_type 1 the else branch gives "type_imusic=4".
            if (p_type == 2 || p_type != 1) {
                if (!(p_type == 2 || p_type == 1)) {
                    whereClause = new StringBuilder(String.valueOf(whereClause)).append("!=").append(String.valueOf(5)).toString();
                    whereClause = new StringBuilder(String.valueOf(whereClause)).append(" and type_imusic").toString();
                    whereClause = new StringBuilder(String.valueOf(whereClause)).append("!=").append(String.valueOf(4)).toString();
                }
            } else {
                whereClause = new StringBuilder(String.valueOf(whereClause)).append("=").append(String.valueOf(4)).toString();
            }
            // The where clause is built wholly from integer constants, so no selection arguments
            // are passed.
            Cursor cursor = this.database.query("tb_playlist_imusic", null, whereClause, null, null, null, "name_imusic ASC");
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        playlist = fromCursor(cursor);
                        listPlaylist.add(playlist);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listPlaylist;
    }

    /**
     * Looks up each column by name, so it needs a cursor that has all five playlist columns. A
     * missing column makes getColumnIndex return -1 and the getter then fails.
     */
    public static Playlist fromCursor(Cursor p_cursor) {
        Playlist result = new Playlist();
        result.setId(p_cursor.getString(p_cursor.getColumnIndex("id")));
        result.setName(p_cursor.getString(p_cursor.getColumnIndex("name_imusic")));
        result.setType(p_cursor.getInt(p_cursor.getColumnIndex("type_imusic")));
        result.setUri(p_cursor.getString(p_cursor.getColumnIndex("uri_imusic")));
        result.setDateAdded(p_cursor.getString(p_cursor.getColumnIndex("date_add_imusic")));
        return result;
    }
}
