// Stand-in for the SDK's back end: an app package to download, whole or from a byte offset.
package standin;

public final class ApkRoutes {

    /** Size of the package in bytes. */
    public static final int SIZE = 1536 * 1024;

    private ApkRoutes() {
    }

    /** The package's bytes: a fixed pattern, so a resumed download can be compared. */
    public static byte[] bytes(int from) {
        byte[] b = new byte[SIZE - from];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((from + i) * 31 >> 3);
        }
        return b;
    }

    static void register(StandIn s) {
        s.route("/apk/VideoApp.apk", new StandIn.Route() {
            @Override
            public StandIn.Response handle(StandIn.Request req) {
                String range = req.header("range");
                int from = 0;
                if (range.toLowerCase().startsWith("bytes=")) {
                    String start = range.substring(6, range.indexOf('-'));
                    from = start.isEmpty() ? 0 : Integer.parseInt(start);
                }
                if (from >= SIZE) {
                    return StandIn.Response.text(416, "text/plain", "range not satisfiable")
                            .header("Content-Range", "bytes */" + SIZE);
                }
                StandIn.Response resp = new StandIn.Response(range.isEmpty() ? 200 : 206,
                        "application/vnd.android.package-archive", bytes(from)).throttle(64 * 1024);
                if (!range.isEmpty()) {
                    resp.header("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                }
                return resp.header("Accept-Ranges", "bytes");
            }
        });
    }
}
