/*
 * Checked exception that carries only a fixed message, with no cause attached.
 */
package com.cyvenor.task.http;

/**
 * The answer arrived but its HTTP status or business code says failure.
 */
public class BusinessCodeException extends Exception {

    public BusinessCodeException() {
        super("http status or business code error");
    }
}
