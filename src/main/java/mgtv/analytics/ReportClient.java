/*
 * One shared OkHttpClient with 10-second connect and read timeouts, built lazily by init. post
 * needs init to have run, and it blocks on the network, so it cannot run on the main thread.
 */
package mgtv.analytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts statistics records as JSON. post runs on the caller's thread (a TaskRunner task).
 */
final class ReportClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * synchronized, so concurrent first calls build only one client; later calls return at once.
     */
    static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
    }

    /** Throws when the record did not arrive (no answer or an HTTP error). */
    static void post(String url, JSONObject values) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, values.toString())).build();
        // execute blocks until the response headers arrive, or a timeout throws IOException.
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
        } finally {
            // Closing in finally releases the connection both on success and when the HTTP error
            // is thrown.
            response.close();
        }
    }
}
