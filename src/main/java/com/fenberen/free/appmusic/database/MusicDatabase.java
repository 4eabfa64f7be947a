package com.fenberen.free.appmusic.database;

import android.content.Context;

import com.fenberen.free.appmusic.database2.DatabaseHelper;

public class MusicDatabase extends DatabaseHelper {

    private static MusicDatabase instance;

    private MusicDatabase(Context context) {
        super(context);
    }

    /**
     * Lazily creates one shared instance; later calls ignore their context argument.
     */
    public static MusicDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabase(context);
        }
        return instance;
    }

}
