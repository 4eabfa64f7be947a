/*
 * Each static method issues one HTTP request and reports the result through the caller's
 * ValueCallback. It gets a parameter list from RequestParams, or an empty list when the whole
 * query sits in the URL, and picks a URL from ApiUrls. Both go to a GetRequestTask, or to a
 * PostRequestTask in loadOtherApps. The anonymous ResponseHandler in every method forwards a
 * response body to onValue(String) and a status code to onValue(int), so callers must implement
 * both overloads. The YouTube-backed methods take their country from the SettingsStore singleton
 * and their key from AdKeys.apiKey, and the class itself keeps no state between calls.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.http.GetRequestTask;
import com.fenberen.free.appmusic.http.PostRequestTask;
import com.fenberen.free.appmusic.http.ResponseHandler;

/**
 * Static convenience methods for loading feed data.
 */
public final class DataLoader {

    /**
     * This is the only POST request here, and its handler leaves onStart alone, so
     * ResponseHandler's own onStart still runs; the other methods replace onStart with an empty
     * body.
     */
    public static void loadOtherApps(Context context, final ValueCallback callback) {
        List<NameValuePair> nameValuePairs = RequestParams.buildOtherAppsParams();
        PostRequestTask feedHandler = new PostRequestTask(context, new ResponseHandler(context) {

            // callback is declared final so this anonymous handler can capture it; every method
            // below repeats the same two forwarding overrides.
            @Override
            public void handleBody(String body) {
                // The body string is passed on unparsed, and the caller does any parsing.
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                // A status code arrives through the int overload, so one ValueCallback receives
                // both kinds of result from the same request.
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(ApiUrls.otherAppsUrl());
    }
    /**
     * The country is the alpha-2 code of the saved YouTube country from loadCountryYoutube, while
     * pageToken and maxResults pass straight into the builder; the request goes to the default
     * search URL.
     */
    public static void loadPopularVideos(Context context, final int maxResults, String pageToken, final ValueCallback callback) {
        List<NameValuePair> nameValuePairs = RequestParams.buildPopularVideos(context, SettingsStore.getInstance(context).loadCountryYoutube().getAlpha2(), pageToken, AdKeys.apiKey, maxResults);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            // Overridden with an empty body, so ResponseHandler's own onStart does not run for
            // this request; the same holds in every GET method below.
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(ApiUrls.defaultSearchUrl());
    }
    /**
     * Same URL and callback wiring as loadPopularVideos. Only the parameters differ, coming from
     * buildFeaturedVideos.
     */
    public static void loadFeaturedVideos(Context context, final int maxResults, String pageToken, final ValueCallback callback) {
        List<NameValuePair> nameValuePairs = RequestParams.buildFeaturedVideos(context, SettingsStore.getInstance(context).loadCountryYoutube().getAlpha2(), pageToken, AdKeys.apiKey, maxResults);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(ApiUrls.defaultSearchUrl());
    }
    /**
     * loadType picks the parameter builder. 3 builds channel videos for itemId, 20 builds videos
     * related to itemId, and any other value, for example 0, runs a plain search on defaultQuery
     * in which itemId is not used.
     */
    public static void loadVideos(Context context, final int loadType, String pageToken, String itemId, final ValueCallback callback, String defaultQuery, int maxResults){
        // All three branches share this one YouTube search URL, so only the parameter list tells
        // the requests apart.
        String url = ApiUrls.youtubeSearchUrl();
        List<NameValuePair> nameValuePairs;
        if(loadType == 3) {
            nameValuePairs = RequestParams.buildChannelVideos(context, defaultQuery, pageToken, itemId, AdKeys.apiKey, maxResults);
        }else if(loadType == 20) {
            nameValuePairs = RequestParams.buildRelatedVideos(context, defaultQuery, pageToken, itemId, AdKeys.apiKey, maxResults);
        }else {
            nameValuePairs = RequestParams.buildVideoSearch(context, defaultQuery, pageToken, AdKeys.apiKey, maxResults);
        }
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    /**
     * Paged variant of loadVideos. The channel and related branches pass AppConfig.pageSize as
     * the extra argument, while the search branch passes pageIndex.
     */
    public static void loadVideosPaged(Context context, final int loadType, String pageToken, String itemId, final ValueCallback callback, String defaultQuery, int maxResults, int pageIndex){
        String url = ApiUrls.youtubeSearchUrl();
        List<NameValuePair> nameValuePairs;
        // The branch choice matches loadVideos, so a loadType of 7 lands in the search branch, and
        // only that branch is affected by pageIndex.
        if(loadType == 3) {
            nameValuePairs = RequestParams.buildChannelVideosWithLimit(context, defaultQuery, pageToken, itemId, AdKeys.apiKey, maxResults, AppConfig.pageSize);
        }else if(loadType == 20) {
            nameValuePairs = RequestParams.buildRelatedVideosWithLimit(context, defaultQuery, pageToken, itemId, AdKeys.apiKey, maxResults, AppConfig.pageSize);
        }else {
            nameValuePairs = RequestParams.buildVideoSearchWithLimit(context, defaultQuery, pageToken, AdKeys.apiKey, maxResults, pageIndex);
        }
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadCommentThreads(Context context, String pageToken, final ValueCallback callback, String defaultQuery, int maxResults) {
        // The URL is fixed, so which comment threads come back depends only on defaultQuery,
        // pageToken and maxResults as built below.
        String url = ApiUrls.commentThreadsUrl();
        List<NameValuePair> nameValuePairs = RequestParams.buildCommentThreads(context, defaultQuery, pageToken, AdKeys.apiKey, maxResults);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    /**
     * keyword is the only caller input. It goes to buildChannelDetails, and the request is sent to
     * the channels URL.
     */
    public static void loadChannel(Context context, final ValueCallback callback, String keyword){
        String url = ApiUrls.channelsUrl();
        // No page token or result count is passed, so keyword and the API key are the whole
        // parameter set.
        List<NameValuePair> nameValuePairs = RequestParams.buildChannelDetails(context, keyword, AdKeys.apiKey);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    /**
     * position picks both the URL and the builder. 15 gives the most-viewed URL with
     * buildGdataFeed, and 16 gives most-subscribed with buildGdataFeed. 17 gives most-viewed with
     * buildWeeklyFeed, and any other value gives most-subscribed with buildWeeklyFeed.
     * queryPosition feeds whichever builder is chosen.
     */
    public static void loadMusicianFeed(Context context, final int position, int queryPosition, final ValueCallback callback){
        RequestParams.buildGdataFeed(context, AdKeys.apiKey, queryPosition);
        // The country code goes into the URL, not into the parameter list.
        final String countryCode = SettingsStore.getInstance(context).loadCountryYoutube().getAlpha2();
        String url;
        List<NameValuePair> nameValuePairs;
        if(position == 15){
            url = ApiUrls.mostViewedMusiciansUrl(countryCode);
            nameValuePairs = RequestParams.buildGdataFeed(context, AdKeys.apiKey, queryPosition);
        }else if(position == 16){
            url = ApiUrls.mostSubscribedMusiciansUrl(countryCode);
            nameValuePairs = RequestParams.buildGdataFeed(context, AdKeys.apiKey, queryPosition);
        }else if(position == 17){
            url = ApiUrls.mostViewedMusiciansUrl(countryCode);
            nameValuePairs = RequestParams.buildWeeklyFeed(context, AdKeys.apiKey, queryPosition);
        }else{
            url = ApiUrls.mostSubscribedMusiciansUrl(countryCode);
            nameValuePairs = RequestParams.buildWeeklyFeed(context, AdKeys.apiKey, queryPosition);
        }
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadTopSongs(Context context, final ValueCallback callback){
        // The country is read through getCountryYoutube here, whereas the video methods use
        // loadCountryYoutube; in both cases getAlpha2 supplies the code placed into the URL.
        String countryCode = SettingsStore.getInstance(context).getCountryYoutube().getAlpha2();
        String url = ApiUrls.topSongsUrl(countryCode);
        // Left empty because the country and chart are already encoded in the URL; the chart,
        // genre and album methods below follow the same pattern.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadTopSongsByGenre(Context context, String caption, final ValueCallback callback){
        String countryCode = SettingsStore.getInstance(context).getCountryYoutube().getAlpha2();
        // caption is placed into the URL beside the country code, so its value alone selects the
        // genre chart.
        String url = ApiUrls.topSongsByGenreUrl(countryCode, caption);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadGenreTopSongs(Context context, String query, final ValueCallback callback){
        // Unlike loadTopSongsByGenre, no country is read; query alone builds the URL.
        String url = ApiUrls.topSongsByGenreLimitedUrl(query);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadRegionAlbums(Context context, final ValueCallback callback){
        // Album chart for the saved country; like loadTopSongs, it sends no query parameters.
        String countryCode = SettingsStore.getInstance(context).getCountryYoutube().getAlpha2();
        String url = ApiUrls.topAlbumsUrl(countryCode);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void loadTopAlbumsByGenre(Context context, String query, final ValueCallback callback){
        String countryCode = SettingsStore.getInstance(context).getCountryYoutube().getAlpha2();
        // query fills the genre part of the album URL alongside the country code.
        String url = ApiUrls.topAlbumsByGenreUrl(countryCode, query);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    /**
     * lookupArtistSongs, lookupAlbumSongs, lookupArtistAlbums and lookupAlbum all use the lookup
     * URL. Only the parameter builder differs between them.
     */
    public static void lookupArtistSongs(Context context, String query, String type, final ValueCallback callback){
        String url = ApiUrls.lookupUrl();
        // type travels with query into buildItunesLookup; this is the only lookup method that
        // takes a second caller value for its builder.
        List<NameValuePair> nameValuePairs = RequestParams.buildItunesLookup(context, query, type);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void lookupAlbumSongs(Context context, String collectionId, final ValueCallback callback){
        String url = ApiUrls.lookupUrl();
        // collectionId is the only caller value passed to buildItunesSongs.
        List<NameValuePair> nameValuePairs = RequestParams.buildItunesSongs(context, collectionId);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void searchItunes(Context context, String term, boolean keywordsCollected, final ValueCallback callback){
        String url = ApiUrls.searchItunesUrl();
        // keywordsCollected is passed unchanged to buildItunesSearch together with term.
        List<NameValuePair> nameValuePairs = RequestParams.buildItunesSearch(context, term, keywordsCollected);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    /**
     * Same tracks URL as searchSoundcloudPaged, but built with buildSoundcloudSearchLimit and with no
     * page index or count from the caller.
     */
    public static void searchSoundcloud(Context context, String query, final ValueCallback callback){
        String url = ApiUrls.soundcloudTracksUrl();
        List<NameValuePair> nameValuePairs = RequestParams.buildSoundcloudSearchLimit(context, query);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void searchSoundcloudPaged(Context context, String inputValue, int pageIndex, int postsCount, final ValueCallback callback){
        String url = ApiUrls.soundcloudTracksUrl();
        // pageIndex and postsCount both go to buildSoundcloudSearch, so the caller controls paging
        // here.
        List<NameValuePair> nameValuePairs = RequestParams.buildSoundcloudSearch(context, inputValue, pageIndex, postsCount);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void lookupArtistAlbums(Context context, String query, final ValueCallback callback){
        String url = ApiUrls.lookupUrl();
        // query is the only caller value passed to buildItunesAlbum.
        List<NameValuePair> nameValuePairs = RequestParams.buildItunesAlbum(context, query);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
    public static void lookupAlbum(Context context, String pageToken, final ValueCallback callback){
        String url = ApiUrls.lookupUrl();
        // The pageToken argument goes to buildAlbumLookup, not to a paging builder.
        List<NameValuePair> nameValuePairs = RequestParams.buildAlbumLookup(context, pageToken);
        GetRequestTask feedHandler = new GetRequestTask(context, new ResponseHandler(context) {
            @Override
            public void onStart() {

            }

            @Override
            public void handleBody(String body) {
                callback.onValue(body);
            }

            @Override
            public void handleStatus(int status) {
                callback.onValue(status);
            }

        }, nameValuePairs);
        feedHandler.execute(url);
    }
}
