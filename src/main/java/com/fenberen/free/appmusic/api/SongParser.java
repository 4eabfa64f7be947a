/*
 * Converts JSON text from several music and video services into the app's Song, Song2, Comment,
 * SongInfo, Album and MediaItem models. Each public parser does all its work inside one try block,
 * so a failure part way through keeps the entries already added, and the caller gets that partial
 * list or item. The private helpers text, label, value, attributes and array all accept a null
 * object and return "" or an empty array. That lets the parsers chain optional lookups without
 * null checks of their own. No state is kept between calls.
 */
package com.fenberen.free.appmusic.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.Comment;
import com.fenberen.free.appmusic.model.MediaItem;
import com.fenberen.free.appmusic.model.Song;
import com.fenberen.free.appmusic.model.Song2;
import com.fenberen.free.appmusic.model.SongInfo;
import com.fenberen.free.appmusic.util.ApiKeys;

/**
 * Turns the JSON answers of the loaders in DataLoader into models. No method returns null or
 * throws: bad or empty input gives an empty list or an item whose text fields are "".
 */
public class SongParser {

    /**
     * SoundCloud tracks (searchSoundcloud, searchSoundcloudPaged): a JSON array of tracks. Each song has type 8
     * and plays its stream URL directly.
     */
    public static ArrayList<Song> parseSoundcloudTracks(String json) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONArray tracks = new JSONArray(json);
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.optJSONObject(i);
                // A track with no streamable member counts as streamable, so only an explicit
                // false skips it; array slots that are not objects are skipped too.
                if (track == null || !track.optBoolean("streamable", true)) {
                    continue;
                }
                Song song = new Song();
                song.setId(text(track, "id"));
                song.setAlbumId(text(track, "id"));
                song.setTitle(text(track, "title"));
                // A missing user object gives an artist of "" through text's null check.
                song.setArtist(text(track.optJSONObject("user"), "username"));
                // Integer division gives whole seconds and truncates: 215999 gives 215, and a
                // missing duration gives 0.
                song.setDuration(track.optInt("duration") / 1000);
                song.setAlbumArt(text(track, "artwork_url"));
                String stream = text(track, "stream_url");
                // The key is joined with & when the stream URL already has a query and with ?
                // otherwise. So "…/stream" becomes "…/stream?consumer_key=…" and "…/stream?a=1"
                // becomes "…/stream?a=1&consumer_key=…"; an empty stream URL still becomes
                // "?consumer_key=…".
                song.setUri(stream + (stream.contains("?") ? "&" : "?") + "consumer_key=" + ApiKeys.getConsumerKey());
                song.setLink(text(track, "permalink_url"));
                song.setType(8);
                songs.add(song);
            }
        } catch (Exception e) {
        }
        return songs;
    }

    /**
     * YouTube search results: only youtube#video items. Each video has kind 105.
     */
    public static ArrayList<Song2> parseVideos(String json) {
        ArrayList<Song2> videos = new ArrayList<Song2>();
        try {
            // When items is missing, array returns an empty JSONArray and the loop runs zero
            // times; only malformed JSON reaches the catch.
            JSONArray items = array(new JSONObject(json), "items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Results that are not objects, that lack an id object, or whose kind is anything
                // other than youtube#video are skipped.
                JSONObject id = item == null ? null : item.optJSONObject("id");
                if (id == null || !"youtube#video".equals(text(id, "kind"))) {
                    continue;
                }
                // snippet may be null; the text helper and the null check on thumbnails then leave
                // every snippet field as "".
                JSONObject snippet = item.optJSONObject("snippet");
                Song2 video = new Song2();
                video.setId(text(id, "videoId"));
                video.setTitle(text(snippet, "title"));
                video.setAlbumArt(thumbnail(snippet == null ? null : snippet.optJSONObject("thumbnails")));
                video.setArtist(text(snippet, "channelId"));
                video.setYoutubeChannelId(text(snippet, "channelId"));
                video.setAuthor(text(snippet, "channelTitle"));
                video.setYoutubeDescription(text(snippet, "description"));
                video.setDateAdd(text(snippet, "publishedAt"));
                video.setTypeYoutubeSong(105);
                videos.add(video);
            }
        } catch (Exception e) {
        }
        return videos;
    }

    /**
     * The page token of a YouTube list answer; "" on the last page.
     */
    public static String parseNextPageToken(String json) {
        try {
            // A missing token and a JSON null token both give "" through text, the same as the
            // last page; malformed JSON also gives "".
            return text(new JSONObject(json), "nextPageToken");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * YouTube comment threads: the top-level comment of each thread.
     */
    public static ArrayList<Comment> parseComments(String json) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        try {
            JSONArray items = array(new JSONObject(json), "items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                JSONObject snippet = item.optJSONObject("snippet");
                // Any level of snippet.topLevelComment.snippet may be missing. A gap leaves
                // topSnippet null and the comment's fields empty, but the comment is still added
                // with its thread id.
                JSONObject top = snippet == null ? null : snippet.optJSONObject("topLevelComment");
                JSONObject topSnippet = top == null ? null : top.optJSONObject("snippet");
                Comment comment = new Comment();
                comment.setId(text(item, "id"));
                comment.setAuthor(text(topSnippet, "authorDisplayName"));
                comment.setAvatar(text(topSnippet, "authorProfileImageUrl"));
                comment.setText(text(topSnippet, "textDisplay"));
                comment.setDate(text(topSnippet, "publishedAt"));
                // likeCount becomes 0 when absent or not numeric.
                comment.setLikes(topSnippet == null ? 0 : topSnippet.optInt("likeCount"));
                comments.add(comment);
            }
        } catch (Exception e) {
        }
        return comments;
    }

    /**
     * A YouTube channel (channels list): the first item, or an empty SongInfo.
     */
    public static SongInfo parseSongInfo(String json) {
        SongInfo info = new SongInfo();
        try {
            // Only items[0] is read. An empty or missing items array makes optJSONObject(0) return
            // null, and the SongInfo is returned as constructed.
            JSONObject item = array(new JSONObject(json), "items").optJSONObject(0);
            if (item != null) {
                JSONObject snippet = item.optJSONObject("snippet");
                JSONObject thumbnails = snippet == null ? null : snippet.optJSONObject("thumbnails");
                String id = text(item, "id");
                String image = text(thumbnails == null ? null : thumbnails.optJSONObject("default"), "url");
                info.setArtistId(id);
                info.setChannelId(id);
                info.setName(text(snippet, "title"));
                info.setDescription(text(snippet, "description"));
                // With no default thumbnail URL, uri falls back to what ApiUrls.channelUrl builds
                // from the channel id, so uri is set whenever an item exists.
                info.setUri(image.length() > 0 ? image : ApiUrls.channelUrl(id));
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * iTunes RSS top songs. type is the songs' type and store type; key is kept as their
     * playlist id.
     */
    public static ArrayList<Song> parseSongs(String json, int type, String key) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            // A missing feed gives null, which array turns into an empty array, so the result is
            // an empty list; a feed holding one entry as a bare object is read as one song.
            JSONArray entries = array(new JSONObject(json).optJSONObject("feed"), "entry");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                JSONObject artist = entry.optJSONObject("im:artist");
                JSONObject collection = entry.optJSONObject("im:collection");
                JSONObject collectionLink = collection == null ? null : collection.optJSONObject("link");
                Song song = new Song();
                // The song id comes from the im:id attribute of the entry's id object, not from
                // its label.
                song.setId(text(attributes(entry.optJSONObject("id")), "im:id"));
                song.setTitle(label(entry, "im:name"));
                song.setArtist(label(entry, "im:artist"));
                // idFromUrl cuts the numeric id out of the artist's href; a missing href gives "".
                song.setArtistId(idFromUrl(text(attributes(artist), "href")));
                song.setAlbum(label(collection, "im:name"));
                song.setAlbumId(idFromUrl(text(attributes(collectionLink), "href")));
                song.setAlbumArt(lastImage(entry, "im:image"));
                song.setGenre(text(attributes(entry.optJSONObject("category")), "label"));
                // The link member may be a single object or an array; array handles both.
                JSONArray links = array(entry, "link");
                for (int j = 0; j < links.length(); j++) {
                    JSONObject link = links.optJSONObject(j);
                    JSONObject linkAttributes = attributes(link);
                    // An alternate link sets the share link; failing that, a link whose asset type
                    // is preview sets uri and uriPreview. When several links match, the last one
                    // wins.
                    if ("alternate".equals(text(linkAttributes, "rel"))) {
                        song.setLinkShare(text(linkAttributes, "href"));
                    } else if ("preview".equals(text(linkAttributes, "im:assetType"))) {
                        // The duration label is parsed as milliseconds: "30000" gives a preview
                        // duration of 30000 and a song duration of 30 seconds; missing or
                        // non-numeric text gives 0.
                        int durationMs = toInt(label(link, "im:duration"));
                        song.setUri(text(linkAttributes, "href"));
                        song.setUriPreview(text(linkAttributes, "href"));
                        song.setDurationPreview(durationMs);
                        song.setDuration(durationMs / 1000);
                    }
                }
                song.setDateAdd(label(entry, "im:releaseDate"));
                song.setType(type);
                song.setTypeStore(type);
                song.setPlaylistId(key);
                songs.add(song);
            }
        } catch (Exception e) {
        }
        return songs;
    }

    /**
     * Same parse, with "0" as every song's playlist id.
     */
    public static ArrayList<Song> parseSongs(String json, int type) {
        return parseSongs(json, type, "0");
    }

    /**
     * iTunes RSS top albums.
     */
    public static ArrayList<Album> parseAlbums(String json) {
        ArrayList<Album> albums = new ArrayList<Album>();
        try {
            JSONArray entries = array(new JSONObject(json).optJSONObject("feed"), "entry");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                Album album = new Album();
                album.setAlbumId(text(attributes(entry.optJSONObject("id")), "im:id"));
                album.setName(label(entry, "im:name"));
                album.setArtist(label(entry, "im:artist"));
                album.setArtistId(idFromUrl(text(attributes(entry.optJSONObject("im:artist")), "href")));
                album.setArt(lastImage(entry, "im:image"));
                // im:itemCount is label text; a missing or non-numeric count gives 0 through
                // toInt.
                album.setSongCount(toInt(label(entry, "im:itemCount")));
                // link is read as a single object; if the entry holds it as an array,
                // optJSONObject returns null and uri stays "".
                album.setUri(text(attributes(entry.optJSONObject("link")), "href"));
                album.setGenre(text(attributes(entry.optJSONObject("category")), "label"));
                album.setDateAdd(label(entry, "im:releaseDate"));
                albums.add(album);
            }
        } catch (Exception e) {
        }
        return albums;
    }

    /**
     * iTunes lookup or search: the song rows only. type is the songs' type and store type; key is
     * kept as their playlist id.
     */
    public static ArrayList<Song> parsePagedSongs(String json, String key, int type, boolean cache) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONArray results = array(new JSONObject(json), "results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.optJSONObject(i);
                // Only rows with wrapperType track and kind song pass. Artist and collection rows
                // of a lookup are dropped, and so are rows of any other kind.
                if (row == null || !"track".equals(text(row, "wrapperType")) || !"song".equals(text(row, "kind"))) {
                    continue;
                }
                Song song = new Song();
                song.setId(text(row, "trackId"));
                song.setTitle(text(row, "trackName"));
                song.setArtist(text(row, "artistName"));
                // Numeric ids are turned into their decimal text by optString, so 123 becomes
                // "123".
                song.setArtistId(text(row, "artistId"));
                song.setAlbum(text(row, "collectionName"));
                song.setAlbumId(text(row, "collectionId"));
                song.setAlbumArt(text(row, "artworkUrl100"));
                song.setUri(text(row, "previewUrl"));
                song.setUriPreview(text(row, "previewUrl"));
                song.setLinkShare(text(row, "trackViewUrl"));
                // Whole seconds, truncated: 245123 ms gives 245, and a missing trackTimeMillis
                // gives 0.
                song.setDuration(row.optInt("trackTimeMillis") / 1000);
                song.setGenre(text(row, "primaryGenreName"));
                song.setDateAdd(text(row, "releaseDate"));
                song.setType(type);
                song.setTypeStore(type);
                song.setPlaylistId(key);
                songs.add(song);
            }
        } catch (Exception e) {
        }
        return songs;
    }

    /**
     * Parses with type 0 and the given key as the playlist id.
     */
    public static ArrayList<Song> parseSongsByKey(String json, String key) {
        return parsePagedSongs(json, key, 0, false);
    }

    /**
     * Parses with type 0 and an empty playlist id.
     */
    public static ArrayList<Song> parseChartSongs(String json) {
        return parsePagedSongs(json, "", 0, false);
    }

    /**
     * iTunes artist lookup: the artist row, and the name of its first album.
     */
    public static SongInfo parseArtist(String json) {
        SongInfo info = new SongInfo();
        // The two flags keep only the first artist row and the first collection row, so row order
        // in the answer decides which values are used.
        boolean artistFound = false;
        boolean albumFound = false;
        try {
            JSONArray results = array(new JSONObject(json), "results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                if (!artistFound && "artist".equals(text(row, "wrapperType"))) {
                    artistFound = true;
                    info.setArtistId(text(row, "artistId"));
                    info.setName(text(row, "artistName"));
                    info.setUri(text(row, "artistLinkUrl"));
                    info.setDescription(text(row, "primaryGenreName"));
                } else if (!albumFound && "collection".equals(text(row, "wrapperType"))) {
                    albumFound = true;
                    info.setAlbum(text(row, "collectionName"));
                }
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * iTunes album lookup: the first collection row.
     */
    public static Album parseAlbum(String json) {
        Album album = new Album();
        try {
            JSONArray results = array(new JSONObject(json), "results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject row = results.optJSONObject(i);
                // The first collection row fills the album and break ends the scan; with no such
                // row the Album is returned as constructed.
                if (row != null && "collection".equals(text(row, "wrapperType"))) {
                    album.setAlbumId(text(row, "collectionId"));
                    album.setName(text(row, "collectionName"));
                    album.setArtist(text(row, "artistName"));
                    album.setArtistId(text(row, "artistId"));
                    album.setArt(text(row, "artworkUrl100"));
                    album.setSongCount(row.optInt("trackCount"));
                    album.setUri(text(row, "collectionViewUrl"));
                    album.setGenre(text(row, "primaryGenreName"));
                    album.setDateAdd(text(row, "releaseDate"));
                    break;
                }
            }
        } catch (Exception e) {
        }
        return album;
    }

    /**
     * YouTube GData channel feed (top artists).
     */
    public static ArrayList<SongInfo> parseArtists(String json) {
        ArrayList<SongInfo> artists = new ArrayList<SongInfo>();
        try {
            JSONArray entries = array(new JSONObject(json).optJSONObject("feed"), "entry");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    // parseArtistEntry is the same reader parseBundledArtists uses, so both
                    // sources give identically shaped SongInfo values.
                    artists.add(parseArtistEntry(entry));
                }
            }
        } catch (Exception e) {
        }
        return artists;
    }

    /**
     * The bundled top-artist line: one object keyed by country code, each holding GData channel
     * entries. An unknown country gives an empty list.
     */
    public static ArrayList<SongInfo> parseBundledArtists(String line, String country) {
        ArrayList<SongInfo> artists = new ArrayList<SongInfo>();
        try {
            JSONObject root = new JSONObject(line);
            Iterator<String> codes = root.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                // Codes match without regard to case, so "us" finds "US". Every matching key is
                // read, so keys that differ only in case all add their entries.
                if (!code.equalsIgnoreCase(country)) {
                    continue;
                }
                // array also accepts a single entry object stored under the code.
                JSONArray entries = array(root, code);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.optJSONObject(i);
                    if (entry == null) {
                        continue;
                    }
                    SongInfo info = parseArtistEntry(entry);
                    // option1 gets the country exactly as passed, and option2 gets "0", for every
                    // artist taken from this line.
                    info.setOption1(country);
                    info.setOption2("0");
                    artists.add(info);
                }
            }
        } catch (Exception e) {
        }
        return artists;
    }

    /**
     * The app's own backend answer: an array of entries whose keys are the MediaItem getter names.
     * "" (nothing stored yet) gives an empty list.
     */
    public static ArrayList<MediaItem> parseMediaItems(String json) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        try {
            // The root must be a JSON array: "" or an object makes the constructor throw, and the
            // empty list is returned.
            JSONArray entries = new JSONArray(json);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject o = entries.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                MediaItem item = new MediaItem();
                item.setAppId(text(o, "appId"));
                item.setName(text(o, "name"));
                item.setDescription(text(o, "description"));
                item.setGroup(text(o, "group"));
                item.setFavoriteIds(text(o, "favoriteIds"));
                item.setAnalyticsId(text(o, "analyticsId"));
                item.setAdUnitId(text(o, "adUnitId"));
                item.setApiKey(text(o, "apiKey"));
                item.setSupportPackage(text(o, "supportPackage"));
                item.setSupportMessage(text(o, "supportMessage"));
                item.setVersionName(text(o, "versionName"));
                item.setUpdateMessage(text(o, "updateMessage"));
                item.setUpdatePackage(text(o, "updatePackage"));
                item.setLink(text(o, "link"));
                item.setImageUrl(text(o, "imageUrl"));
                item.setStoreLink(text(o, "storeLink"));
                item.setPackageName(text(o, "packageName"));
                item.setUrl(text(o, "url"));
                item.setValue(text(o, "value"));
                // Numeric members become 0 when missing or not numeric.
                item.setType(o.optInt("type"));
                item.setOpenType(o.optInt("openType"));
                item.setAnalyticsFlag(o.optInt("analyticsFlag"));
                item.setProxyFlag(o.optInt("proxyFlag"));
                item.setCacheFlag(o.optInt("cacheFlag"));
                item.setLyricsFlag(o.optInt("lyricsFlag"));
                item.setSearchHistoryFlag(o.optInt("searchHistoryFlag"));
                item.setTutorialFlag(o.optInt("tutorialFlag"));
                item.setPremiumFlag(o.optInt("premiumFlag"));
                item.setViewMode(o.optInt("viewMode"));
                item.setSortMode(o.optInt("sortMode"));
                item.setTimerPeriod(o.optInt("timerPeriod"));
                item.setBackoffSeconds(o.optInt("backoffSeconds"));
                item.setMaxRetries(o.optInt("maxRetries"));
                item.setStartPage(o.optInt("startPage"));
                items.add(item);
            }
        } catch (Exception e) {
        }
        return items;
    }

    /** One GData channel entry (feed answer or bundled line). */
    private static SongInfo parseArtistEntry(JSONObject entry) {
        SongInfo info = new SongInfo();
        // Only the first author is read. A missing author leaves author null, and the value
        // lookups on it give "".
        JSONObject author = array(entry, "author").optJSONObject(0);
        JSONObject media = entry.optJSONObject("media$group");
        JSONObject statistics = entry.optJSONObject("yt$channelStatistics");
        String channelId = value(entry, "yt$channelId");
        String name = value(entry, "title");
        info.setArtistId(channelId);
        info.setChannelId(channelId);
        // The entry title is preferred; when its $t is empty, the author's name is used.
        info.setName(name.length() > 0 ? name : value(author, "name"));
        info.setUsername(value(author, "yt$userId"));
        info.setDescription(value(entry, "summary"));
        // The URI is the first media$thumbnail URL; missing media or thumbnails give "".
        info.setUri(text(array(media, "media$thumbnail").optJSONObject(0), "url"));
        // Without a statistics object the counts are left as SongInfo was constructed.
        if (statistics != null) {
            info.setSubscriberCount(statistics.optLong("subscriberCount"));
            info.setViewCount(statistics.optInt("viewCount"));
            info.setTotalUploadViewCount(statistics.optLong("totalUploadViewCount"));
            info.setVideoCount(statistics.optInt("videoCount"));
            info.setCommentCount(statistics.optInt("commentCount"));
        }
        return info;
    }

    /** A text member; "" when the object or the member is missing or null. */
    private static String text(JSONObject o, String key) {
        // isNull is true both for a missing key and for JSON null, so a null member gives ""
        // rather than being turned into text.
        if (o == null || o.isNull(key)) {
            return "";
        }
        // Non-string members are turned into text: a number 42 gives "42".
        return o.optString(key, "");
    }

    /** The "label" of a member object (iTunes RSS). */
    private static String label(JSONObject o, String key) {
        return text(o == null ? null : o.optJSONObject(key), "label");
    }

    /** The "$t" of a member object (GData). */
    private static String value(JSONObject o, String key) {
        return text(o == null ? null : o.optJSONObject(key), "$t");
    }

    /**
     * Returns the attributes object of an iTunes RSS element, or null when o or the member is
     * missing.
     */
    private static JSONObject attributes(JSONObject o) {
        return o == null ? null : o.optJSONObject("attributes");
    }

    /** A member array; a single object is taken as an array of one, a missing one as empty. */
    private static JSONArray array(JSONObject o, String key) {
        // Every miss returns a fresh empty array, so callers can iterate the result without a null
        // check.
        JSONArray result = new JSONArray();
        if (o == null) {
            return result;
        }
        JSONArray list = o.optJSONArray(key);
        if (list != null) {
            return list;
        }
        // An element held as a bare object is wrapped in a one-element array, so the callers'
        // loops handle both shapes.
        JSONObject single = o.optJSONObject(key);
        if (single != null) {
            result.put(single);
        }
        return result;
    }

    /** The label of the last (largest) image of an RSS entry. */
    private static String lastImage(JSONObject entry, String key) {
        JSONArray images = array(entry, key);
        // With three images the one at index 2 is read; for an empty array the index is -1,
        // optJSONObject returns null and the result is "".
        return text(images.optJSONObject(images.length() - 1), "label");
    }

    /** The first of the high, medium and default thumbnail URLs that is present. */
    private static String thumbnail(JSONObject thumbnails) {
        if (thumbnails == null) {
            return "";
        }
        // Array order sets the preference. A size whose url is "" counts as absent, so the next
        // size is tried.
        String[] sizes = {"high", "medium", "default"};
        for (String size : sizes) {
            String url = text(thumbnails.optJSONObject(size), "url");
            if (url.length() > 0) {
                return url;
            }
        }
        return "";
    }

    /** The digits after the last "/id" of an iTunes link ("…/album/x/id7001?i=5001" gives "7001"). */
    private static String idFromUrl(String href) {
        // For "…/artist/y/id42", start finds "/id" and end steps over 4 and 2 up to the string's
        // end, giving "42". An href without "/id", or with a non-digit right after it, gives "".
        int start = href.lastIndexOf("/id");
        if (start < 0) {
            return "";
        }
        // start + 3 skips the three characters of "/id".
        int end = start + 3;
        while (end < href.length() && Character.isDigit(href.charAt(end))) {
            end++;
        }
        return href.substring(start + 3, end);
    }

    /**
     * Parses trimmed decimal text; null, empty, non-numeric or out-of-range text gives 0.
     */
    private static int toInt(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
