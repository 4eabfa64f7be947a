/*
 * Builds the query parameters for the app's outgoing HTTP requests as ordered lists of name/value
 * pairs, with one static method per kind of request and no instance state. Each call makes a fresh
 * list, so a caller can append pairs to one request without touching another. Page sizes come
 * either from AppConfig fields or from an explicit limit argument. Several builders also read the
 * user's stored country from SettingsStore on every call, so a change to that setting shows up in
 * the next list built.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.fenberen.free.appmusic.util.ApiKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.model.Country;

public class RequestParams {
	
	/**
	 * Timeout of 10000 ms (10 s), shared by every reader of this field; it is public, static and
	 * not final, so any code may change it and every later reader sees the new value.
	 */
	public static int timeoutMs = 10000;
	
	/**
	 * Pairs for a keyword video search ordered by view count. The query goes in q, one page of
	 * AppConfig.pageSize results is asked for, the caller's nextPageToken is passed through
	 * unchanged to pick the page, and the region code is read from SettingsStore at call time.
	 */
	public static ArrayList<NameValuePair> buildVideoSearch(Context context, String query, String nextPageToken, String apiKey, int page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("q", query));
		params.add(new BasicNameValuePair("order", "viewCount"));
		
		params.add(new BasicNameValuePair("type", "video"));
		// maxResults here follows AppConfig.pageSize. The WithLimit variants use their
		// limitResults argument instead.
		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.pageSize)));
		
		params.add(new BasicNameValuePair("pageToken", nextPageToken));		
		params.add(new BasicNameValuePair("key", apiKey));
		
		// Expects getCountryYoutube to return a Country, since getCode is called on it with no
		// null check; the same holds in every builder here that reads the stored country.
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));		
				
		return params;
	}
	
	/**
	 * Differs from buildVideoSearch only in where maxResults comes from: with limitResults 5 the
	 * list carries maxResults=5, whatever AppConfig.pageSize is.
	 */
	public static ArrayList<NameValuePair> buildVideoSearchWithLimit(Context context, String query, String nextPageToken, String apiKey, int maxResults, int limitResults) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("q", query));
		params.add(new BasicNameValuePair("order", "viewCount"));
		
		params.add(new BasicNameValuePair("type", "video"));
		params.add(new BasicNameValuePair("maxResults", String.valueOf(limitResults)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));
		
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));		
		
		return params;
	}

	/**
	 * Restricts the search to one channel through channelId; no q pair is added, so results are
	 * filtered by channel alone and ordered by view count.
	 */
	public static ArrayList<NameValuePair> buildChannelVideos(Context context, String query, String nextPageToken, String channelId, String apiKey, int page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("order", "viewCount"));
		params.add(new BasicNameValuePair("type", "video"));

		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.pageSize)));
		params.add(new BasicNameValuePair("channelId", channelId));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));		
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));		
				
		return params;
	}
	
	/**
	 * Here pageToken is added before channelId, the reverse of buildChannelVideos; this changes
	 * only the order of pairs in the list, not which pairs are sent.
	 */
	public static ArrayList<NameValuePair> buildChannelVideosWithLimit(Context context, String query, String nextPageToken, String channelId, String apiKey, int maxResults, int limitResults) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("order", "viewCount"));
		params.add(new BasicNameValuePair("type", "video"));
		
		params.add(new BasicNameValuePair("maxResults", String.valueOf(limitResults)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));
		params.add(new BasicNameValuePair("channelId", channelId));
		
		params.add(new BasicNameValuePair("key", apiKey));		
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));
						
		return params;
	}
	
	/**
	 * Asks for videos related to relatedToVideoId instead of a keyword, with the same paging and
	 * region pairs as the other search builders.
	 */
	public static ArrayList<NameValuePair> buildRelatedVideos(Context context, String query, String nextPageToken, String relatedToVideoId, String apiKey, int page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("order", "viewCount"));  
		params.add(new BasicNameValuePair("type", "video"));
		
		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.pageSize)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));		
		params.add(new BasicNameValuePair("relatedToVideoId", relatedToVideoId));
		
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));		
				
		return params;
	}
	
	/**
	 * Related-videos variant whose page size is the limitResults argument rather than
	 * AppConfig.pageSize.
	 */
	public static ArrayList<NameValuePair> buildRelatedVideosWithLimit(Context context, String query, String nextPageToken, String relatedToVideoId, String apiKey, int maxResults, int limitResults) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("alt", "json"));
		
		params.add(new BasicNameValuePair("order", "viewCount"));
		params.add(new BasicNameValuePair("type", "video"));
		
		params.add(new BasicNameValuePair("maxResults", String.valueOf(limitResults)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));
		params.add(new BasicNameValuePair("relatedToVideoId", relatedToVideoId));
		
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", country.getCode()));		
		
		return params;
	}
	
	/**
	 * Requests comment threads for one video, asking for both the snippet and the replies parts in
	 * a single call; no region code is sent.
	 */
	public static ArrayList<NameValuePair> buildCommentThreads(Context context, String videoId, String nextPageToken, String apiKey, int page) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet,replies"));
		
		params.add(new BasicNameValuePair("videoId", videoId));
		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.pageSize)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));		
		params.add(new BasicNameValuePair("key", apiKey));
				
		return params;
	}
	
	/**
	 * Looks up one channel by id with its snippet and contentDetails parts; it has no paging or
	 * region pairs.
	 */
	public static ArrayList<NameValuePair> buildChannelDetails(Context context, String channelId, String apiKey) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet,contentDetails"));
		params.add(new BasicNameValuePair("id", channelId));
		params.add(new BasicNameValuePair("key", apiKey));
		return params;
	}
	
	/**
	 * Needs no context or key: version comes from AppConfig.appCode, action is a fixed name, and
	 * isDisplay is the string form of AppConfig.useProxy.
	 */
	public static List<NameValuePair> buildOtherAppsParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("version", AppConfig.appCode));
		params.add(new BasicNameValuePair("action", "getOtherApps"));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("isDisplay", String.valueOf(AppConfig.useProxy)));
		
		return params;
	}
	
	/**
	 * Returns the List interface rather than ArrayList, and omits the alt pair that the search
	 * builders send.
	 */
	public static List<NameValuePair> buildPopularVideos(Context context, String query, String nextPageToken, String apiKey, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));		
		params.add(new BasicNameValuePair("order", "viewCount"));
		
		params.add(new BasicNameValuePair("type", "video"));
		
		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.pageSize)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));		
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		// regionCode here is the query argument as given, not the code of the stored country.
		params.add(new BasicNameValuePair("regionCode", query));		
				
		return params;
	}
	
	public static List<NameValuePair> buildFeaturedVideos(Context context, String query, String nextPageToken, String apiKey, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("order", "viewCount"));
		params.add(new BasicNameValuePair("type", "video"));
		
		// Same pairs as buildPopularVideos, except that the page size is AppConfig.featuredLimit
		// and not AppConfig.pageSize.
		params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConfig.featuredLimit)));
		params.add(new BasicNameValuePair("pageToken", nextPageToken));
		params.add(new BasicNameValuePair("key", apiKey));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("regionCode", query));		
				
		return params;
	}
	
	/**
	 * Uses index-based paging instead of page tokens: start-index is page + 1, so page 0 sends
	 * start-index=1 and page 2 sends start-index=3.
	 */
	public static List<NameValuePair> buildGdataFeed(Context context, String apiKey, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("v", "2"));
		params.add(new BasicNameValuePair("alt", "json"));
			
		params.add(new BasicNameValuePair("start-index", String.valueOf(page+1)));
		
		params.add(new BasicNameValuePair("max-results", String.valueOf(AppConfig.pageSize)));
		params.add(new BasicNameValuePair("key", apiKey));
				
		return params;
	}
	
	public static List<NameValuePair> buildWeeklyFeed(Context context, String apiKey, int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("v", "2"));
		params.add(new BasicNameValuePair("alt", "json"));
			
		params.add(new BasicNameValuePair("start-index", String.valueOf(page+1)));
		
		params.add(new BasicNameValuePair("max-results", String.valueOf(AppConfig.pageSize)));
		// Adds time=this_week to the same pairs as buildGdataFeed, with the same start-index
		// arithmetic.
		params.add(new BasicNameValuePair("time", "this_week"));
		params.add(new BasicNameValuePair("key", apiKey));
				
		return params;
	}
	
	/**
	 * Track search pairs signed with the consumer key from ApiKeys, asking only for public,
	 * streamable tracks ordered by hotness. offset is page itself, so page 3 sends offset=3, and
	 * limit is the caller's count.
	 */
	public static ArrayList<NameValuePair> buildSoundcloudSearch(Context context, 
			String		query, int page, int limit) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("consumer_key", ApiKeys.getConsumerKey()));
		
		params.add(new BasicNameValuePair("q", query));
		params.add(new BasicNameValuePair("filter", "public"));
						
		params.add(new BasicNameValuePair("order", "hotness"));
		params.add(new BasicNameValuePair("streamable", "true"));
		
		params.add(new BasicNameValuePair("offset", String.valueOf(page)));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
				
		return params;
	}
	
	/**
	 * Sends the same pairs as buildSoundcloudSearch with no offset, so results always start at the
	 * first item. The limit comes from AppConfig.soundcloudLimit.
	 */
	public static ArrayList<NameValuePair> buildSoundcloudSearchLimit(Context context, 
			String		query) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("consumer_key", ApiKeys.getConsumerKey()));
		
		params.add(new BasicNameValuePair("q", query));
		params.add(new BasicNameValuePair("filter", "public"));
						
		params.add(new BasicNameValuePair("order", "hotness"));
		params.add(new BasicNameValuePair("streamable", "true"));
		
		params.add(new BasicNameValuePair("limit", String.valueOf(AppConfig.soundcloudLimit)));
				
		return params;
	}
	
	/**
	 * Looks up songs for an artist id; unlike buildItunesSongs, the country code is passed in by
	 * the caller and not read from settings.
	 */
	public static ArrayList<NameValuePair> buildItunesLookup(Context context, String artistId, String country) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		params.add(new BasicNameValuePair("id", artistId));
		params.add(new BasicNameValuePair("entity", "song"));
		
		params.add(new BasicNameValuePair("country", country));
		
		return params;
	}

	/**
	 * Looks up the songs under collectionId, capped by a fixed limit of 200 and sent with
	 * sort=recent, using the stored country.
	 */
	public static ArrayList<NameValuePair> buildItunesSongs(Context context, String collectionId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("id", collectionId));
		params.add(new BasicNameValuePair("entity", "song"));
		params.add(new BasicNameValuePair("limit", "200"));

		params.add(new BasicNameValuePair("sort", "recent"));
		
		Country country = SettingsStore.getInstance(context).getCountryYoutube();
		params.add(new BasicNameValuePair("country", country.getCode()));
		
		return params;
	}
	
	/**
	 * Albums for an artist id with sort=recent; no country or limit pair is sent.
	 */
	public static ArrayList<NameValuePair> buildItunesAlbum(Context context, String artistId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		params.add(new BasicNameValuePair("id", artistId));
		params.add(new BasicNameValuePair("entity", "album"));		
		
		params.add(new BasicNameValuePair("sort", "recent"));
		
		return params;
	}
	
	/**
	 * Looks up by the album (collection) id alone, with no entity pair.
	 */
	public static ArrayList<NameValuePair> buildAlbumLookup(Context context, String amgId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		params.add(new BasicNameValuePair("id", amgId));
		params.add(new BasicNameValuePair("sort", "recent"));
		
		return params;
	}
	

	public static ArrayList<NameValuePair> buildItunesSearch(Context context, String query, boolean isAlbum) {
		// Spaces become plus signs before the term is stored, so blue sky becomes blue+sky; a null
		// query throws NullPointerException here.
		String newQuery = query.replace(" ", "+");
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("term", newQuery));
		params.add(new BasicNameValuePair("limit", String.valueOf(AppConfig.maxResults)));
		// isAlbum picks the entity, true for album and false for song; limit is
		// AppConfig.maxResults in both cases.
		if (isAlbum) {
			params.add(new BasicNameValuePair("entity", "album"));
		} else {
			params.add(new BasicNameValuePair("entity", "song"));
		}
		 
		return params;
	}
}
