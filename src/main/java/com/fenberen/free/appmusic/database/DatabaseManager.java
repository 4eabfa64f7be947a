package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Static access to the shared MusicDatabase for the Youtube DAOs. The instance already exists by
 * then, because the DAO's BaseDao constructor created it.
 */
public class DatabaseManager {

    public static boolean open() {
        return MusicDatabase.getInstance(null).open();
    }

    public static void close() {
        MusicDatabase.getInstance(null).close();
    }

    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return MusicDatabase.getInstance(null).insert(table, nullColumnHack, values);
    }

    public static long insertAll(String table, String nullColumnHack, List<ContentValues> values) {
        return MusicDatabase.getInstance(null).insertAll(table, nullColumnHack, values);
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return MusicDatabase.getInstance(null).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static int delete(String table, String whereClause, String[] whereArgs) {
        return MusicDatabase.getInstance(null).delete(table, whereClause, whereArgs);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        return MusicDatabase.getInstance(null).rawQuery(sql, selectionArgs);
    }
}
