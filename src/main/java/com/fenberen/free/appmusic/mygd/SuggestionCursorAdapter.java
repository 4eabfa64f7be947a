/*
 * Shows saved search keywords from a cursor, one simple_list_item_1 row per record, with the row
 * text read from the suggest_text_1 column.
 */
package com.fenberen.free.appmusic.mygd;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Search suggestions: one row per saved keyword, read from the suggest_text_1 column.
 */
public class SuggestionCursorAdapter extends CursorAdapter {

    /**
     * Column names for a cursor built for this adapter: CursorAdapter needs the _id column, and
     * bindView reads the second entry.
     */
    public static final String[] COLUMNS = {"_id", "suggest_text_1"};

    public SuggestionCursorAdapter(Context context, Cursor cursor) {
        // false means the cursor is not requeried automatically.
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
    }
}
