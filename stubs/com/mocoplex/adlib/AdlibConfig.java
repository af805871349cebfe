// Stand-in for com.mocoplex.adlib.AdlibConfig (Adlib ad SDK, not served here).
// Remembers the platform bindings; no ad view is ever created from them.
package com.mocoplex.adlib;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdlibConfig {
    private static final AdlibConfig instance = new AdlibConfig();

    private final Map<String, String> platforms = new LinkedHashMap<>();

    private AdlibConfig() {
    }

    public static AdlibConfig getInstance() {
        return instance;
    }

    public void bindPlatform(String platform, String className) {
        platforms.put(platform, className);
    }
}
