/*
 * A BaseDao subclass that adds nothing beyond a constructor passing the context up.
 */
package com.fenberen.free.appmusic.database;

import android.content.Context;

public class PlainDao extends BaseDao {

    public PlainDao(Context context) {
        super(context);
    }
}
