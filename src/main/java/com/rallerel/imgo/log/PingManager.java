/*
 * A process-wide singleton whose public addressList and ipList are filled by the caller. ping then
 * walks the addresses, times TIMES TCP connects to each one and streams progress text to the
 * listener in pieces that together form one line per address.
 */
package com.rallerel.imgo.log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * TCP连接测试: connects to port 80 of each resolved address of the domain being diagnosed.
 * The caller sets addressList (and ipList, the same addresses as text) before ping().
 */
public class PingManager {

    /**
     * With 4 tries of up to 2000 ms each, one unreachable address can block the caller for about 8
     * seconds.
     */
    private static final int PORT = 80;
    private static final int TIMES = 4;
    private static final int TIMEOUT = 2000;

    private static PingManager instance;

    /**
     * Shared by every user of the singleton; ipList entries pair with addressList by index and
     * serve only as labels in the output.
     */
    public InetAddress[] addressList;
    public List<String> ipList;
    private PingManagerListener listener;

    public interface PingManagerListener {
        void onPingStart(String ip);

        void onPingOutput(String line);
    }

    public static PingManager getInstance() {
        if (instance == null) {
            synchronized (PingManager.class) {
                if (instance == null) {
                    instance = new PingManager();
                }
            }
        }
        return instance;
    }

    private PingManager() {
    }

    public void setListener(PingManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread. True when at least one connect to any address succeeded; an
     * empty address list gives false.
     */
    public boolean ping() {
        boolean ok = false;
        if (addressList == null || addressList.length == 0) {
            // The listener still gets a line, so the caller's log shows why nothing was tested.
            output("没有可测试的IP\r\n");
            return false;
        }
        for (int i = 0; i < addressList.length; i++) {
            InetAddress address = addressList[i];
            // Null entries are skipped without any output.
            if (address == null) {
                continue;
            }
            // A missing or shorter ipList falls back to the address's own text form.
            String ip = (ipList != null && i < ipList.size()) ? ipList.get(i) : address.getHostAddress();
            if (listener != null) {
                listener.onPingStart(ip);
            }
            output("connect to " + ip + ":" + PORT + " ");
            long total = 0;
            int success = 0;
            for (int n = 1; n <= TIMES; n++) {
                long cost = connect(address);
                if (cost >= 0) {
                    success++;
                    total += cost;
                    output(n + "'s time=" + cost + "ms, ");
                } else {
                    output(n + "'s failed, ");
                }
            }
            if (success > 0) {
                ok = true;
                // Failed tries are left out of the average; e.g. 4 tries of 30 ms, failed, 41 ms
                // and 50 ms give 121 / 3 = 40 ms by integer division.
                output("average=" + (total / success) + "ms\r\n");
            } else {
                output("all failed\r\n");
            }
        }
        return ok;
    }

    /**
     * Milliseconds the connect took, or -1 when it failed or timed out.
     */
    private long connect(InetAddress address) {
        // A new socket is opened for each try and closed in finally whether or not the connect
        // worked; the time covers only the connect call.
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(address, PORT), TIMEOUT);
            return System.currentTimeMillis() - start;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void output(String line) {
        if (listener != null) {
            listener.onPingOutput(line);
        }
    }
}
