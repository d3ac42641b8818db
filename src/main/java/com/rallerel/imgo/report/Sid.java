/*
 * Keeps one process-wide session id, a random UUID with its hyphens removed. It is created on the
 * first getInstance call and replaced only by rebuild.
 */
package com.rallerel.imgo.report;

import java.io.Serializable;
import java.util.UUID;

public class Sid implements Serializable {

    private String sid;
    private static final long serialVersionUID = 6279694845844962733L;
    private static Sid instance = null;

    public String get() {
        return this.sid;
    }

    public void rebuild() {
        this.sid = getSId();
    }

    public static Sid getInstance() {
        if (null == instance) {
            instance = new Sid();
            instance.rebuild();
        }
        return instance;
    }

    /**
     * UUID.toString gives 36 characters with four hyphens; removing them leaves 32 hex digits.
     */
    private String getSId() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        return uuidStr.replaceAll("-", "");
    }


}
