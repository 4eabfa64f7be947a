package com.fenberen.free.appmusic.api;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.fenberen.free.appmusic.model.SongInfo;

/**
 * Utility for loading song data bundled in app assets.
 */
public class AssetLoader {
    public static AssetLoader instance = null;
    public Context context;

    /**
     * Always returns the same instance, rebound to the latest context. loadFromAssets reads assets
     * through that context.
     */
    public static AssetLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetLoader();
        }
        instance.context = context;
        return instance;
    }
    /**
     * Reads the first line of an asset file and parses it into SongInfo items.
     *
     * @param asset the asset file name
     * @return the parsed songs (may be empty)
     */
    public ArrayList<SongInfo> loadFromAssets(String asset, String lang) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        BufferedReader reader = null;
        try {
            AssetManager assets = context.getAssets();
            InputStream ins = assets.open(asset);
            reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String rec = reader.readLine();
            // An empty file gives a null first line, which leaves the list empty.
            if (rec != null) {
                songs = SongParser.parseBundledArtists(rec, lang);
            }
        } catch (IOException e) {
        } finally {
            // reader stays null if opening fails, so only a reader that was actually created is
            // closed. Closing it also closes ins.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                }
            }
        }
        return songs;
    }
}
