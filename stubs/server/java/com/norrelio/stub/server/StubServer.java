// Stand-in for the app's back end (its own REST server and the /v2/APIFiles/Services.php script),
// which can't be had: a plain HTTP server on loopback built on the JDK's HttpServer. It keeps its
// data as JSON files under one data folder (JsonStore), serves uploaded media back at /media/..,
// and answers the outside services the app's OkHttp client forwards to it (X-Forwarded-Host:
// ipify, Giphy, YouTube, Google Places, Instagram, FCM) from a local catalogue (OutsideApi,
// Catalogue), serving the catalogue's placeholder media at /catalogue/..; FCM messages wait for
// the host to take them (takeMessages) and hand them to the app's messaging service.
// Start: StubServer.start(port, dataDir) in-process, or
//   java -cp <classes>:gson-2.8.6.jar com.norrelio.stub.server.StubServer <port> <dataDir>
package com.norrelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {
    /** One endpoint. */
    interface Handler {
        Http.Reply handle(Http.Req req) throws IOException;
    }

    static final String SERVICES = "/v2/APIFiles/Services.php";

    private final HttpServer http;
    private final ExecutorService pool;
    final JsonStore store;
    final Accounts accounts;
    final People people;
    final Media media;
    final ClubApi clubs;
    final PostApi posts;
    final OutsideApi outside;
    /** REST paths (normalized, no trailing slash) and Services.php request= values. */
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> services = new HashMap<>();
    /** Paths with a variable part, e.g. the sticker catalogue of a language. */
    final Map<Pattern, Handler> patterns = new LinkedHashMap<>();

    private StubServer(int port, Path dataDir) throws IOException {
        store = new JsonStore(dataDir);
        accounts = new Accounts(store);
        people = new People(store, accounts);
        media = new Media(store);
        clubs = new ClubApi(this);
        posts = new PostApi(this);
        outside = new OutsideApi(new Catalogue(Catalogue.locate()), store);
        new AuthApi(this).register();
        new UserApi(this).register();
        clubs.register();
        posts.register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        pool = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    /** Starts the server on loopback; port 0 takes any free port. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        log("listening on http://127.0.0.1:" + server.port() + "/ with data in " + dataDir.toAbsolutePath());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    /**
     * The last one-time code sent to a mobile number (the stand-in sends no SMS; it logs the code),
     * or null. For tests that walk through sign-up.
     */
    public String pendingOtp(String countryCode, String mobileNumber) {
        synchronized (this) {
            JsonObject otp = AuthApi.findOtp(store, countryCode, mobileNumber);
            return otp == null ? null : Json.s(otp, "code");
        }
    }

    /**
     * Takes the FCM messages sent to an addressee (a device token, "/topics/<name>" or just the topic
     * name; null takes every message), oldest first, as the JSON bodies the app posted to /fcm/send.
     */
    public List<String> takeMessages(String deviceToken) {
        return outside.takeMessages(deviceToken);
    }

    /**
     * The data map a device receives for one taken FCM message (RemoteMessage.getData()): the
     * body's "data" object with every value as text, objects and arrays as JSON text.
     */
    public static Map<String, String> fcmData(String messageBody) {
        Map<String, String> data = new LinkedHashMap<>();
        JsonElement d = JsonParser.parseString(messageBody).getAsJsonObject().get("data");
        if (d != null && d.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) data.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "server-data");
        StubServer server = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    static void log(String text) {
        System.out.println("[stub-server " + LocalTime.now().withNano(0) + "] " + text);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getPath();
            if (rawPath != null && rawPath.startsWith("/media/")) {
                media.serve(ex, rawPath);
                return;
            }
            if (rawPath != null && rawPath.startsWith("/catalogue/")) {
                outside.catalogue.serve(ex, rawPath);
                return;
            }
            Http.Req req = new Http.Req(ex);
            Http.Reply reply;
            synchronized (this) {
                reply = dispatch(req);
            }
            log(req.method + " " + (req.forwardedHost.isEmpty() ? "" : req.forwardedHost + " ") + req.path
                    + (req.has("request") ? "?request=" + req.str("request") : "") + " -> " + reply.status);
            send(ex, reply);
        } catch (RuntimeException | IOException e) {
            log("failed " + ex.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            send(ex, Http.fail(500, "server_error", "Something went wrong on the server."));
        }
    }

    private Http.Reply dispatch(Http.Req req) throws IOException {
        try {
            if (!req.forwardedHost.isEmpty() && !req.forwardedHost.endsWith(".example")) {
                Http.Reply reply = outside.handle(req);
                return reply != null ? reply : Http.fail(404, "not_found", "Unknown outside service: " + req.forwardedHost);
            }
            if (req.path.equals(SERVICES) || req.path.equals("/APIFiles/Services.php")) {
                String request = req.str("request");
                Handler h = services.get(request);
                return h == null ? Http.svcFail(400, "Unknown request: " + request) : h.handle(req);
            }
            Handler h = routes.get(req.path);
            if (h == null) {
                for (Map.Entry<Pattern, Handler> e : patterns.entrySet()) {
                    if (e.getKey().matcher(req.path).matches()) h = e.getValue();
                }
            }
            if (h == null) {
                Http.Reply reply = outside.handle(req);
                return reply != null ? reply : Http.fail(404, "not_found", "No such API: " + req.path);
            }
            return h.handle(req);
        } catch (Http.Fail f) {
            return f.reply;
        }
    }

    static void send(HttpExchange ex, Http.Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        boolean head = "HEAD".equals(ex.getRequestMethod().toUpperCase(Locale.ROOT));
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /** The get_ip.php reply: the caller's address as a JSON string. */
    static Http.Reply ipReply(Http.Req req) {
        return Http.Reply.json(200, new JsonPrimitive(req.remoteIp));
    }
}
