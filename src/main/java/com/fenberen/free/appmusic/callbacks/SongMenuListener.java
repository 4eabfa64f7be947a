/*
 * Callback set for the song options menu with fourteen no-argument methods, one per row, all of
 * which an implementer must provide.
 */
package com.fenberen.free.appmusic.callbacks;

/**
 * Rows of the song options menu (DialogHelper.showSongOptions).
 */
public interface SongMenuListener {
    void onAddToPlaylist();
    void onFavorite();
    void onFollowing();
    void onViewAlbum();
    void onViewArtist();
    void onViewLyrics();
    void onDelete();
    void onShare();
    void onPlayNext();
    void onAddToQueue();
    void onCached();
    void onMoreSongs();
    void onPlayVideo();
    void onDownloadOnITunes();
}
