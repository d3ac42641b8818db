/*
 * Holds a parsed answer with one string field, exposed read-only through getInfo.
 */
package com.rallerel.imgo.net;

import com.cyvenor.json.JsonInterface;

/**
 * Answer of a "domain + source url" request for casting: info holds the final play URL.
 */
public class DlnaRenderSource implements JsonInterface {
    private String info;

    public String getInfo() {
        return info;
    }
}
