/*
 * Exercises the SDK's local log in stages that share the directory under LogDefaults.sConfigPath
 * and the LogRoutes upload record. A PlayerCore plays 1001 until "startPlayer" shows in the log
 * files. A report sent while /mobile/report fails twice with 503 leaves a file under report/,
 * which command 13 resends. Command 12 drops the file limit to 1024 bytes while 60 host lines are
 * logged, then restores 1 MB. A second report runs until the log files are gone, and a delayed
 * ScheduledTask is timed. Each upload is spotted by counting LogRoutes.uploads() before and after.
 */
package com.cyvenor.ssp.start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.rallerel.imgo.log.LogConfig;
import com.rallerel.imgo.log.LogDefaults;
import com.rallerel.imgo.log.client.LogClient;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.log.entity.ReportParamsData;
import com.rallerel.imgo.log.workflow.WorkFlowLog;
import com.rallerel.imgo.task.ScheduledTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogRoutes;
import standin.StandIn;

/**
 * The SDK's local log: a played video leaves workflow lines in the log files; the host's "report a
 * problem" sends them with a network diagnosis to the support host (command 10), a failed report
 * is saved and sent again on the host's next start (command 13); a small size limit from the host
 * (command 12) rotates the files; a task with a delay runs on the SDK's thread pool. Nothing in
 * the SDK sends commands 10, 12 and 13, so the host sends them through the SDK's log client.
 */
public class LogJob implements StartLauncher.Job {

    @Override
    public void run(Host host) throws Exception {
        host.init(Host.MID, Host.C_TOKEN);
        Screen.network(true);
        Screen.say("the device is on Wi-Fi");

        PlayerCore core = new PlayerCore();
        core.init(host.activity);
        host.activity.container.addView(core.getDisplayView(), new FrameLayout.LayoutParams(-1, -1));
        MediaInfo media = new MediaInfo("1001");
        media.videoId = "1001";
        Screen.say("plays video 1001 for 4 s");
        core.prepare(host.activity, media, "");
        Screen.play(4000);
        core.stop();
        // Polls for up to 3 s because the entry may reach disk after stop() returns; text() skips
        // files that rotate away during the read.
        Screen.waitFor(3000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return text(logFiles()).contains("startPlayer");
            }
        });
        printLogFiles();

        StandIn standIn = StandIn.get();
        // The count taken before the report lets waitForUpload pick out the new upload by its
        // index.
        int received = LogRoutes.uploads().size();
        // The next two /mobile/report requests get 503; the job then expects a saved file under
        // report/ instead of an upload.
        standIn.failNext("/mobile/report", 2, 503);
        Screen.say("the support host is down (503 twice); the user taps \"Report a problem\"");
        report("Playback stutters on video 1001");
        // Waits up to 20 s for the failed report to appear as a file under report/.
        Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return reports().length > 0;
            }
        });
        for (File f : reports()) {
            Screen.say("upload failed, saved for later: " + f.getName() + " (" + f.length() + " bytes)");
        }
        Screen.say("the diagnosis that went into the zip:");
        // Lines of net_diagno.log are split on CRLF, the same separator printLogFiles uses.
        for (String line : text(Arrays.asList(new File(LogDefaults.sConfigPath, "diagnofile/net_diagno.log"))).split("\r\n")) {
            Screen.say("  " + line);
        }

        Screen.say("next start: the host asks the SDK to send the saved reports (command 13)");
        send(13, null);
        waitForUpload(received);
        Screen.say("saved reports left: " + reports().length);

        // config() always sets interval 3 and age 30, so only fileSize differs between the two
        // command-12 sends.
        LogConfig small = config(1024);
        Screen.say("the host limits log files to 1024 bytes (command 12) and logs 60 steps of its own");
        send(12, small.toBytes());
        for (int i = 1; i <= 60; i++) {
            // Numbering the sixty entries with param n lets the wait below look for "n=60|", the
            // last one, to know all of them reached the files.
            new WorkFlowLog.Builder().setPrimary(false).setModule("HostActivity").setEvent("step")
                    .setName("01").putParam("n", String.valueOf(i)).build().publish();
        }
        Screen.waitFor(3000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return text(logFiles()).contains("n=60|");
            }
        });
        for (File f : logFiles()) {
            Screen.say("log file " + f.getName() + ": " + f.length() + " bytes");
        }
        // Restores the 1 MB limit so later logging no longer rotates at 1024 bytes.
        send(12, config(1024 * 1024).toBytes());
        Screen.say("limit back to 1 MB");

        received = LogRoutes.uploads().size();
        Screen.say("the user taps \"Report a problem\" again");
        report("Subtitles are late");
        waitForUpload(received);
        // After the second upload the job waits up to 3 s for logfile/ to empty, expecting the
        // upload to remove the files it sent.
        Screen.waitFor(3000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return logFiles().isEmpty();
            }
        });
        Screen.say("log files left after the upload: " + logFiles().size());

        // One-element arrays let the anonymous Runnable write results that the method reads
        // afterwards; -1 and null remain if the task has not run within the 1200 ms.
        final long[] ran = {-1};
        final String[] thread = {null};
        final long start = SystemClock.uptimeMillis();
        Screen.say("a task handed to the SDK's pool with a delay of 800 ms");
        ScheduledTask.newBuilder().setGroup("ThreadPool").setTag("host").setTimeout(800).setAction(new Runnable() {
            @Override
            public void run() {
                ran[0] = SystemClock.uptimeMillis() - start;
                thread[0] = Thread.currentThread().getName();
            }
        }).build().submit();
        // ran[0] is measured with SystemClock uptime, the clock Screen.play advances, so it shows
        // looper time passed rather than real time.
        Screen.play(1200);
        Screen.say("it ran on \"" + thread[0] + "\" " + ran[0] + " ms (clock) after it was handed in");

        core.release();
        host.activity.container.removeAllViews();
    }

    /** What a host's "Report a problem" sends: the user's words; the SDK adds the zip of its logs. */
    static void report(String description) {
        ReportParamsData params = new ReportParamsData();
        params.getParts().put("description", description);
        Screen.say("report: \"" + description + "\" (command 10)");
        send(10, params.toBytes());
    }

    /** One command to the SDK's local log server, through its log client. */
    public static void send(int cmd, byte[] body) {
        // The header carries the command byte and the body length, which is 0 for the null body
        // that command 13 sends.
        LogClient.getInstance().enqueue(new ProtocolPacket(
                new ProtocolStruct((byte) cmd, body == null ? 0 : body.length), body));
    }

    public static LogConfig config(long fileSize) {
        LogConfig config = new LogConfig();
        config.fileSize = fileSize;
        config.interval = 3;
        config.age = 30;
        return config;
    }

    /** The SDK's log files, oldest first. */
    public static List<File> logFiles() {
        // Arrays.sort orders the Files by path name, which the doc comment takes as oldest first;
        // a missing directory gives an empty list.
        File[] files = new File(LogDefaults.sConfigPath, "logfile").listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /** The saved failed reports. */
    public static File[] reports() {
        File[] files = new File(LogDefaults.sConfigPath, "report").listFiles();
        return files == null ? new File[0] : files;
    }

    public static String text(List<File> files) {
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            try {
                // Each file is read whole as UTF-8; one that vanishes between listing and reading
                // adds nothing.
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // rotated away meanwhile
            }
        }
        return sb.toString();
    }

    private static void printLogFiles() {
        for (File f : logFiles()) {
            Screen.say("log file " + f.getName() + ":");
            for (String line : text(Arrays.asList(f)).split("\r\n")) {
                Screen.say("  " + line);
            }
        }
    }

    private static void waitForUpload(final int count) {
        Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return LogRoutes.uploads().size() > count;
            }
        });
        // Prints the upload at index count, the first one after the snapshot, and only when one
        // arrived in time.
        if (LogRoutes.uploads().size() > count) {
            LogRoutes.Upload upload = LogRoutes.uploads().get(count);
            Screen.say("the stand-in received " + upload.fields + " and " + upload.zipName + ": " + upload.files);
        }
    }
}
