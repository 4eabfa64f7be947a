/*
 * Saves and lists genres in tb_genre_online_imusic. toContentValues and fromCursor map the id,
 * name and art fields to their columns. Each operation opens the shared MusicDatabase, returns -1
 * or an empty list if the open fails, and calls closeDatabase afterwards.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.GenreItem;

import java.util.ArrayList;
import java.util.List;

public class GenreDao extends BaseDao {
    public GenreDao(Context context) {
        super(context);
    }

    /**
     * The keys here must match the columns fromCursor reads back.
     */
    public ContentValues toContentValues(GenreItem item) {
        ContentValues values = new ContentValues();
        values.put("idGenre_imusic", item.getId());
        values.put("nameGenre_imusic", item.getName());
        values.put("albumArt_imusic", item.getArt());
        return values;
    }

    /**
     * Returns insertRow's result, or -1 when the open fails.
     */
    public long insert(GenreItem item) {
        long numInserted;
        if (!database.openDatabase()) {
            numInserted = -1;
        } else {
            Logger.log(logTag, "inserting row");
            ContentValues values = toContentValues(item);
            numInserted = database.insertRow("tb_genre_online_imusic", null, values);
            database.closeDatabase();
        }
        return numInserted;
    }

    /**
     * A null where clause removes every genre. Returns deleteRows' result, or -1 when the open
     * fails.
     */
    public int deleteAll() {
        int result = -1;
        if (database.openDatabase()) {
            Logger.log(logTag, "deleting all song");
            result = database.deleteRows("tb_genre_online_imusic", null, null);
            database.closeDatabase();
        }
        return result;
    }

    /**
     * GROUP BY idGenre_imusic gives one row per genre id, so repeated rows for a genre do not
     * appear twice. Names sort A to Z, ignoring case. An exception or an empty table yields an
     * empty list.
     */
    public List<GenreItem> getAllGenres() {
        List<GenreItem> genres = new ArrayList<>();
        try {
            if (!database.openDatabase()) {
                return genres;
            }
            Logger.log(logTag, "selecting songs on playlist");
            String sqlQuery = "SELECT * FROM tb_genre_online_imusic GROUP BY idGenre_imusic ORDER BY " +
                    "nameGenre_imusic COLLATE NOCASE ASC";
            Cursor databaseCursor = database.rawQueryCursor(sqlQuery, null);
            if (databaseCursor != null) {
                if (databaseCursor.getCount() > 0) {
                    if (databaseCursor.moveToFirst()) {
                        do {
                            genres.add(fromCursor(databaseCursor));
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
        return genres;
    }

    /**
     * Reads the cursor's current row; the caller must have moved the cursor onto one.
     */
    public static GenreItem fromCursor(Cursor cursor) {
        GenreItem album = new GenreItem();
        album.setId(cursor.getString(cursor.getColumnIndex("idGenre_imusic")));
        album.setName(cursor.getString(cursor.getColumnIndex("nameGenre_imusic")));
        album.setArt(cursor.getString(cursor.getColumnIndex("albumArt_imusic")));
        return album;
    }
}
