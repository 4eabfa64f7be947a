package com.fenberen.free.appmusic;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.fenberen.free.appmusic.bgservice.BgService;
import com.fenberen.free.appmusic.bgservice.SleepService;
import com.fenberen.free.appmusic.myactivities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the app as the Android host would: a signed package and bindable services. */
public class AppTestSupport {

	public static MainActivity startMain() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("00ff") };
		bindable(app, BgService.class);
		bindable(app, SleepService.class);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void bindable(Application app, Class<? extends Service> type) {
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
	}
}
