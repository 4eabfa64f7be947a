/*
 * Singleton that clears the image library's memory cache and asks the JVM for a collection. It
 * also holds the cache size that ImageLoader reads when it first starts the library.
 */
package com.fenberen.free.appmusic.util;

/**
 * Frees memory on request: the image memory cache and a garbage collection. Also keeps the
 * memory cache size the image loader starts with.
 */
public class MemoryCleaner {
	private static MemoryCleaner instance;
	private long limit;

	public static MemoryCleaner getInstance() {
		if (instance == null) {
			instance = new MemoryCleaner();
		}
		return instance;
	}

	/** Empties the image memory cache, if the image loader was started. */
	public void release() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// The check keeps release from touching a library that was never started.
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}

	public void recycle() {
		// Only a request; the JVM may skip it.
		System.gc();
	}

	/** Memory cache size in bytes for the image loader; 0 = its default. */
	public void setLimit(long bytes) {
		this.limit = bytes;
	}

	public long getLimit() {
		return limit;
	}
}
