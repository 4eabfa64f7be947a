/*
 * Receives the String value BackFragmentReceiver passes on from a received broadcast.
 */
package com.fenberen.free.appmusic.broadbase;

public interface AdsCallback {
    void onAdsResult(String result);
}
