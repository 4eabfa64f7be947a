/*
 * Forwards each received broadcast's String value to the DisplayAdsListener it holds.
 */
package com.fenberen.free.appmusic.broadbase;

public class PlayingStatusReceiver extends ValueReceiver {

    public PlayingStatusReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
