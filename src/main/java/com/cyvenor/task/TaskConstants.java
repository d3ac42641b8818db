package com.cyvenor.task;

public class TaskConstants {
    /**
     * Connect timeout in ms when neither the caller nor a retry config gives one.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;

    /**
     * Read timeout in ms when neither the caller nor a retry config gives one.
     */
    public static final int DEFAULT_READ_TIMEOUT = 10000;
}
