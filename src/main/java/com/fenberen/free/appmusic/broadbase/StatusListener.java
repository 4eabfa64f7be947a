/*
 * Receives the broadcast value MusicReceiver passes on, or null when none.
 */
package com.fenberen.free.appmusic.broadbase;

public interface StatusListener {
    void onStatus(String action);
}
