package com.fenberen.free.appmusic;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.fenberen.free.appmusic.bgservice.BgService;
import com.fenberen.free.appmusic.config.ApiUrls;
import com.fenberen.free.appmusic.bgservice.SleepService;
import com.fenberen.free.appmusic.myactivities.MainActivity;

import com.fenberen.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the Android host would: a signed package, bindable services, a media player that
 * knows the streams, and the web APIs answered by the stub server on 127.0.0.1.
 */
public class AppTestSupport {

	public static HttpServer server;

	public static MainActivity startMain() {
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("00ff") };
		bindable(app, BgService.class);
		bindable(app, SleepService.class);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the stub web server once, points the app's API addresses at it, and lets media play. */
	public static void startServer() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 10);
			}
		});
	}

	/**
	 * Runs the main looper until the condition holds: background loads (AsyncTasks against the stub
	 * server) take real time. Fails after thirty seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached");
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void bindable(Application app, Class<? extends Service> type) {
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}
}
