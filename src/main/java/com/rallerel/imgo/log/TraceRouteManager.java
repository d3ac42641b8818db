/*
 * A singleton that resolves the host and then, for TTL 1 up to MAX_HOPS, runs one probe per hop
 * and stops at the first REACHED. The first NO_COMMAND from hopByCommand switches the rest of the
 * trace to hopByReachable. The listener gets each line through line, and a call to end after the
 * header and after every hop.
 */
package com.rallerel.imgo.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * TraceRoute诊断: probes the host with a growing TTL, one line per hop. With the system ping
 * binary each hop's address is read from its answer; without it only whether the host was
 * reached at that TTL is known (InetAddress.isReachable with a TTL).
 */
public class TraceRouteManager {

    private static final int MAX_HOPS = 30;
    /**
     * The wait for each probe; the binary gets it in whole seconds, 1000 / 1000 = 1.
     */
    private static final int TIMEOUT = 1000;

    /**
     * Results of one hop probe: go on to the next TTL, stop the trace, or switch to isReachable.
     */
    private static final int NEXT = 0;
    private static final int REACHED = 1;
    private static final int NO_COMMAND = 2;

    private static TraceRouteManager instance;
    private TraceRouteListener listener;

    public interface TraceRouteListener {
        void onTraceRouteLine(String line);

        void onTraceRouteLineEnd();
    }

    public static TraceRouteManager getInstance() {
        if (instance == null) {
            synchronized (TraceRouteManager.class) {
                if (instance == null) {
                    instance = new TraceRouteManager();
                }
            }
        }
        return instance;
    }

    private TraceRouteManager() {
    }

    public void setListener(TraceRouteListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread until the host answers or MAX_HOPS is passed. The name is
     * resolved here, so the probes only ever go to an address literal.
     */
    public void traceRoute(String host) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            // An unresolved name still gets end(), so the listener sees the same line-then-end
            // pattern as in a normal run.
            line("traceroute: unknown host " + host);
            end();
            return;
        }
        String ip = address.getHostAddress();
        line("traceroute to " + host + " (" + ip + "), " + MAX_HOPS + " hops max");
        end();
        boolean useCommand = true;
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            int result = useCommand ? hopByCommand(ttl, ip) : NO_COMMAND;
            if (result == NO_COMMAND) {
                useCommand = false;
                // The same TTL is retried with isReachable, so the hop that found no binary is not
                // skipped.
                result = hopByReachable(ttl, address);
            }
            end();
            if (result == REACHED) {
                break;
            }
        }
    }

    /**
     * One "ping -c 1 -t ttl": an answer from the host ends the trace, a "Time to live exceeded"
     * from a router names the hop.
     */
    private int hopByCommand(int ttl, String ip) {
        Process process;
        long start = System.currentTimeMillis();
        try {
            // -n keeps addresses numeric so the parsed hop is an IP, -c 1 sends one request, and
            // -t sets this hop's TTL.
            process = new ProcessBuilder("ping", "-n", "-c", "1", "-W", String.valueOf(TIMEOUT / 1000),
                    "-t", String.valueOf(ttl), ip).redirectErrorStream(true).start();
        } catch (IOException e) {
            return NO_COMMAND;
        }
        BufferedReader reader = null;
        String hop = null;
        boolean reached = false;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String text;
            while ((text = reader.readLine()) != null) {
                int index = text.indexOf("rom ");
                if (hop == null && index > 0 && (text.charAt(index - 1) == 'f' || text.charAt(index - 1) == 'F')) {
                    hop = text.substring(index + 4).split(" ")[0];
                    if (hop.endsWith(":")) {
                        hop = hop.substring(0, hop.length() - 1);
                    }
                    reached = text.contains("bytes from");
                }
            }
            int exit = process.waitFor();
            if (hop == null && exit > 1) {
                // The binary is there but can't send (no permission, bad option)
                return NO_COMMAND;
            }
        } catch (Exception e) {
            // A failed read or wait falls through to the output below, so the hop prints as *
            // unless an address was already parsed.
            e.printStackTrace();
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
        // The time includes starting and ending the ping process, not just the round trip.
        long cost = System.currentTimeMillis() - start;
        if (hop == null) {
            line(ttl + "\t*");
            return NEXT;
        }
        line(ttl + "\t" + hop + "\t" + cost + "ms");
        return reached ? REACHED : NEXT;
    }

    private int hopByReachable(int ttl, InetAddress address) {
        long start = System.currentTimeMillis();
        boolean reachable;
        try {
            // This only tells whether the target answered within this TTL, so intermediate hops
            // print as * and the first success prints the target address and ends the trace.
            reachable = address.isReachable(null, ttl, TIMEOUT);
        } catch (IOException e) {
            reachable = false;
        }
        if (reachable) {
            line(ttl + "\t" + address.getHostAddress() + "\t" + (System.currentTimeMillis() - start) + "ms");
            return REACHED;
        }
        line(ttl + "\t*");
        return NEXT;
    }

    private void line(String text) {
        if (listener != null) {
            listener.onTraceRouteLine(text);
        }
    }

    private void end() {
        if (listener != null) {
            listener.onTraceRouteLineEnd();
        }
    }
}
