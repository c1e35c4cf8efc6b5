// Stand-in for the content libraries of the outside services (Giphy's GIFs and stickers, YouTube's
// videos, the Places database, one Instagram account, one Facebook account's albums): a small local catalogue read from
// stubs/server/catalogue/*.json (or the folder named by -Dnorrelio.catalogue). Its media are plain
// placeholder images (a colour, a gradient and a simple glyph), drawn on request, kept in memory
// and served at /catalogue/<id>_<width>x<height>.<gif|png|jpg>.
package com.norrelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Catalogue {
    private static final Pattern IMAGE = Pattern.compile("/catalogue/([A-Za-z0-9_.-]+?)_(\\d{1,4})x(\\d{1,4})\\.(gif|png|jpg)");

    final JsonObject giphy;
    final JsonObject youtube;
    final JsonObject places;
    final JsonObject instagram;
    final JsonObject facebook;
    /** id -> {kind, rgb} of every entry that has an image. */
    private final Map<String, Object[]> looks = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    Catalogue(Path dir) {
        giphy = read(dir, "giphy");
        youtube = read(dir, "youtube");
        places = read(dir, "places");
        instagram = read(dir, "instagram");
        facebook = read(dir, "facebook");
        index(giphy, "gifs", "gif");
        index(giphy, "stickers", "sticker");
        index(youtube, "videos", "video");
        index(places, "places", "place");
        index(instagram, "media", "insta");
        for (JsonElement m : Json.arr(instagram, "media")) index(m.getAsJsonObject(), "carousel", "insta");
        index(facebook, "albums", "photo");
        for (JsonElement a : Json.arr(facebook, "albums")) index(a.getAsJsonObject(), "photos", "photo");
        JsonObject user = instagram.getAsJsonObject("user");
        if (user != null) looks.put(Json.s(user, "id"), new Object[]{"user", rgb(user)});
    }

    /** The folder named by -Dnorrelio.catalogue, else stubs/server/catalogue below the working folder or a parent. */
    static Path locate() {
        String prop = System.getProperty("norrelio.catalogue");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path dir = p.resolve("stubs/server/catalogue");
            if (Files.isDirectory(dir)) return dir;
        }
        return Paths.get("stubs/server/catalogue");
    }

    private static JsonObject read(Path dir, String name) {
        Path file = dir.resolve(name + ".json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            StubServer.log("no catalogue " + file.toAbsolutePath() + ": " + e);
            return new JsonObject();
        }
    }

    private void index(JsonObject o, String list, String kind) {
        for (JsonElement e : Json.arr(o, list)) {
            JsonObject item = e.getAsJsonObject();
            looks.put(Json.s(item, "id"), new Object[]{kind, rgb(item)});
        }
    }

    private static int rgb(JsonObject item) {
        String c = Json.s(item, "color");
        return c.matches("#[0-9A-Fa-f]{6}") ? Integer.parseInt(c.substring(1), 16) : Json.s(item, "id").hashCode() & 0xffffff;
    }

    /** Every word of the query occurs in one of the fields (text or arrays of text); an empty query matches all. */
    static boolean matches(String query, JsonObject item, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String f : fields) text.append(' ').append(Json.s(item, f));
        String hay = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!word.isEmpty() && !hay.contains(word)) return false;
        }
        return true;
    }

    /** The URL of an entry's placeholder image on this server. */
    static String url(Http.Req req, String id, int w, int h, String ext) {
        return "http://" + req.host + "/catalogue/" + id + "_" + Math.max(1, w) + "x" + Math.max(1, h) + "." + ext;
    }

    /** The bytes of an entry's placeholder, or null for an unknown entry or size. */
    byte[] image(String id, int w, int h, String ext) {
        Object[] look = looks.get(id);
        if (look == null || w < 1 || h < 1 || w > 2048 || h > 2048) return null;
        return images.computeIfAbsent(id + "_" + w + "x" + h + "." + ext, k -> draw((String) look[0], (Integer) look[1], w, h, ext));
    }

    /** Serves GET/HEAD /catalogue/<id>_<w>x<h>.<ext>. */
    void serve(HttpExchange ex, String path) throws IOException {
        Matcher m = IMAGE.matcher(path);
        byte[] bytes = m.matches() ? image(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), m.group(4)) : null;
        if (bytes == null) {
            StubServer.send(ex, Http.Reply.text(404, "no such image"));
            return;
        }
        ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
        StubServer.send(ex, new Http.Reply(200, Media.contentType(path), bytes));
    }

    private static byte[] draw(String kind, int rgb, int w, int h, String ext) {
        boolean clear = ext.equals("png") && (kind.equals("sticker") || kind.equals("place"));
        BufferedImage img = new BufferedImage(w, h, clear ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color base = new Color(rgb);
        int s = Math.min(w, h);
        int cx = w / 2;
        int cy = h / 2;
        if (!clear) {
            g.setPaint(new GradientPaint(0, 0, base.brighter(), w, h, base.darker()));
            g.fillRect(0, 0, w, h);
        }
        Color glyph = new Color(255, 255, 255, 190);
        switch (kind) {
            case "video": // a play button
                g.setColor(new Color(0, 0, 0, 90));
                g.fillOval(cx - s / 4, cy - s / 4, s / 2, s / 2);
                g.setColor(glyph);
                g.fillPolygon(new Polygon(new int[]{cx - s / 12, cx - s / 12, cx + s / 8}, new int[]{cy - s / 8, cy + s / 8, cy}, 3));
                break;
            case "sticker": // a round badge
            case "place": // a pin dot (icon) or a ringed spot (photo)
                g.setColor(clear ? base : glyph);
                g.fillOval(cx - s * 2 / 5, cy - s * 2 / 5, s * 4 / 5, s * 4 / 5);
                g.setColor(clear ? Color.WHITE : base);
                g.setStroke(new BasicStroke(Math.max(1, s / 16f)));
                g.drawOval(cx - s / 5, cy - s / 5, s * 2 / 5, s * 2 / 5);
                break;
            case "user": // a head and shoulders
                g.setColor(glyph);
                g.fillOval(cx - s / 6, cy - s / 3, s / 3, s / 3);
                g.fillOval(cx - s / 3, cy + s / 24, s * 2 / 3, s / 2);
                break;
            default: // gif, insta: a sun over a hill
                g.setColor(glyph);
                g.fillOval(w / 5, h / 5, s / 5, s / 5);
                g.fillPolygon(new Polygon(new int[]{0, w / 3, w / 2, w * 3 / 4, w}, new int[]{h, h / 2, h * 2 / 3, h * 2 / 5, h}, 5));
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, ext.equals("jpg") ? "jpg" : ext, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
