/*
 * Callback set for the playlist options menu with one no-argument method per row, so an
 * implementer must provide all eleven.
 */
package com.fenberen.free.appmusic.callbacks;

/**
 * Rows of the playlist options menu (DialogHelper.showPlaylistOptions).
 */
public interface ControlListener {
    void onAddToPlaylist();
    void onFavorite();
    void onRename();
    void onPlayVideo();
    void onPlayAudio();
    void onDelete();
    void onResetScore();
    void onProperties();
    void onMoreSongs();
    void onViewAlbum();
    void onViewArtist();
}
