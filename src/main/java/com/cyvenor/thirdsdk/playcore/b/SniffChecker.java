/*
 * Tests whether a fixed probe page can be fetched over HTTP GET and contains a configured keyword.
 * probeNetwork follows 301 and 302 redirects through openConnection, which gives every hop
 * 4-second timeouts. It then reads a final 200 or 206 response fully into memory and searches it.
 * The probe is skipped, and reports success, when NetSniffConfig switches it off or supplies no
 * keyword.
 */
package com.cyvenor.thirdsdk.playcore.b;

import android.text.TextUtils;

import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.NetSniffConfig;
import com.cyvenor.task.http.HttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class SniffChecker {

    public SniffChecker() {
    }

    // Fetches the probe page (following redirects) and checks that it contains the expected content.
    public boolean probeNetwork() {
        HttpURLConnection probeConnection = null;
        InputStream ins = null;
        // A switch value of 0 or an empty keyword disables the probe and counts as success, so the
        // caller gets true without any request being made.
        if (NetSniffConfig.sniffSwitch == 0 || TextUtils.isEmpty("https://m.baidu.com") || TextUtils.isEmpty(NetSniffConfig.sniffKeyword)) {
            return true;
        } else {
            try {
                String probeUrl = "https://m.baidu.com";
                probeConnection = openConnection(probeUrl);

                if (probeConnection == null) {
                    return false;
                }

                // getResponseCode performs the connection and the request; a timeout or network
                // failure here surfaces as an IOException, and the method returns false.
                int response = probeConnection.getResponseCode();

                // Each hop opens a new connection to the Location header value; a missing header
                // or a null connection ends the probe with false.
                while (response == 302 || response == 301) {
                    String redirectUrl = probeConnection.getHeaderField("Location");
                    AppLogger.log("hjs", "netsniffer return 302,redirect url is:" + redirectUrl);
                    if (redirectUrl == null) {
                        return false;
                    }

                    probeConnection = openConnection(redirectUrl);

                    if (probeConnection == null) {
                        return false;
                    }

                    response = probeConnection.getResponseCode();
                }

                // Only 200 and 206 bodies are checked; any other final code falls through to
                // return false.
                if (response == 200 || response == 206) {
                    ins = probeConnection.getInputStream();
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int len;
                    while ((len = ins.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    // The body is decoded with the platform default charset, and the probe passes
                    // only if the keyword appears somewhere in it; e.g. a 200 page that lacks the
                    // keyword gives false.
                    String content = bos.toString();
                    boolean retStatus = !TextUtils.isEmpty(content) && content.indexOf(NetSniffConfig.sniffKeyword) > -1;
                    return retStatus;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Cleanup runs on every return path and ignores its own failures.
                if (probeConnection != null) {
                    try {
                        probeConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }

                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception ignored) {
                    }
                }

            }

            return false;
        }
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        // The helper may return null, which callers treat as a failed probe. Every connection gets
        // its own 4-second connect and read timeouts, so a chain of redirects can take longer than
        // 4 seconds in total.
        HttpURLConnection connection = HttpClientUtil.openConnection(url);
        if (connection == null) {
            return null;
        }
        connection.setConnectTimeout(4000);
        connection.setReadTimeout(4000);
        connection.setRequestMethod("GET");
        return connection;
    }
}
