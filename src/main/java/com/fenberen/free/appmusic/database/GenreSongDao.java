/*
 * Only clears tb_genre_song_imusic: deleteAll removes every row with a null where clause and
 * returns deleteRows' result, or -1 if openDatabase fails.
 */
package com.fenberen.free.appmusic.database;

import android.content.Context;

import com.fenberen.free.appmusic.util.Logger;

public class GenreSongDao extends BaseDao {
    public GenreSongDao(Context context) {
        super(context);
    }

    public int deleteAll() {
        int result = -1;
        if (database.openDatabase()) {
            Logger.log(logTag, "deleting all song");
            result = database.deleteRows("tb_genre_song_imusic", null, null);
            database.closeDatabase();
        }
        return result;
    }
}
