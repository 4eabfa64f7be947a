/*
 * Gives each received broadcast's String value, possibly null, to its DisplayAdsListener.
 */
package com.fenberen.free.appmusic.broadbase;

public class PlaylistReceiver extends ValueReceiver {

    public PlaylistReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
