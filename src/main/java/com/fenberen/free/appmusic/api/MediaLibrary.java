/*
 * Reads the device's external audio library through MediaStore, turns it into Song and GenreItem
 * lists, and deletes songs or genres from it. getGenres queries every genre row, then calls
 * getSongsOfGenre once per genre to filter, convert and sort that genre's members. It keeps a
 * genre only when at least one song survives, and takes the genre's count, total seconds and
 * artwork from those songs. The delete methods return 1 or -1, a sign that
 * ToastUtils.showToastByCondition and showResultById read as success or failure. The public static
 * state and flag fields are mutable values that any class can read or change.
 */
package com.fenberen.free.appmusic.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.util.Logger;
import com.fenberen.free.appmusic.model.GenreItem;
import com.fenberen.free.appmusic.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 음악관리클라스
 */
public class MediaLibrary {

    /**
     * Log tag passed to Logger.log in the failure path of getSongsOfGenre.
     */
    public static String tag = "MediaManager";

    /**
     * Four distinct playback state codes, 0 to 3; they are plain static ints, so callers compare
     * them by value.
     */
    public static int stateIdle = 0;
    public static int statePlaying = 1;
    public static int statePaused = 2;
    public static int stateStopped = 3;

    public static boolean isCaching = false;
    public static boolean isScanning = false;
    public static boolean isPaused = false;
    public static String[] genreNames = {"Audiobook", "Books & Spoken", "Spoken & Audio"};
    public static int scanCount = 0;
    public static int scanIndex = 0;

    // 음악장르 uri
    public static Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    // 음악 uri
    public static Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    // 어떤 장르 uri 에서 모든 음악 가져오기
    public static ArrayList<Song> getSongsOfGenre(Context context, long genreId) {
        ArrayList<Song> songList = new ArrayList<>();
        try {
            // Builds the content URI that lists the members of the given genre on the external
            // volume.
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
            // Column order fixes the cursor indexes used below: 0 id, 1 artist, 2 title, 3 file
            // path, 4 display name, 5 duration in milliseconds, 6 album, 7 date added.
            String[] mediaProjection = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATE_ADDED,
            };
            // Drops rows whose IS_MUSIC flag is 0.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, mediaProjection, selection, null, null);
            // A null cursor leaves the list empty rather than failing.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A row with a missing value is skipped and the scan goes on.
                    try {
                        // A row is kept only if its artist is not the literal "<unknown>" and
                        // album, duration, title and artist all fail ApiKeys.isEmpty; a null
                        // column makes trim throw, which the per-row catch turns into a skipped
                        // row.
                        if ((cursor.getString(1).trim().equalsIgnoreCase("<unknown>") == false) &&
                                (!ApiKeys.isEmpty(cursor.getString(6).trim())
                                        && !ApiKeys.isEmpty(cursor.getString(5).trim())
                                        && !ApiKeys.isEmpty(cursor.getString(2).trim())
                                        && !ApiKeys.isEmpty(cursor.getString(1).trim()))
                                ) {
                            Song newSong = new Song();
                            // Every song from this scan gets the same id "0", so the id does not
                            // tell these songs apart.
                            newSong.setId("0");
                            newSong.setArtist(cursor.getString(1).trim());
                            newSong.setTitle(cursor.getString(2).trim());
                            newSong.setUri(cursor.getString(3).trim());
                            // 길이는 초단위로 보관
                            newSong.setDuration((Integer.valueOf(cursor.getString(5).trim()) / 1000));
                            newSong.setAlbum(cursor.getString(6).trim());
                            newSong.setDateAdded(ApiKeys.formatDate(cursor.getString(7).trim()));
                            // Called after the other setters because it receives the partly filled
                            // Song.
                            newSong.setAlbumArt(ApiKeys.getArtwork(newSong));
                            newSong.setType(1);
                            songList.add(newSong);
                        }
                    } catch (Exception rowEx) {
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Logger.log(context.getString(R.string.k_0awz9hw0s3s3xkl99wads5w0natbxiazh_awy41));
            // The count in this message is the literal 0, not the size of songList.
            Logger.log(tag, "getSongListOfGenre() - Genre: " + genreId + ", number songs insert:" + 0);
        }
        // Sorts the collected songs by title, case-insensitive, so "apple" comes before "Banana";
        // an empty list is returned when the query failed.
        Collections.sort(songList, new Comparator() {
            @Override
            public int compare(Object obj, Object obj1) {
                Song song = (Song) obj;
                Song song1 = (Song) obj1;
                return compareByName(song, song1);
            }

            public int compareByName(Song song, Song song1) {
                return song.getTitle().compareToIgnoreCase(song1.getTitle());
            }
        });
        return songList;
    }

    // 음악장르를 얻는다
    public static ArrayList<GenreItem> getGenres(Context context) {
        ArrayList<GenreItem> mListGenre = new ArrayList<>();

        // A null context skips the query and returns an empty list.
        if (context != null) {
            try {
                Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                String[] genresProjection = {
                        MediaStore.Audio.Genres._ID,
                        MediaStore.Audio.Genres.NAME,
                };
                Cursor genres = context.getContentResolver().query(uri, genresProjection, null, null, null);
                // If the query returns null, moveToNext throws and the catch below logs it,
                // leaving the list empty.
                while (genres.moveToNext()) {
                    // Id and name are tested as trimmed strings; a null value here throws out of
                    // the whole loop into the catch, keeping only the genres gathered so far,
                    // unlike the per-row catch in getSongsOfGenre.
                    if ((!ApiKeys.isEmpty(genres.getString(0).trim()
                            ) && !ApiKeys.isEmpty(genres.getString(1).trim()))) {
                        GenreItem item = new GenreItem();
                        long genre_id = genres.getLong(0);
                        item.setId(String.valueOf(genre_id).trim());
                        item.setName(genres.getString(1).trim());
                        // One extra media query per genre, so the cost grows with the number of
                        // genres.
                        ArrayList<Song> songs = getSongsOfGenre(context, genre_id);
                        // Genres whose members all fail the song filters are left out of the
                        // result.
                        if (songs.size() > 0) {
                            item.setSongCount(songs.size());
                            int totalDuration = 0;
                            for (Song song : songs) {
                                // Sum of per-song seconds: songs of 200 s and 185 s give 385.
                                totalDuration += song.getDuration();
                            }
                            item.setTotalDuration(totalDuration);
                            // songs is already sorted by title, so artwork and path come from the
                            // alphabetically first song.
                            Song curSong = songs.get(0);
                            item.setImage(curSong.getAlbumArt());
                            item.setPath(curSong.getUri());
                            item.setThumbnail(curSong.getAlbumArt());
                            mListGenre.add(item);
                        }
                    }
                }
                genres.close();
            } catch (Exception ex) {
                Logger.log(context.getString(R.string.y9qgybjbooed9qz831ixn_hrjhnfwakvsn8le_vbt));
            }
        }
        // Genre names sort case-insensitively, the same way the song lists do.
        Collections.sort(mListGenre, new Comparator() {
            @Override
            public int compare(Object obj, Object obj1) {
                GenreItem genreItem = (GenreItem) obj;
                GenreItem genreItem1 = (GenreItem) obj1;
                return compareByName(genreItem, genreItem1);
            }

            public int compareByName(GenreItem genreItem, GenreItem genreItem1) {
                return genreItem.getName().compareToIgnoreCase(genreItem1.getName());
            }
        });
        return mListGenre;
    }


    // 음악지우기
    public static int deleteSong(Context context, Song song) {
        try {
            String v_path = song.getUri();
            // Removes the media-store row whose DATA column equals the song's stored path, then
            // deletes the file at that same path.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{v_path});
            new File(song.getUri()).delete();
        } catch (Exception e) {
            // Only a thrown exception yields -1; a delete that removes no row, or a File.delete
            // that returns false, still yields 1.
            return -1;
        }
        return 1;
    }


    /**
     * 장르 지우기
     */
    public static int deleteGenre(Context context, GenreItem genre) {
        try {
            String v_id = genre.getId();
            // Deletes the genre row by _ID, using the id string that getGenres stored from the
            // genre cursor.
            context.getContentResolver().delete(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres._ID + "=?" , new String[]{v_id});
        } catch (Exception e) {
            return -1;
        }
        return 1;
    }

}
