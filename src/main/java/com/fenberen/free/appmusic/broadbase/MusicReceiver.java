/*
 * Either takes a DisplayAdsListener directly or wraps a StatusListener, whose onStatus then
 * receives each broadcast's String value, which may be null.
 */
package com.fenberen.free.appmusic.broadbase;

public class MusicReceiver extends ValueReceiver {

    public MusicReceiver(DisplayAdsListener listener) {
        super(listener);
    }

    public MusicReceiver(final StatusListener listener) {
        super(new DisplayAdsListener() {
            @Override
            public void onDisplayAdsValue(String value) {
                listener.onStatus(value);
            }
        });
    }
}
