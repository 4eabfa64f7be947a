/*
 * Subclass of ValueReceiver that only passes its DisplayAdsListener to the superclass constructor.
 */
package com.fenberen.free.appmusic.broadbase;

public class YoutubePlayPauseReceiver extends ValueReceiver {

    public YoutubePlayPauseReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
