/*
 * Nested JSON mapping: AuthInfo holds PayInfo, which holds one SceneData. The SceneData has a Bg
 * and a list of Component, and each Component may carry an Action. The classes only hold values
 * and run no logic of their own.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

import java.util.List;

/**
 * auth_info of the auth answer. pay_info.preview_end describes the panel shown when a preview
 * ends: a background and components laid out by line_num.
 */
public class AuthInfo implements JsonInterface {
    public PayInfo pay_info;

    public static class PayInfo implements JsonInterface {
        public SceneData preview_end;
    }

    public static class SceneData implements JsonInterface {
        public Bg bg;
        public List<Component> components;
    }

    public static class Bg implements JsonInterface {
        /**
         * One background per screen mode: vertical and wide.
         */
        public String vertical_mode_bg;
        public String wide_mode_bg;
    }

    /**
     * code is "title", "subtitle", "button" or "link". show and click are tracking URLs.
     */
    public static class Component implements JsonInterface {
        public int line_num;
        public String code;
        public String text;
        public String superscript;
        public String tips;
        /**
         * Plain int taken from the answer; it stays 0 when nothing sets it.
         */
        public int selected;
        /**
         * Lists of URLs, so one component can fire several trackers per show or click.
         */
        public List<String> show;
        public List<String> click;
        public Action action;
    }

    public static class Action implements JsonInterface {
        public String url;
        /**
         * tag and tag_ext are kept as received; nothing in this class interprets them.
         */
        public int tag;
        public String tag_ext;
    }
}
