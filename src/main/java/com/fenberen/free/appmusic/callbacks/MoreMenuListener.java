/*
 * Callback set for the album options menu with one no-argument method per row, so an implementer
 * must handle all eleven rows.
 */
package com.fenberen.free.appmusic.callbacks;

/**
 * Rows of the album options menu (DialogHelper.showAlbumOptions).
 */
public interface MoreMenuListener {
    void onAddToPlaylist();
    void onRename();
    void onSubscribe();
    void onDelete();
    void onShuffle();
    void onCache();
    void onShare();
    void onPlayNext();
    void onAddToQueue();
    void onGotoArtist();
    void onPlayVideo();
}
