package com.fenberen.free.appmusic.callbacks;

/**
 * A marker interface without methods or fields.
 */
public interface Marker {
}
