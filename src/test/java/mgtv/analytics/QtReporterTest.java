/*
 * Tests that with qmSdk set to 1 the statistics reach /rdactivity as JSON records, each with a
 * basename and a tab-separated data string, and that with qmSdk 0 nothing is posted. setUp clears
 * StatsCore's static initialized flag by reflection and turns qmSdk on before a test calls
 * Sdk.ready(). tearDown sets it back to 0 and resets the PlayStatReporter stat type. records()
 * filters the received bodies by basename, and values() waits for enough of them and keeps the
 * last tab field of each.
 */
package mgtv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.cyvenor.ssp.PlayStatReporter;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.start.HostActivity;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** With qmSdk 1 the statistics reach the stand-in at the shipped config's rdactivityurl. */
@RunWith(RobolectricTestRunner.class)
public class QtReporterTest {

    @Before
    public void setUp() throws Exception {
        // the tracking starts once per process, but each test has a new Application
        Field once = StatsCore.class.getDeclaredField("initialized");
        once.setAccessible(true);
        once.set(null, false);
        // This must be set before each test's Sdk.ready(); the qmSdk 0 test overrides it before
        // its own ready().
        Sdk.standIn().catalog.config.put("qmSdk", "1");
        Sdk.standIn().clearReceived();
    }

    @After
    public void tearDown() throws Exception {
        Sdk.standIn().catalog.config.put("qmSdk", "0");
        PlayStatReporter.setStatType(0);
    }

    @Test
    public void aPlayedVideoSendsStartAndEndEvents() throws Exception {
        Sdk.ready();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final boolean[] firstFrame = {false};
        PlayerCore core = new PlayerCore();
        core.setFrom("detail");
        core.init(activity);
        // -1 is MATCH_PARENT, so the display view fills the container.
        activity.container.addView(core.getDisplayView(), new FrameLayout.LayoutParams(-1, -1));
        core.setOnVideoFirstFrameListener(new PlayListener.OnVideoFirstFrameListener() {
            @Override
            public void onVideoFirstFrame() {
                firstFrame[0] = true;
            }
        });
        MediaInfo media = new MediaInfo("space-1");
        media.videoId = "1001";
        core.prepare(activity, media, "");
        // Play runs in 200 ms steps for up to 30 s and stops once the first frame has been
        // reported.
        for (int t = 0; t < 30000 && !firstFrame[0]; t += 200) {
            Screen.play(200);
        }
        // stop() comes before reading, because the endPlay event is expected only after it.
        core.stop();

        List<String> events = values("event", 2);
        // values() returns every event received, so this requires exactly two events, startPlay
        // and then endPlay.
        assertEquals("[startPlay, endPlay]", events.toString());
    }

    @Test
    public void leavingTheAppSendsTheBackgroundAndTheSessionDuration() throws Exception {
        Sdk.ready();
        ActivityController<HostActivity> page = Robolectric.buildActivity(HostActivity.class).setup();
        // 1100 ms in front before pausing makes the session last at least one second.
        Screen.idle(1100);
        page.pause().stop();

        assertTrue(Long.parseLong(values("duration", 1).get(0)) >= 1);
        // the activity record ends with: duration in seconds, in front (1/0), start time
        String[] left = null;
        // The loop polls up to 30 times, and its update step idles 100 ms between passes.
        for (int t = 0; t < 3000 && left == null; t += 100, Screen.idle(100)) {
            for (String data : records("activity")) {
                String[] f = data.split("\t");
                // A second-to-last field of 0 marks a record sent with the app out of front. The
                // last such record is kept, so for data ending "1.1\t0\tstart" the duration read
                // below is "1.1".
                left = f[f.length - 2].equals("0") ? f : left;
            }
        }
        assertNotNull("no record of the app in the background", left);
        // The third-to-last field is the duration in seconds, and it is parsed as a double because
        // it may have a fraction.
        assertTrue(Double.parseDouble(left[left.length - 3]) >= 1);
    }

    @Test
    public void nothingIsSentWithQmSdk0() throws Exception {
        Sdk.standIn().catalog.config.put("qmSdk", "0");
        Sdk.ready();
        ActivityController<HostActivity> page = Robolectric.buildActivity(HostActivity.class).setup();
        // Direct startPlay and endPlay calls must also send nothing while qmSdk is 0.
        PlayStatReporter.startPlay(RuntimeEnvironment.getApplication());
        PlayStatReporter.endPlay(RuntimeEnvironment.getApplication());
        page.pause().stop();
        // The 1500 ms idle gives any stray post time to arrive before the count is checked.
        Screen.idle(1500);

        assertEquals(0, Sdk.standIn().received("/rdactivity").size());
    }

    /** The data of the records of that kind received so far. */
    private static List<String> records(String basename) throws Exception {
        List<String> data = new ArrayList<String>();
        for (StandIn.Request r : Sdk.standIn().received("/rdactivity")) {
            // getString throws when basename or data is missing, and values() turns that into a
            // condition that does not hold yet.
            JSONObject record = new JSONObject(r.bodyText());
            if (basename.equals(record.getString("basename"))) {
                data.add(record.getString("data"));
            }
        }
        return data;
    }

    /** The last fields of the first `count` records of that kind, once that many arrived. */
    private static List<String> values(final String basename, final int count) throws Exception {
        // The result of waitFor is not asserted. On timeout the method returns whatever has
        // arrived, and the caller's assertion reports the shortfall.
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                try {
                    return records(basename).size() >= count;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        List<String> values = new ArrayList<String>();
        for (String data : records(basename)) {
            // With no tab, lastIndexOf gives -1, so substring(0) keeps the whole data string.
            values.add(data.substring(data.lastIndexOf('\t') + 1));
        }
        return values;
    }
}
