/*
 * Static fields that hold song lists, playlists, string settings and an interstitial flag, shared
 * by any class that refers to SharedCache; nothing here synchronizes access to them.
 */
package com.fenberen.free.appmusic.myactivities;

import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedCache {
	
	public static ArrayList<Song> tracks = new ArrayList<Song>();
	
	public static ArrayList<Song2> playlists = new ArrayList<Song2>();
	
	public static ArrayList<Song2> otherPlaylists = new ArrayList<Song2>();
	
	public static HashMap<String, String> settings = new HashMap<String, String>();
	
	public static boolean interstitialsHeld = false;

}
