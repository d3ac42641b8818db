package mgtv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The statistics reach the URL that the config in the data dir names (rdactivityurl). */
@RunWith(RobolectricTestRunner.class)
public class QtReporterTest {
    private final MockWebServer server = new MockWebServer();
    private final Set<String> received = new HashSet<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        String config = new JSONObject().put("version", "1")
                .put("base", new JSONObject().put("rdactivityurl", server.url("/stat").toString())).toString();
        FileOutputStream out = new FileOutputStream(new File(PathUtils.getDataDir(app) + "config"));
        out.write(config.getBytes("UTF-8"));
        out.close();
        new ConfigLoadTask(PathUtils.getDataDir(app), app).run();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pagesGiveForegroundBackgroundAndDuration() throws Exception {
        QtReporter.init(app, "key", "ch");
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(StatsCore.foreground);
        assertEquals(1, AgentCore.foregroundState);

        page.pause().stop();
        String[] duration = take("duration").getString("data").split("\t");
        assertFalse(StatsCore.foreground);
        assertEquals(0, AgentCore.foregroundState);
        assertTrue(Long.parseLong(duration[duration.length - 1]) >= 1);
        assertTrue(received.toString(), received.contains("session") && received.contains("activity"));
    }

    @Test
    public void eventReachesTheStatsUrl() throws Exception {
        QtReporter.onEvent(app, "startPlay");
        assertTrue(take("event").getString("data").endsWith("\tstartPlay"));
    }

    private JSONObject take(String basename) throws Exception {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no " + basename + " record among " + received, request);
            JSONObject values = new JSONObject(request.getBody().readUtf8());
            received.add(values.getString("basename"));
            if (basename.equals(values.getString("basename"))) {
                return values;
            }
        }
    }
}
