// Stand-in for the obfuscated Google Analytics v3 tracker (Tracker); sends nothing.
package com.google.b.a.a;

import java.util.Map;

public class ai {
    /**
     * Drops the hit; nothing is queued or sent.
     */
    public void a(Map<String, String> hit) {
    }

    public void a(String key, String value) {
    }
}
