/*
 * Keeps app settings in one private SharedPreferences file through a lazily created shared
 * instance. Each typed getter and setter maps a fixed key to one of the generic save/get helpers,
 * which open the file on every call and write with a synchronous commit. Defaults differ by
 * helper: 0, 1, empty string, false or true, chosen per key. getInstance must have received a
 * non-null Context before any read or write, because every helper goes through the stored context.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.model.Country;

/**
 * Reads and writes the app settings in SharedPreferences.
 */
public class SettingsStore {
    /**
     * Shared across the process; being public, other code can read or replace it directly.
     */
    public static SettingsStore INSTANCE = null;
    private Context context;

    /**
     * The first non-null context passed in is kept and later ones are ignored; passing null leaves
     * the field empty, so a later call can still supply one.
     */
    public static SettingsStore getInstance(Context ctx) {

        if (INSTANCE == null) {
            INSTANCE = new SettingsStore();
        }
        if (INSTANCE.context == null) {
            INSTANCE.context = ctx;
        }
        return INSTANCE;
    }

    public void setVideoMusic(Boolean isVideo) {
        saveBoolean("TUBE_VALUE_IS_VIDEO_MUSIC", isVideo);
    }

    public int getSortFavoriteVideo() {
        return getInt("TUBE_VALUE_SORT_FAVORITE_VIDEO");
    }

    public void setSortFavoriteVideo(int sort) {
        saveInt("TUBE_VALUE_SORT_FAVORITE_VIDEO", sort);
    }
    public int getSortFavoriteArtist() {
        return getInt("TUBE_VALUE_SORT_FAVORITE_ARTIST");
    }

    public void setSortFavoriteArtist(int sort) {
        saveInt("TUBE_VALUE_SORT_FAVORITE_ARTIST", sort);
    }
    public int getSortFavoriteAlbum() {
        return getInt("TUBE_VALUE_SORT_FAVORITE_ALBUM");
    }

    public void setSortFavoriteAlbum(int sort) {
        saveInt("TUBE_VALUE_SORT_FAVORITE_ALBUM", sort);
    }

    /**
     * Reads with default 1, so an unset cached-song sort reports 1 while the other sort getters
     * report 0.
     */
    public int getSortCachedSong() {
        return getIntDefaultOne("TUBE_VALUE_SORT_CACHED_SONG");
    }
    public void setSortCachedSong(int sort) {
        saveInt("TUBE_VALUE_SORT_CACHED_SONG", sort);
    }


    public void setSortSongTube(int index) {
        saveInt("VALUE_SORT_SONG_TUBE", index);
    }

    public int getSortSongTube() {
        return getInt("VALUE_SORT_SONG_TUBE");
    }

    public void setAutoCacheSongTube(Boolean isAutoCache) {
        saveBoolean("VALUE_AUTO_CACHE_SONG_TUBE", isAutoCache);
    }

    /**
     * Default true: auto caching is on until setAutoCacheSongTube(false) is saved;
     * isYoutubeSupport follows the same rule.
     */
    public boolean isAutoCacheSongTube() {
        return getBooleanDefaultTrue("VALUE_AUTO_CACHE_SONG_TUBE");
    }

    public void setAutoPlaySongTube(Boolean isAutoPlay) {
        saveBoolean("VALUE_AUTO_PLAY_SONG_TUBE", isAutoPlay);
    }
    public boolean isYoutubeSupport() {
        return getBooleanDefaultTrue("TUBE_VALUE_IS_YOUTUBE_SUPPORT");
    }

    public void setYoutubeSupport(Boolean isSupport) {
        saveBoolean("TUBE_VALUE_IS_YOUTUBE_SUPPORT", isSupport);
    }

    /**
     * Default false, unlike isAutoCacheSongTube, so auto play is off until it is set.
     */
    public boolean isAutoPlaySongTube() {
        return getBoolean("VALUE_AUTO_PLAY_SONG_TUBE");
    }

    public void setShuffle(Boolean isShuffle) {
        saveBoolean("VALUE_SHUFFLE_TUBE", isShuffle);
    }

    public boolean isShuffle() {
        return getBoolean("VALUE_SHUFFLE_TUBE");
    }

    public void setFirstDisplayTop100(Boolean isFirst) {
        saveBoolean("VALUE_FIRST_DISPLAY_TOP_100_TUBE", isFirst);
    }
    public void setFirstDisplayTopYoutube(Boolean isFirst) {
        saveBoolean("VALUE_FIRST_DISPLAY_TOP_YOUTUBE_TUBE", isFirst);
    }
    public void setRepeat(int index) {
        saveInt("VALUE_REPEAT_TUBE", index);
    }

    public int getRepeat() {
        return getInt("VALUE_REPEAT_TUBE");
    }

    public void setNumberMostListen(int number) {
        saveInt("VALUE_NUMBER_MOST_LISTEN_TUBE", number);
    }
    public int getNumberMostListen() {
        return getInt("VALUE_NUMBER_MOST_LISTEN_TUBE");
    }

    public void setFirstScanMusic(Boolean isFirst) {
        saveBoolean("FIRST_SCAN_MUSIC_TUBE", isFirst);
    }

    public boolean isFirstScanMusic() {
        return getBoolean("FIRST_SCAN_MUSIC_TUBE");
    }

    public void setCountryYoutube(Country countryItem) {
        // Stored as the string ApiKeys.serializeCountry produces; getCountryYoutube reads it back
        // with ApiKeys.parseCountry.
        saveString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE", ApiKeys.serializeCountry(countryItem));
    }

    public Country getCountryYoutube() {
        String v_countrycode = getString("VALUE_ID_COUNTRY_YOUTUBE_SUPPORT_TUBE");
        Country selectCountry;
        // An empty string means nothing was saved under this key, since getString returns "" for a
        // missing key.
        if (v_countrycode.equals("")) {
            selectCountry = new Country("US", "United States", "English", "", true);
            // The serialized value is not stored, so the United States default is rebuilt on every
            // call until a country is saved.
            ApiKeys.serializeCountry(selectCountry);
        } else {
            selectCountry = ApiKeys.parseCountry(v_countrycode);
        }
        return selectCountry;
    }

    public void saveCountryYoutube(Country country) {
        // Writes a different key from setCountryYoutube; among these methods only
        // loadCountryYoutube reads it.
        saveString("VALUE_ID_COUNTRY_YOUTUBE_TUBE", ApiKeys.serializeCountry(country));
    }

    /**
     * This reads its own key, the YouTube country, and otherwise behaves like getCountryYoutube.
     */
    public Country loadCountryYoutube() {
        String v_countrycode = getString("VALUE_ID_COUNTRY_YOUTUBE_TUBE");
        Country selectCountry;
        if (v_countrycode.equals("")) {
            selectCountry = new Country("US", "United States", "English", "", true);
            ApiKeys.serializeCountry(selectCountry);
        } else {
            selectCountry = ApiKeys.parseCountry(v_countrycode);
        }
        return selectCountry;
    }


    public void setLastSleepTime(int minute) {
        saveInt("VALUE_LAST_SET_SLEEP_TIME_TUBE", minute);
    }

    public int getLastSleepTime() {
        return getInt("VALUE_LAST_SET_SLEEP_TIME_TUBE");
    }

    public void setDateNeedUpdate(int dateIndex) {
        saveInt("VALUE_DATE_NEED_UPDATE_TUBE", dateIndex);
    }

    public int getDateNeedUpdate() {
        return getInt("VALUE_DATE_NEED_UPDATE_TUBE");
    }

    public void setDateInstall(int date) {
        saveInt("VALUE_DATE_INSTALL_TUBE", date);
    }

    public int getDateInstall() {
        return getInt("VALUE_DATE_INSTALL_TUBE");
    }

    public void setDateLastPlay(int date) {
        saveInt("VALUE_DATE_LAST_PLAY_TUBE", date);
    }

    public int getDateLastPlay() {
        return getInt("VALUE_DATE_LAST_PLAY_TUBE");
    }

    public void setQueryServer(String v_string) {
        saveString("VALUE_QUERY_SERVER_TUBE", v_string);
    }
    public String getQueryServer() {
        return getString("VALUE_QUERY_SERVER_TUBE");
    }

    // int 값 쓰기
    public void saveInt(String key, int value) {
        // All helpers open the same file name in private mode, so every key shares one namespace
        // and reusing a key string overwrites the earlier value.
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored by the time the setter returns; its
        // boolean result is ignored.
        editor.commit();
    }

    // int 값 읽기
    public int getInt(String key) {
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return settings.getInt(key, 0);
    }

    // int 값 읽기
    public int getIntDefaultOne(String key) {
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        return settings.getInt(key, 1);
    }

    // 문자열 형식의 값 쓰기
    public void saveString(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 문자열 형식의 값 읽기
    public String getString(String key) {
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        // A missing key reads as "", which the country getters test for.
        return settings.getString(key, "");
    }

    // boolean 쓰기
    public void saveBoolean(String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null Boolean fails when unboxed for putBoolean and throws NullPointerException to the
        // caller.
        editor.putBoolean(key, value);
        editor.commit();
    }

    // boolean 읽기
    public boolean getBoolean(String key) {
        boolean boolValue = false;
        // Any exception, such as a null stored context or a key stored with a non-boolean type,
        // falls back to false; the int and string helpers have no such guard and throw instead.
        try {
            SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
            boolValue = settings.getBoolean(key, false);
        } catch (Exception e) {
            boolValue = false;
        }
        return boolValue;
    }
    // boolean 읽기
    public boolean getBooleanDefaultTrue(String key) {
        // Same as getBoolean, but a missing key or any failure yields true.
        boolean boolValue = true;
        try {
            SharedPreferences settings = context.getSharedPreferences("PLAYTUBE_REFE_TUBE", Context.MODE_PRIVATE);
            boolValue = settings.getBoolean(key, true);
        } catch (Exception e) {
            boolValue = true;
        }
        return boolValue;
    }

}
