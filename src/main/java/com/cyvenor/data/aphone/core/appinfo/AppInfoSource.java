/*
 * Abstracts how the client and channel identifiers are obtained, so implementations can be
 * swapped.
 */
package com.cyvenor.data.aphone.core.appinfo;

public interface AppInfoSource {

    String getClientId();

    String getChannelId();

}
