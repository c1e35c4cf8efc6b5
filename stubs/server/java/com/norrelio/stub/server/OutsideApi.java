// Stand-in for the outside services the app calls. They reach the stub server with the original
// host in X-Forwarded-Host, or are recognised by their path when that header is missing:
// Giphy (GIF and sticker search and trending), YouTube Data v3 (videos by chart=mostPopular or id,
// and search), Google Places (nearbysearch, textsearch, autocomplete, details, photo), Instagram's
// legacy API (the OAuth implicit-flow authorize page, users/self, users/self/media/recent), the
// Facebook Graph API's photo albums (me?fields=albums{...}, <album-id>/photos), the
// FCM legacy send endpoint, and the ipify lookup. Each answers from the local Catalogue in its
// service's own reply shape. The FCM endpoint keeps each message for its addressee (in the data
// folder, so a later start gets it) until the host takes it (StubServer.takeMessages).
package com.norrelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Answers requests meant for outside web services from the local Catalogue, choosing the service
 * by forwarded host or, without one, by path, and shaping each reply like that service's JSON. API
 * keys are only checked for presence, not validated. FCM sends are not delivered; they are stored
 * per addressee until takeMessages removes them.
 */
final class OutsideApi {
    private static final Pattern GIPHY = Pattern.compile("/v1/(gifs|stickers)/(search|trending)");

    final Catalogue catalogue;
    /** FCM messages not yet taken, in arrival order, kept in the data folder until their device takes them: {to, body}. */
    static final String FCM_QUEUE = "fcm_messages";
    private final JsonStore store;
    private long fcmIds = 6_100_000_000_000L;

    OutsideApi(Catalogue catalogue, JsonStore store) {
        this.catalogue = catalogue;
        this.store = store;
    }

    /** The reply of the outside service the host (or, without one, the path) names; null when none does. */
    Http.Reply handle(Http.Req req) {
        String host = req.forwardedHost;
        String path = req.path;
        // Always replies with JSON, whereas ipify gives plain text unless format=json is asked
        // for.
        if (host.endsWith("ipify.org")) return Http.Reply.json(200, Json.obj("ip", req.remoteIp));
        if (host.endsWith("giphy.com") || GIPHY.matcher(path).matches()) return giphy(req);
        if (host.startsWith("fcm.") || path.equals("/fcm/send")) return fcmSend(req);
        if (host.endsWith("instagram.com") || path.equals("/oauth/authorize") || path.startsWith("/v1/users/self")) return instagram(req);
        if (host.endsWith("facebook.com")) return facebook(req);
        if (path.startsWith("/youtube/v3/")) return youtube(req);
        if (path.startsWith("/maps/api/place/")) return places(req);
        return null;
    }

    // ---- Giphy: /v1/{gifs,stickers}/{search,trending}?api_key&q&limit&offset

    private Http.Reply giphy(Http.Req req) {
        if (!req.has("api_key")) return Http.Reply.json(401, Json.obj("message", "No API key found in request."));
        Matcher m = GIPHY.matcher(req.path);
        if (!m.matches()) return Http.Reply.json(404, Json.obj("data", new JsonArray(), "meta", Json.obj("status", 404, "msg", "Not Found")));
        boolean sticker = m.group(1).equals("stickers");
        boolean search = m.group(2).equals("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Json.arr(catalogue.giphy, sticker ? "stickers" : "gifs")) {
            JsonObject g = e.getAsJsonObject();
            if (!search || (req.has("q") && Catalogue.matches(req.str("q"), g, "title", "tags"))) found.add(g);
        }
        // All results, searches included, are ordered by the catalogue's trending count, not by
        // relevance to the query as Giphy search ranks them.
        found.sort(Comparator.comparingLong((JsonObject g) -> Json.l(g, "trending")).reversed());
        int limit = (int) Math.min(50, Math.max(1, req.num("limit", 25)));
        int offset = (int) Math.max(0, req.num("offset", 0));
        JsonArray data = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) data.add(gif(req, found.get(i), sticker));
        return Http.Reply.json(200, Json.obj("data", data,
                "pagination", Json.obj("total_count", found.size(), "count", data.size(), "offset", offset),
                "meta", Json.obj("status", 200, "msg", "OK", "response_id", Long.toHexString(System.nanoTime()))));
    }

    private JsonObject gif(Http.Req req, JsonObject g, boolean sticker) {
        String id = Json.s(g, "id");
        int w = (int) Math.max(1, Json.l(g, "width"));
        int h = (int) Math.max(1, Json.l(g, "height"));
        String ext = sticker ? "png" : "gif";
        JsonObject images = Json.obj(
                "original", rendition(req, id, w, h, ext),
                "original_still", rendition(req, id, w, h, "png"),
                "fixed_width", rendition(req, id, 200, Math.max(1, h * 200 / w), ext),
                "fixed_height", rendition(req, id, Math.max(1, w * 200 / h), 200, ext),
                "fixed_height_downsampled", rendition(req, id, Math.max(1, w * 200 / h), 200, ext));
        // Every item gets rating "g", and a rating parameter is ignored, unlike Giphy, which
        // filters and labels items by rating.
        return Json.obj("type", sticker ? "sticker" : "gif", "id", id, "slug", Json.s(g, "title").toLowerCase(Locale.ROOT).replace(' ', '-') + "-" + id,
                "title", Json.s(g, "title"), "rating", "g", "is_sticker", sticker ? 1 : 0, "images", images);
    }

    /** A Giphy rendition: sizes are strings, as Giphy sends them. */
    private JsonObject rendition(Http.Req req, String id, int w, int h, String ext) {
        byte[] bytes = catalogue.image(id, w, h, ext);
        return Json.obj("url", Catalogue.url(req, id, w, h, ext), "width", String.valueOf(w), "height", String.valueOf(h),
                "size", String.valueOf(bytes == null ? 0 : bytes.length));
    }

    // ---- YouTube Data v3: /youtube/v3/videos?part&chart=mostPopular|id&maxResults&pageToken&key, /youtube/v3/search?part&q&...

    private Http.Reply youtube(Http.Req req) {
        if (!req.has("key")) return youtubeError(403, "forbidden", "The request is missing a valid API key.");
        boolean search = req.path.equals("/youtube/v3/search");
        if (!search && !req.path.equals("/youtube/v3/videos")) return youtubeError(404, "notFound", "Not Found");
        List<String> ids = req.has("id") ? Arrays.asList(req.str("id").split(",")) : null;
        if (!search && ids == null && !"mostPopular".equalsIgnoreCase(req.str("chart"))) {
            return youtubeError(400, "missingRequiredParameter", "No filter selected. Expected one of: id, chart, myRated");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Json.arr(catalogue.youtube, "videos")) {
            JsonObject v = e.getAsJsonObject();
            boolean hit = search ? Catalogue.matches(req.str("q"), v, "title", "description", "tags", "channel")
                    : ids == null || ids.contains(Json.s(v, "id"));
            if (hit) found.add(v);
        }
        // Search hits are also ordered by view count, whereas YouTube search orders by relevance
        // unless told otherwise; an order parameter is ignored here.
        found.sort(Comparator.comparingLong((JsonObject v) -> Json.l(v, "views")).reversed());
        int per = (int) Math.min(50, Math.max(0, req.num("maxResults", 5)));
        String token = req.str("pageToken");
        // Page tokens here are "p" plus the item offset, so maxResults=5 on the first page gives
        // nextPageToken "p5". YouTube's tokens are opaque, so one taken from the real service
        // fails this check with invalidPageToken.
        if (!token.isEmpty() && !token.matches("p\\d{1,6}")) return youtubeError(400, "invalidPageToken", "The request specifies an invalid page token.");
        int offset = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        Set<String> parts = new HashSet<>(Arrays.asList(req.str("part").split(",")));
        JsonArray items = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + per; i++) items.add(video(req, found.get(i), search, parts));
        JsonObject reply = Json.obj("kind", search ? "youtube#searchListResponse" : "youtube#videoListResponse",
                "etag", etag(req.path + req.params));
        if (offset + per < found.size() && per > 0) reply.addProperty("nextPageToken", "p" + (offset + per));
        if (offset > 0) reply.addProperty("prevPageToken", "p" + Math.max(0, offset - per));
        if (search) reply.addProperty("regionCode", req.str("regionCode").toUpperCase(Locale.ROOT));
        reply.add("pageInfo", Json.obj("totalResults", found.size(), "resultsPerPage", per));
        reply.add("items", items);
        return Http.Reply.json(200, reply);
    }

    private JsonObject video(Http.Req req, JsonObject v, boolean search, Set<String> parts) {
        String id = Json.s(v, "id");
        JsonObject item = Json.obj("kind", search ? "youtube#searchResult" : "youtube#video", "etag", etag(id),
                "id", search ? Json.obj("kind", "youtube#video", "videoId", id) : id);
        if (parts.contains("snippet")) {
            JsonObject thumbs = Json.obj("default", thumb(req, id, 120, 90), "medium", thumb(req, id, 320, 180), "high", thumb(req, id, 480, 360));
            if (!search) thumbs.add("standard", thumb(req, id, 640, 480));
            JsonObject snippet = Json.obj("publishedAt", Json.s(v, "published"), "channelId", "UC" + etag(Json.s(v, "channel")),
                    "title", Json.s(v, "title"), "description", Json.s(v, "description"), "thumbnails", thumbs,
                    "channelTitle", Json.s(v, "channel"), "liveBroadcastContent", "none");
            if (!search) {
                snippet.add("tags", Json.arr(v, "tags"));
                // categoryId is always "22", and contentDetails and status below hold the same
                // fixed values whatever the catalogue video is.
                snippet.addProperty("categoryId", "22");
            }
            item.add("snippet", snippet);
        }
        if (search) return item;
        if (parts.contains("contentDetails")) {
            item.add("contentDetails", Json.obj("duration", Json.s(v, "duration"), "dimension", "2d", "definition", "hd",
                    "caption", "false", "licensedContent", true, "projection", "rectangular"));
        }
        if (parts.contains("status")) {
            item.add("status", Json.obj("uploadStatus", "processed", "privacyStatus", "public", "license", "youtube",
                    "embeddable", true, "publicStatsViewable", true));
        }
        if (parts.contains("player")) {
            item.add("player", Json.obj("embedHtml", "<iframe width=\"480\" height=\"270\" src=\"//www.youtube.com/embed/" + id
                    + "\" frameborder=\"0\" allowfullscreen></iframe>"));
        }
        // Only viewCount is sent, whereas YouTube's statistics also carry like and comment counts.
        if (parts.contains("statistics")) item.add("statistics", Json.obj("viewCount", Json.s(v, "views")));
        return item;
    }

    private static JsonObject thumb(Http.Req req, String id, int w, int h) {
        return Json.obj("url", Catalogue.url(req, id, w, h, "jpg"), "width", w, "height", h);
    }

    private static String etag(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static Http.Reply youtubeError(int code, String reason, String message) {
        JsonArray errors = new JsonArray();
        errors.add(Json.obj("message", message, "domain", "youtube.parameter", "reason", reason));
        return Http.Reply.json(code, Json.obj("error", Json.obj("code", code, "message", message, "errors", errors)));
    }

    // ---- Google Places (legacy web service): /maps/api/place/{nearbysearch,textsearch,autocomplete,details}/json, /photo

    private Http.Reply places(Http.Req req) {
        String api = req.path.substring("/maps/api/place/".length());
        // A photo request needs no key here and gets 200 with JPEG bytes at a 4:3 size, so
        // maxwidth 400 gives 400x300. The real Places photo service requires a key and replies
        // with a redirect to the image.
        if (api.equals("photo")) {
            String ref = req.has("photoreference") ? req.str("photoreference") : req.str("photo_reference");
            int w = (int) Math.min(1600, Math.max(1, req.num("maxwidth", 400)));
            byte[] bytes = catalogue.image(ref, w, w * 3 / 4, "jpg");
            return bytes == null ? Http.Reply.text(400, "Invalid photo reference") : new Http.Reply(200, "image/jpeg", bytes);
        }
        boolean auto = api.equals("autocomplete/json");
        String listKey = auto ? "predictions" : api.equals("details/json") ? "result" : "results";
        if (!req.has("key")) {
            return placesStatus(listKey, "REQUEST_DENIED", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
        }
        double[] at = point(req.str("location"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Json.arr(catalogue.places, "places")) found.add(e.getAsJsonObject());
        switch (api) {
            case "nearbysearch/json": {
                if (at == null) return placesStatus(listKey, "INVALID_REQUEST", "location is required");
                Set<String> types = new HashSet<>(Arrays.asList(req.str("type").split("[|,]")));
                // With rankby=distance the radius is ignored, so every place that matches type and
                // keyword is kept. Results are sorted nearest first below in either case.
                double radius = "distance".equals(req.str("rankby")) ? Double.MAX_VALUE : req.dbl("radius", 50_000);
                String keyword = (req.str("keyword") + " " + req.str("name")).trim();
                found.removeIf(p -> (req.has("type") && !anyOf(types, Json.arr(p, "types")))
                        || !Catalogue.matches(keyword, p, "name", "vicinity", "types") || distance(at, p) > radius);
                break;
            }
            case "textsearch/json":
                if (!req.has("query")) return placesStatus(listKey, "INVALID_REQUEST", "query is required");
                found.removeIf(p -> !Catalogue.matches(req.str("query"), p, "name", "vicinity", "types"));
                break;
            case "autocomplete/json":
                if (!req.has("input")) return placesStatus(listKey, "INVALID_REQUEST", "input is required");
                found.removeIf(p -> !Catalogue.matches(req.str("input"), p, "name", "vicinity"));
                break;
            case "details/json": {
                String id = req.has("placeid") ? req.str("placeid") : req.str("place_id");
                found.removeIf(p -> !Json.s(p, "id").equals(id));
                if (found.isEmpty()) return placesStatus(listKey, "NOT_FOUND", null);
                return Http.Reply.json(200, Json.obj("html_attributions", new JsonArray(), "result", place(req, found.get(0), true), "status", "OK"));
            }
            default:
                return placesStatus(listKey, "INVALID_REQUEST", "Unknown Places request: " + api);
        }
        if (at != null) found.sort(Comparator.comparingDouble(p -> distance(at, p)));
        // At most 20 results are returned and there is never a next_page_token, whereas the real
        // service pages on to further results with one.
        if (found.size() > 20) found.subList(20, found.size()).clear();
        JsonArray list = new JsonArray();
        for (JsonObject p : found) {
            if (!auto) {
                list.add(place(req, p, api.startsWith("textsearch")));
                continue;
            }
            list.add(Json.obj("description", Json.s(p, "name") + ", " + Json.s(p, "vicinity"), "place_id", Json.s(p, "id"),
                    "structured_formatting", Json.obj("main_text", Json.s(p, "name"), "secondary_text", Json.s(p, "vicinity")),
                    "types", Json.arr(p, "types")));
        }
        JsonObject reply = Json.obj(listKey, list, "status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
        if (!auto) reply.add("html_attributions", new JsonArray());
        return Http.Reply.json(200, reply);
    }

    private JsonObject place(Http.Req req, JsonObject p, boolean address) {
        String id = Json.s(p, "id");
        JsonArray photos = new JsonArray();
        photos.add(Json.obj("photo_reference", id, "width", 800, "height", 600, "html_attributions", new JsonArray()));
        JsonObject o = Json.obj("place_id", id, "reference", id, "name", Json.s(p, "name"),
                "geometry", Json.obj("location", Json.obj("lat", Json.d(p, "lat"), "lng", Json.d(p, "lng"))),
                "icon", Catalogue.url(req, id, 71, 71, "png"), "vicinity", Json.s(p, "vicinity"),
                "types", Json.arr(p, "types"), "rating", Json.d(p, "rating"), "photos", photos);
        if (address) o.addProperty("formatted_address", Json.s(p, "vicinity"));
        return o;
    }

    private static Http.Reply placesStatus(String listKey, String status, String message) {
        JsonObject o = Json.obj(listKey, listKey.equals("result") ? new JsonObject() : new JsonArray(), "status", status);
        if (message != null) o.addProperty("error_message", message);
        return Http.Reply.json(200, o);
    }

    /** "lat,lng" as {lat, lng}, or null. */
    private static double[] point(String text) {
        String[] ll = text.split(",");
        try {
            return ll.length == 2 ? new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres from a point to a place. */
    private static double distance(double[] at, JsonObject p) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(Json.d(p, "lat"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Json.d(p, "lng") - at[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean anyOf(Set<String> wanted, JsonArray have) {
        for (JsonElement e : have) {
            if (wanted.contains(e.getAsString())) return true;
        }
        return false;
    }

    // ---- Facebook Graph API, photo albums: /me?fields=albums{...}, /<album-id>/photos?limit&after (access_token)

    private Http.Reply facebook(Http.Req req) {
        // Any non-empty access_token is accepted, whereas the Graph API checks the token.
        if (req.str("access_token").isEmpty()) {
            return Http.Reply.json(400, Json.obj("error", Json.obj("message", "An active access token must be used to query information about the current user.",
                    "type", "OAuthException", "code", 2500)));
        }
        String path = req.path.replaceFirst("^/v\\d+\\.\\d+", "");
        JsonArray albums = Json.arr(catalogue.facebook, "albums");
        if (path.equals("/me")) {
            JsonObject me = new JsonObject();
            if (req.str("fields").contains("albums")) {
                Matcher limit = Pattern.compile("photos\\.limit\\((\\d+)\\)").matcher(req.str("fields"));
                int perAlbum = limit.find() ? Integer.parseInt(limit.group(1)) : 25;
                JsonArray data = new JsonArray();
                for (JsonElement e : albums) {
                    JsonObject a = e.getAsJsonObject();
                    JsonArray photos = Json.arr(a, "photos");
                    data.add(Json.obj("id", Json.s(a, "id"), "name", Json.s(a, "name"), "count", photos.size(),
                            "created_time", Json.s(a, "created_time"),
                            "picture", Json.obj("data", Json.obj("is_silhouette", false, "url", Catalogue.url(req, Json.s(a, "id"), 200, 200, "jpg"))),
                            "photos", facebookPhotos(req, photos, 0, perAlbum)));
                }
                // Every album is returned at once, and the album cursors are always empty strings,
                // so there is no paging over albums.
                me.add("albums", Json.obj("data", data, "paging", Json.obj("cursors", Json.obj("before", "", "after", ""))));
            }
            return Http.Reply.json(200, me);
        }
        Matcher m = Pattern.compile("/([A-Za-z0-9_]+)/photos").matcher(path);
        JsonObject album = null;
        for (JsonElement e : albums) if (m.matches() && Json.s(e.getAsJsonObject(), "id").equals(m.group(1))) album = e.getAsJsonObject();
        if (album == null) {
            return Http.Reply.json(404, Json.obj("error", Json.obj("message", "Unsupported get request.", "type", "GraphMethodException", "code", 100)));
        }
        JsonArray photos = Json.arr(album, "photos");
        int start = 0;
        for (int i = 0; req.has("after") && i < photos.size(); i++) {
            if (Json.s(photos.get(i).getAsJsonObject(), "id").equals(req.str("after"))) start = i + 1;
        }
        return Http.Reply.json(200, facebookPhotos(req, photos, start, (int) Math.max(1, req.num("limit", 25))));
    }

    /** A page of photos, each with its sizes (largest first), and the cursors; "next" when more follow. */
    private static JsonObject facebookPhotos(Http.Req req, JsonArray photos, int start, int count) {
        JsonArray data = new JsonArray();
        for (int i = start; i < photos.size() && i < start + count; i++) {
            JsonObject p = photos.get(i).getAsJsonObject();
            String id = Json.s(p, "id");
            int w = (int) Math.max(1, Json.l(p, "width"));
            int h = (int) Math.max(1, Json.l(p, "height"));
            JsonArray images = new JsonArray();
            for (int width : new int[]{w, w / 2, 130}) {
                images.add(Json.obj("height", Math.max(1, h * width / w), "width", width, "source", Catalogue.url(req, id, width, Math.max(1, h * width / w), "jpg")));
            }
            data.add(Json.obj("id", id, "name", Json.s(p, "name"), "created_time", Json.s(p, "created_time"), "images", images));
        }
        JsonObject paging = Json.obj("cursors", Json.obj("before", data.size() == 0 ? "" : Json.s(data.get(0).getAsJsonObject(), "id"),
                "after", data.size() == 0 ? "" : Json.s(data.get(data.size() - 1).getAsJsonObject(), "id")));
        if (start + count < photos.size()) {
            paging.addProperty("next", "https://graph.facebook.com" + req.path + "?access_token=" + req.str("access_token") + "&limit=" + count
                    + "&after=" + Json.s(paging.getAsJsonObject("cursors"), "after"));
        }
        return Json.obj("data", data, "paging", paging);
    }

    // ---- Instagram (legacy API): /oauth/authorize, /v1/users/self, /v1/users/self/media/recent?access_token&count&max_id

    private Http.Reply instagram(Http.Req req) {
        JsonObject user = catalogue.instagram.has("user") ? catalogue.instagram.getAsJsonObject("user") : new JsonObject();
        String uid = Json.s(user, "id");
        if (req.path.equals("/oauth/authorize")) {
            String redirect = req.str("redirect_uri");
            if (!req.has("client_id") || redirect.isEmpty() || !"token".equals(req.str("response_type"))) {
                return Http.Reply.json(400, Json.obj("error_type", "OAuthException", "code", 400,
                        "error_message", "You must include a valid client_id, response_type=token and redirect_uri parameters"));
            }
            // The implicit flow: a login form (posted back here, to the same address); the catalogue account's
            // username and password send the browser back to the app with a token in the fragment.
            boolean known = req.method.equals("POST") && req.str("username").equals(Json.s(user, "username"))
                    && req.str("password").equals(Json.s(user, "password"));
            if (!known) {
                return Http.Reply.html(200, "<html><body><h2>Log in to Instagram</h2>" + (req.method.equals("POST")
                        ? "<p>Sorry, your password was incorrect. Please double-check your password.</p>" : "")
                        + "<form method=\"post\"><input name=\"username\" placeholder=\"Username\"><input name=\"password\""
                        + " type=\"password\" placeholder=\"Password\"><button type=\"submit\">Log in</button></form></body></html>");
            }
            // The token is the catalogue user id, then ".stub", then a hash of client_id. The API
            // calls below only check the user id prefix.
            String target = redirect + "#access_token=" + uid + ".stub" + etag(req.str("client_id"));
            Http.Reply reply = Http.Reply.html(302, "<html><body><a href=\"" + target + "\">Continue</a></body></html>");
            reply.headers.put("Location", target);
            return reply;
        }
        String token = req.str("access_token");
        if (token.isEmpty()) return instagramError(400, "OAuthParameterException", "Missing client_id or access_token URL parameter.");
        if (!token.startsWith(uid + ".")) return instagramError(400, "OAuthAccessTokenException", "The access_token provided is invalid.");
        if (req.path.equals("/v1/users/self")) {
            return Http.Reply.json(200, Json.obj("data", instagramUser(req, user), "meta", Json.obj("code", 200)));
        }
        if (!req.path.equals("/v1/users/self/media/recent")) return instagramError(404, "APINotFoundError", "this endpoint does not exist");
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement e : Json.arr(catalogue.instagram, "media")) media.add(e.getAsJsonObject());
        media.sort(Comparator.comparingLong((JsonObject m) -> Json.l(m, "created_time")).reversed());
        int start = 0;
        for (int i = 0; req.has("max_id") && i < media.size(); i++) {
            if (Json.s(media.get(i), "id").equals(req.str("max_id"))) start = i + 1;
        }
        int count = (int) Math.min(33, Math.max(1, req.num("count", 20)));
        JsonArray data = new JsonArray();
        for (int i = start; i < media.size() && i < start + count; i++) data.add(instagramMedia(req, media.get(i), user));
        JsonObject pagination = new JsonObject();
        if (start + count < media.size()) {
            String last = Json.s(media.get(start + count - 1), "id");
            String host = req.forwardedHost.isEmpty() ? "api.instagram.com" : req.forwardedHost;
            pagination.addProperty("next_url", "https://" + host + "/v1/users/self/media/recent?access_token=" + token
                    + "&count=" + count + "&max_id=" + last);
            pagination.addProperty("next_max_id", last);
        }
        return Http.Reply.json(200, Json.obj("pagination", pagination, "data", data, "meta", Json.obj("code", 200)));
    }

    private JsonObject instagramMedia(Http.Req req, JsonObject m, JsonObject user) {
        String id = Json.s(m, "id");
        int w = (int) Math.max(1, Json.l(m, "width"));
        int h = (int) Math.max(1, Json.l(m, "height"));
        JsonObject loc = m.has("location") ? m.getAsJsonObject("location") : null;
        JsonObject o = Json.obj("id", id, "user", instagramUser(req, user), "images", instagramImages(req, id, w, h),
                "created_time", Json.s(m, "created_time"),
                "caption", Json.obj("id", id + "1", "text", Json.s(m, "caption"), "created_time", Json.s(m, "created_time"), "from", instagramUser(req, user)),
                "user_has_liked", false, "likes", Json.obj("count", Math.abs(id.hashCode() % 200)), "tags", Json.arr(m, "tags"),
                "filter", "Normal", "comments", Json.obj("count", 0), "type", Json.s(m, "type"),
                "link", "https://www.instagram.com/p/" + id + "/",
                "location", loc == null ? JsonNull.INSTANCE : Json.obj("latitude", Json.d(loc, "latitude"), "longitude", Json.d(loc, "longitude"),
                        "name", Json.s(loc, "name"), "id", Math.abs(Json.s(loc, "name").hashCode())),
                "attribution", null, "users_in_photo", new JsonArray());
        if (m.has("carousel")) {
            JsonArray parts = new JsonArray();
            for (JsonElement e : Json.arr(m, "carousel")) {
                parts.add(Json.obj("images", instagramImages(req, Json.s(e.getAsJsonObject(), "id"), w, h), "users_in_photo", new JsonArray(), "type", "image"));
            }
            o.add("carousel_media", parts);
        }
        return o;
    }

    private static JsonObject instagramImages(Http.Req req, String id, int w, int h) {
        return Json.obj("thumbnail", instagramSize(req, id, 150, 150), "low_resolution", instagramSize(req, id, 320, 320 * h / w),
                "standard_resolution", instagramSize(req, id, 640, 640 * h / w));
    }

    private static JsonObject instagramSize(Http.Req req, String id, int w, int h) {
        return Json.obj("url", Catalogue.url(req, id, w, h, "jpg"), "width", w, "height", h);
    }

    private static JsonObject instagramUser(Http.Req req, JsonObject user) {
        String id = Json.s(user, "id");
        return Json.obj("id", id, "full_name", Json.s(user, "full_name"), "profile_picture", Catalogue.url(req, id, 150, 150, "jpg"),
                "username", Json.s(user, "username"));
    }

    private static Http.Reply instagramError(int code, String type, String message) {
        return Http.Reply.json(code, Json.obj("meta", Json.obj("code", code, "error_type", type, "error_message", message)));
    }

    // ---- FCM legacy send: POST /fcm/send, Authorization: key=..., {"to" | "registration_ids", "notification", "data"}

    private Http.Reply fcmSend(Http.Req req) {
        if (!req.method.equals("POST")) return Http.Reply.text(405, "Method Not Allowed");
        // Any non-empty "key=" value passes, whereas FCM rejects a server key it does not know.
        if (!req.authorization.startsWith("key=") || req.authorization.length() <= 4) {
            return Http.Reply.html(401, "<HTML><HEAD><TITLE>The request was missing an Authentication Key.</TITLE></HEAD><BODY>Error 401</BODY></HTML>");
        }
        JsonObject msg;
        try {
            msg = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Http.Reply.text(400, "JSON_PARSING_ERROR: " + e.getMessage());
        }
        List<String> to = new ArrayList<>();
        if (!Json.s(msg, "to").isEmpty()) to.add(Json.s(msg, "to"));
        for (JsonElement e : Json.arr(msg, "registration_ids")) to.add(e.getAsString());
        if (to.isEmpty()) return Http.Reply.text(400, "Missing \"to\" or \"registration_ids\" field.");
        JsonArray results = new JsonArray();
        // Nothing is delivered. Each addressee gets a stored copy of the whole request body and is
        // counted as a success, so the reply never reports failures or invalid tokens, unlike FCM.
        for (String t : to) {
            store.insert(FCM_QUEUE, Json.obj("to", t, "body", msg.toString()));
            results.add(Json.obj("message_id", "0:" + (++fcmIds) + "%stub"));
        }
        StubServer.log("FCM message kept for " + to);
        if (to.get(0).startsWith("/topics/")) return Http.Reply.json(200, Json.obj("message_id", fcmIds));
        return Http.Reply.json(200, Json.obj("multicast_id", fcmIds, "success", to.size(), "failure", 0, "canonical_ids", 0, "results", results));
    }

    /** Takes (removes and returns) the JSON bodies kept for an addressee; a bare topic name matches "/topics/<name>"; null takes all. */
    List<String> takeMessages(String to) {
        List<String> out = new ArrayList<>();
        synchronized (store) {
            Predicate<JsonObject> mine = m -> to == null || Json.s(m, "to").equals(to) || Json.s(m, "to").equals("/topics/" + to);
            for (JsonObject m : store.where(FCM_QUEUE, mine)) out.add(Json.s(m, "body"));
            if (!out.isEmpty()) store.delete(FCM_QUEUE, mine);
        }
        return out;
    }
}
