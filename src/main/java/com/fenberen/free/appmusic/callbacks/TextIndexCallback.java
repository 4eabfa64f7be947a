/*
 * Callback receiving a string together with an integer code argument.
 */
package com.fenberen.free.appmusic.callbacks;

public interface TextIndexCallback {
    void onTextIndex(String s, int code);
}
