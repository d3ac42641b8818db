/*
 * JUnit tests under Robolectric that send requests through TaskStarter to a MockWebServer on
 * loopback. They check the method, path, body and headers that arrive at the server, and the order
 * and thread of the handler calls. Recorder records each handler call as a string, and await idles
 * the main looper until enough calls have arrived. setUp gives BaseApplication the test
 * Application and a new server for each test, and tearDown stops the server and clears
 * HostRetryPolicy's host config. One test also starts the StandIn server to catch the error report
 * sent after a failure.
 */
package com.cyvenor.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpResponseHandler;
import com.cyvenor.task.http.host.HostRetryPolicy;
import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.net.ImgoHttpCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.StandIn;

/** Requests as the SDK makes them, through TaskStarter, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class TaskStarterTest {

    /**
     * Bean for the response's data object; its public fields are filled by name from the JSON.
     */
    public static class Item implements JsonInterface {
        public String name;
        public int count;
    }

    /** Records what reaches the handler, in order. */
    static class Recorder<T> extends HttpResponseHandler<T> {
        /**
         * Synchronized because handler calls may come from other threads while the test thread
         * reads the list's size.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile T result;
        /**
         * Stays -1 until onFailWithResult records a business code.
         */
        volatile int failCode = -1;

        @Override
        public void redeliverResult(T result) {
            events.add("redeliver");
            this.result = result;
        }

        @Override
        public void deliverResult(T result) {
            // The thread tag lets tests check that deliverResult runs on the main looper.
            events.add("deliver:" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
            this.result = result;
        }

        @Override
        public void onFailWithResult(T result, int httpStatus, int code, String msg, Throwable t) {
            events.add("fail:" + httpStatus + "/" + code);
            this.result = result;
            failCode = code;
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        BaseApplication.setContext(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        HostRetryPolicy.setHostConfig(null);
    }

    /**
     * Tries up to 500 rounds of idling plus a 10 ms sleep, about 5 s, then idles once more. It
     * never fails on timeout; the assertions that follow report any events that are missing.
     */
    private static void await(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void getParsesTheDataIntoTheBeanAndDeliversOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"name\":\"a\",\"count\":3}}"));
        Recorder<Item> handler = new Recorder<Item>() {
        };
        // "v 1" must arrive form-encoded as "v+1" in the query, as asserted below.
        HttpParams params = new HttpParams().put("id", "v 1").put("page", 2);
        new TaskStarter(RuntimeEnvironment.getApplication()).setTimeout(3000)
                .startTask(server.url("/api/item").toString(), params, handler);
        await(handler.events, 2);

        RecordedRequest req = server.takeRequest();
        assertEquals("GET", req.getMethod());
        assertEquals("/api/item?id=v+1&page=2", req.getPath());
        // deliverResult runs first on the main thread, and redeliverResult follows with the same
        // answer.
        assertEquals("[deliver:main, redeliver]", handler.events.toString());
        assertEquals("a", handler.result.name);
        assertEquals(3, handler.result.count);
    }

    @Test
    public void postSendsBodyParamsAsFormAndJsonBodies() throws Exception {
        // A business code of 0 counts as success here, just like 200.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"f\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"name\":\"j\"}}"));
        Recorder<Item> form = new Recorder<Item>() {
        };
        // Uses a null context. Plain params go to the query, BODY params to a form body that makes
        // the request a POST, and HEADER params to headers. "{x}" is sent percent-encoded as
        // %7Bx%7D.
        new TaskStarter(null).startTask(server.url("/form").toString(),
                new HttpParams().put("q", "1").put("args", "{x}", HttpParams.Type.BODY)
                        .put("X-Test", "h", HttpParams.Type.HEADER), form);
        await(form.events, 2);
        RecordedRequest first = server.takeRequest();
        assertEquals("POST", first.getMethod());
        assertEquals("/form?q=1", first.getPath());
        assertEquals("args=%7Bx%7D", first.getBody().readUtf8());
        assertEquals("h", first.getHeader("X-Test"));
        assertEquals("f", form.result.name);

        Recorder<Item> json = new Recorder<Item>() {
        };
        new TaskStarter(null).startTask(server.url("/json").toString(),
                new HttpParams().setMethod("POST").setBodyJson("{\"a\":1}"), json);
        await(json.events, 2);
        RecordedRequest second = server.takeRequest();
        assertEquals("{\"a\":1}", second.getBody().readUtf8());
        assertTrue(second.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("j", json.result.name);
    }

    @Test
    public void successNeedsHttp200AndBusinessCode200Or0() throws Exception {
        // HTTP 200 with business code 500 still fails, yet the parsed data ("x") is passed along.
        // The 503 answer that follows fails even though its business code is 200.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"bad\",\"data\":{\"name\":\"x\"}}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("{\"code\":200,\"data\":{}}"));
        Recorder<Item> business = new Recorder<Item>() {
        };
        new TaskStarter(null).startTask(server.url("/a").toString(), new HttpParams(), business);
        await(business.events, 1);
        assertEquals("[fail:200/500]", business.events.toString());
        assertEquals("x", business.result.name);

        Recorder<Item> http = new Recorder<Item>() {
        };
        new TaskStarter(null).startTask(server.url("/b").toString(), new HttpParams(), http);
        await(http.events, 1);
        assertEquals("[fail:503/200]", http.events.toString());
    }

    @Test
    public void failureReachesTheCallbackAndSendsTheErrorReport() throws Exception {
        // clearReceived drops requests recorded by earlier tests, so reports.get(0) is this
        // failure's report.
        StandIn standIn = StandIn.start(new File("stubs/server"));
        standIn.clearReceived();
        server.enqueue(new MockResponse().setResponseCode(404));
        Recorder<Item> handler = new Recorder<Item>() {
        };
        final List<String> events = handler.events;
        // Uses an ImgoHttpCallBack rather than a Recorder, writing into the same event list.
        new TaskStarter(null).startTask(server.url("/missing").toString(), new HttpParams(), new ImgoHttpCallBack<Item>() {
            @Override
            public void redeliverResult(Item result) {
            }

            @Override
            public void deliverResult(Item result) {
                events.add("deliver");
            }

            @Override
            public void onFailWithResult(Item result, int httpStatus, int code, String msg, Throwable t) {
                events.add("fail:" + httpStatus);
            }
        });
        await(events, 1);
        assertEquals("[fail:404]", events.toString());
        List<StandIn.Request> reports = standIn.received("/info");
        // The report arrives apart from the callback, so this polls for up to about 3 s.
        for (int i = 0; i < 300 && reports.isEmpty(); i++) {
            Thread.sleep(10);
            reports = standIn.received("/info");
        }
        assertEquals("apperr.log.media.example", reports.get(0).host);
        // The report's data parameter must carry this errorCode for the 404 failure.
        assertTrue(reports.get(0).param("data").contains("\"errorCode\":\"01.100404\""));
    }

    public static class Guid implements JsonInterface {
        public int status;
        public String data;
    }

    @Test
    public void cachedAnswerIsDeliveredBeforeTheFreshOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"name\":\"old\"}}"));
        // The second answer is delayed 300 ms, so the cached answer comes first.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"name\":\"new\"}}")
                .setBodyDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        String url = server.url("/cached").toString();
        Recorder<Item> first = new Recorder<Item>() {
        };
        new TaskStarter(RuntimeEnvironment.getApplication()).setCacheable(true)
                .startTask(url, new HttpParams().put("seqId", "1"), first);
        // Waits for both events, so the first answer is in the cache before the second request is
        // sent.
        await(first.events, 2);

        final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        Recorder<Item> second = new Recorder<Item>() {
            @Override
            public void redeliverResult(Item result) {
                names.add("cache-or-fresh:" + result.name);
                super.redeliverResult(result);
            }

            @Override
            public void deliverResult(Item result) {
                names.add("fresh:" + result.name);
                super.deliverResult(result);
            }
        };
        // seqId is left out of the cache key, so this request finds the first answer
        new TaskStarter(RuntimeEnvironment.getApplication()).setCacheable(true)
                .startTask(url, new HttpParams().put("seqId", "2"), second);
        // Waits for three events: the cached answer through redeliverResult, then the fresh one
        // through deliverResult and redeliverResult. names keeps the order of the first two.
        await(second.events, 3);
        assertEquals("cache-or-fresh:old", names.get(0));
        assertEquals("fresh:new", names.get(1));
    }
}
