/*
 * Three getters, each returning one identifier string; the implementation decides how each value
 * is obtained.
 */
package com.rallerel.imgo.safe;

/**
 * Device identifiers the host app hands in, so that the SDK need not read them itself. An empty
 * value lets the SDK read the system value.
 */
public interface SafeInformationInterface {

    String getAndroidId();

    String getDeviceId();

    String getMac();
}
