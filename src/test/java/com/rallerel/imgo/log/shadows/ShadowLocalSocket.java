// Stand-in for the device's local (unix) sockets under Robolectric: a JDK unix socket whose name is a file in a temp dir.
package com.rallerel.imgo.log.shadows;

import android.net.Credentials;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;

/**
 * Robolectric runs no native LocalSocket. Each stream is read and written by one thread at a time,
 * as LogClient and LocalConnection do.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {

    private static File dir;
    /** The uid of the peer of each socket: this app's, unless a test plays another app. */
    public static int peerUid = -1;
    SocketChannel channel;

    static synchronized File fileOf(String name) throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("localsocket").toFile();
            dir.deleteOnExit();
        }
        return new File(dir, name);
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        channel = SocketChannel.open(UnixDomainSocketAddress.of(fileOf(endpoint.getName()).toPath()));
    }

    @Implementation
    protected Credentials getPeerCredentials() {
        return new Credentials(0, peerUid != -1 ? peerUid : Process.myUid(), 0);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) {
            throw new IOException("socket not created");
        }
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) {
            throw new IOException("socket not created");
        }
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }
}
