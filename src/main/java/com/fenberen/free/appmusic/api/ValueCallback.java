package com.fenberen.free.appmusic.api;

/**
 * Callback interface used to return the result of a request.
 */
public interface ValueCallback {
    /**
     * Called with a resolved string value.
     *
     * @param value the value to return
     */
    void onValue(String value);

    /**
     * Called with a numeric value.
     *
     * @param value the integer value to return
     */
    void onValue(int value);
}
