/*
 * Holds what other code needs to read music: a content resolver, the context, an initially empty
 * song list, a random source and the database from MusicDatabase2.getInstance. The constructor
 * only stores these and queries nothing. The static URIs point at external-storage audio media and
 * genres.
 */
package com.fenberen.free.appmusic.playermusic;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenberen.free.appmusic.database.MusicDatabase2;
import com.fenberen.free.appmusic.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaLibrary {
	public static String[] genreNames = { "Audiobook", "Books & Spoken", "Spoken & Audio" };

	public static Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

	public static Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	ContentResolver resolver;
	List<Song> songs;

	Random random = new Random();

	Context context;
	MusicDatabase2 store;

	public MediaLibrary(ContentResolver resolver, Context context) {
		songs = new ArrayList<Song>();
		this.resolver = resolver;
		this.context = context;

		store = MusicDatabase2.getInstance(context);
	}

}
