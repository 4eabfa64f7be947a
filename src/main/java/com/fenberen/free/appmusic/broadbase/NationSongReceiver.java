/*
 * Passes each received broadcast's String value to its DisplayAdsListener via ValueReceiver.
 */
package com.fenberen.free.appmusic.broadbase;

public class NationSongReceiver extends ValueReceiver {

    public NationSongReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
