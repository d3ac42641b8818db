// Stand-in for the device's local server socket under Robolectric, paired with ShadowLocalSocket.
package com.rallerel.imgo.log.shadows;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;

/**
 * Binding a name that is held throws, as on a device.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {

    /**
     * A JDK unix-domain server channel bound to a file named after the LocalServerSocket name.
     */
    private ServerSocketChannel server;
    private File file;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        // The file lies in ShadowLocalSocket's shared temp dir, so a client connecting with the
        // same name reaches this server.
        file = ShadowLocalSocket.fileOf(name);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(file.toPath()));
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).channel = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
        // Deleting the socket file lets the name be bound again later.
        file.delete();
    }
}
