/*
 * Replaces ContextImpl's service intent check in tests, so that the check runs only for apps that
 * target Lollipop (API 21) or later.
 */
package com.fenberen.free.appmusic;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host stand-in: a device lets an app that targets SDK 20 or lower start services with implicit
 * intents (it only logs a warning); Robolectric refuses them whatever the target. This applies the
 * device's rule. Registered for every test in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl")
public class ImplicitServiceShadow extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Read from the running application on every call, so below target 21 every service intent
		// passes unchecked.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
