/*
 * Formats one client log record into a pipe-separated header and a key=value extras string, filled
 * in through the nested Builder. The constructor reads every Builder field once, including a
 * timestamp taken at build time, so later Builder changes do not affect a built record. publish
 * hands the record to WorkFlowLogger, which drops it while logging is disabled.
 */
package com.rallerel.imgo.log.workflow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 客户端日志
 */
public class WorkFlowLog {
    public String tag;
    public byte level;
    private String header;
    private String extras;

    /**
     * Header example: primary true, level 2, module "net", event "conn", name "open" and message
     * "ok" give [<p|time|I|net|conn|open|ok||c=200>]. Unset string fields appear as "null", and
     * the empty default extra leaves two adjacent pipes.
     */
    private WorkFlowLog(Builder builder) {
        tag = "WorkFlowLog:" + builder.name;
        level = builder.logLevel;

        StringBuilder sb = new StringBuilder("[<");
        sb.append(builder.getPrimaryFlag())
                .append("|").append(builder.getTimestamp())
                .append("|").append(builder.getLevelName())
                .append("|").append(builder.getModule())
                .append("|").append(builder.getEvent())
                .append("|").append(builder.getName())
                .append("|").append(builder.getMessage())
                .append("|").append(builder.getExtra())
                .append("|").append(builder.getCodeText());
        sb.append(">]");
        header = sb.toString();
        // Clearing sb lets the same StringBuilder collect the extras.
        sb.setLength(0);

        // 支持基本日志和自定义字段。

        Iterator iterator = builder.getParams().entrySet().iterator();
        // Extras come out in HashMap order, not insertion order, each as key=value followed by
        // "|", e.g. "ip=x|". A null value leaves just "key=", and no params yields an empty
        // string.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append((String) entry.getKey()).append("=");
            if (entry.getValue() != null) {
                sb.append((String) entry.getValue());
            }
            sb.append("|");
        }
        extras = sb.toString();
    }

    public String getTag() {
        return tag;
    }

    public String getHeader() {
        return header;
    }

    public String getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return header + " " + extras;
    }

    public void publish() {
        WorkFlowLogger.log(this);
    }

    public static class Builder {
        private byte logLevel;// Log Level
        private String module; // 模块
        private String event; // 事件
        private String name; // 动作或者事件
        private String message;
        private String extra = ""; // 备用字段
        /**
         * No setter changes code, so getCodeText always gives "c=200".
         */
        private int code = 200;

        private HashMap<String, String> params = new HashMap<String, String>();
        private boolean primary;

        public String getPrimaryFlag() {
            return primary ? "p" : "n";
        }

        public String getMessage() {
            return message;
        }

        public String getExtra() {
            return extra;
        }

        public String getCodeText() {
            return "c=" + code;
        }

        /**
         * Levels 2, 3 and 4 map to I, E and W; the unset default 0 and any other value map to D.
         */
        private String getLevelName() {
            switch (logLevel) {
                case 2:
                    return "I";
                case 4:
                    return "W";
                case 3:
                    return "E";
                default:
                    return "D";
            }
        }

        public WorkFlowLog build() {
            return new WorkFlowLog(this);
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public Builder setPrimary(boolean primary) {
            this.primary = primary;
            return this;
        }

        /**
         * Called by the WorkFlowLog constructor, so the time is when build() runs, not when the
         * fields were set.
         */
        public String getTimestamp() {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            Date curDate = new Date(System.currentTimeMillis());
            return formatter.format(curDate);
        }

        public String getModule() {
            return module;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public String getEvent() {
            return event;
        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public String getName() {
            return name;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setLogLevel(byte logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
