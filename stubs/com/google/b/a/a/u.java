// Stand-in for the obfuscated Google Analytics v3 entry class (GoogleAnalytics); sends nothing.
package com.google.b.a.a;

import android.content.Context;

public class u {
    private static u instance;
    private final y logger = new y();

    public static u a(Context context) {
        if (instance == null) {
            instance = new u();
        }
        return instance;
    }

    /**
     * A new ai on every call, even for the same ID.
     */
    public ai a(String trackingId) {
        return new ai();
    }

    public void a(boolean dryRun) {
    }

    public y d() {
        return logger;
    }

    public void b(boolean optOut) {
    }
}
