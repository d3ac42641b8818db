/*
 * Base of the answers: holds the common code and msg beside the data that subclasses add.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

/**
 * Envelope of an answer; subclasses add their data.
 */
public class JsonEntity implements JsonInterface {
    public int code;
    public String msg;
}
