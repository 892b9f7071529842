// Backend stand-in for tests: one local HTTP server that answers every request the app makes
// (all of its hosts land here through the dlinsurance.server setting), routed on the path's last segment.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    static final Path DATA = Paths.get("stubs/backend/data");
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer server;
    private final Store store;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store = new Store(url());
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 and points the app at it (system property dlinsurance.server). */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            System.setProperty("dlinsurance.server", backend.url());
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Sets the version /versionInfo (versionName) and .../updateinfo.xml (versionCode) announce; must = forced update. */
    public void setVersion(String versionName, int versionCode, boolean must) {
        store.setVersion(versionName, versionCode, must);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), last = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=UTF-8";
        byte[] body;
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (last.endsWith(".png")) {
                type = "image/png";
                body = store.image(last);
            } else if (last.equals("update.apk")) {
                type = "application/vnd.android.package-archive";
                body = Files.readAllBytes(DATA.resolve(last));
            } else if (last.equals("videofile")) {
                type = "video/mp4";
                body = store.videoFile(p.get("vid"), p.get("bitrate"));
            } else {
                body = store.json(store.answer(last, p));
            }
            if (body == null) {
                code = 404;
                type = "text/plain";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a query string or an application/x-www-form-urlencoded body (UTF-8). */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
