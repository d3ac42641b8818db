/*
 * Receives a single key and value pair of strings.
 */
package com.cyvenor.ssp;

public interface StringPairCallback {
    void onValues(String key, String value);
}
