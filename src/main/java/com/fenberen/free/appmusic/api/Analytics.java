/*
 * Keeps one process-wide Analytics object whose setUp builds the static u and ai handles from the
 * context and trackingId, after which the static sendScreen and sendAppView send hits through ai.
 * getInstance must run before either static send method, because defaultTracker stays null until
 * setUp has run. setUp also registers a preference listener that, whenever the tracking preference
 * changes, passes its boolean to u.a(context).b.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.b.a.a.ai;
import com.google.b.a.a.q;
import com.google.b.a.a.u;
import com.google.b.a.a.y;
import com.google.b.a.a.z;
import com.fenberen.free.appmusic.config.AdKeys;

public class Analytics {
    public static Analytics instance;
    Context context;
    public Analytics(Context context) {
        this.context = context;
    }

    private static final String trackingId = AdKeys.analyticsId;
    private static u analytics;
    private static ai defaultTracker;
    private static final y.a_2 logLevel = y.a_2.INFO;
    // Held here because the preferences keep their listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;
    /**
     * Only the first call builds the object and runs setUp; later calls just swap in the new
     * context, so the listener registered by the first setUp stays the only one.
     */
    public static Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
            instance.setUp();
        }else{
            instance.context = context;
        }
        return instance;
    }

    public void setUp(){
        analytics = u.a(context);
        defaultTracker = analytics.a(trackingId);
        q.a().a(30);
        analytics.a(false);
        analytics.d().a(logLevel);
        // Follows the tracking preference on every change.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(trackingListener =
                        new SharedPreferences.OnSharedPreferenceChangeListener() {
                            public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
                                // The listener reads the context field when it fires, so it uses
                                // whichever context getInstance stored last; a missing preference
                                // value counts as false.
                                if (key.equals(
                                        "trackingPreference_iMusic")) {
                                    u.a(context).b(
                                            pref.getBoolean(
                                                    key, false));
                                }
                            }
                        });
    }
    /**
     * Sends an app view hit.
     */
    public static void sendAppView(){
        defaultTracker.a(z.b().a());
    }
    /**
     * Sets the screen name and sends an app view hit.
     */
    public static void sendScreen(String screenName) {
        defaultTracker.a("&cd", screenName);
        sendAppView();
    }
}
