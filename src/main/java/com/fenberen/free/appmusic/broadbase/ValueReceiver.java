/*
 * Base for the value receivers: each intent is reduced to one String extra, and the listener gets
 * exactly one call per intent.
 */
package com.fenberen.free.appmusic.broadbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the String extra of the received action to its listener. The extra's key is the action
 * with ".ACTION_" replaced by ".VALUE_", e.g. ...ACTION_FULL_SCREEN_APPMUSIC is read from
 * ...VALUE_FULL_SCREEN_APPMUSIC. Actions sent with no extra give null.
 */
public class ValueReceiver extends BroadcastReceiver {

    private final DisplayAdsListener listener;

    public ValueReceiver(DisplayAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action gives null without reading any extras. An extra stored under the derived
        // key that is not a String also reads as null.
        String value = action == null ? null : intent.getStringExtra(action.replace(".ACTION_", ".VALUE_"));
        // The listener is called even when the value is null, so every listener must handle null.
        listener.onDisplayAdsValue(value);
    }
}
