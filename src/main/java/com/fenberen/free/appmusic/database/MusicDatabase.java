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

    /**
     * The DAOs close after each operation (close or closeDatabase), but this one connection is shared by every DAO and
     * thread: closing it under a running query empties that query's list. It stays open.
     */
    @Override
    public synchronized void close() {
    }

    @Override
    public void closeDatabase() {
    }

}
