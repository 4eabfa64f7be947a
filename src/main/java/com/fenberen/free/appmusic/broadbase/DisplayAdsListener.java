/*
 * The callback that ValueReceiver and its subclasses invoke once for each broadcast received.
 */
package com.fenberen.free.appmusic.broadbase;

/**
 * Gets the String value a broadcast carried (null when the sender put none).
 */
public interface DisplayAdsListener {
    void onDisplayAdsValue(String value);
}
