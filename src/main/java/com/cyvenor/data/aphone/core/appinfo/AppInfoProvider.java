/*
 * Answers AppInfoSource by reading the referer and source fields of AppInfo.getInstance() on each
 * call, without caching.
 */
package com.cyvenor.data.aphone.core.appinfo;

import com.rallerel.imgo.util.AppInfo;

public class AppInfoProvider implements AppInfoSource {
    @Override
    public String getClientId() {
        return AppInfo.getInstance().referer;
    }

    @Override
    public String getChannelId() {
        return AppInfo.getInstance().source;
    }
}
