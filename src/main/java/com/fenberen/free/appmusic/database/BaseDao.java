/*
 * Gives each DAO the shared MusicDatabase singleton and a log tag equal to its subclass's simple
 * name.
 */
package com.fenberen.free.appmusic.database;

import android.content.Context;

public class BaseDao {
    protected MusicDatabase database;
    protected String logTag = "DaoBase";

    public BaseDao(Context context) {
        database = MusicDatabase.getInstance(context);
        logTag = getClass().getSimpleName();
    }
}
