/*
 * Resolves the host once, then runs the system ping binary against the address and relays its
 * output lines. If the binary is absent or fails to run, it makes count InetAddress.isReachable
 * probes instead and writes ping-like lines and a loss summary itself. All lines go to the
 * listener given at construction.
 */
package com.rallerel.imgo.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ping测试: sends count echo requests to the host and hands each output line to the listener.
 * Uses the system ping binary when there is one, else InetAddress.isReachable.
 */
public class PingTask {

    /**
     * Passed to the binary in whole seconds (2000 / 1000 = 2) and to isReachable in milliseconds.
     */
    private static final int TIMEOUT = 2000;

    private final PingTaskListener listener;
    private final int count;

    public interface PingTaskListener {
        void onPingTaskLine(String line);
    }

    public PingTask(PingTaskListener listener, int count) {
        this.listener = listener;
        // A count of 0 or less becomes 1, which also keeps the loss percentage from dividing by
        // zero.
        this.count = count > 0 ? count : 1;
    }

    /**
     * Runs on the caller's thread and returns when the ping is over; async is kept for callers.
     */
    public void execute(String host, boolean async) {
        ping(host);
    }

    private void ping(String host) {
        // The name is resolved here, so the binary only ever gets an address literal
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            // Neither probe runs for an unresolved name; the listener gets only this one line.
            line("ping: unknown host " + host);
            return;
        }
        if (!pingByCommand(address.getHostAddress())) {
            pingByReachable(host, address);
        }
    }

    /**
     * False when there is no ping binary or it could not run (exit code above 1).
     */
    private boolean pingByCommand(String ip) {
        Process process;
        try {
            // The arguments go to ProcessBuilder as separate items with no shell; merging stderr
            // into stdout lets error text reach the listener and leaves a single stream to drain.
            process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-W", String.valueOf(TIMEOUT / 1000), ip)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String text;
            while ((text = reader.readLine()) != null) {
                if (text.length() > 0) {
                    line(text);
                }
            }
            int exit = process.waitFor();
            // Exit 1 counts as a finished run, so a host that never replies does not trigger the
            // isReachable fallback; an exception while reading also returns false, so the fallback
            // may follow lines already sent.
            return exit == 0 || exit == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            process.destroy();
        }
    }

    private void pingByReachable(String host, InetAddress address) {
        String ip = address.getHostAddress();
        line("PING " + host + " (" + ip + ")");
        int received = 0;
        for (int i = 1; i <= count; i++) {
            long start = System.currentTimeMillis();
            boolean reachable;
            try {
                reachable = address.isReachable(TIMEOUT);
            } catch (IOException e) {
                reachable = false;
            }
            if (reachable) {
                received++;
                line("reply from " + ip + ": seq=" + i + " time=" + (System.currentTimeMillis() - start) + "ms");
            } else {
                line("request timeout for seq=" + i);
            }
        }
        // An integer percentage; e.g. count 4 with 3 received gives (1 * 100) / 4 = 25%.
        line(count + " packets transmitted, " + received + " received, "
                + ((count - received) * 100 / count) + "% packet loss");
    }

    private void line(String text) {
        if (listener != null) {
            listener.onPingTaskLine(text);
        }
    }
}
