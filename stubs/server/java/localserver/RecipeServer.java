// Stand-in for the app's server (not the real one): a small local HTTP server that speaks the
// app's protocol, for development and tests. It serves only its own data and never calls out.
//
//   POST /client/api_test.php, /api.php  form field p = {"uid":..., "m":{method: params, ...}}, files as parts
//   POST /client/sprite/ic.php?ac=user&op=repass   form field email: the password-reset answer, as XML
//   POST anything else                   ad-click ping: 200, empty body
//   GET  /img/..., /upload/..., /files/*.apk, /page/ad/<id>   placeholder images, uploads, files, pages
//   GET  /v6/help/{privacy,policy,about}_sprite.html          the app's bundled pages from src/main/assets
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RecipeServer {

    private static final int MAX_BODY = 20 * 1024 * 1024;
    private static final String JSON = "application/json; charset=utf-8";
    /** The online help pages and the bundled asset (read from the app's assets folder) that each one is. */
    private static final Map<String, String> HELP = Map.of(
            "/v6/help/privacy_sprite.html", "privacy.html",
            "/v6/help/policy_sprite.html", "copyright.html",
            "/v6/help/about_sprite.html", "aboutus.html");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    final Data data;
    private final Api api;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private RecipeServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        String h = host.contains(":") ? "[" + host + "]" : host;
        baseUrl = "http://" + h + ":" + http.getAddress().getPort();
        data = Data.load();
        api = new Api(data, baseUrl);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "recipe-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on host:port (port 0 = any free port). */
    public static RecipeServer start(String host, int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new RecipeServer(host, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        RecipeServer server = start("127.0.0.1", port);
        System.out.println(server.getBaseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST")) {
                byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
                if (body.length > MAX_BODY) {
                    send(ex, 413, "text/plain", "too large".getBytes(StandardCharsets.UTF_8), false);
                } else if (isApi(path)) {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    callApi(ex, Multipart.parse(type, body), body);
                } else if (path.equals("/client/sprite/ic.php") && "ac=user&op=repass".equals(ex.getRequestURI().getQuery())) {
                    String email = "";
                    for (Multipart.Part part : Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
                        if (part.name.equals("email")) email = part.text();
                    }
                    send(ex, 200, "text/xml; charset=utf-8", api.repass(email).getBytes(StandardCharsets.UTF_8), false);
                } else {
                    if (path.startsWith("/track/ad/")) api.track(path.substring("/track/ad/".length()));
                    send(ex, 200, null, new byte[0], false);
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                get(ex, path, method.equals("HEAD"));
            } else {
                send(ex, 405, "text/plain", new byte[0], false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
            } catch (IOException | RuntimeException ignored) {
                // the response was already under way
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isApi(String path) {
        return path.equals("/client/api_test.php") || path.equals("/api.php");
    }

    private void callApi(HttpExchange ex, List<Multipart.Part> parts, byte[] body) throws IOException {
        String p = null;
        List<Multipart.Part> files = new ArrayList<>();
        for (Multipart.Part part : parts) {
            if (part.isFile()) files.add(part);
            else if (part.name.equals("p")) p = part.text();
        }
        if (p == null) {
            String raw = new String(body, StandardCharsets.UTF_8).trim();
            if (raw.startsWith("{")) p = raw; // a bare JSON body
        }
        JsonElement request = null;
        if (p != null) {
            String text = p.trim();
            if (!text.startsWith("{")) {
                try {
                    text = URLDecoder.decode(text, StandardCharsets.UTF_8).trim();
                } catch (IllegalArgumentException ignored) {
                    // not URL-encoded either
                }
            }
            try {
                request = JsonParser.parseString(text);
            } catch (RuntimeException ignored) {
                // answered below
            }
        }
        if (request == null || !request.isJsonObject()) {
            send(ex, 400, JSON, "{\"error\":\"form field p must hold a JSON object\"}".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        Map<String, Object> answer = api.answer(request.getAsJsonObject(), files);
        System.out.println(ex.getRequestURI().getPath() + " uid=" + request.getAsJsonObject().get("uid")
                + " " + answer.keySet() + (files.isEmpty() ? "" : " +" + files.size() + " file(s)"));
        send(ex, 200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), false);
    }

    private void get(HttpExchange ex, String path, boolean head) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (isApi(path)) {
            String query = ex.getRequestURI().getRawQuery();
            List<Multipart.Part> parts = Multipart.urlencoded(query);
            callApi(ex, parts, new byte[0]);
        } else if (path.equals("/")) {
            send(ex, 200, "text/plain; charset=utf-8",
                    "Local stand-in recipe server (not the real one)\n".getBytes(StandardCharsets.UTF_8), head);
        } else if (path.startsWith("/upload/")) {
            Data.Upload up = data.uploads.get(path);
            if (up == null) notFound(ex);
            else send(ex, 200, up.contentType, up.bytes, head);
        } else if (path.startsWith("/img/") && lower.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
            send(ex, 200, "image/png", Placeholder.png(path), head);
        } else if (path.startsWith("/files/") && lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", Placeholder.apk(path), head);
        } else if (path.startsWith("/page/ad/")) {
            String html = api.page(path.substring("/page/ad/".length()));
            if (html == null) notFound(ex);
            else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), head);
        } else if (HELP.containsKey(path)) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get("src/main/assets", HELP.get(path))), head);
        } else {
            notFound(ex);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, boolean head) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (head || body.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
