/*
 * Runs one local socket server for the process that listens on an Android local socket name and
 * gives each accepted client its own LocalConnection thread. start loads the configuration through
 * ConfigRequestHandler, stops any running listener, then binds a new LocalServerSocket and
 * launches a LocalServerThread that loops on accept. stop asks that thread to end and drops the
 * reference. Calling start again therefore restarts the server rather than adding a second
 * listener.
 */
package com.rallerel.imgo.log.files;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.rallerel.imgo.util2.AppLogger;

import java.io.IOException;

/**
 * 行为日志服务，使用单例
 */
public class LocalLogServer {
    /**
     * Created lazily by getInstance and shared by every caller of start and stop.
     */
    private static LocalLogServer instance;
    private LocalServerThread serverThread;

    public static LocalLogServer getInstance() {
        if (instance == null) {
            synchronized (LocalLogServer.class) {
                if (instance == null) {
                    instance = new LocalLogServer();
                }
            }
        }
        return instance;
    }

    private LocalLogServer() {

    }

    /**
     * Returns true once a socket is bound and the thread object exists, even if Thread.start
     * throws InternalError, which is only printed. Returns false when binding fails; any earlier
     * thread has already been stopped by then.
     */
    public boolean start() {
        ConfigRequestHandler.getInstance().loadConfigFromFile();

        // The old listener is stopped first so that its socket is closed and the name can be bound
        // again below.
        if (serverThread != null) {
            stop();
        }
        LocalServerSocket logServerSocket = createServerSocket();
        if (logServerSocket != null) {
            serverThread = new LocalServerThread(logServerSocket);
            try {
                serverThread.start();
            } catch (InternalError e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void stop() {
        if (serverThread != null) {
            serverThread.stopServer();
            serverThread = null;
        }
    }

    /**
     * Returns null instead of throwing when the bind raises IOException; start then reports false.
     */
    private LocalServerSocket createServerSocket() {
        AppLogger.debug("LogService", "createLocalServerSocket start");
        LocalServerSocket serverSocket = null;
        try {
            serverSocket = new LocalServerSocket("com.rallerel.imgo.log");
            AppLogger.debug("LogService", "createLocalServerSocket success");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverSocket;
    }

    /**
     * 本地服务线程，等待Client连接
     */
    private class LocalServerThread extends Thread {
        private LocalServerSocket serverSocket;
        /**
         * True means a stop was requested: the accept loop runs only while this is false.
         */
        private boolean running = false;

        public LocalServerThread(LocalServerSocket socket) {
            this.serverSocket = socket;
            setName("local service");
        }

        @Override
        public void run() {
            try {
                AppLogger.debug("LogService", "LocalService start");
                while (!running) {
                    // Blocks until a client connects, so the stop flag is checked again only after
                    // each accept returns.
                    LocalSocket client = serverSocket.accept();
                    LocalConnection logServerConnection = new LocalConnection(client);
                    AppLogger.info("LogService", "new connection come logServerConnection = " + logServerConnection);
                    logServerConnection.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closes the socket on every exit from the loop, including an exception thrown by
                // accept.
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                        serverSocket = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the stop flag and then closes the socket; run's finally block may close it again,
         * and any errors are only printed.
         */
        public void stopServer() {
            running = true;
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
