// Stand-in for the web services the app calls, which can't be reached here: the YouTube Data API v3
// (search, channels, commentThreads), the YouTube GData v2 channel standard feeds, the iTunes Search
// API (search, lookup) and iTunes RSS charts, SoundCloud's /tracks search and track streams, and the
// app's own "other apps" backend (POST /apps). A plain JDK HttpServer on 127.0.0.1 that answers the
// paths of config.ApiUrls with the public JSON shapes, limited to the fields the app reads, computed
// from one catalogue file (stubs/catalogue.json); every track streams a generated WAV tone and every
// image is a generated 1x1 PNG.
// Start: StubServer.start(port) from a test (stop it with server.stop(0)), or
// main(port [catalogue-path]). The catalogue is read from the path given, else from the file named by
// the system property "stubserver.catalogue", else from stubs/catalogue.json under the working
// directory (Maven runs tests from the project dir). The app is pointed at it with
// ApiUrls.setBaseUrl("http://127.0.0.1:<port>") or -Dappmusic.api.base=http://127.0.0.1:<port>.
// Catalogue rules: a track without "artist"/"genre" takes its album's; a track without "countries"
// takes its artist's; no countries = available everywhere; "http://HOST" stands for this server.
package com.fenberen.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public class StubServer implements HttpHandler {

	private static final Pattern GDATA = Pattern.compile("/feeds/api/channelstandardfeeds/([^/]+)/(most_viewed|most_subscribed)_Musicians");
	private static final Pattern RSS = Pattern.compile("(?:/([A-Za-z]{2}))?/rss/(topsongs|topalbums)/limit=(\\d+)(?:/genre=([^/]+))?/json");
	private static final Pattern STREAM = Pattern.compile("/tracks/(\\d+)/stream");
	private static final Pattern IMAGE = Pattern.compile("/img/(\\w+)/([^/]+)\\.png");

	private final String host;
	private final List<String> regions;
	private final List<Map<String, Object>> genres, artists, albums, tracks, comments, apps;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		return start(port, System.getProperty("stubserver.catalogue", "stubs/catalogue.json"));
	}

	public static HttpServer start(int port, String cataloguePath) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(cataloguePath)), "UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new StubServer(host, (Map<String, Object>) new JsonReader(text.replace("http://HOST", host)).read()));
		server.start();
		return server;
	}

	private StubServer(String host, Map<String, Object> catalogue) {
		this.host = host;
		regions = (List<String>) ((Map<String, Object>) catalogue.get("regions")).get("youtube");
		genres = (List<Map<String, Object>>) catalogue.get("genres");
		artists = (List<Map<String, Object>>) catalogue.get("artists");
		albums = (List<Map<String, Object>>) catalogue.get("albums");
		tracks = (List<Map<String, Object>>) catalogue.get("tracks");
		comments = (List<Map<String, Object>>) catalogue.get("comments");
		apps = (List<Map<String, Object>>) catalogue.get("apps");
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			q.putAll(params(new String(readAll(ex.getRequestBody()), "UTF-8")));
			Matcher m;
			if (path.equals("/apps")) {
				if ("getOtherApps".equals(q.get("action"))) {
					json(ex, 200, apps);
				} else {
					json(ex, 400, obj("error", "unknown action"));
				}
			} else if (path.equals("/youtube/v3/search")) {
				json(ex, 200, youtubeSearch(q));
			} else if (path.equals("/youtube/v3/channels")) {
				json(ex, 200, channels(q));
			} else if (path.equals("/youtube/v3/commentThreads")) {
				commentThreads(ex, q);
			} else if ((m = GDATA.matcher(path)).matches()) {
				gdata(ex, m.group(1), m.group(2), q);
			} else if ((m = RSS.matcher(path)).matches()) {
				json(ex, 200, rss(m.group(1) == null ? "us" : m.group(1).toLowerCase(Locale.ROOT), m.group(2), Integer.parseInt(m.group(3)), m.group(4)));
			} else if (path.equals("/lookup")) {
				json(ex, 200, lookup(q));
			} else if (path.equals("/search")) {
				json(ex, 200, itunesSearch(q));
			} else if (path.equals("/tracks")) {
				json(ex, 200, soundcloud(q));
			} else if ((m = STREAM.matcher(path)).matches() && find(tracks, "id", m.group(1)) != null) {
				stream(ex, find(tracks, "id", m.group(1)));
			} else if ((m = IMAGE.matcher(path)).matches() && knownImage(m.group(1), m.group(2))) {
				send(ex, 200, "image/png", png(m.group(2).hashCode()), null);
			} else {
				json(ex, 404, obj("error", obj("code", 404, "message", "not found")));
			}
		} catch (Exception e) {
			json(ex, 500, obj("error", String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	// ---- YouTube Data API v3 ----

	private Map<String, Object> youtubeSearch(Map<String, String> q) {
		// Only channelId, relatedToVideoId, q, regionCode, order, pageToken and maxResults are
		// read; part is ignored. The YouTube Data API requires part on every search call.
		String channelId = q.get("channelId"), relatedId = q.get("relatedToVideoId");
		Map<String, Object> related = relatedId == null ? null : find(tracks, "video", relatedId);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tracks) {
			if (!t.containsKey("video") || !available(t, q.get("regionCode"))) {
				continue;
			}
			boolean keep;
			if (channelId != null) {
				keep = channelId.equals(s(artist(t), "channel"));
			} else if (relatedId != null) {
				keep = related != null && t != related && (artist(t) == artist(related) || genre(t).equals(genre(related)));
			} else {
				keep = matches(q.get("q"), s(t, "title") + " " + s(artist(t), "name") + " " + s(album(t), "name"));
			}
			if (keep) {
				found.add(t);
			}
		}
		// Any order other than viewCount, relevance included, leaves the matches in catalogue
		// order. The YouTube Data API ranks search results by relevance when no order is given.
		if ("viewCount".equals(q.get("order"))) {
			sort(found, "videoViews", null);
		}
		Map<String, Object> answer = obj();
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> t : page(found, q.get("pageToken"), number(q.get("maxResults"), 5, 0, 50), answer)) {
			Map<String, Object> a = artist(t);
			Map<String, Object> thumb = obj("url", host + "/img/video/" + s(t, "video") + ".png");
			items.add(obj("id", obj("kind", "youtube#video", "videoId", s(t, "video")),
					"snippet", obj("publishedAt", s(t, "published"), "channelId", s(a, "channel"),
							"title", s(a, "name") + " - " + s(t, "title"), "description", s(album(t), "name"),
							"thumbnails", obj("default", thumb, "medium", thumb, "high", thumb), "channelTitle", s(a, "name"))));
		}
		answer.put("items", items);
		return answer;
	}

	private Map<String, Object> channels(Map<String, String> q) {
		List<Object> items = new ArrayList<Object>();
		for (String id : value(q, "id").split(",")) {
			Map<String, Object> a = find(artists, "channel", id);
			if (a == null) {
				a = find(artists, "channel", id.substring(id.lastIndexOf('/') + 1));
			}
			if (a != null) {
				String channel = s(a, "channel");
				// Each channel found gets both snippet and contentDetails whatever part asks for,
				// whereas the YouTube Data API returns only the parts named in part.
				items.add(obj("id", channel,
						"snippet", obj("title", s(a, "name"), "description", s(a, "description"),
								"thumbnails", obj("default", obj("url", host + "/img/artist/" + s(a, "id") + ".png"))),
						"contentDetails", obj("relatedPlaylists", obj("uploads", "UU" + channel.substring(2)))));
			}
		}
		return obj("items", items);
	}

	private void commentThreads(HttpExchange ex, Map<String, String> q) throws IOException {
		String video = value(q, "videoId");
		if (find(tracks, "video", video) == null) {
			json(ex, 404, obj("error", obj("code", 404, "message", "videoNotFound")));
			return;
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments) {
			if (video.equals(s(c, "video"))) {
				found.add(c);
			}
		}
		sort(found, "recent", null);
		Map<String, Object> answer = obj();
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> c : page(found, q.get("pageToken"), number(q.get("maxResults"), 20, 1, 100), answer)) {
			String id = s(c, "id");
			// totalReplyCount is always 0 and no replies are returned, whereas the YouTube Data
			// API reports each thread's reply count.
			items.add(obj("id", id, "snippet", obj("videoId", video, "totalReplyCount", 0,
					"topLevelComment", obj("id", id, "snippet", obj("authorDisplayName", s(c, "author"),
							"authorProfileImageUrl", host + "/img/comment/" + id + ".png", "textDisplay", s(c, "text"),
							"likeCount", n(c, "likes"), "publishedAt", s(c, "published"))))));
		}
		answer.put("items", items);
		json(ex, 200, answer);
	}

	/** Cuts one page of list starting at the offset in pageToken ("P" + offset); puts nextPageToken into answer. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, String pageToken, int max, Map<String, Object> answer) {
		// Page tokens here are "P" followed by an offset, and a token in any other form restarts
		// at offset 0. YouTube's page tokens are opaque strings.
		int offset = pageToken != null && pageToken.matches("P\\d+") ? Integer.parseInt(pageToken.substring(1)) : 0;
		offset = Math.min(offset, list.size());
		int end = Math.min(offset + max, list.size());
		if (max > 0 && end < list.size()) {
			answer.put("nextPageToken", "P" + end);
		}
		return list.subList(offset, end);
	}

	// ---- YouTube GData v2 channel standard feeds ----

	private void gdata(HttpExchange ex, String cc, String feed, Map<String, String> q) throws IOException {
		if (!containsIgnoreCase(regions, cc)) {
			json(ex, 400, obj("error", "Invalid region: " + cc));
			return;
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : artists) {
			if (availableIn((List<String>) a.get("countries"), cc)) {
				found.add(a);
			}
		}
		String key = feed.equals("most_viewed") ? "views" : "subscribers";
		sort(found, "this_week".equals(q.get("time")) ? key + "Week" : key, null);
		int start = number(q.get("start-index"), 1, 1, Integer.MAX_VALUE);
		int max = number(q.get("max-results"), 25, 1, 50);
		Map<String, Object> answer = obj("openSearch$totalResults", obj("$t", found.size()), "openSearch$startIndex", obj("$t", start));
		List<Object> entries = new ArrayList<Object>();
		for (int i = start - 1; i < found.size() && i < start - 1 + max; i++) {
			Map<String, Object> a = found.get(i);
			long videos = 0, uploadViews = 0;
			for (Map<String, Object> t : tracks) {
				if (t.containsKey("video") && artist(t) == a) {
					videos++;
					uploadViews += n(t, "videoViews");
				}
			}
			entries.add(obj("title", obj("$t", s(a, "name")), "summary", obj("$t", s(a, "description")),
					"author", Arrays.asList(obj("name", obj("$t", s(a, "name")), "yt$userId", obj("$t", s(a, "user")))),
					"yt$channelId", obj("$t", s(a, "channel")),
					"yt$channelStatistics", obj("commentCount", "" + n(a, "comments"), "subscriberCount", "" + n(a, "subscribers"),
							"totalUploadViewCount", "" + uploadViews, "videoCount", "" + videos, "viewCount", "" + n(a, "views")),
					"media$group", obj("media$thumbnail", Arrays.asList(obj("url", host + "/img/artist/" + s(a, "id") + ".png")))));
		}
		if (!entries.isEmpty()) {
			answer.put("entry", entries);
		}
		json(ex, 200, obj("feed", answer));
	}

	// ---- iTunes RSS charts ----

	private Map<String, Object> rss(String cc, String feed, int limit, String genre) {
		List<Object> entries = new ArrayList<Object>();
		boolean songs = feed.equals("topsongs");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : songs ? tracks : albums) {
			if (available(o, cc) && (genre == null || genre.equals(genre(o)))) {
				found.add(o);
			}
		}
		sort(found, songs ? "chart" : "plays", cc);
		for (Map<String, Object> o : found.subList(0, Math.min(limit, found.size()))) {
			Map<String, Object> al = songs ? album(o) : o, a = artist(o);
			String albumUrl = storeUrl(cc, al) + (songs ? "?i=" + s(o, "id") + "&uo=2" : "?uo=2");
			String image = host + "/img/album/" + s(al, "id") + ".png";
			Map<String, Object> entry = obj("im:name", label(s(o, songs ? "title" : "name")),
					"im:image", Arrays.asList(label(image + "?size=55"), label(image + "?size=60"), label(image + "?size=170")));
			if (songs) {
				entry.put("im:collection", obj("im:name", label(s(al, "name")), "link", obj("attributes", obj("rel", "alternate", "type", "text/html", "href", albumUrl))));
				entry.put("link", Arrays.asList(obj("attributes", obj("rel", "alternate", "type", "text/html", "href", albumUrl)),
						obj("im:duration", label("30000"), "attributes", obj("rel", "enclosure", "type", "audio/x-wav",
								"href", host + "/tracks/" + s(o, "id") + "/stream", "im:assetType", "preview"))));
			} else {
				entry.put("im:itemCount", label("" + tracksOf(al).size()));
				entry.put("link", obj("attributes", obj("rel", "alternate", "type", "text/html", "href", albumUrl)));
			}
			entry.put("id", obj("label", albumUrl, "attributes", obj("im:id", s(o, "id"))));
			entry.put("im:artist", obj("label", s(a, "name"), "attributes", obj("href", "https://itunes.apple.com/" + cc + "/artist/" + slug(s(a, "name")) + "/id" + s(a, "id") + "?uo=2")));
			entry.put("category", obj("attributes", obj("im:id", genre(o), "term", genreName(genre(o)), "label", genreName(genre(o)))));
			entry.put("im:releaseDate", label(s(al, "released") + "T00:00:00-07:00"));
			entries.add(entry);
		}
		return obj("feed", obj("entry", entries));
	}

	private static Map<String, Object> label(String text) {
		return obj("label", text);
	}

	// ---- iTunes Search API ----

	private Map<String, Object> lookup(Map<String, String> q) {
		String entity = q.get("entity"), cc = q.get("country");
		int limit = number(q.get("limit"), 50, 1, 200);
		List<Object> results = new ArrayList<Object>();
		for (String id : value(q, "id").split(",")) {
			Map<String, Object> a = find(artists, "id", id), al = find(albums, "id", id), t = find(tracks, "id", id);
			List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
			if (a != null) {
				results.add(obj("wrapperType", "artist", "artistId", Long.valueOf(id), "artistName", s(a, "name"),
						"artistLinkUrl", "https://itunes.apple.com/" + store(cc) + "/artist/" + slug(s(a, "name")) + "/id" + id + "?uo=4",
						"primaryGenreName", genreName(genre(find(albums, "artist", id)))));
				for (Map<String, Object> o : "song".equals(entity) ? tracks : "album".equals(entity) ? albums : Collections.<Map<String, Object>>emptyList()) {
					if (artist(o) == a) {
						related.add(o);
					}
				}
			} else if (al != null) {
				results.add(itunesRow(al, cc));
				if ("song".equals(entity)) {
					related.addAll(tracksOf(al));
				}
			} else if (t != null) {
				results.add(itunesRow(t, cc));
			}
			for (int i = related.size() - 1; i >= 0; i--) {
				if (!available(related.get(i), cc)) {
					related.remove(i);
				}
			}
			if ("recent".equals(q.get("sort"))) {
				sort(related, "recent", null);
			}
			for (Map<String, Object> o : related.subList(0, Math.min(limit, related.size()))) {
				results.add(itunesRow(o, cc));
			}
		}
		return obj("resultCount", results.size(), "results", results);
	}

	private Map<String, Object> itunesSearch(Map<String, String> q) {
		boolean album = "album".equals(q.get("entity"));
		String term = value(q, "term").replace('+', ' ');
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : album ? albums : tracks) {
			if (matches(term, s(o, "title") + " " + s(artist(o), "name") + " " + s(album ? o : album(o), "name"))) {
				found.add(o);
			}
		}
		sort(found, "plays", null);
		List<Object> results = new ArrayList<Object>();
		// country is never read in this stub. Every match is returned regardless of availability,
		// and every row links to the us store, whereas the iTunes Search API limits results to the
		// country's store and uses US only when none is given.
		for (Map<String, Object> o : found.subList(0, Math.min(number(q.get("limit"), 50, 1, 200), found.size()))) {
			results.add(itunesRow(o, null));
		}
		return obj("resultCount", results.size(), "results", results);
	}

	/** A lookup/search row: a track, or a collection for an album. */
	private Map<String, Object> itunesRow(Map<String, Object> o, String cc) {
		boolean track = o.containsKey("album");
		Map<String, Object> al = track ? album(o) : o, a = artist(o);
		String albumUrl = storeUrl(store(cc), al);
		Map<String, Object> row = obj("wrapperType", track ? "track" : "collection");
		if (track) {
			row.put("kind", "song");
		} else {
			row.put("collectionType", "Album");
		}
		row.putAll(obj("artistId", Long.valueOf(s(a, "id")), "collectionId", Long.valueOf(s(al, "id"))));
		if (track) {
			row.put("trackId", Long.valueOf(s(o, "id")));
		}
		row.putAll(obj("artistName", s(a, "name"), "collectionName", s(al, "name"), "artworkUrl100", host + "/img/album/" + s(al, "id") + ".png",
				"releaseDate", s(al, "released") + "T08:00:00Z", "primaryGenreName", genreName(genre(o))));
		if (track) {
			row.putAll(obj("trackName", s(o, "title"), "trackViewUrl", albumUrl + "?i=" + s(o, "id") + "&uo=4",
					"previewUrl", host + "/tracks/" + s(o, "id") + "/stream", "trackTimeMillis", n(o, "ms")));
		} else {
			row.putAll(obj("collectionViewUrl", albumUrl + "?uo=4", "trackCount", tracksOf(al).size()));
		}
		return row;
	}

	private static String storeUrl(String cc, Map<String, Object> album) {
		return "https://itunes.apple.com/" + cc + "/album/" + slug(s(album, "name")) + "/id" + s(album, "id");
	}

	private static String store(String cc) {
		return cc == null || cc.length() == 0 ? "us" : cc.toLowerCase(Locale.ROOT);
	}

	// ---- SoundCloud ----

	/** Tracks that match some word of q, those that match more words first (ties in catalogue order), as the service ranks by relevance; order is not read. */
	private List<Object> soundcloud(Map<String, String> q) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		final Map<Map<String, Object>, Integer> hits = new IdentityHashMap<Map<String, Object>, Integer>();
		for (Map<String, Object> t : tracks) {
			int h = hits(q.get("q"), s(t, "title") + " " + s(artist(t), "name") + " " + genreName(genre(t)));
			if (h > 0) {
				found.add(t);
				hits.put(t, h);
			}
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return hits.get(b) - hits.get(a);
			}
		});
		int offset = Math.min(number(q.get("offset"), 0, 0, Integer.MAX_VALUE), found.size());
		List<Object> answer = new ArrayList<Object>();
		for (Map<String, Object> t : found.subList(offset, Math.min(offset + number(q.get("limit"), 50, 1, 200), found.size()))) {
			Map<String, Object> a = artist(t);
			// streamable is always true in this stub, so every track looks playable; SoundCloud
			// sets it per track.
			answer.add(obj("id", Long.valueOf(s(t, "id")), "title", s(t, "title"), "duration", n(t, "ms"), "streamable", Boolean.TRUE,
					"stream_url", host + "/tracks/" + s(t, "id") + "/stream",
					"permalink_url", "https://soundcloud.com/" + s(a, "user") + "/" + slug(s(t, "title")),
					"artwork_url", host + "/img/album/" + s(t, "album") + ".png", "user", obj("username", s(a, "name"))));
		}
		return answer;
	}

	// ---- audio and images ----

	/** A WAV (8 kHz, 8-bit mono, a quiet 440 Hz tone) as long as the track, at most 5 s; honours Range. */
	private void stream(HttpExchange ex, Map<String, Object> t) throws IOException {
		int samples = (int) Math.min(n(t, "ms"), 5000) * 8;
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes("US-ASCII")).putInt(samples);
		for (int i = 0; i < samples; i++) {
			wav.put((byte) (128 + 20 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
		}
		byte[] body = wav.array();
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		// Only the bytes=first- and bytes=first-last forms are honoured. A suffix range such as
		// bytes=-500, several ranges, or a first byte past the end all get the whole file with
		// 200. A server that supports ranges would send the last bytes for a suffix range and 416
		// for a range it cannot satisfy.
		if (m != null && m.matches() && Integer.parseInt(m.group(1)) < body.length) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).length() > 0 ? Math.min(Integer.parseInt(m.group(2)), body.length - 1) : body.length - 1;
			send(ex, 206, "audio/wav", Arrays.copyOfRange(body, from, to + 1), "bytes " + from + "-" + to + "/" + body.length);
		} else {
			send(ex, 200, "audio/wav", body, null);
		}
	}

	private boolean knownImage(String kind, String id) {
		return kind.equals("artist") ? find(artists, "id", id) != null : kind.equals("album") ? find(albums, "id", id) != null
				: kind.equals("video") ? find(tracks, "video", id) != null : kind.equals("app") ? find(apps, "appId", id) != null
				: kind.equals("comment") && find(comments, "id", id) != null;
	}

	/** A 1x1 PNG of the given colour. */
	private static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 2).array());
		Deflater deflater = new Deflater();
		deflater.setInput(new byte[] {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		deflater.finish();
		byte[] data = new byte[64];
		chunk(out, "IDAT", Arrays.copyOf(data, deflater.deflate(data)));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- catalogue helpers ----

	private Map<String, Object> album(Map<String, Object> o) {
		return find(albums, "id", s(o, "album"));
	}

	/** The artist of a track (its own or its album's) or of an album. */
	private Map<String, Object> artist(Map<String, Object> o) {
		return find(artists, "id", o.containsKey("artist") ? s(o, "artist") : s(album(o), "artist"));
	}

	private String genre(Map<String, Object> o) {
		return o == null ? "" : o.containsKey("genre") ? s(o, "genre") : s(album(o), "genre");
	}

	private String genreName(String id) {
		return s(find(genres, "id", id), "name");
	}

	private List<Map<String, Object>> tracksOf(Map<String, Object> album) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tracks) {
			if (s(t, "album").equals(s(album, "id"))) {
				list.add(t);
			}
		}
		return list;
	}

	/** A track (its countries, else its artist's) or an album (any of its tracks) in country cc; null/"" cc = anywhere. */
	private boolean available(Map<String, Object> o, String cc) {
		if (!o.containsKey("album")) {
			for (Map<String, Object> t : tracksOf(o)) {
				if (available(t, cc)) {
					return true;
				}
			}
			return false;
		}
		List<String> countries = (List<String>) o.get("countries");
		return availableIn(countries != null ? countries : (List<String>) artist(o).get("countries"), cc);
	}

	private static boolean availableIn(List<String> countries, String cc) {
		return cc == null || cc.length() == 0 || countries == null || countries.isEmpty() || containsIgnoreCase(countries, cc);
	}

	private static boolean containsIgnoreCase(List<String> list, String value) {
		for (String item : list) {
			if (item.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	/** Every word of query starts a word of text, ignoring case and punctuation; an empty query matches all. */
	/** Every word of query starts a word of text. */
	private static boolean matches(String query, String text) {
		return hits(query, text) == words(query == null ? "" : query).split(" ").length;
	}

	/** How many words of query start a word of text; an empty query counts as one. */
	private static int hits(String query, String text) {
		String words = " " + words(text) + " ";
		int hits = 0;
		for (String word : words(query == null ? "" : query).split(" ")) {
			if (words.contains(" " + word)) {
				hits++;
			}
		}
		return hits;
	}

	private static String words(String text) {
		return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	/** Sorts by how (a number field, "chart" rank in cc then plays, album "plays" summed, "recent" date), highest first, ties by id. */
	private void sort(List<Map<String, Object>> list, final String how, final String cc) {
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Long.compare(score(b, how, cc), score(a, how, cc));
				return c != 0 ? c : s(a, "id").compareTo(s(b, "id"));
			}
		});
	}

	private long score(Map<String, Object> o, String how, String cc) {
		if (how.equals("chart")) {
			for (Map.Entry<String, Object> rank : ((Map<String, Object>) (o.containsKey("chart") ? o.get("chart") : obj())).entrySet()) {
				if (rank.getKey().equalsIgnoreCase(cc)) {
					return 1000000000L - ((Number) rank.getValue()).longValue();
				}
			}
			return n(o, "plays");
		}
		if (how.equals("recent")) {
			String date = o.containsKey("published") && !o.containsKey("album") ? s(o, "published") : s(o.containsKey("album") ? album(o) : o, "released");
			return Long.parseLong((date.replaceAll("\\D", "") + "00000000000000").substring(0, 14));
		}
		if (how.equals("plays") && !o.containsKey("album") && o.containsKey("released")) {
			long sum = 0;
			for (Map<String, Object> t : tracksOf(o)) {
				sum += n(t, "plays");
			}
			return sum;
		}
		return o.containsKey(how) ? n(o, how) : n(o, how.replace("Week", ""));
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> o : list) {
			if (value != null && value.equals(o.get(key))) {
				return o;
			}
		}
		return null;
	}

	private static String s(Map<String, Object> o, String key) {
		return o == null || o.get(key) == null ? "" : o.get(key).toString();
	}

	private static long n(Map<String, Object> o, String key) {
		return o != null && o.get(key) instanceof Number ? ((Number) o.get(key)).longValue() : 0;
	}

	private static String slug(String name) {
		return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	// ---- HTTP and JSON ----

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String value(Map<String, String> q, String key) {
		return q.containsKey(key) ? q.get(key) : "";
	}

	private static int number(String value, int fallback, int min, int max) {
		try {
			return Math.max(min, Math.min(max, Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, int status, Object value) throws IOException {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		send(ex, status, "application/json; charset=UTF-8", sb.toString().getBytes("UTF-8"), null);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String contentRange) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", contentRange);
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void write(Object value, StringBuilder sb) {
		if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",");
				write(e.getKey(), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Object item : (List<Object>) value) {
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",");
				write(item, sb);
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			sb.append('"');
		} else {
			sb.append(value);
		}
	}

	/** A minimal JSON reader for the catalogue: objects, arrays, strings, numbers (Long or Double), booleans, null. */
	private static class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object read() {
			skip();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				i++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				List<Object> list = new ArrayList<Object>();
				skip();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String key = (String) read();
							skip();
							i++;
							map.put(key, read());
						} else {
							list.add(read());
						}
						skip();
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; ) {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else {
							c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
						}
					}
					sb.append(c);
				}
				return sb.toString();
			}
			for (String word : new String[] {"true", "false", "null"}) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String number = s.substring(start, i);
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
