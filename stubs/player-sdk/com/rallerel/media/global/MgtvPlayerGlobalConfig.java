// Stand-in for the native media player SDK: process-wide player settings.
package com.rallerel.media.global;

import java.util.HashMap;
import java.util.Map;

public class MgtvPlayerGlobalConfig {

    private static final Map<String, String> validTokens = new HashMap<>();

    public static synchronized void setValidToken(String key, String token) {
        validTokens.put(key, token);
    }
}
