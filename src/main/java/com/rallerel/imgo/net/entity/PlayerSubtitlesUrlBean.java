/*
 * Single-field JSON mapping; info is public and has no accessor.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

/**
 * Location of a subtitle file: info holds the URL of the file itself.
 */
public class PlayerSubtitlesUrlBean implements JsonInterface {
    public String info;
}
