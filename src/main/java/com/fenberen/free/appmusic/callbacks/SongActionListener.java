/*
 * One no-argument callback per row of the history options menu; an implementer must provide all
 * seven.
 */
package com.fenberen.free.appmusic.callbacks;

/**
 * Rows of the history options menu (DialogHelper.showHistoryOptions).
 */
public interface SongActionListener {
    void onAddToPlaylist();
    void onFavorite();
    void onMarkReview();
    void onFollowing();
    void onDelete();
    void onProperties();
    void onShare();
}
