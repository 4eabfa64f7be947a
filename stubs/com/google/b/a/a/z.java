// Stand-in for the obfuscated Google Analytics v3 hit builder (MapBuilder.createAppView); an empty hit.
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class z {
    public static z b() {
        return new z();
    }

    /**
     * Empty map; the real app-view builder sets the hit type.
     */
    public Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
