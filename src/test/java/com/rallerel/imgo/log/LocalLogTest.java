/*
 * Robolectric tests that drive the logging path end to end: lines published through WorkFlowLog or
 * by the player must reach the files LogJob lists, and commands sent over the local socket change
 * the file size limit or start report uploads. Each test polls with Screen.waitFor because writing
 * and uploading happen asynchronously. Tests compare against counts taken before acting, since the
 * log files, the received posts and LogRoutes uploads can keep entries from earlier tests. setUp
 * and tearDown both clear the report-check time, so saved reports are checked during every test.
 */
package com.rallerel.imgo.log;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.start.HostActivity;
import com.cyvenor.ssp.start.LogJob;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;
import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.log.entity.ReportParamsData;
import com.rallerel.imgo.log.files.ReportRequestHandler;
import com.rallerel.imgo.log.shadows.ShadowLocalSocket;
import com.rallerel.imgo.log.workflow.WorkFlowLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import standin.LogRoutes;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The workflow log through the local socket into the files, their rotation, and the report upload
 * (commands 10 and 13) to the stand-in's support host.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLogTest {

    @Before
    public void setUp() throws Exception {
        Sdk.ready();
        Screen.network(true);
        // Clearing lastCheckTime before the test as well means a check made in an earlier test of
        // the same process cannot hold back the check in this one.
        tearDown();
    }

    @After
    public void tearDown() {
        // Saved reports are checked at most once per maxAge minutes; let each test and job check
        ReflectionHelpers.setField(ReportRequestHandler.getInstance(), "lastCheckTime", 0L);
    }

    @Test
    public void playedVideoLeavesItsLineInTheLogFile() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Earlier tests may already have logged vid=1004 lines, so the wait below asks for a count
        // strictly greater than this one.
        final int before = count("vid=1004|");
        PlayerCore core = new PlayerCore();
        core.init(activity);
        MediaInfo media = new MediaInfo("1004");
        media.videoId = "1004";
        core.prepare(activity, media, "");
        Screen.play(1600);
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return count("vid=1004|") > before;
            }
        }));
        // The expected line follows the module|event|name| layout that the log helper below also
        // produces.
        assertTrue(LogJob.text(LogJob.logFiles()).contains("|PlayerController|startPlayer|01|"));
        core.stop();
    }

    @Test
    public void filesRotateAtTheSizeLimitAndTheLastTwoAreKept() {
        LogJob.send(12, LogJob.config(200).toBytes());
        final String mark = "rot" + System.nanoTime();
        for (int i = 0; i < 60; i++) {
            log(mark + "-" + i);
        }
        // Waiting for the last of the 60 lines ensures the earlier ones were written before the
        // files are listed.
        waitForLine(mark + "-59");
        List<File> files = LogJob.logFiles();
        // The 1024 * 1024 = 1,048,576 limit is restored before any assertion, so a failing
        // assertion cannot leave the 200 limit in place for later tests.
        LogJob.send(12, LogJob.config(1024 * 1024).toBytes());

        assertEquals(2, files.size());
        assertTrue(files.get(0).length() > 200);
        String text = LogJob.text(files);
        // Sixty lines overflow two files of just over 200 bytes, so the first line must have gone
        // with a dropped file.
        assertFalse(text.contains(mark + "-0|"));
    }

    @Test
    public void reportUploadsTheLogsWithTheDiagnosisThenClearsThem() {
        // log returns its text, so the wait matches exactly this line; nanoTime keeps it unique
        // across runs.
        waitForLine(log("before report " + System.nanoTime()));
        // waitForUpload returns the entry at this index, which is the first upload added after
        // this point.
        int uploads = LogRoutes.uploads().size();
        report("upload test");

        LogRoutes.Upload upload = waitForUpload(uploads);
        assertEquals("upload test", upload.fields.get("description"));
        // The map's toString prints key=value pairs, so this holds when some file key ends in
        // _log.txt.
        assertTrue(upload.files.toString().contains("_log.txt="));
        assertTrue(upload.files.containsKey(upload.zipName + File.separator + "net_diagno.log"));
        // After a successful upload, both the log files and the zip under sConfigPath are expected
        // to be removed.
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return LogJob.logFiles().isEmpty() && !zip(upload).exists();
            }
        }));
    }

    @Test
    public void failedReportIsSavedAndSentAgainOnCommand13() {
        waitForLine(log("before failed report " + System.nanoTime()));
        int uploads = LogRoutes.uploads().size();
        int posts = StandIn.get().received("/mobile/report").size();
        // The next 2 posts answer 503. The asserts then expect exactly two posts, one saved report
        // and no new upload.
        StandIn.get().failNext("/mobile/report", 2, 503);
        report("failed once");
        assertTrue(Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return LogJob.reports().length == 1;
            }
        }));
        assertEquals(posts + 2, StandIn.get().received("/mobile/report").size());
        assertEquals(uploads, LogRoutes.uploads().size());

        // Command 13 carries no body. The failed attempt added no upload, so the same starting
        // count picks out the resend.
        LogJob.send(13, null);
        LogRoutes.Upload upload = waitForUpload(uploads);
        assertEquals("failed once", upload.fields.get("description"));
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return LogJob.reports().length == 0 && !zip(upload).exists();
            }
        }));
    }

    @Test
    public void aClientOfAnotherAppIsNotServed() throws Exception {
        waitForLine(log("server up " + System.nanoTime()));
        // getPeerCredentials in ShadowLocalSocket now reports a uid other than this app's.
        ShadowLocalSocket.peerUid = Process.myUid() + 1;
        LocalSocket socket = new LocalSocket();
        try {
            socket.connect(new LocalSocketAddress("com.rallerel.imgo.log"));
            // A well-formed command 12 frame is sent, so the uid check is left as the only reason
            // for no answer.
            byte[] body = LogJob.config(200).toBytes();
            socket.getOutputStream().write(new ProtocolFrame(new ProtocolStruct((byte) 12, body.length), body).toBytes());
            // closed without an answer (a reset, as the command is left unread)
            int answer;
            try {
                answer = socket.getInputStream().read();
            } catch (IOException reset) {
                answer = -1;
            }
            assertEquals(-1, answer);
        } finally {
            // Setting -1 again makes the shadow report this app's uid for later tests.
            ShadowLocalSocket.peerUid = -1;
            socket.close();
        }
    }

    private static String log(String text) {
        new WorkFlowLog.Builder().setModule("LocalLogTest").setEvent("line").setName("01")
                .putParam("t", text).build().publish();
        return text;
    }

    private static void report(String description) {
        ReportParamsData params = new ReportParamsData();
        params.getParts().put("description", description);
        LogJob.send(10, params.toBytes());
    }

    private static int count(String text) {
        // The limit -1 keeps trailing empty strings, so pieces minus one counts every occurrence.
        // For example, "a|b|" split on a quoted "|" gives "a", "b" and "", and 3 - 1 = 2.
        // Pattern.quote is needed because | is regex alternation.
        return LogJob.text(LogJob.logFiles()).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private static void waitForLine(final String text) {
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // The trailing "|" stops a prefix from matching, so a wait for mark-5 does not
                // succeed on mark-59.
                return LogJob.text(LogJob.logFiles()).contains(text + "|");
            }
        }));
    }

    private static LogRoutes.Upload waitForUpload(final int count) {
        assertTrue(Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return LogRoutes.uploads().size() > count;
            }
        }));
        return LogRoutes.uploads().get(count);
    }

    private static File zip(LogRoutes.Upload upload) {
        // The zip is looked up under the zip folder of sConfigPath by the name the upload carried.
        return new File(LogDefaults.sConfigPath, "zip/" + upload.zipName);
    }
}
