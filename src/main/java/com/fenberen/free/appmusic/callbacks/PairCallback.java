/*
 * Callback receiving two string results together in one onResult call.
 */
package com.fenberen.free.appmusic.callbacks;

public interface PairCallback {
    void onResult(String v1, String v2);
}
