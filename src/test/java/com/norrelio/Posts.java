package com.norrelio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import javax.imageio.ImageIO;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helper: another user's doings on the back-end stand-in (posting, following, reacting), as its own calls. */
public final class Posts {
    private Posts() {}

    /** Posts a drawn photo as the user to the given club ids ("2" alone is the user's story); returns the post id. */
    public static String photo(JsonObject user, String clubIds, String description) throws Exception {
        BufferedImage img = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(description.hashCode() | 0x404040));
        g.fillRect(0, 0, 64, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("request", "uploadPost").addFormDataPart("media_type", "2")
                .addFormDataPart("radio", "2".equals(clubIds) ? "2" : "1").addFormDataPart("clubid", clubIds)
                .addFormDataPart("description", description)
                .addFormDataPart("media_file", "photo.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        auth(user, form);
        JsonObject reply = send("v2/APIFiles/Services.php", form.build()).getAsJsonObject();
        return reply.get("post_id").getAsString();
    }

    /** A REST call of the app's back end made as the user; returns the reply. */
    public static JsonElement call(JsonObject user, String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("account_id", user.get("encrypted_account_id").getAsString())
                .add("api_key", user.get("API_key").getAsString()).add("session_id", user.get("session_id").getAsString());
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        return send(path, form.build());
    }

    /** The user follows the other. */
    public static void follow(JsonObject user, JsonObject other) throws Exception {
        call(user, "user/follow_all/", "to_be_followed_ids", "[\"" + other.get("encrypted_account_id").getAsString() + "\"]");
    }

    private static boolean forwarding;

    /**
     * Sends the raw https connections the app opens to the outside hosts (Places) to the stand-in, as the start
     * does (a JVM takes one such factory, so it is installed once).
     */
    public static synchronized void forwardOutsideHttps() throws Exception {
        if (forwarding) return;
        forwarding = true;
        URL httpsDefault = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
            @Override protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().endsWith("googleapis.com")) return new URL(httpsDefault, u.toString()).openConnection();
                String q = u.getQuery() == null ? "" : "?" + u.getQuery().replace("|", "%7C");
                URLConnection c = new URL("http://127.0.0.1:" + Backend.SERVER.port() + u.getPath() + q).openConnection();
                c.setRequestProperty("X-Forwarded-Host", u.getHost());
                return c;
            }
        });
    }

    private static void auth(JsonObject user, MultipartBody.Builder form) {
        form.addFormDataPart("account_id", user.get("encrypted_account_id").getAsString())
                .addFormDataPart("api_key", user.get("API_key").getAsString())
                .addFormDataPart("session_id", user.get("session_id").getAsString());
    }

    private static JsonElement send(String path, RequestBody body) throws Exception {
        Request req = new Request.Builder().url("http://127.0.0.1:" + Backend.SERVER.port() + "/" + path).post(body).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string());
        }
    }
}
