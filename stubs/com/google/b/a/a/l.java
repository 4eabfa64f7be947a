// Stand-in for the obfuscated Google Analytics v3 EasyTracker; tracks nothing.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

public class l {
    private static l instance;

    public static l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    public void a(Activity activity) {
    }
}
