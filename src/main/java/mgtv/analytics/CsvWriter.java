package mgtv.analytics;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

final class CsvWriter {

    /**
     * Brings in the config archive: unpacks it into the file of the same name without ".gz" and
     * removes it. The code names no address to fetch config.gz from, so only an archive already in
     * the data dir is used.
     */
    static void download(Application application, File archive) throws IOException {
        if (!archive.isFile()) {
            return;
        }
        String path = archive.getPath();
        File target = new File(path.substring(0, path.length() - ".gz".length()));
        InputStream in = new GZIPInputStream(new FileInputStream(archive));
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
        archive.delete();
    }

    static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
