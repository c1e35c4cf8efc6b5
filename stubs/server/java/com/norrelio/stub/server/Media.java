// Stand-in for the back end's media storage and CDN: keeps uploaded files under <dataDir>/media,
// reads image sizes, makes JPEG thumbnails with the JDK's ImageIO, draws club QR codes (a small
// QR encoder: byte mode, level M, versions 1-6) and plain icons, and serves the files back over
// HTTP at /media/<file> (with byte ranges, so video players can seek).
package com.norrelio.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

final class Media {
    private final JsonStore store;

    Media(JsonStore store) {
        this.store = store;
    }

    /**
     * Stores an upload: {"path": "/media/..", "thumb": "/media/..", "width", "height", "size", "video"}.
     * Images get a thumbnail at most 320 pixels wide; videos keep the thumb given with them (or none).
     */
    JsonObject store(Http.Upload upload, String prefix) {
        String ext = upload.extension();
        String path = store.putMedia(prefix, ext, upload.bytes);
        JsonObject m = Json.obj("path", path, "thumb", path, "width", 0, "height", 0, "size", upload.bytes.length,
                "video", ext.equals(".mp4") || ext.equals(".mov") || ext.equals(".3gp") || ext.equals(".webm"));
        if (Json.b(m, "video") || ext.equals(".gif")) {
            return m;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
            if (image != null) {
                m.addProperty("width", image.getWidth());
                m.addProperty("height", image.getHeight());
                if (image.getWidth() > 320) {
                    m.addProperty("thumb", store.putMedia(prefix + "_thumb", ".jpg", thumbnail(image, 320)));
                }
            }
        } catch (IOException | RuntimeException e) {
            StubServer.log("not an image I can read (" + upload.fileName + "): " + e);
        }
        return m;
    }

    static byte[] thumbnail(BufferedImage image, int width) throws IOException {
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    /** Serves GET/HEAD /media/<file>, honouring a single "Range: bytes=a-b". */
    void serve(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/media/".length());
        Path file = store.mediaDir().resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.startsWith(store.mediaDir()) || !Files.isRegularFile(file)) {
            StubServer.send(ex, Http.Reply.text(404, "no such file"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).split("-", -1);
            try {
                if (!ab[0].isEmpty()) from = Integer.parseInt(ab[0].trim());
                if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
                if (ab[0].isEmpty() && ab.length > 1) from = Math.max(0, bytes.length - Integer.parseInt(ab[1].trim()));
                status = 206;
            } catch (NumberFormatException ignored) {
                from = 0;
            }
        }
        if (from > to || from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (status == 206) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, to - from + 1);
            }
        }
        ex.close();
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A flat round icon of one colour, as PNG (category and sticker art). */
    static byte[] icon(int rgb, int size, boolean ring) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        g.fillOval(0, 0, size, size);
        if (ring) {
            g.setColor(Color.WHITE);
            g.fillOval(size / 4, size / 4, size / 2, size / 2);
        }
        g.dispose();
        return png(img);
    }

    /** A place sticker: one solid band below the middle of a transparent portrait frame (over any photo shown there), as PNG. */
    static byte[] overlay(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(width / 10, height * 3 / 5, width * 8 / 10, height / 10);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ QR code

    /** Data codewords per block, blocks and EC codewords per block at level M, versions 1-6. */
    private static final int[][] QR_M = {{16, 1, 10}, {28, 1, 16}, {44, 1, 26}, {32, 2, 18}, {43, 2, 24}, {27, 4, 16}};

    /** The text as a QR code PNG (8 pixels a module, 4 modules of quiet zone). */
    static byte[] qrPng(String text) {
        boolean[][] m = qr(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8;
        int quiet = 4;
        int px = (m.length + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < px; y++) {
            for (int x = 0; x < px; x++) {
                int my = y / scale - quiet;
                int mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    static boolean[][] qr(byte[] data) {
        int version = 0;
        for (int v = 1; v <= 6; v++) {
            if (data.length + 2 <= QR_M[v - 1][0] * QR_M[v - 1][1]) {
                version = v;
                break;
            }
        }
        // Versions stop at 6 here, so any text over 106 bytes (108 data codewords at 6-M, less 2
        // for the mode and count) throws, whereas the QR standard goes on up to version 40 and
        // also offers other modes and error-correction levels.
        if (version == 0) throw new IllegalArgumentException("text too long for the QR code");
        int perBlock = QR_M[version - 1][0];
        int blocks = QR_M[version - 1][1];
        int ecLen = QR_M[version - 1][2];
        int capacity = perBlock * blocks;
        // byte mode (0100), 8-bit count, the bytes, a terminator, then pad bytes
        int[] bits = new int[capacity * 8];
        int n = 0;
        n = put(bits, n, 0b0100, 4);
        n = put(bits, n, data.length, 8);
        for (byte b : data) n = put(bits, n, b & 0xff, 8);
        n = Math.min(capacity * 8, n + 4);
        n = (n + 7) / 8 * 8;
        byte[] codewords = new byte[capacity];
        for (int i = 0; i < n / 8; i++) {
            int v = 0;
            for (int j = 0; j < 8; j++) v = v << 1 | bits[i * 8 + j];
            codewords[i] = (byte) v;
        }
        for (int i = n / 8, pad = 0; i < capacity; i++, pad ^= 1) codewords[i] = (byte) (pad == 0 ? 0xEC : 0x11);
        byte[] divisor = rsDivisor(ecLen);
        byte[] all = new byte[capacity + blocks * ecLen];
        int k = 0;
        byte[][] ecs = new byte[blocks][];
        for (int b = 0; b < blocks; b++) {
            ecs[b] = rsRemainder(java.util.Arrays.copyOfRange(codewords, b * perBlock, (b + 1) * perBlock), divisor);
        }
        for (int i = 0; i < perBlock; i++) for (int b = 0; b < blocks; b++) all[k++] = codewords[b * perBlock + i];
        for (int i = 0; i < ecLen; i++) for (int b = 0; b < blocks; b++) all[k++] = ecs[b][i];

        int size = 17 + 4 * version;
        boolean[][] mod = new boolean[size][size];
        boolean[][] fn = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(mod, fn, 6, i, i % 2 == 0);
            set(mod, fn, i, 6, i % 2 == 0);
        }
        finder(mod, fn, 3, 3);
        finder(mod, fn, size - 4, 3);
        finder(mod, fn, 3, size - 4);
        if (version > 1) {
            int last = 4 * version + 10;
            int[] pos = {6, last};
            for (int a : pos) {
                for (int c : pos) {
                    if (a == 6 || c == 6) continue;
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) set(mod, fn, a + dx, c + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                    }
                }
            }
        }
        format(mod, fn, 0);
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!fn[y][x] && i < all.length * 8) {
                        mod[y][x] = ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                }
            }
        }
        // Only mask pattern 0 ((x + y) even) is applied, and only that mask is written into the
        // format bits; the QR standard has the encoder score all eight masks and keep the one with
        // the lowest penalty, so a code drawn here can differ from a full encoder's for the same
        // text, though scanners read either.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!fn[y][x] && (x + y) % 2 == 0) mod[y][x] = !mod[y][x];
            }
        }
        format(mod, fn, 0);
        return mod;
    }

    private static int put(int[] bits, int n, int value, int len) {
        for (int i = len - 1; i >= 0; i--) bits[n++] = (value >>> i) & 1;
        return n;
    }

    private static void set(boolean[][] mod, boolean[][] fn, int x, int y, boolean dark) {
        mod[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] mod, boolean[][] fn, int x, int y) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (xx >= 0 && xx < mod.length && yy >= 0 && yy < mod.length) set(mod, fn, xx, yy, d != 2 && d != 4);
            }
        }
    }

    /** Format bits for level M (00) and the mask, both copies, and the dark module. */
    private static void format(boolean[][] mod, boolean[][] fn, int mask) {
        int size = mod.length;
        int data = mask;
        int rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(mod, fn, 8, i, bit(bits, i));
        set(mod, fn, 8, 7, bit(bits, 6));
        set(mod, fn, 8, 8, bit(bits, 7));
        set(mod, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(mod, fn, 14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(mod, fn, size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(mod, fn, 8, size - 15 + i, bit(bits, i));
        set(mod, fn, 8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) gfMul(result[j] & 0xff, root);
                if (j + 1 < result.length) result[j] ^= result[j + 1];
            }
            root = gfMul(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) result[i] ^= (byte) gfMul(divisor[i] & 0xff, factor);
        }
        return result;
    }

    private static int gfMul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
