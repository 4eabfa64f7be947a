/*
 * Wraps Universal Image Loader's singleton behind two entry points. The static load starts the
 * library from the view's context when needed and then displays. The instance path needs start, or
 * an earlier load, before displayImage. Both use the one configuration that init builds.
 */
package com.fenberen.free.appmusic.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views through Universal Image Loader, starting it on first use.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private Context context;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an activity.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void start() {
		init(context);
	}

	public void displayImage(String url, ImageView view) {
		// Does not call init: the library must already have been started by start or load.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
	}

	public static void load(String url, ImageView view) {
		init(view.getContext());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
	}

	/** Starts Universal Image Loader once, with the memory cache size MemoryCleaner keeps. */
	private static void init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext());
			// Read only on the first init, so a limit set later has no effect; 0 keeps the
			// library's default size.
			long limit = MemoryCleaner.getInstance().getLimit();
			if (limit > 0) {
				builder.memoryCacheSize((int) limit);
			}
			loader.init(builder.build());
		}
	}
}
