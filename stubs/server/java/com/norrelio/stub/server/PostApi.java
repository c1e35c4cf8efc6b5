// Stand-in for the back end's posts: uploads (Services.php request=uploadPost and its aliases:
// multipart media stored and served back, thumbnails, captions, chosen clubs, story radio "2"),
// the home feed, club streams (post-wise, by date, unseen, photos), profile streams, single post,
// posts in the same tags, featured stories and events, stories (has_story, by account, posts of
// story, recommendations, seen status), description / shared-with updates, delete and report;
// comments (getComment, insertCommentMedia, deletePost, reportAbuse), quick reactions and their
// list, stickers (catalogue, checksum, custom and geo stickers) and filters (getFilters).
// Comments share the id space of posts (a comment is a row of "posts" with a parent), as the
// app's calls expect: reportAbuse, update_description and deletePost take either id.
package com.norrelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's post, comment, reaction, sticker and filter requests from the JSON store, and
 * seeds stickers and filters when built, so server.store, accounts, people and clubs must already
 * be set. Comments are rows of "posts" with a non-zero parent. Visibility runs through canSee and
 * canSeeIn (owner, blocks, followers for stories, owner only for the personal club, club hidden
 * lists, public or member), and clubPosts and postsBy feed the streams, which shape rows with
 * feedItem or postItem and page them. Uploads check club rights, return the earlier post for the
 * same media sent to the same clubs within 120 seconds, and notify members. Deleting a post or
 * comment only sets its deleted flag, and three reports hide it.
 */
final class PostApi {
    static final String POSTS = "posts";
    static final String SEEN = "seen";
    static final String REACTIONS = "reactions";
    static final String REPORTS = "reports";
    static final String STICKERS = "stickers";
    static final String FILTERS = "filters";
    static final int NOTE_REACTION = 89;
    static final int NOTE_COMMENT = 90;
    static final int NOTE_NEW_POST = 109;
    private static final long DAY = 86400;
    private static final int PAGE = 20;
    private static final int REPORTS_TO_HIDE = 3;

    private final StubServer server;
    private final JsonStore store;
    private final Accounts accounts;
    private final People people;
    private final ClubApi clubs;

    PostApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = server.accounts;
        this.people = server.people;
        this.clubs = server.clubs;
        seed();
    }

    void register() {
        for (String r : new String[]{"uploadPost", "uploadImage", "uploadFBInstaMedia", "uploadYoutubeVideo", "uploadImageToPersonalClub"}) {
            server.services.put(r, this::upload);
        }
        server.routes.put("/stream/get_all_post_by_timestamp", this::feed);
        server.routes.put("/stream/get_sub_club_stream_postwise_new", this::clubStream);
        server.routes.put("/stream/get_club_date_stream", this::clubDateStream);
        server.routes.put("/stream/get_unseen_posts_of_club", this::unseenOfClub);
        server.routes.put("/stream/list_all_photos_in_club", this::photosOfClub);
        server.routes.put("/stream/get_profile_stream", this::profileStream);
        server.routes.put("/stream/get_profile_club_stream", this::profileClubStream);
        server.routes.put("/post_reaction/post_details_new", this::single);
        server.routes.put("/post_reaction/posts_in_same_tags", this::postsInTag);
        server.routes.put("/stream/get_featured_exclusive_stories", this::featured);
        server.routes.put("/stream/get_featured_club_stream_events", this::featured);
        server.routes.put("/stream/get_posts_of_story", this::storiesOfOthers);
        server.routes.put("/stream/has_story", this::myStory);
        server.routes.put("/stream/get_story_by_account_id", this::storyOf);
        server.routes.put("/user/get_recommendations", this::recommendations);
        server.routes.put("/post_reaction/see_post", this::seePost);
        server.routes.put("/post_reaction/update_description", this::updateDescription);
        server.routes.put("/post_reaction/update_shared_with", this::updateSharedWith);
        server.routes.put("/post_reaction/delete_post", this::deletePost);
        server.routes.put("/user/quick_react", this::react);
        server.routes.put("/user/get_quick_reactors_list_new", this::reactors);
        server.routes.put("/stickers/custom_stickers", this::customStickers);
        server.services.put("reportAbuse", this::report);
        server.services.put("getComment", this::comments);
        server.services.put("insertCommentMedia", this::insertComment);
        server.services.put("deletePost", this::deleteComment);
        server.services.put("getFilters", this::filters);
        server.patterns.put(Pattern.compile("/stickers/([A-Za-z_-]+)/stickers\\.(json|md5)"), this::stickerCatalogue);
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        boolean fresh = store.all(STICKERS).isEmpty();
        // the "star" section: the app puts its time, place, name and day stickers before these, three to a row
        if (store.all(STICKERS).stream().noneMatch(s -> Json.s(s, "section").equals("star"))) {
            for (int i = 0; i < 3; i++) {
                String path = store.putMedia("sticker", ".png", Media.icon(0xFFC107, 256, i == 1));
                store.insert(STICKERS, Json.obj("section", "star", "url", path, "language", "", "display", 3,
                        "lat", 0, "lng", 0, "radius_km", 0));
            }
        }
        // the place stickers the camera's sliding pager lays over the whole frame: overlays that leave the photo visible
        if (store.all(STICKERS).stream().noneMatch(s -> Json.s(s, "section").equals("place"))) {
            int[] colours = {0xFFC107, 0x00BCD4, 0xE91E63};
            for (int colour : colours) {
                store.insert(STICKERS, Json.obj("section", "place", "url", store.putMedia("sticker", ".png", Media.overlay(colour, 360, 640)),
                        "language", "", "lat", 0, "lng", 0, "radius_km", 0));
            }
        }
        if (fresh) {
            int[] colours = {0xF44336, 0xFF9800, 0xFFEB3B, 0x4CAF50, 0x2196F3, 0x9C27B0, 0x795548, 0x607D8B};
            for (int i = 0; i < colours.length; i++) {
                String path = store.putMedia("sticker", ".png", Media.icon(colours[i], 256, i % 2 == 0));
                store.insert(STICKERS, Json.obj("section", i < 4 ? "Dots" : "Rings", "url", path, "language", "",
                        "lat", 0, "lng", 0, "radius_km", 0));
            }
        }
        if (store.all(FILTERS).isEmpty()) {
            String[] names = {"Normal", "Mono", "Vivid", "Warm", "Cool", "Fade", "Vignette"};
            int[] colours = {0xFFFFFF, 0x9E9E9E, 0xE91E63, 0xFF7043, 0x42A5F5, 0xD7CCC8, 0x37474F};
            for (int i = 0; i < names.length; i++) {
                String path = store.putMedia("filter", ".png", Media.icon(colours[i], 128, false));
                store.insert(FILTERS, Json.obj("name", names[i], "url", path, "kind", "generic_filter"));
            }
        }
    }

    // ------------------------------------------------------------------ queries

    JsonObject post(long id) {
        JsonObject p = store.byId(POSTS, id);
        return p == null || Json.b(p, "deleted") || Json.l(p, "parent") != 0 ? null : p;
    }

    private JsonObject comment(long id) {
        JsonObject c = store.byId(POSTS, id);
        return c == null || Json.b(c, "deleted") || Json.l(c, "parent") == 0 ? null : c;
    }

    static boolean isStory(JsonObject p) {
        return Json.contains(Json.arr(p, "clubs"), ClubApi.STORIES);
    }

    private boolean liveStory(JsonObject p) {
        return isStory(p) && Json.l(p, "created") > Accounts.now() - DAY;
    }

    /** May the viewer see the post (through any of its clubs)? */
    boolean canSee(JsonObject p, long viewer) {
        if (p == null || Json.b(p, "deleted") || Json.b(p, "hidden")) return false;
        long owner = Json.l(p, "owner");
        if (owner == viewer) return true;
        if (people.blockedEitherWay(owner, viewer)) return false;
        for (JsonElement e : Json.arr(p, "clubs")) {
            if (canSeeIn(p, e.getAsLong(), viewer)) return true;
        }
        return false;
    }

    private boolean canSeeIn(JsonObject p, long clubId, long viewer) {
        long owner = Json.l(p, "owner");
        if (clubId == ClubApi.STORIES) return owner == viewer || (viewer > 0 && people.follows(viewer, owner));
        if (clubId == ClubApi.PERSONAL) return owner == viewer;
        JsonObject c = clubs.club(clubId);
        return c != null && !Json.contains(Json.arr(c, "hidden_posts"), Json.l(p, "id"))
                && (owner == viewer || ClubApi.isPublic(c) || clubs.isMember(clubId, viewer));
    }

    /** The club's posts the viewer may see (viewer -1: anyone), newest first. */
    List<JsonObject> clubPosts(long clubId, long viewer) {
        JsonObject club = clubs.club(clubId);
        if (club == null) return new ArrayList<>();
        JsonArray hidden = Json.arr(club, "hidden_posts");
        List<JsonObject> list = store.where(POSTS, p -> Json.l(p, "parent") == 0 && !Json.b(p, "deleted") && !Json.b(p, "hidden")
                && Json.contains(Json.arr(p, "clubs"), clubId) && !Json.contains(hidden, Json.l(p, "id"))
                && (viewer < 0 || (canSeeIn(p, clubId, viewer) && !people.blockedEitherWay(Json.l(p, "owner"), viewer))));
        list.sort(Comparator.comparingLong((JsonObject p) -> -Json.l(p, "created")).thenComparingLong(p -> -Json.l(p, "id")));
        return list;
    }

    JsonObject latestPost(long clubId, long viewer) {
        List<JsonObject> list = clubPosts(clubId, viewer);
        return list.isEmpty() ? null : list.get(0);
    }

    boolean seen(long post, long viewer) {
        return store.first(SEEN, s -> Json.l(s, "post") == post && Json.l(s, "account") == viewer) != null;
    }

    int unseenCount(long clubId, long viewer) {
        int n = 0;
        for (JsonObject p : clubPosts(clubId, viewer)) if (Json.l(p, "owner") != viewer && !seen(Json.l(p, "id"), viewer)) n++;
        return n;
    }

    /** Posts by the owner the viewer may see (not stories), newest first. */
    List<JsonObject> postsBy(long viewer, long owner) {
        List<JsonObject> list = store.where(POSTS, p -> Json.l(p, "parent") == 0 && Json.l(p, "owner") == owner && !isStory(p) && canSee(p, viewer));
        list.sort(Comparator.comparingLong((JsonObject p) -> -Json.l(p, "created")).thenComparingLong(p -> -Json.l(p, "id")));
        return list;
    }

    String thumbOf(JsonObject p) {
        return Json.s(p, "thumb").isEmpty() ? Json.s(p, "media") : Json.s(p, "thumb");
    }

    int commentCount(long post) {
        return store.where(POSTS, c -> Json.l(c, "parent") == post && !Json.b(c, "deleted")).size();
    }

    int reactionCount(long post) {
        return store.where(REACTIONS, r -> Json.l(r, "post") == post).size();
    }

    private int myReaction(long post, long viewer) {
        return (int) Json.l(store.first(REACTIONS, r -> Json.l(r, "post") == post && Json.l(r, "account") == viewer), "emoji_type");
    }

    double[] lastLocation(long clubId) {
        for (JsonObject p : clubPosts(clubId, -1)) {
            if (Json.d(p, "lat") != 0 || Json.d(p, "lng") != 0) return new double[]{Json.d(p, "lat"), Json.d(p, "lng")};
        }
        return null;
    }

    private JsonObject location(JsonObject p) {
        // every post has one (the app parses its coordinates), 0, 0 and no place when none was given
        return Json.obj("latitude", Json.d(p, "lat"), "longitude", Json.d(p, "lng"), "place_name", Json.s(p, "place_name"),
                "place_id", Json.s(p, "place_id"), "plus_code", Json.s(p, "plus_code"));
    }

    /** The clubs of a post the viewer sees, the given one first. */
    private List<JsonObject> visibleClubs(JsonObject p, long viewer, Long first) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.arr(p, "clubs")) {
            long id = e.getAsLong();
            JsonObject c = clubs.club(id);
            if (c != null && canSeeIn(p, id, viewer)) {
                if (first != null && id == first) list.add(0, c);
                else list.add(c);
            }
        }
        return list;
    }

    private boolean readOnly(JsonObject c, long viewer) {
        long id = Json.l(c, "id");
        return !(id == ClubApi.STORIES || id == ClubApi.PERSONAL || Json.l(c, "type") == 4 || clubs.isMember(id, viewer));
    }

    /** RecentFeed: the post shape of the REST streams. */
    JsonObject feedItem(Http.Req req, long viewer, JsonObject p, Long clubContext) {
        long id = Json.l(p, "id");
        JsonArray clubList = new JsonArray();
        for (JsonObject c : visibleClubs(p, viewer, clubContext)) {
            clubList.add(Json.obj("club_id", Json.l(c, "id"), "club_name", Json.s(c, "name"), "club_type", Json.l(c, "type"),
                    "read_only", readOnly(c, viewer) ? 1 : 0));
        }
        JsonArray owner = new JsonArray();
        JsonObject u = accounts.user(Json.l(p, "owner"));
        if (u != null) owner.add(people.person(req, viewer, u));
        long type = Json.l(p, "media_type");
        return Json.obj("id", id, "date_time", Json.l(p, "created"), "description", Json.s(p, "description"), "link", Json.s(p, "link"),
                "total_comments", commentCount(id), "seen", seen(id, viewer) || Json.l(p, "owner") == viewer ? 1 : 0,
                "quick_react_type", myReaction(id, viewer), "quick_react_count", reactionCount(id),
                "is_photo", type == 2 || type == 3 ? 1 : 0, "is_video", type == 4 ? 1 : 0, "external_id", Json.s(p, "external_id"),
                "club", clubList, "owner_info", owner,
                "media", Json.obj("url", req.url(Json.s(p, "media")), "type", type, "thumb_url", req.url(thumbOf(p)),
                        "width", Json.l(p, "width"), "height", Json.l(p, "height")),
                "location", location(p));
    }

    /** The Owner shape (post.model.Owner). */
    JsonObject owner(Http.Req req, JsonObject u) {
        return Json.obj("id", Accounts.enc(Json.l(u, "id")), "first_name", Json.s(u, "first_name"), "last_name", Json.s(u, "last_name"),
                "full_name", People.fullName(u), "username", Json.s(u, "username"), "profile_photo_url", req.url(Json.s(u, "photo")),
                "thumb_url", req.url(Json.s(u, "thumb").isEmpty() ? Json.s(u, "photo") : Json.s(u, "thumb")));
    }

    /** Post: the post shape of stories, featured clubs and "view more". */
    JsonObject postItem(Http.Req req, long viewer, JsonObject p, Long clubContext) {
        long id = Json.l(p, "id");
        List<JsonObject> cs = visibleClubs(p, viewer, clubContext);
        JsonObject c = cs.isEmpty() ? null : cs.get(0);
        JsonArray members = new JsonArray();
        for (JsonObject x : cs) {
            members.add(Json.obj("id", String.valueOf(Json.l(x, "id")), "name", Json.s(x, "name"),
                    "club_image", req.url(Json.s(x, "image")), "type", Json.l(x, "type")));
        }
        JsonObject moment = c != null && c.has("moment") ? c.getAsJsonObject("moment") : null;
        long type = Json.l(p, "media_type");
        JsonObject u = accounts.user(Json.l(p, "owner"));
        return Json.obj("id", id, "owner", u == null ? null : owner(req, u), "date_time", Json.l(p, "created"), "link", Json.s(p, "link"),
                "media", Json.obj("id", String.valueOf(id), "url", req.url(Json.s(p, "media")), "thumb_url", req.url(thumbOf(p)),
                        "type", type, "width", Json.l(p, "width"), "height", Json.l(p, "height"), "codec", type == 4 ? "h264" : ""),
                "location", location(p), "description", Json.s(p, "description"),
                "read_only", c != null && readOnly(c, viewer), "seen", seen(id, viewer) || Json.l(p, "owner") == viewer,
                "quick_react_count", reactionCount(id), "quick_react_type", myReaction(id, viewer), "total_comments", commentCount(id),
                "club_id", c == null ? "" : String.valueOf(Json.l(c, "id")), "club_name", c == null ? "" : Json.s(c, "name"),
                "club_type", c == null ? 0 : Json.l(c, "type"), "external_id", Json.s(p, "external_id"),
                "moment", moment == null ? null : Json.obj("moment_title", Json.s(moment, "title"), "moment_icon_id", Json.l(moment, "icon_id"),
                        "moment_location_name", Json.s(moment, "location_name")),
                "shared_with", Json.obj("sharing_option_ids", new JsonArray(), "sub_clubs", Json.obj("member", members, "non_member", new JsonArray())),
                "shared_count", cs.size(), "order", 0, "is_photo", type == 2 || type == 3, "is_video", type == 4);
    }

    private JsonArray feedItems(Http.Req req, long viewer, List<JsonObject> posts, Long club) {
        JsonArray a = new JsonArray();
        for (JsonObject p : posts) a.add(feedItem(req, viewer, p, club));
        return a;
    }

    private JsonArray postItems(Http.Req req, long viewer, List<JsonObject> posts, Long club) {
        JsonArray a = new JsonArray();
        for (JsonObject p : posts) a.add(postItem(req, viewer, p, club));
        return a;
    }

    private JsonObject postParam(Http.Req req, Accounts.Caller me, String field) {
        JsonObject p = post(Accounts.dec(req.str(field)));
        if (p == null || !canSee(p, me.id)) throw new Http.Fail(Http.fail(404, "no_post", "This post is no longer available."));
        return p;
    }

    private JsonObject clubParam(Http.Req req) {
        JsonObject c = clubs.club(Accounts.dec(req.str("club_id")));
        if (c == null) throw new Http.Fail(Http.fail(404, "no_club", "This club does not exist."));
        return c;
    }

    /** pagination_start / pagination_offset, in the given order ("asc" = oldest first). */
    private static <T> List<T> window(Http.Req req, List<T> newestFirst, int defaultCount) {
        List<T> list = new ArrayList<>(newestFirst);
        if ("asc".equalsIgnoreCase(req.str("order"))) java.util.Collections.reverse(list);
        return People.slice(list, req.num("pagination_start", 0), req.num("pagination_offset", defaultCount));
    }

    // ------------------------------------------------------------------ upload

    private static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<>();
        for (String s : csv.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            long id = Accounts.dec(s.trim());
            if (id > 0 && !out.contains(id)) out.add(id);
        }
        return out;
    }

    /**
     * Every upload* call (request=uploadPost, uploadImage, uploadFBInstaMedia, uploadYoutubeVideo,
     * uploadImageToPersonalClub). Fields: clubid and public_club_ids (comma lists), radio ("1"
     * clubs, "2" story), description, link_url, media_type (1 text, 2 photo, 3 gif, 4 video,
     * 6 YouTube), source, oimg_width/oimg_height, latitude/longitude, place_name/place_id,
     * external_id (YouTube id) or media_url (an imported photo's address); files media_file (photo
     * or video, both may come) and media_thumb.
     */
    private Http.Reply upload(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        boolean story = "2".equals(req.str("radio"));
        int type = (int) req.num("media_type", 2);
        List<Long> wanted = new ArrayList<>();
        if (story) wanted.add(ClubApi.STORIES);
        if (req.str("request").equals("uploadImageToPersonalClub")) wanted.add(ClubApi.PERSONAL);
        for (long id : ids(req.str("clubid"))) if (!wanted.contains(id)) wanted.add(id);
        for (long id : ids(req.str("public_club_ids"))) if (!wanted.contains(id)) wanted.add(id);
        JsonArray accepted = new JsonArray();
        JsonArray rejected = new JsonArray();
        for (long id : wanted) {
            JsonObject c = clubs.club(id);
            boolean ok = c != null && (id == ClubApi.STORIES || id == ClubApi.PERSONAL || clubs.isMember(id, me.id) || Json.l(c, "type") == 4);
            (ok ? accepted : rejected).add(id);
        }
        if (accepted.size() == 0) {
            JsonObject reply = Json.obj("error", true, "msg", "Choose at least one club you belong to.", "error_msg", "no_club",
                    "wrong_club", true, "rejected_clubs", rejected);
            return Http.Reply.json(200, reply);
        }
        List<Http.Upload> mediaFiles = req.files("media_file");
        Http.Upload media = null;
        for (Http.Upload u : mediaFiles) {
            boolean video = u.extension().equals(".mp4");
            if (media == null || (type == 4 ? video : !video)) media = u;
        }
        Http.Upload thumb = req.file("media_thumb");
        if (thumb == null && type == 4) {
            for (Http.Upload u : mediaFiles) if (u != media) thumb = u;
        }
        String externalId = req.has("external_id") ? req.str("external_id") : req.has("youtube_id") ? req.str("youtube_id") : req.str("video_id");
        JsonObject p = Json.obj("owner", me.id, "parent", 0, "clubs", accepted, "media_type", type, "media", "", "thumb", "",
                "width", req.num("oimg_width", 0), "height", req.num("oimg_height", 0), "size", 0,
                "description", req.str("description"), "link", req.str("link_url"), "external_id", externalId,
                "lat", req.dbl("latitude", 0), "lng", req.dbl("longitude", 0), "place_name", req.str("place_name"),
                "place_id", req.str("place_id"), "plus_code", req.str("plus_code"), "source", req.num("source", 0),
                "color", req.str("media_dominant_color"), "client_time", req.str("date_time"), "created", Accounts.now());
        String digest = "";
        if (media != null) {
            digest = md5(media.bytes);
            String d = digest;
            JsonObject twin = store.first(POSTS, x -> Json.l(x, "owner") == me.id && d.equals(Json.s(x, "md5")) && !Json.b(x, "deleted")
                    && Json.arr(x, "clubs").equals(accepted) && Json.l(x, "created") > Accounts.now() - 120);
            if (twin != null) {
                JsonObject reply = uploadReply(req, me, twin, rejected);
                reply.addProperty("duplicate", true);
                return Http.Reply.json(200, reply);
            }
            JsonObject m = server.media.store(media, "post_" + me.id);
            p.addProperty("media", Json.s(m, "path"));
            p.addProperty("thumb", Json.s(m, "thumb"));
            p.addProperty("size", Json.l(m, "size"));
            p.addProperty("md5", digest);
            if (Json.l(m, "width") > 0) {
                p.addProperty("width", Json.l(m, "width"));
                p.addProperty("height", Json.l(m, "height"));
            }
            if (Json.b(m, "video") && type != 4) p.addProperty("media_type", 4);
        } else if (type == 6 && !externalId.isEmpty()) {
            p.addProperty("media", "https://www.youtube.com/watch?v=" + externalId);
            p.addProperty("thumb", "https://img.youtube.com/vi/" + externalId + "/hqdefault.jpg");
        } else if (req.has("media_url")) {
            p.addProperty("media", req.str("media_url"));
            p.addProperty("thumb", req.has("thumb_url") ? req.str("thumb_url") : req.str("media_url"));
        } else if (type != 1) {
            return Http.Reply.json(200, Json.obj("error", true, "msg", "The photo or video did not arrive.", "error_msg", "no_media"));
        } else if (req.str("description").isEmpty() && req.str("link_url").isEmpty()) {
            return Http.Reply.json(200, Json.obj("error", true, "msg", "Write something to post.", "error_msg", "empty_post"));
        }
        if (thumb != null) p.addProperty("thumb", Json.s(server.media.store(thumb, "thumb_" + me.id), "path"));
        store.insert(POSTS, p);
        for (JsonElement e : accepted) {
            long clubId = e.getAsLong();
            clubs.touch(clubId);
            if (clubId == ClubApi.STORIES || clubId == ClubApi.PERSONAL) continue;
            JsonObject c = clubs.club(clubId);
            for (long member : clubs.memberIds(clubId)) {
                people.notify(member, NOTE_NEW_POST, me.id, People.fullName(me.user) + " posted in " + Json.s(c, "name"), clubId, Json.l(p, "id"));
            }
        }
        return Http.Reply.json(200, uploadReply(req, me, p, rejected));
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MediaPostResponseModel. */
    private JsonObject uploadReply(Http.Req req, Accounts.Caller me, JsonObject p, JsonArray rejected) {
        long id = Json.l(p, "id");
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "Posted.");
        reply.addProperty("error_msg", "");
        reply.addProperty("wrong_club", rejected.size() > 0);
        reply.addProperty("duplicate", false);
        reply.addProperty("post_id", id);
        reply.addProperty("total_comments", commentCount(id));
        reply.addProperty("date_time", Json.l(p, "created"));
        reply.addProperty("read_only", false);
        reply.addProperty("seen", true);
        reply.addProperty("link", Json.s(p, "link"));
        reply.addProperty("order", 0);
        reply.add("media", Json.obj("id", id, "url", req.url(Json.s(p, "media")), "enc_id", Accounts.enc(id),
                "type", Json.l(p, "media_type"), "thumb", req.url(thumbOf(p)), "height", Json.l(p, "height"), "width", Json.l(p, "width")));
        reply.add("owner", Json.obj("name", People.fullName(me.user), "enc_acc_id", Accounts.enc(me.id)));
        reply.add("shared_with", Json.arr(p, "clubs"));
        reply.add("rejected_clubs", rejected);
        reply.addProperty("external_id", Json.s(p, "external_id"));
        return reply;
    }

    // ------------------------------------------------------------------ streams

    /** Posts of my clubs, of the public clubs I follow, and of the people I follow in public clubs. */
    private Http.Reply feed(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<Long> followings = people.followings(me.id);
        List<JsonObject> list = store.where(POSTS, p -> {
            if (Json.l(p, "parent") != 0 || !canSee(p, me.id)) return false;
            for (JsonElement e : Json.arr(p, "clubs")) {
                long c = e.getAsLong();
                if (c == ClubApi.STORIES || c == ClubApi.PERSONAL || !canSeeIn(p, c, me.id)) continue;
                JsonObject club = clubs.club(c);
                if (clubs.isMember(c, me.id) || clubs.isFollowing(c, me.id) || Json.l(p, "owner") == me.id
                        || (ClubApi.isPublic(club) && followings.contains(Json.l(p, "owner")))) return true;
            }
            return false;
        });
        list.sort(Comparator.comparingLong((JsonObject p) -> -Json.l(p, "created")).thenComparingLong(p -> -Json.l(p, "id")));
        return Http.ok(feedItems(req, me.id, People.page(list, req.page(), PAGE), null));
    }

    /** Top posts of the week (first page) and recent posts; a private club answers meta 401 to non-members. */
    private Http.Reply clubStream(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        if (!clubs.canRead(c, me.id)) return Http.rest(200, 401, "You are not a member of this club.", "not_member", new JsonObject());
        List<JsonObject> posts = clubPosts(id, me.id);
        List<JsonObject> top = new ArrayList<>();
        if (req.page() == 1) {
            long weekAgo = Accounts.now() - 7 * DAY;
            for (JsonObject p : posts) if (Json.l(p, "created") >= weekAgo && reactionCount(Json.l(p, "id")) + commentCount(Json.l(p, "id")) > 0) top.add(p);
            top.sort(Comparator.comparingLong(p -> -(reactionCount(Json.l(p, "id")) + commentCount(Json.l(p, "id")))));
            top = top.subList(0, Math.min(3, top.size()));
            if (req.num("background", 0) == 0) {
                c.addProperty("views", Json.l(c, "views") + 1);
                store.save(ClubApi.CLUBS);
            }
        }
        JsonArray info = new JsonArray();
        info.add(clubs.clubParent(req, me.id, c));
        return Http.ok(Json.obj("posts", Json.obj("top", feedItems(req, me.id, top, id),
                "recent", feedItems(req, me.id, People.page(posts, req.page(), PAGE), id)), "club_info", info));
    }

    private Http.Reply clubDateStream(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        if (!clubs.canRead(c, me.id)) return Http.rest(200, 401, "You are not a member of this club.", "not_member", new JsonArray());
        return Http.ok(postItems(req, me.id, window(req, clubPosts(Json.l(c, "id"), me.id), 20), Json.l(c, "id")));
    }

    private Http.Reply unseenOfClub(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        List<JsonObject> list = clubPosts(Json.l(c, "id"), me.id);
        list.removeIf(p -> Json.l(p, "owner") == me.id || seen(Json.l(p, "id"), me.id));
        return Http.ok(postItems(req, me.id, People.page(list, req.page(), PAGE), Json.l(c, "id")));
    }

    private Http.Reply photosOfClub(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        List<JsonObject> list = clubPosts(Json.l(c, "id"), me.id);
        list.removeIf(p -> Json.l(p, "media_type") != 2);
        return Http.ok(postItems(req, me.id, People.page(list, req.page(), 50), Json.l(c, "id")));
    }

    /** ProfileStreamBase: the person's posts grouped by club. */
    private Http.Reply profileStream(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long owner = req.has("other_account_id") ? Accounts.dec(req.str("other_account_id")) : me.id;
        if (owner != me.id && people.blockedEitherWay(owner, me.id)) return Http.fail(403, "blocked", "This profile is not available.");
        Map<Long, List<JsonObject>> byClub = new java.util.LinkedHashMap<>();
        for (JsonObject p : postsBy(me.id, owner)) {
            for (JsonObject c : visibleClubs(p, me.id, null)) byClub.computeIfAbsent(Json.l(c, "id"), k -> new ArrayList<>()).add(p);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> e : People.slice(new ArrayList<>(byClub.entrySet()),
                req.num("pagination_start", 0), req.num("pagination_offset", 10))) {
            JsonObject c = clubs.club(e.getKey());
            groups.add(Json.obj("club_info", Json.obj("id", e.getKey(), "name", Json.s(c, "name"), "image_url", req.url(Json.s(c, "image"))),
                    "total_posts", e.getValue().size(), "posts", postItems(req, me.id, People.slice(e.getValue(), 0, 10), e.getKey())));
        }
        return Http.ok(groups);
    }

    private Http.Reply profileClubStream(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long owner = req.has("other_account_id") ? Accounts.dec(req.str("other_account_id")) : me.id;
        JsonObject c = clubParam(req);
        List<JsonObject> list = clubPosts(Json.l(c, "id"), me.id);
        list.removeIf(p -> Json.l(p, "owner") != owner);
        return Http.ok(postItems(req, me.id, window(req, list, 20), Json.l(c, "id")));
    }

    private Http.Reply single(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject p = postParam(req, me, "post_id");
        Long club = req.has("club_id") ? Accounts.dec(req.str("club_id")) : null;
        JsonArray data = new JsonArray();
        data.add(feedItem(req, me.id, p, club));
        return Http.ok(data);
    }

    private Http.Reply postsInTag(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : clubs.publicClubsOfTag(req.num("tag_id", 0))) {
            for (JsonObject p : clubPosts(Json.l(c, "id"), me.id)) if (!list.contains(p)) list.add(p);
        }
        list.sort(Comparator.comparingLong((JsonObject p) -> -Json.l(p, "created")).thenComparingLong(p -> -Json.l(p, "id")));
        List<JsonObject> top = new ArrayList<>(list);
        top.removeIf(p -> reactionCount(Json.l(p, "id")) + commentCount(Json.l(p, "id")) == 0);
        top.sort(Comparator.comparingLong(p -> -(reactionCount(Json.l(p, "id")) + commentCount(Json.l(p, "id")))));
        return Http.ok(Json.obj("recent", feedItems(req, me.id, People.page(list, req.page(), PAGE), null),
                "top", feedItems(req, me.id, req.page() == 1 ? top.subList(0, Math.min(5, top.size())) : new ArrayList<>(), null)));
    }

    private Http.Reply featured(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        if (!clubs.canRead(c, me.id)) return Http.rest(200, 401, "You are not a member of this club.", "not_member", new JsonArray());
        return Http.ok(postItems(req, me.id, window(req, clubPosts(Json.l(c, "id"), me.id), 20), Json.l(c, "id")));
    }

    // ------------------------------------------------------------------ stories

    private List<JsonObject> storiesBy(long owner, long viewer) {
        List<JsonObject> list = store.where(POSTS, p -> Json.l(p, "parent") == 0 && Json.l(p, "owner") == owner && liveStory(p) && canSee(p, viewer));
        list.sort(Comparator.comparingLong(p -> Json.l(p, "created")));
        return list;
    }

    /** One entry a person (followed, not the house account) with a story of the last day. */
    private Http.Reply storiesOfOthers(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<JsonObject> entries = new ArrayList<>();
        for (long owner : people.followings(me.id)) {
            if (owner == Accounts.HOUSE_ACCOUNT) continue;
            List<JsonObject> stories = storiesBy(owner, me.id);
            if (stories.isEmpty()) continue;
            JsonObject last = stories.get(stories.size() - 1);
            int unseen = 0;
            for (JsonObject s : stories) if (!seen(Json.l(s, "id"), me.id)) unseen++;
            entries.add(Json.obj("recent_post", Json.obj("url", req.url(thumbOf(last)), "seen", unseen == 0,
                    "date_time", Json.l(last, "created"), "owner", owner(req, accounts.user(owner))),
                    "total_unseen_posts", unseen, "total_posts", stories.size()));
        }
        entries.sort(Comparator.comparing((JsonObject e) -> Json.l(e, "total_unseen_posts") == 0)
                .thenComparingLong(e -> -Json.l(e.getAsJsonObject("recent_post"), "date_time")));
        return Http.ok(Json.array(entries));
    }

    private Http.Reply myStory(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<JsonObject> stories = storiesBy(me.id, me.id);
        JsonObject last = stories.isEmpty() ? null : stories.get(stories.size() - 1);
        return Http.ok(Json.obj("thumb_url", last == null ? "" : req.url(thumbOf(last)), "count", stories.size(),
                "date_time", last == null ? 0 : Json.l(last, "created")));
    }

    private Http.Reply storyOf(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long owner = req.has("for_account_id") ? Accounts.dec(req.str("for_account_id")) : me.id;
        return Http.ok(postItems(req, me.id, People.slice(storiesBy(owner, me.id), req.num("pagination_start", 0),
                req.num("pagination_offset", 50)), ClubApi.STORIES));
    }

    /** People the viewer does not follow, with posts in public clubs in the last week. */
    private Http.Reply recommendations(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonArray data = new JsonArray();
        long weekAgo = Accounts.now() - 7 * DAY;
        for (long owner : people.suggestions(me.id)) {
            List<JsonObject> recent = new ArrayList<>(postsBy(me.id, owner));
            recent.removeIf(p -> Json.l(p, "created") < weekAgo);
            if (recent.isEmpty()) continue;
            int unseen = 0;
            for (JsonObject p : recent) if (!seen(Json.l(p, "id"), me.id)) unseen++;
            data.add(Json.obj("date_time", Json.l(recent.get(0), "created"), "owner", owner(req, accounts.user(owner)),
                    "total_post_count", recent.size(), "total_unseen_post_count", unseen, "url", req.url(thumbOf(recent.get(0)))));
        }
        List<JsonElement> all = new ArrayList<>();
        data.forEach(all::add);
        JsonArray page = new JsonArray();
        People.slice(all, req.num("pagination_start", 0), req.num("pagination_offset", 10)).forEach(page::add);
        return Http.ok(page);
    }

    /** seen: JSON {"<club id>": [post ids]}. */
    private Http.Reply seePost(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        int marked = 0;
        try {
            JsonElement e = JsonParser.parseString(req.str("seen"));
            List<JsonElement> lists = new ArrayList<>();
            if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> lists.add(x.getValue()));
            else lists.add(e);
            for (JsonElement l : lists) {
                for (JsonElement x : l.isJsonArray() ? l.getAsJsonArray() : new JsonArray()) {
                    long id = x.getAsLong();
                    if (canSee(post(id), me.id) && !seen(id, me.id)) {
                        store.insert(SEEN, Json.obj("post", id, "account", me.id, "created", Accounts.now()));
                        marked++;
                    }
                }
            }
        } catch (RuntimeException bad) {
            return Http.fail(400, "bad_seen", "seen must be JSON like {\"2\":[5,9]}.");
        }
        return Http.ok(Json.obj("marked", marked));
    }

    // ------------------------------------------------------------------ post changes

    /** A post or comment by id (post_id), changed by its owner: description. */
    private Http.Reply updateDescription(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject row = store.byId(POSTS, Accounts.dec(req.str("post_id")));
        if (row == null || Json.b(row, "deleted")) return Http.fail(404, "no_post", "This post is no longer available.");
        if (Json.l(row, "owner") != me.id) return Http.fail(403, "not_owner", "Only its author can edit this.");
        row.addProperty("description", req.str("description"));
        row.addProperty("edited", Accounts.now());
        store.save(POSTS);
        return Http.rest(200, "Updated.", Json.obj("post_id", Json.l(row, "id"), "description", req.str("description")));
    }

    /** post_id and shared_with (or club_ids): the clubs the post is in, as JSON (array, or {"sub_clubs":[...]}). */
    private Http.Reply updateSharedWith(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject p = post(Accounts.dec(req.str("post_id")));
        if (p == null || Json.l(p, "owner") != me.id) return Http.fail(404, "no_post", "This post is no longer available.");
        String raw = req.has("shared_with") ? req.str("shared_with") : req.str("club_ids");
        List<Long> wanted = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(raw);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : Json.arr(e.getAsJsonObject(), "sub_clubs");
            for (JsonElement x : a) wanted.add(x.isJsonObject() ? Accounts.dec(Json.s(x.getAsJsonObject(), "id")) : Accounts.dec(x.getAsString()));
        } catch (RuntimeException notJson) {
            wanted = ids(raw);
        }
        JsonArray now = new JsonArray();
        if (isStory(p)) now.add(ClubApi.STORIES);
        for (long id : wanted) {
            JsonObject c = clubs.club(id);
            if (c != null && id != ClubApi.STORIES && (clubs.isMember(id, me.id) || Json.l(c, "type") == 4 || id == ClubApi.PERSONAL)
                    && !Json.contains(now, id)) now.add(id);
        }
        if (now.size() == 0) return Http.fail(400, "no_club", "Choose at least one club you belong to.");
        p.add("clubs", now);
        store.save(POSTS);
        return Http.ok(Json.obj("post_id", Json.l(p, "id"), "shared_with", now));
    }

    private boolean mayDelete(JsonObject row, long who) {
        if (Json.l(row, "owner") == who) return true;
        long parent = Json.l(row, "parent");
        JsonObject post = parent == 0 ? row : store.byId(POSTS, parent);
        if (post != null && Json.l(post, "owner") == who) return true;
        for (JsonElement e : Json.arr(post, "clubs")) if (clubs.isAdmin(e.getAsLong(), who)) return true;
        return false;
    }

    private Http.Reply deletePost(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject p = post(Accounts.dec(req.str("post_id")));
        if (p == null) return Http.fail(404, "no_post", "This post is no longer available.");
        if (!mayDelete(p, me.id)) return Http.fail(403, "not_owner", "Only its author can delete this post.");
        p.addProperty("deleted", true);
        store.save(POSTS);
        return Http.ok(Json.obj("msg", "Post deleted."));
    }

    /** Services.php reportAbuse: post_id is a post or a comment; three reporters hide it. */
    private Http.Reply report(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        long id = Accounts.dec(req.str("post_id"));
        JsonObject row = store.byId(POSTS, id);
        if (row == null || Json.b(row, "deleted")) return Http.svcFail(200, "This post is no longer available.");
        if (store.first(REPORTS, r -> Json.l(r, "target") == id && Json.l(r, "account") == me.id) == null) {
            store.insert(REPORTS, Json.obj("target", id, "account", me.id, "reason", req.str("reason"), "created", Accounts.now()));
            StubServer.log("report of " + (Json.l(row, "parent") == 0 ? "post " : "comment ") + id + " by account " + me.id);
        }
        if (store.where(REPORTS, r -> Json.l(r, "target") == id).size() >= REPORTS_TO_HIDE) {
            row.addProperty("hidden", true);
            store.save(POSTS);
        }
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "Thank you. We will look into it.");
        reply.addProperty("post_id", id);
        return Http.Reply.json(200, reply);
    }

    // ------------------------------------------------------------------ comments

    private JsonObject commentJson(Http.Req req, JsonObject c, int total) {
        JsonObject u = accounts.user(Json.l(c, "owner"));
        String url = req.url(Json.s(c, "media"));
        return Json.obj("ID", String.valueOf(Json.l(c, "id")), "user", People.fullName(u), "profile_photo_url", req.url(Json.s(u, "photo")),
                "date_time", Json.l(c, "created"), "description", Json.s(c, "description"), "media_type", String.valueOf(Json.l(c, "media_type")),
                "media_url", url, "media_id", Json.l(c, "media_type") == 2 ? url : "", "giphy_width", String.valueOf(Json.l(c, "width")),
                "giphy_height", String.valueOf(Json.l(c, "height")), "giphy_size", String.valueOf(Json.l(c, "size")),
                "encrypted_account_id", Accounts.enc(Json.l(c, "owner")), "total_comment", String.valueOf(total),
                "photo", Json.l(c, "media_type") == 2 ? url : "");
    }

    /** getComment: comment_id is the post; start_limit / end_limit = offset / count, newest first. */
    private Http.Reply comments(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        JsonObject p = post(Accounts.dec(req.str("comment_id")));
        if (p == null || !canSee(p, me.id)) return Http.svcFail(200, "This post is no longer available.");
        long postId = Json.l(p, "id");
        List<JsonObject> list = store.where(POSTS, c -> Json.l(c, "parent") == postId && !Json.b(c, "deleted") && !Json.b(c, "hidden")
                && !people.blockedEitherWay(Json.l(c, "owner"), me.id));
        list.sort(Comparator.comparingLong((JsonObject c) -> -Json.l(c, "created")).thenComparingLong(c -> -Json.l(c, "id")));
        JsonArray contents = new JsonArray();
        for (JsonObject c : People.slice(list, req.num("start_limit", 0), req.num("end_limit", 10))) contents.add(commentJson(req, c, list.size()));
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "");
        reply.addProperty("error_msg", "");
        reply.addProperty("total_comment", list.size());
        reply.addProperty("club_leave_time", 0);
        reply.addProperty("post_owner_id", Accounts.enc(Json.l(p, "owner")));
        reply.addProperty("post_url", req.url(Json.s(p, "media")));
        reply.add("contents", contents);
        return Http.Reply.json(200, reply);
    }

    /** insertCommentMedia: media_type 1 text, 2 photo (file part comment_media, or its address as text), 3 GIF (media_url). */
    private Http.Reply insertComment(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        JsonObject p = post(Accounts.dec(req.str("post_id")));
        if (p == null || !canSee(p, me.id)) return Http.svcFail(200, "This post is no longer available.");
        long postId = Json.l(p, "id");
        long type = req.num("media_type", 1);
        JsonObject c = Json.obj("owner", me.id, "parent", postId, "club", Accounts.dec(req.str("club_id")), "description", req.str("description"),
                "media_type", type, "media", "", "width", req.num("media_width", 0), "height", req.num("media_height", 0),
                "size", req.num("media_size", 0), "time_zone", req.str("time_zone"), "created", Accounts.now());
        Http.Upload file = req.file("comment_media");
        if (file != null) {
            JsonObject m = server.media.store(file, "comment_" + me.id);
            c.addProperty("media", Json.s(m, "path"));
            c.addProperty("width", Json.l(m, "width"));
            c.addProperty("height", Json.l(m, "height"));
            c.addProperty("size", Json.l(m, "size"));
            if (type == 1) c.addProperty("media_type", 2);
        } else if (type != 1) {
            String url = req.has("media_url") ? req.str("media_url") : req.str("comment_media");
            if (url.isEmpty()) return Http.svcFail(200, "The picture did not arrive.");
            c.addProperty("media", url);
        } else if (req.str("description").isEmpty()) {
            return Http.svcFail(200, "Write something to comment.");
        }
        store.insert(POSTS, c);
        int total = commentCount(postId);
        people.notify(Json.l(p, "owner"), NOTE_COMMENT, me.id, People.fullName(me.user) + " commented on your post",
                c.get("club").getAsLong() > 0 ? c.get("club").getAsLong() : null, postId);
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "Comment posted.");
        reply.addProperty("error_msg", "");
        reply.add("comment_data", Json.obj("comment_id", String.valueOf(Json.l(c, "id")), "org_description", Json.s(c, "description"),
                "name", People.fullName(me.user), "media_type", String.valueOf(Json.l(c, "media_type")), "media_url", req.url(Json.s(c, "media")),
                "media_height", String.valueOf(Json.l(c, "height")), "media_width", String.valueOf(Json.l(c, "width")),
                "media_id", req.url(Json.s(c, "media")), "enc_acc_id", Accounts.enc(me.id),
                "date_time", String.valueOf(Json.l(c, "created")), "total_comments", total));
        return Http.Reply.json(200, reply);
    }

    /** Services.php deletePost: comment_id with is_parent=0 deletes a comment; is_parent=1 with post_id a post. */
    private Http.Reply deleteComment(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        boolean parent = req.num("is_parent", 0) == 1;
        JsonObject row = parent ? post(Accounts.dec(req.has("post_id") ? req.str("post_id") : req.str("comment_id")))
                : comment(Accounts.dec(req.str("comment_id")));
        if (row == null) return Http.svcFail(200, "It is no longer available.");
        if (!mayDelete(row, me.id)) return Http.svcFail(200, "Only its author can delete this.");
        row.addProperty("deleted", true);
        store.save(POSTS);
        long postId = parent ? Json.l(row, "id") : Json.l(row, "parent");
        JsonObject reply = Http.svcOk();
        reply.add("status", Json.obj("status", true, "post_id", String.valueOf(postId), "comment_id", String.valueOf(Json.l(row, "id")),
                "is_parent", parent ? "1" : "0", "sub_clubs", Json.arr(post(postId) == null ? row : post(postId), "clubs"),
                "total_comments", commentCount(postId)));
        return Http.Reply.json(200, reply);
    }

    // ------------------------------------------------------------------ reactions

    /** comment_id is the post; emoji_type 1-14 sets the caller's reaction, 0 takes it back. */
    private Http.Reply react(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject p = postParam(req, me, "comment_id");
        long postId = Json.l(p, "id");
        long emoji = req.num("emoji_type", 0);
        if (emoji < 0 || emoji > 14) return Http.fail(400, "bad_emoji", "Unknown reaction.");
        JsonObject mine = store.first(REACTIONS, r -> Json.l(r, "post") == postId && Json.l(r, "account") == me.id);
        if (emoji == 0) {
            store.delete(REACTIONS, r -> Json.l(r, "post") == postId && Json.l(r, "account") == me.id);
        } else if (mine != null) {
            mine.addProperty("emoji_type", emoji);
            mine.addProperty("created", Accounts.now());
            store.save(REACTIONS);
        } else {
            store.insert(REACTIONS, Json.obj("post", postId, "account", me.id, "emoji_type", emoji, "created", Accounts.now()));
            long club = req.has("club_id") ? Accounts.dec(req.str("club_id")) : 0;
            people.notify(Json.l(p, "owner"), NOTE_REACTION, me.id, People.fullName(me.user) + " reacted to your post",
                    club > 0 ? club : null, postId);
        }
        return Http.ok(Json.obj("post_id", postId, "quick_react_type", emoji, "quick_react_count", reactionCount(postId)));
    }

    private Http.Reply reactors(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject p = postParam(req, me, "comment_id");
        long postId = Json.l(p, "id");
        List<JsonObject> rows = store.where(REACTIONS, r -> Json.l(r, "post") == postId);
        rows.sort(Comparator.comparingLong(r -> -Json.l(r, "created")));
        JsonArray data = new JsonArray();
        for (JsonObject r : People.page(rows, req.page(), PAGE)) {
            JsonObject u = accounts.user(Json.l(r, "account"));
            if (!people.visible(me.id, u) && Json.l(r, "account") != me.id) continue;
            JsonObject person = people.person(req, me.id, u);
            person.addProperty("emoji_type", Json.l(r, "emoji_type"));
            data.add(person);
        }
        return Http.ok(data);
    }

    // ------------------------------------------------------------------ stickers and filters

    /** Custom and geo stickers (the place section): those of the language (or all) placed everywhere or within their radius. */
    private Http.Reply customStickers(Http.Req req) {
        accounts.require(req, false);
        double lat = req.dbl("latitude", 0);
        double lng = req.dbl("longitude", 0);
        String lang = req.str("language_id");
        JsonArray urls = new JsonArray();
        for (JsonObject s : store.all(STICKERS)) {
            if (!Json.s(s, "section").equals("place")) continue;
            boolean language = Json.s(s, "language").isEmpty() || Json.s(s, "language").equals(lang);
            boolean place = Json.d(s, "radius_km") <= 0 || ClubApi.km(lat, lng, Json.d(s, "lat"), Json.d(s, "lng")) <= Json.d(s, "radius_km");
            if (language && place) urls.add(req.url(Json.s(s, "url")));
        }
        JsonArray data = new JsonArray();
        data.add(Json.obj("customStickersList", urls));
        return Http.ok(data);
    }

    /** /stickers/<language>/stickers.json (the catalogue by section) and .md5 (its checksum). */
    private Http.Reply stickerCatalogue(Http.Req req) {
        Matcher m = Pattern.compile("/stickers/([A-Za-z_-]+)/stickers\\.(json|md5)").matcher(req.path);
        if (!m.matches()) return Http.fail(404, "not_found", "No such sticker file.");
        Map<String, JsonArray> sections = new java.util.LinkedHashMap<>();
        Map<String, Long> columns = new java.util.HashMap<>();
        for (JsonObject s : store.all(STICKERS)) {
            if (Json.s(s, "section").equals("place") || !Json.s(s, "language").isEmpty() && !Json.s(s, "language").equals(m.group(1))) continue;
            sections.computeIfAbsent(Json.s(s, "section"), k -> new JsonArray()).add(req.url(Json.s(s, "url")));
            columns.putIfAbsent(Json.s(s, "section"), Math.max(1, Json.l(s, "display")));
        }
        JsonArray contents = new JsonArray();
        for (Map.Entry<String, JsonArray> e : sections.entrySet()) {
            JsonArray sectionData = new JsonArray();
            sectionData.add(Json.obj("data", e.getValue()));
            contents.add(Json.obj("section", e.getKey(), "section_data", sectionData, "display", columns.get(e.getKey()),
                    "section_icon", e.getValue().size() > 0 ? e.getValue().get(0).getAsString() : ""));
        }
        String json = Http.GSON.toJson(Json.obj("contents", contents));
        if (m.group(2).equals("md5")) return Http.Reply.text(200, md5(json.getBytes(StandardCharsets.UTF_8)));
        return new Http.Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private Http.Reply filters(Http.Req req) {
        JsonArray generic = new JsonArray();
        JsonArray art = new JsonArray();
        for (JsonObject f : store.all(FILTERS)) {
            JsonObject item = Json.obj("ID", Json.l(f, "id"), "filter_url", req.url(Json.s(f, "url")), "filter_name", Json.s(f, "name"));
            ("art_filter".equals(Json.s(f, "kind")) ? art : generic).add(item);
        }
        JsonObject reply = Http.svcOk();
        reply.add("content", Json.obj("art_filter", art, "generic_filter", generic));
        return Http.Reply.json(200, reply);
    }
}
