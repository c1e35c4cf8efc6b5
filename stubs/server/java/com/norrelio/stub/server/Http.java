// Stand-in for the back end's request handling: one parsed request (query, form and multipart
// fields, uploaded files) and one reply, in the two envelopes the app reads: REST paths answer
// {"meta":{"status","msg","error_code"},"data"}, the Services.php script answers {"error",...}.
package com.norrelio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One uploaded file part. */
    static final class Upload {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** The extension to store it under, from its name or type. */
        String extension() {
            String name = fileName == null ? "" : fileName.trim();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1 && name.length() - dot <= 6) {
                return name.substring(dot).toLowerCase(Locale.ROOT);
            }
            String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            if (type.contains("mp4") || type.startsWith("video")) return ".mp4";
            if (type.contains("gif")) return ".gif";
            if (type.contains("png")) return ".png";
            if (type.contains("webp")) return ".webp";
            if (bytes.length > 8 && (bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p')) return ".mp4";
            if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') return ".gif";
            if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') return ".png";
            return ".jpg";
        }
    }

    /** One request: method, path without trailing slash, every field and every file. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final String forwardedHost;
        final String remoteIp;
        /** The Authorization header ("" when absent) and the raw (un-gzipped) body, for JSON posts. */
        final String authorization;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = ex.getRequestURI().getRawPath();
            path = normalize(decode(rawPath == null ? "/" : rawPath));
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
            String fh = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
            forwardedHost = fh == null ? "" : fh.toLowerCase(Locale.ROOT);
            remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            authorization = auth == null ? "" : auth.trim();
            parseUrlEncoded(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    body = in.readAllBytes();
                }
            }
            this.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** Paths compare without trailing slashes or whitespace, e.g. "/user/get_followers". */
        static String normalize(String p) {
            String s = p.trim().replaceAll("\\s+", "").replaceAll("/{2,}", "/");
            while (s.length() > 1 && s.endsWith("/")) {
                s = s.substring(0, s.length() - 1);
            }
            return s.startsWith("/") ? s : "/" + s;
        }

        private void parseUrlEncoded(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(k, v);
            }
        }

        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

        private void parseMultipart(byte[] body, String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                return;
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start = skipLineBreak(body, start);
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                else if (end >= 1 && body[end - 1] == '\n') end -= 1;
                readPart(body, start, end);
                pos = next;
            }
        }

        private void readPart(byte[] body, int start, int end) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int bodyStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                bodyStart = headerEnd + 2;
                if (headerEnd < 0 || headerEnd > end) return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String disposition = "";
            String partType = "";
            for (String line : headers.split("\r?\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) disposition = line;
                if (lower.startsWith("content-type:")) partType = line.substring(13).trim();
            }
            Matcher nm = NAME.matcher(disposition);
            if (!nm.find()) return;
            String name = nm.group(1).trim();
            byte[] value = java.util.Arrays.copyOfRange(body, bodyStart, Math.max(bodyStart, end));
            Matcher fm = FILE_NAME.matcher(disposition);
            if (fm.find()) {
                files.add(new Upload(name, fm.group(1), partType, value));
                return;
            }
            String text = new String(value, StandardCharsets.UTF_8);
            // @PartMap Integer/Double values travel as JSON parts ("2"); a JSON string part is unquoted.
            if (partType.toLowerCase(Locale.ROOT).contains("json") && text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2) {
                try {
                    text = GSON.fromJson(text, String.class);
                } catch (RuntimeException ignored) {
                    // keep the raw text
                }
            }
            params.putIfAbsent(name, text);
        }

        private static int skipLineBreak(byte[] b, int i) {
            if (i < b.length && b[i] == '\r') i++;
            if (i < b.length && b[i] == '\n') i++;
            return i;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return params.containsKey(name) && !str(name).isEmpty();
        }

        long num(String name, long def) {
            try {
                String v = str(name);
                return v.isEmpty() ? def : (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String name, double def) {
            try {
                String v = str(name);
                return v.isEmpty() ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Upload file(String field) {
            for (Upload u : files) {
                if (u.field.equals(field) && u.bytes.length > 0) return u;
            }
            return null;
        }

        List<Upload> files(String field) {
            List<Upload> list = new ArrayList<>();
            for (Upload u : files) {
                if (u.field.equals(field) && u.bytes.length > 0) list.add(u);
            }
            return list;
        }

        /** A stored media path ("/media/x.jpg") as a full URL on this server; other values unchanged. */
        String url(String stored) {
            if (stored == null || stored.isEmpty()) return "";
            if (stored.startsWith("/media/")) return "http://" + host + stored;
            return stored;
        }

        /** 1-based page number (0 counts as the first page). */
        int page() {
            return (int) Math.max(1, num("page", 1));
        }
    }

    /** One reply. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        /** Extra response headers, e.g. Location. */
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The REST envelope: HTTP status = meta.status. */
    static Reply rest(int status, String msg, JsonElement data) {
        return rest(status, status, msg, "", data);
    }

    static Reply rest(int httpStatus, int metaStatus, String msg, String errorCode, JsonElement data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", metaStatus);
        meta.addProperty("msg", msg);
        meta.addProperty("error_code", errorCode);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return Reply.json(httpStatus, o);
    }

    static Reply ok(JsonElement data) {
        return rest(200, "success", data);
    }

    /** A REST failure whose HTTP status and meta.status agree. */
    static Reply fail(int status, String errorCode, String msg) {
        return rest(status, status, msg, errorCode, new JsonObject());
    }

    /** The Services.php success envelope; extra fields go beside "error". */
    static JsonObject svcOk() {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        return o;
    }

    static Reply svcFail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("msg", msg);
        o.addProperty("error_msg", msg);
        return Reply.json(status, o);
    }

    /** A failure a handler throws: its reply goes out as is. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
