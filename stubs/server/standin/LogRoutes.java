// Stand-in for the SDK's back end: the support host's log report upload, which records the form fields and the zip's files.
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * POST /mobile/report, multipart/form-data: text fields and the zip of the logs as a file part.
 * Answers {"err_code": 200} once the zip is read, {"err_code": 400} when there is no readable zip.
 */
public final class LogRoutes {

    /** One accepted report: its text fields and the zip's files (entry name -> size in bytes). */
    public static final class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String zipName;
        public final Map<String, Long> files = new LinkedHashMap<>();

        @Override
        public String toString() {
            return "fields " + fields + ", zip " + zipName + " " + files;
        }
    }

    private static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

    private LogRoutes() {
    }

    /** The reports accepted so far, oldest first. */
    public static List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    static void register(StandIn s) {
        s.route("/mobile/report", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                Upload upload = read(req);
                if (upload.zipName == null) {
                    System.out.println("[standin] report without a readable zip: " + upload);
                    return StandIn.Response.json(Json.obj().put("err_code", 400).put("msg", "no log zip").toString());
                }
                uploads.add(upload);
                System.out.println("[standin] report received: " + upload);
                return StandIn.Response.json(Json.obj().put("err_code", 200).put("msg", "ok").toString());
            }
        });
    }

    /** Splits the body at the boundary; bytes map 1:1 to ISO-8859-1 chars, so file parts stay intact. */
    private static Upload read(StandIn.Request req) {
        Upload upload = new Upload();
        String type = req.header("content-type");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return upload;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                upload.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (unzip(content.getBytes(StandardCharsets.ISO_8859_1), upload.files)) {
                upload.zipName = fileName;
            }
        }
        return upload;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    /** Reads every entry to count its bytes; false when the bytes hold no zip entry. */
    private static boolean unzip(byte[] bytes, Map<String, Long> files) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                long size = 0;
                int n;
                while ((n = zip.read(buf)) > 0) {
                    size += n;
                }
                files.put(entry.getName(), size);
                any = true;
            }
            return any;
        } catch (Exception e) {
            return false;
        }
    }
}
