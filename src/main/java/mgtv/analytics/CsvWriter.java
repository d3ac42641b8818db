/*
 * Copies streams through an 8 KB buffer. download writes the bundled asset to the archive's path
 * minus ".gz", and readText reads a whole file back as UTF-8 text.
 */
package mgtv.analytics;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CsvWriter {

    /**
     * Brings in the config as the data dir's "config" (the archive's name without ".gz"). The code
     * names no address to fetch config.gz from, so the config the SDK ships in its assets is used.
     */
    static void download(Application application, File archive) throws IOException {
        String path = archive.getPath();
        // The last three characters are always dropped, so /data/x/config.gz becomes
        // /data/x/config; the archive path must end in ".gz".
        File target = new File(path.substring(0, path.length() - ".gz".length()));
        // The asset is opened before the output stream, so a missing asset throws before any file
        // is created or truncated.
        InputStream in = application.getAssets().open("mgtv_analytics_config.json");
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Decoding happens only after the whole file is read, so a multi-byte character split
        // across two buffers still decodes correctly.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream; writing n bytes rather than the whole buffer
        // keeps a short final read from adding stale bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
