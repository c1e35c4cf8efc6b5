// Stand-in for the back end's social graph: who follows whom, who blocked whom, the relation
// words the app reads ("mutual", "following", "being_followed", "none", "self"), notifications and their pushes, and the
// person object every people list of the app is parsed from.
package com.norrelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.LongFunction;

final class People {
    static final String FOLLOWS = "follows";
    static final String BLOCKS = "blocks";
    static final String NOTIFICATIONS = "notifications";

    /** Notification types the app routes: 70 follow, 87 follow back (both open the profile). */
    static final int NOTE_FOLLOW = 70;
    static final int NOTE_FOLLOW_BACK = 87;

    final JsonStore store;
    final Accounts accounts;
    /** Supplies the tags of a person (the categories of their public clubs); set by the club area. */
    LongFunction<JsonArray> tagsOf = id -> new JsonArray();

    People(JsonStore store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    boolean follows(long a, long b) {
        return store.first(FOLLOWS, f -> Json.l(f, "follower") == a && Json.l(f, "followee") == b) != null;
    }

    /** True when either of the two blocked the other. */
    boolean blockedEitherWay(long a, long b) {
        return store.first(BLOCKS, x -> (Json.l(x, "blocker") == a && Json.l(x, "blocked") == b)
                || (Json.l(x, "blocker") == b && Json.l(x, "blocked") == a)) != null;
    }

    String relation(long viewer, long other) {
        if (viewer == other) return "self";
        boolean out = follows(viewer, other);
        boolean in = follows(other, viewer);
        return out && in ? "mutual" : out ? "following" : in ? "being_followed" : "none";
    }

    /** Follows b as a; false when it already did or one blocked the other. */
    boolean follow(long a, long b) {
        if (a == b || follows(a, b) || blockedEitherWay(a, b) || accounts.user(b) == null) return false;
        store.insert(FOLLOWS, Json.obj("follower", a, "followee", b, "created", Accounts.now()));
        JsonObject me = accounts.user(a);
        boolean back = follows(b, a);
        notify(b, back ? NOTE_FOLLOW_BACK : NOTE_FOLLOW, a,
                fullName(me) + (back ? " followed you back" : " started following you"), null, null);
        return true;
    }

    boolean unfollow(long a, long b) {
        return store.delete(FOLLOWS, f -> Json.l(f, "follower") == a && Json.l(f, "followee") == b) > 0;
    }

    List<Long> followers(long id) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : store.where(FOLLOWS, f -> Json.l(f, "followee") == id)) ids.add(Json.l(f, "follower"));
        return ids;
    }

    List<Long> followings(long id) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : store.where(FOLLOWS, f -> Json.l(f, "follower") == id)) ids.add(Json.l(f, "followee"));
        return ids;
    }

    /** Stores one notification for a user. */
    void notify(long to, int type, long from, String message, Long clubId, Long postId) {
        if (to == from) return;
        store.insert(NOTIFICATIONS, Json.obj("to", to, "notification_id", type, "from", from,
                "club", clubId, "post", postId, "message", message, "created", Accounts.now()));
        push(to, type, from, message, clubId, postId);
    }

    /**
     * Queues the push of a stored notification for the user's device (the topic of their chat uid, which the app
     * subscribes to, else the token of their newest session), in the fields MyFcmListenerService reads for its
     * id: a post's (89, 90, 109) club id as it is, a club's (71) encrypted, post and person ids encrypted.
     */
    private void push(long to, int type, long from, String message, Long clubId, Long postId) {
        List<JsonObject> sessions = store.where(Accounts.SESSIONS, s -> Json.l(s, "account") == to && !Json.s(s, "device_token").isEmpty());
        String chatUid = Json.s(accounts.user(to), "chat_uid");
        String device = !chatUid.isEmpty() ? "/topics/" + chatUid : sessions.isEmpty() ? "" : Json.s(sessions.get(sessions.size() - 1), "device_token");
        if (device.isEmpty()) return;
        JsonObject data = Json.obj("notification_id", String.valueOf(type), "message", message, "encrypted_account_id", Accounts.enc(from),
                "club_id", clubId == null ? "" : postId != null ? String.valueOf(clubId) : Accounts.enc(clubId),
                "post_id", postId == null ? "" : Accounts.enc(postId));
        store.insert(OutsideApi.FCM_QUEUE, Json.obj("to", device, "body", Json.obj("to", device, "priority", "high", "data", data).toString()));
    }

    static String fullName(JsonObject u) {
        return (Json.s(u, "first_name") + " " + Json.s(u, "last_name")).trim();
    }

    /** A live (not deleted, not the house) account the viewer may see. */
    boolean visible(long viewer, JsonObject u) {
        return u != null && !Json.b(u, "house") && !Json.b(u, "deleted") && !blockedEitherWay(viewer, Json.l(u, "id"));
    }

    /**
     * The person object of the people lists (NewFollowersDetails, FriendDetails, BlockUserList,
     * OwnerInfo, QuickReactItem, ProfileDetailsData all read from these keys).
     */
    JsonObject person(Http.Req req, long viewer, JsonObject u) {
        long id = Json.l(u, "id");
        String photo = req.url(Json.s(u, "photo"));
        return Json.obj(
                "act_id", Accounts.enc(id),
                "id", id,
                "name", fullName(u),
                "first_name", Json.s(u, "first_name"),
                "last_name", Json.s(u, "last_name"),
                "display_as", fullName(u),
                "alias", Json.s(u, "username"),
                "username", Json.s(u, "username"),
                "relation", relation(viewer, id),
                "image_url", photo,
                "profile_url", photo,
                "thumb_url", req.url(Json.s(u, "thumb").isEmpty() ? Json.s(u, "photo") : Json.s(u, "thumb")),
                "about_me", Json.s(u, "about_me"),
                "tags", tags(req, id),
                "person_type", 0,
                "order", 0,
                "chat_uid", Json.s(u, "chat_uid"),
                "follower_count", followers(id).size(),
                "following_count", followings(id).size());
    }

    /** The person's tags, with icon paths as full URLs. */
    JsonArray tags(Http.Req req, long id) {
        JsonArray tags = tagsOf.apply(id);
        for (JsonElement t : tags) {
            JsonObject o = t.getAsJsonObject();
            o.addProperty("category_icon", req.url(Json.s(o, "category_icon")));
        }
        return tags;
    }

    JsonArray people(Http.Req req, long viewer, List<Long> ids) {
        JsonArray a = new JsonArray();
        for (long id : ids) {
            JsonObject u = accounts.user(id);
            if (visible(viewer, u) || (u != null && id == viewer)) a.add(person(req, viewer, u));
        }
        return a;
    }

    /** Accounts the viewer does not follow yet, best first: most followed by the viewer's followings, then most followed. */
    List<Long> suggestions(long viewer) {
        List<Long> mine = followings(viewer);
        List<JsonObject> candidates = store.where(Accounts.USERS, u -> Json.l(u, "id") != viewer && visible(viewer, u)
                && !mine.contains(Json.l(u, "id")));
        Comparator<JsonObject> byFriends = Comparator.comparingLong(u -> -mine.stream()
                .filter(f -> follows(f, Json.l(u, "id"))).count());
        candidates.sort(byFriends.thenComparingLong(u -> -followers(Json.l(u, "id")).size())
                .thenComparingLong(u -> -Json.l(u, "id")));
        List<Long> ids = new ArrayList<>();
        for (JsonObject u : candidates) ids.add(Json.l(u, "id"));
        return ids;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> slice(List<T> all, long start, long count) {
        int from = (int) Math.min(all.size(), Math.max(0, start));
        return all.subList(from, (int) Math.min(all.size(), from + Math.max(0, count)));
    }
}
