// Stand-in for the SDK's back end: one loopback server for all of its hosts (plain JDK).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every host name of the SDK on 127.0.0.1:443 (https) and 127.0.0.1:80 (http); the host
 * names reach it through a hosts file. Answers are computed from each request and the catalog in
 * catalog.tsv; every request is recorded and printed.
 * <p>
 * Run alone: stubs/server/run.sh. In a test JVM: StandIn.start(new File("stubs/server")).
 */
public final class StandIn {

    public static final String PASSWORD = "changeit";

    /** Answers one request. */
    public interface Route {
        Response handle(Request req) throws Exception;
    }

    /** One received request. */
    public static final class Request {
        public final String scheme;
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String scheme, String method, String host, String path, Map<String, String> query,
                Map<String, String> form, Map<String, String> headers, byte[] body) {
            this.scheme = scheme;
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        /** A query or form value, or "" when absent. */
        public String param(String name) {
            String v = query.get(name);
            if (v == null) {
                v = form.get(name);
            }
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append(scheme).append("://")
                    .append(host).append(path);
            Map<String, String> fields = new LinkedHashMap<>(query);
            fields.putAll(form);
            for (Map.Entry<String, String> f : fields.entrySet()) {
                if (f.getValue().length() > 300) {
                    f.setValue(f.getValue().substring(0, 300) + "...");
                }
            }
            if (!fields.isEmpty()) {
                sb.append(' ').append(fields);
            } else if (body.length > 0 && !header("content-type").startsWith("multipart/")) {
                String text = bodyText();
                sb.append(' ').append(text.length() > 600 ? text.substring(0, 600) + "..." : text);
            }
            return sb.toString();
        }
    }

    /** One answer. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        int throttle;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String type, String text) {
            return new Response(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Sends the body at this many bytes each 100 ms, as a slow network would. */
        public Response throttle(int bytesPer100ms) {
            throttle = bytesPer100ms;
            return this;
        }
    }

    private static StandIn instance;

    public final Catalog catalog;
    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, int[]> failures = new HashMap<>();

    private StandIn(File dir, int httpsPort, int httpPort) throws Exception {
        catalog = new Catalog(new File(dir, "catalog.tsv"));
        char[] pass = PASSWORD.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "certs/server.p12"))) {
            ks.load(in, pass);
        }
        // SunJSSE explicitly: inside a Robolectric JVM Conscrypt may be provider #1
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        initSunJsseWithJdkProviders(ssl);

        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }
        });
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        ConfigRoutes.register(this);
        ReportRoutes.register(this);
        DataRoutes.register(this);
        PlayRoutes.register(this);
        WebRoutes.register(this);
        ApkRoutes.register(this);
        LogRoutes.register(this);
        StatsRoutes.register(this);
        FeedRoutes.register(this);
        for (final HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(s == https ? "https" : "http", ex);
                }
            });
            s.setExecutor(pool);
            s.start();
        }
    }

    /**
     * Starts the stand-in once per JVM from its folder (catalog.tsv, certs/server.p12).
     */
    public static synchronized StandIn start(File dir) throws Exception {
        if (instance == null) {
            instance = new StandIn(dir, 443, 80);
            System.out.println("[standin] listening on 127.0.0.1:443 (https) and :80 (http)");
        }
        return instance;
    }

    public static synchronized StandIn get() {
        return instance;
    }

    /** Answers requests to this path (any host). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received so far whose path starts with the prefix. */
    public List<Request> received(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.startsWith(pathPrefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public void clearReceived() {
        received.clear();
    }

    /**
     * The next `times` requests to the path (or to "host/path") get the HTTP status instead of
     * their answer; status 0 drops the connection without an answer.
     */
    public void failNext(String path, int times, int status) {
        synchronized (failures) {
            failures.put(path, new int[]{times, status});
        }
    }

    private void serve(String scheme, HttpExchange ex) throws IOException {
        Request req = read(scheme, ex);
        received.add(req);
        Response resp;
        int[] failure;
        synchronized (failures) {
            String key = failures.containsKey(req.host + req.path) ? req.host + req.path : req.path;
            failure = failures.get(key);
            if (failure != null && --failure[0] <= 0) {
                failures.remove(key);
            }
        }
        Route route = routes.get(req.path);
        if (failure != null) {
            resp = Response.text(failure[1], "text/plain", "failure asked for by the test");
        } else if (route == null) {
            resp = Response.text(404, "text/plain", "no stand-in for " + req.path);
        } else {
            try {
                resp = route.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                resp = Response.text(500, "text/plain", String.valueOf(e));
            }
        }
        System.out.println("[standin] " + req + " -> " + (resp.status == 0 ? "dropped" : resp.status));
        if (resp.status == 0) {
            ex.close();
            return;
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean head = "HEAD".equals(req.method);
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            int step = resp.throttle > 0 ? resp.throttle : Math.max(resp.body.length, 1);
            for (int off = 0; !head && off < resp.body.length; off += step) {
                out.write(resp.body, off, Math.min(step, resp.body.length - off));
                out.flush();
                if (resp.throttle > 0) {
                    sleep(100);
                }
            }
        } catch (IOException e) {
            // the client went away, e.g. a paused download
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Request read(String scheme, HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            body = buf.toByteArray();
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String type = headers.get("content-type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        String host = headers.get("host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        return new Request(scheme, ex.getRequestMethod(), host, ex.getRequestURI().getPath(),
                parse(ex.getRequestURI().getRawQuery()), form, headers, body);
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /**
     * Inside a Robolectric JVM Conscrypt can be provider #1, and SunJSSE builds its tables once
     * through the provider list; build them now with Conscrypt out of the list.
     */
    private static void initSunJsseWithJdkProviders(SSLContext ssl) {
        synchronized (Security.class) {
            Provider[] all = Security.getProviders();
            int pos = -1;
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equals("Conscrypt")) {
                    pos = i + 1;
                }
            }
            if (pos > 0) {
                Security.removeProvider("Conscrypt");
            }
            try {
                ssl.createSSLEngine();
            } finally {
                if (pos > 0) {
                    Security.insertProviderAt(all[pos - 1], pos);
                }
            }
        }
    }

    /** stubs/server/run.sh: java -cp ... standin.StandIn stubs/server */
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server"));
        Thread.currentThread().join();
    }
}
