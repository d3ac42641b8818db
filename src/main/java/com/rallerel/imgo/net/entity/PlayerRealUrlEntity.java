/*
 * Two-string JSON mapping. toString prints both fields, so the stream address in info appears in
 * any log of it.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

/**
 * Answer of the real-URL request made on a video domain: status "ok" and the stream address in
 * info.
 */
public class PlayerRealUrlEntity implements JsonInterface {
    public String status;
    public String info;

    @Override
    public String toString() {
        return "PlayerRealUrlEntity{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
