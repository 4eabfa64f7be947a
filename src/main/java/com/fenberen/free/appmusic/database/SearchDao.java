/*
 * Saves and reads search keywords in the tb_search_imusic table through the database handle
 * inherited from BaseDao. Each public method opens that handle, runs one statement and closes it
 * again, so no method depends on a connection left open by another. When opening fails, a method
 * returns -1 or an empty list. toContentValues shapes a keyword for insert, and fromCursor maps
 * result rows back into SearchKeyword objects for search.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

public class SearchDao extends BaseDao {

    public SearchDao(Context context) {
        super(context);
    }

    /**
     * Copies the value, type and date into their columns. The id column is written as SQL NULL
     * instead of a caller-supplied value.
     */
    public ContentValues toContentValues(SearchKeyword search) {

        final ContentValues values = new ContentValues();
        values.putNull("id");

        values.put("search_value_imusic", search.getValue());
        values.put("search_type_imusic", search.getType());
        values.put("search_date_imusic", search.getDate());

        return values;
    }

    /**
     * Returns the id produced by the database insert, or -1 when the database cannot be opened.
     */
    public long insert(SearchKeyword song) {
        long id = -1l;
        if (!database.open()) {
            return id;
        } else {
            Logger.debug(logTag, "inserting row");
        }

        final ContentValues values = toContentValues(song);
        id = database.insert("tb_search_imusic", null, values);
        database.close();
        return id;
    }


    public List<SearchKeyword> search(String value) {
        List<SearchKeyword> listArtist = new ArrayList<>();
        // A null or empty query gives an empty list without touching the database.
        if (value == null || value.equalsIgnoreCase("")) {
            return listArtist;
        }
        // Wraps the text in % so LIKE matches it anywhere in the stored value; for example, "rock"
        // matches "hard rock".
        value = "%" + value + "%";
        try {
            if (!database.open()) {
                return listArtist;
            }

            Logger.debug(logTag, "selecting search query");
            // MAX(id) per distinct keyword keeps only the newest row for each value. If "jazz" was
            // saved as ids 2 and 5, only row 5 comes back, with its date and type. Results are
            // sorted by value, ignoring case.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_search_imusic WHERE id IN (SELECT MAX(id) FROM tb_search_imusic WHERE search_value_imusic like ? GROUP BY search_value_imusic)  ORDER BY search_value_imusic COLLATE NOCASE ASC", new String[]{value});

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        SearchKeyword search = fromCursor(cursor);
                        listArtist.add(search);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on every exit from the try, including the early return when open fails, so
            // close is called in that case too.
            database.close();
        }

        return listArtist;
    }

    /**
     * Returns the number of rows removed, or -1 if the database cannot be opened.
     */
    public int deleteAll() {
        int count = -1;

        if (!database.open()) {
            return count;
        } else {
            Logger.debug(logTag, "deleting all search keywords");
        }
        count = database.delete("tb_search_imusic", null, null);
        database.close();
        return count;
    }

    /**
     * Reads only the row under the cursor, so the caller must move the cursor onto a row first.
     */
    private SearchKeyword fromCursor(Cursor cursor) {
        SearchKeyword song = new SearchKeyword();

        song.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
        song.setValue(cursor.getString(cursor.getColumnIndex("search_value_imusic")));
        song.setDate(cursor.getString(cursor.getColumnIndex("search_date_imusic")));
        song.setType(cursor.getInt(cursor.getColumnIndex("search_type_imusic")));

        return song;
    }

}
