/*
 * Routes the screens' data calls to table-specific DAOs, one of each built in the constructor, and
 * keeps a process-wide instance through getInstance. Many reads wrap the DAO result in a new
 * ArrayList. Some reads also derive values, as getPlaylists counts each playlist's songs. Some
 * writes take several steps, as addVideosToPlaylist stores the videos before linking them. Videos
 * are told apart by their markWatch list code, and a playlist's type decides which link query
 * reads its songs.
 */
package com.fenberen.free.appmusic.database;

import android.content.Context;

import com.fenberen.free.appmusic.api.MediaLibrary;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Playlist;
import com.fenberen.free.appmusic.model.PlaylistSong;
import com.fenberen.free.appmusic.model.RegionAlbum;
import com.fenberen.free.appmusic.model.RegionSong;
import com.fenberen.free.appmusic.model.SearchKeyword;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data facade the screens call: one method per DAO operation, no SQL of its own. Every DAO is
 * built with the application context, because MusicDatabase keeps the first context it is given.
 */
public class MusicDatabase2 {
    /**
     * Set by the first getInstance call; later calls return it whatever context they pass.
     */
    private static MusicDatabase2 instance;

    private final Context context;
    private final PlaylistDao playlistDao;
    private final PlaylistSongDao playlistSongDao;
    private final YoutubeSongDao youtubeSongDao;
    private final SongDao songDao;
    private final SongDao2 songDao2;
    private final RegionSongDao regionSongDao;
    private final RegionAlbumDao regionAlbumDao;
    private final AlbumDao albumDao;
    private final ArtistDao artistDao;
    private final YoutubeArtistDao youtubeArtistDao;
    private final GenreDao genreDao;
    private final SearchDao searchDao;

    /**
     * Calling the constructor directly builds a fresh set of DAOs, while callers that go through
     * getInstance share one set.
     */
    public MusicDatabase2(Context context) {
        // Only the application context is kept, so holding the instance does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        playlistDao = new PlaylistDao(this.context);
        playlistSongDao = new PlaylistSongDao(this.context);
        youtubeSongDao = new YoutubeSongDao(this.context);
        songDao = new SongDao(this.context);
        songDao2 = new SongDao2(this.context);
        regionSongDao = new RegionSongDao(this.context);
        regionAlbumDao = new RegionAlbumDao(this.context);
        albumDao = new AlbumDao(this.context);
        artistDao = new ArtistDao(this.context);
        youtubeArtistDao = new YoutubeArtistDao(this.context);
        genreDao = new GenreDao(this.context);
        searchDao = new SearchDao(this.context);
    }

    public static MusicDatabase2 getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabase2(context);
        }
        return instance;
    }

    // playlists

    public long insertPlaylist(Playlist playlist) {
        return playlistDao.insert(playlist);
    }

    public ArrayList<Playlist> getPlaylists() {
        return withSongCount(playlistDao.getAll());
    }

    /**
     * 0 music playlists, 1 online (type 4), 2 video (type 5).
     */
    public ArrayList<Playlist> getPlaylistsByType(int filter) {
        // Song counts are filled in the same way as in getPlaylists.
        return withSongCount(playlistDao.getByTypeFilter(filter));
    }

    public long updatePlaylist(Playlist playlist) {
        return playlistDao.update(playlist);
    }

    public long deletePlaylist(String playlistId) {
        return playlistDao.deleteById(playlistId);
    }

    public long clearPlaylist(String playlistId) {
        return playlistSongDao.deleteByPlaylist(playlistId);
    }

    public long removeFromPlaylist(String playlistId, String songId) {
        return playlistSongDao.deleteByPlaylistAndSong(playlistId, songId);
    }

    /**
     * The link gets type 0 and the current time in milliseconds as text, whatever the playlist's
     * type, and insertAll receives a one-item list.
     */
    public long addSongToPlaylist(String playlistId, String songId) {
        List<PlaylistSong> links = new ArrayList<PlaylistSong>();
        links.add(new PlaylistSong(playlistId, songId, 0, String.valueOf(System.currentTimeMillis())));
        return playlistSongDao.insertAll(links);
    }

    public long addSongsToPlaylist(ArrayList<Song> songs, Playlist playlist) {
        // One timestamp is taken before the loop, so every link in the batch has the same time,
        // and each link takes the playlist's type.
        String now = String.valueOf(System.currentTimeMillis());
        List<PlaylistSong> links = new ArrayList<PlaylistSong>();
        for (Song song : songs) {
            links.add(new PlaylistSong(playlist.getId(), song.getId(), playlist.getType(), now));
        }
        return playlistSongDao.insertAll(links);
    }

    /**
     * Stores the videos as list code 2 (playlist video), then links them to the playlist.
     */
    public long addVideosToPlaylist(ArrayList<Song2> videos, Playlist playlist) {
        String now = String.valueOf(System.currentTimeMillis());
        List<PlaylistSong> links = new ArrayList<PlaylistSong>();
        for (Song2 video : videos) {
            // Changes the caller's objects: after this call each video carries markWatch 2.
            video.setMarkWatch(2);
            links.add(new PlaylistSong(playlist.getId(), video.getId(), playlist.getType(), now));
        }
        youtubeSongDao.insertSongs(videos);
        // Only the link insert's result is returned; the result of the video insert is dropped.
        return playlistSongDao.insertAll(links);
    }

    public ArrayList<Song> getSongsOfPlaylist(String playlistId) {
        return new ArrayList<Song>(playlistSongDao.getSongsOfPlaylist(playlistId));
    }

    /**
     * Returns the DAO's list as it comes, without wrapping it in a new ArrayList.
     */
    public ArrayList<Song> getOnlineSongsOfPlaylist(String playlistId) {
        return playlistSongDao.getOnlineSongsOfPlaylist(playlistId);
    }

    public ArrayList<Song2> getVideosByPlaylist(String playlistId) {
        return new ArrayList<Song2>(playlistSongDao.getYoutubeSongsOfPlaylist(playlistId));
    }

    // songCount has no column: it is the size of the playlist's link list for its type
    private ArrayList<Playlist> withSongCount(List<Playlist> playlists) {
        // Each playlist costs one more query that loads its whole song list just to take its size,
        // e.g. 10 playlists mean 10 link reads.
        for (Playlist playlist : playlists) {
            // Type 5 counts video links and type 4 counts online links; any other type, e.g. 0,
            // counts device-song links.
            if (playlist.getType() == 5) {
                playlist.setSongCount(playlistSongDao.getYoutubeSongsOfPlaylist(playlist.getId()).size());
            } else if (playlist.getType() == 4) {
                playlist.setSongCount(playlistSongDao.getOnlineSongsOfPlaylist(playlist.getId()).size());
            } else {
                playlist.setSongCount(playlistSongDao.getSongsOfPlaylist(playlist.getId()).size());
            }
        }
        // The counts are set on the DAO's objects in place; only the list holding them is new.
        return new ArrayList<Playlist>(playlists);
    }

    // videos; the list code is the markWatch the caller set: 0 history, 1 favourite, 2 playlist, 3 followed

    public long insertVideo(Song2 video) {
        return youtubeSongDao.insertSong(video);
    }

    public ArrayList<Song2> getFavoriteVideos() {
        return new ArrayList<Song2>(youtubeSongDao.getPlaylistSongs(1));
    }

    public ArrayList<Song2> getHistoryVideos() {
        return new ArrayList<Song2>(youtubeSongDao.getPlaylistSongs(0));
    }

    public ArrayList<Song2> getFollowedVideos() {
        return new ArrayList<Song2>(youtubeSongDao.getPlaylistSongs(3));
    }

    /**
     * Passes the list code straight through, e.g. deleteByType(0) targets the history code only.
     */
    public long deleteByType(int code) {
        return youtubeSongDao.deleteSongsByMarkWatch(code);
    }

    public long deleteVideo(String id, int code) {
        return youtubeSongDao.deleteSongByIdAndMarkWatch(id, code);
    }

    // device songs (tb_song_imusic)

    public ArrayList<Song> getAllSongs() {
        return new ArrayList<Song>(songDao.getAllSongs());
    }

    public ArrayList<Song> getSongsOfArtist(String artist) {
        return new ArrayList<Song>(songDao.getSongsByArtist(artist));
    }

    public ArrayList<Song> getSongsOfAlbum(String album) {
        return new ArrayList<Song>(songDao.getSongsByAlbum(album));
    }

    public ArrayList<Song> findSongs(String query) {
        return new ArrayList<Song>(songDao.searchSongs(query));
    }

    public long removeSong(Song song) {
        // Deletes by the song's id alone; no other field of the Song is read.
        return songDao.deleteBySongId(song.getId());
    }

    public int removeFavorite(String songId) {
        // Goes through songDao.resetPoint for this one id, while resetFavorScoreAllSongs calls
        // resetAllPoints; both return the DAO's int count.
        return songDao.resetPoint(songId);
    }

    public int resetFavorScoreAllSongs() {
        return songDao.resetAllPoints();
    }

    /**
     * Device songs of a MediaStore genre; an id that is not a number gives an empty list.
     */
    public ArrayList<Song> findSongsByGenre(String genreId) {
        try {
            // Long.valueOf throws NumberFormatException for null as well as for text, so "12"
            // reads genre 12, while "abc" or null gives an empty list.
            return MediaLibrary.getSongsOfGenre(context, Long.valueOf(genreId));
        } catch (NumberFormatException e) {
            return new ArrayList<Song>();
        }
    }

    // online songs (tb_song_online_imusic)

    public long insertSongs(ArrayList<Song> songs) {
        return songDao2.insertAll(songs);
    }

    public HashMap<String, String> getSongIdMap() {
        return songDao2.getSongIds();
    }

    public ArrayList<Song> getSongsByType(int typeStore) {
        return songDao2.getSongsByType(typeStore);
    }

    public ArrayList<Song> getSongsByTypeAndAlbum(int typeStore, String albumId) {
        return songDao2.getSongsByTypeAndAlbum(typeStore, albumId);
    }

    public ArrayList<Song> getCachedSongs(String albumId) {
        return songDao2.getSongsByAlbum(albumId);
    }

    public long updateSong(Song song) {
        return songDao2.update(song);
    }

    public long clearSongCache() {
        return songDao2.deleteAll();
    }

    // region rankings

    public void insertRegionSongs(ArrayList<RegionSong> regionSongs) {
        regionSongDao.insertAll(regionSongs);
    }

    public ArrayList<Song> getSongsByRegion(String regionId) {
        // Passes RegionSongDao.defaultId as the genre, so getSongsByRegion(r) is the same as
        // getSongsByRegionAndGenre(r, defaultId).
        return regionSongDao.getSongsByRegionAndGenre(regionId, RegionSongDao.defaultId);
    }

    public ArrayList<Song> getSongsByRegionAndGenre(String regionId, String genreId) {
        return regionSongDao.getSongsByRegionAndGenre(regionId, genreId);
    }

    public void deleteByRegion(String regionId) {
        // Uses the same defaultId as getSongsByRegion, making this the delete that matches that
        // read.
        regionSongDao.deleteByRegionAndGenre(regionId, RegionSongDao.defaultId);
    }

    public void deleteByRegionAndGenre(String regionId, String genreId) {
        regionSongDao.deleteByRegionAndGenre(regionId, genreId);
    }

    public ArrayList<Album> getAlbumsByRegion(String regionId) {
        return regionAlbumDao.getAlbumsByRegion(regionId, 3);
    }

    public void insertRegionAlbums(ArrayList<RegionAlbum> regionAlbums) {
        regionAlbumDao.insertAll(regionAlbums);
    }

    public void clearRegionAlbums(String regionId) {
        regionAlbumDao.deleteByRegion(regionId);
    }

    // albums

    public void insertAlbums(ArrayList<Album> albums) {
        albumDao.insertAll(albums);
    }

    public HashMap<String, String> getAlbumIds() {
        return albumDao.getAllAlbumIds();
    }

    public ArrayList<Album> getAlbumsByType(int albumType) {
        return new ArrayList<Album>(albumDao.getAlbumsByType(albumType));
    }

    public long insertAlbum(Album album) {
        return albumDao.insert(album);
    }

    public long deleteAlbum(String albumId, int albumType) {
        return albumDao.deleteByAlbumId(albumId, albumType);
    }

    // artists and channels

    public long insertSongInfo(SongInfo artist) {
        return artistDao.insert(artist);
    }

    public ArrayList<SongInfo> getFollowedArtists() {
        // Reads artists of type 0 only.
        return new ArrayList<SongInfo>(artistDao.getArtistsByType(0));
    }

    public long clearFollowedArtists() {
        return artistDao.deleteAll();
    }

    public long deleteFollowedArtist(String artistId) {
        return artistDao.deleteByArtistId(artistId);
    }

    public ArrayList<SongInfo> getArtists(String limit, String country) {
        return new ArrayList<SongInfo>(youtubeArtistDao.getArtistsByCountry(limit, country));
    }

    public void saveArtists(ArrayList<SongInfo> artists) {
        youtubeArtistDao.insertArtists(artists);
    }

    public void clearArtists(String country) {
        youtubeArtistDao.deleteArtistsByCountry(country);
    }

    // genres

    public ArrayList<GenreItem> getGenres() {
        return new ArrayList<GenreItem>(genreDao.getAllGenres());
    }

    public void saveGenre(GenreItem genre) {
        genreDao.insert(genre);
    }

    // search keywords

    public long insertSearchKeyword(SearchKeyword keyword) {
        return searchDao.insert(keyword);
    }

    public ArrayList<SearchKeyword> searchKeywords(String value) {
        return new ArrayList<SearchKeyword>(searchDao.search(value));
    }

    public int clearSearchKeywords() {
        return searchDao.deleteAll();
    }

    /**
     * No table stores share codes.
     */
    public void addSharedCode(String code) {
    }
}
