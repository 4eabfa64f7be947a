/*
 * Subclass of ValueReceiver that only passes its DisplayAdsListener to the superclass constructor.
 */
package com.fenberen.free.appmusic.broadbase;

public class YoutubeStatusReceiver extends ValueReceiver {

    public YoutubeStatusReceiver(DisplayAdsListener listener) {
        super(listener);
    }
}
