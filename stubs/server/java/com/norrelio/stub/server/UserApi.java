// Stand-in for the back end's /user/ calls about profiles and people: name, username, about me,
// profile photo, user info, the profile stream (/stream/profile_new/), followers, followings,
// mutual followers, follow / unfollow / follow all, people to follow and suggestions, people
// search, people in the same tags, block / unblock / blocked list, and the notifications list.
package com.norrelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class UserApi {
    private static final int PAGE = 20;

    private final StubServer server;
    private final JsonStore store;
    private final Accounts accounts;
    private final People people;

    UserApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = server.accounts;
        this.people = server.people;
    }

    void register() {
        server.routes.put("/user/update_name", this::updateName);
        server.routes.put("/user/update_about_me", this::updateAboutMe);
        server.routes.put("/user/change_username", this::changeUsername);
        server.routes.put("/user/remove_username", this::removeUsername);
        server.routes.put("/user/update_profile_pic", this::updateProfilePic);
        server.routes.put("/user/get_user_info", this::userInfo);
        server.routes.put("/stream/profile_new", this::profileStream);
        server.routes.put("/user/unfollow_user", this::unfollow);
        server.routes.put("/user/follow_all", this::followAll);
        server.routes.put("/user/get_followers", r -> followList(r, true));
        server.routes.put("/user/get_followings", r -> followList(r, false));
        server.routes.put("/user/get_mutual_followers_list", this::mutualList);
        server.routes.put("/user/suggest_friends_new", this::suggestFriends);
        server.routes.put("/user/person_to_follow", this::personToFollow);
        server.routes.put("/user/search_people", this::searchPeople);
        server.routes.put("/user/people_in_same_tags", this::peopleInSameTags);
        server.routes.put("/user/block_user", this::block);
        server.routes.put("/user/unblock_user", this::unblock);
        server.routes.put("/user/get_block_user_list_new", this::blockList);
        server.routes.put("/user/notifications", this::notifications);
        server.services.put("follow", r -> svcFollow(r, true));
        server.services.put("unfollow", r -> svcFollow(r, false));
    }

    /** The other account named by one of the fields, or the caller; 404 when unknown, 403 when blocked. */
    private JsonObject other(Http.Req req, Accounts.Caller me, String... fields) {
        String enc = "";
        for (String f : fields) {
            if (req.has(f)) {
                enc = req.str(f);
                break;
            }
        }
        if (enc.isEmpty()) return me.user;
        JsonObject u = accounts.user(enc);
        if (u == null || Json.b(u, "deleted")) throw new Http.Fail(Http.fail(404, "no_user", "This account does not exist."));
        if (Json.l(u, "id") != me.id && people.blockedEitherWay(me.id, Json.l(u, "id"))) {
            throw new Http.Fail(Http.fail(403, "blocked", "This profile is not available."));
        }
        return u;
    }

    // ------------------------------------------------------------------ own profile

    private Http.Reply updateName(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String first = req.str("first_name");
        if (first.isEmpty()) {
            return Http.rest(200, 400, "Please enter your first name.", "missing_name", Json.obj("error", true, "msg", "Please enter your first name."));
        }
        me.user.addProperty("first_name", first);
        me.user.addProperty("last_name", req.str("last_name"));
        store.save(Accounts.USERS);
        return Http.ok(Json.obj("error", false, "msg", "Name updated."));
    }

    private Http.Reply updateAboutMe(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String about = req.str("about_me");
        if (about.length() > 500) {
            return Http.rest(200, 400, "About me can have at most 500 characters.", "too_long", new JsonObject());
        }
        me.user.addProperty("about_me", about);
        store.save(Accounts.USERS);
        return Http.ok(Json.obj("about_me", about));
    }

    /** 401 when another account has the name (the app reads that as "taken"). */
    private Http.Reply changeUsername(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String name = req.str("username");
        if (!name.matches("[A-Za-z0-9_]{5,30}")) {
            return Http.rest(200, 400, "A username has 5 to 30 letters, digits or underscores.", "invalid_username", new JsonObject());
        }
        JsonObject holder = accounts.byUsername(name);
        if (holder != null && Json.l(holder, "id") != me.id) {
            return Http.fail(401, "username_taken", "This username is already taken, please try another one.");
        }
        me.user.addProperty("username", name);
        store.save(Accounts.USERS);
        return Http.rest(200, "Username updated.", Json.obj("username", name));
    }

    private Http.Reply removeUsername(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        me.user.addProperty("username", "");
        store.save(Accounts.USERS);
        return Http.rest(200, "Username removed.", Json.obj("username", ""));
    }

    private Http.Reply updateProfilePic(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        if (req.num("remove", 0) == 1) {
            me.user.addProperty("photo", "");
            me.user.addProperty("thumb", "");
        } else {
            Http.Upload file = req.file("img_file");
            if (file == null) file = req.files.isEmpty() ? null : req.files.get(0);
            if (file == null) return Http.fail(400, "missing_photo", "Please choose a photo.");
            JsonObject m = server.media.store(file, "profile_" + me.id);
            me.user.addProperty("photo", Json.s(m, "path"));
            me.user.addProperty("thumb", Json.s(m, "thumb"));
        }
        store.save(Accounts.USERS);
        return Http.ok(Json.obj("account_id", Accounts.enc(me.id), "error", false, "msg", "Profile photo updated.",
                "profile_pic_url", req.url(Json.s(me.user, "photo")), "thumb_url", req.url(Json.s(me.user, "thumb"))));
    }

    // ------------------------------------------------------------------ profiles

    private Http.Reply userInfo(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject u = other(req, me, "other_account_id", "to_account_id");
        long id = Json.l(u, "id");
        boolean self = id == me.id;
        return Http.ok(Json.obj("id", Accounts.enc(id), "first_name", Json.s(u, "first_name"), "last_name", Json.s(u, "last_name"),
                "about", Json.s(u, "about_me"), "thumb_url", req.url(Json.s(u, "thumb")), "profile_photo_url", req.url(Json.s(u, "photo")),
                "total_post_count", server.posts.postsBy(me.id, id).size(),
                "total_follower_count", people.followers(id).size(), "total_following_count", people.followings(id).size(),
                "is_following", people.follows(me.id, id), "username", Json.s(u, "username"),
                "email_id", self ? Json.s(u, "email") : "", "mobile_no", self ? Json.s(u, "mobile_no") : "",
                "relation", people.relation(me.id, id)));
    }

    /** ProfileStreamData: the person, their clubs (first page), followed clubs and recent posts (by page). */
    private Http.Reply profileStream(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject u = other(req, me, "to_account_id", "other_account_id");
        long id = Json.l(u, "id");
        int page = req.page();
        JsonArray details = new JsonArray();
        details.add(people.person(req, me.id, u));
        JsonArray clubs = new JsonArray();
        if (page == 1) {
            for (JsonObject c : server.clubs.clubsOf(id, me.id)) clubs.add(server.clubs.clubParent(req, me.id, c));
        }
        JsonArray following = new JsonArray();
        for (JsonObject c : People.page(server.clubs.followedClubsOf(id), page, PAGE)) {
            following.add(server.clubs.clubParent(req, me.id, c));
        }
        JsonArray recent = new JsonArray();
        for (JsonObject p : People.page(server.posts.postsBy(me.id, id), page, 10)) recent.add(server.posts.feedItem(req, me.id, p, null));
        return Http.ok(Json.obj("profile_details", details, "clubs", clubs, "following_clubs", following, "recent_posts", recent));
    }

    // ------------------------------------------------------------------ follow

    private Http.Reply unfollow(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject u = accounts.user(req.str("unfollow_id"));
        if (u == null) return Http.fail(404, "no_user", "This account does not exist.");
        boolean done = people.unfollow(me.id, Json.l(u, "id"));
        return Http.ok(Json.obj("unfollowed", done, "relation", people.relation(me.id, Json.l(u, "id"))));
    }

    /** to_be_followed_ids: a JSON array of encrypted ids (a comma list is taken too). */
    private Http.Reply followAll(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<String> ids = new ArrayList<>();
        String raw = req.str("to_be_followed_ids");
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.isJsonNull() ? "" : x.getAsString());
            else ids.add(e.getAsString());
        } catch (RuntimeException notJson) {
            for (String s : raw.split(",")) ids.add(s.trim());
        }
        JsonArray followed = new JsonArray();
        JsonArray skipped = new JsonArray();
        for (String enc : ids) {
            long id = Accounts.dec(enc);
            if (people.follow(me.id, id)) followed.add(enc);
            else skipped.add(enc);
        }
        if (followed.size() == 0 && skipped.size() > 0) {
            boolean blocked = false;
            for (JsonElement e : skipped) blocked |= people.blockedEitherWay(me.id, Accounts.dec(e.getAsString()));
            if (blocked) return Http.fail(403, "blocked", "You cannot follow this account.");
        }
        return Http.ok(Json.obj("followed", followed, "skipped", skipped));
    }

    /**
     * Services.php follow / unfollow (their callers are not in the tree; request= is the ApiService
     * method name): the other account in follow_id, unfollow_id or to_account_id.
     */
    private Http.Reply svcFollow(Http.Req req, boolean follow) {
        Accounts.Caller me = accounts.require(req, true);
        String enc = req.has("follow_id") ? req.str("follow_id") : req.has("unfollow_id") ? req.str("unfollow_id") : req.str("to_account_id");
        JsonObject u = accounts.user(enc);
        if (u == null || Json.b(u, "house")) return Http.svcFail(200, "This account does not exist.");
        long id = Json.l(u, "id");
        if (follow && people.blockedEitherWay(me.id, id)) return Http.svcFail(403, "You cannot follow this account.");
        boolean changed = follow ? people.follow(me.id, id) : people.unfollow(me.id, id);
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", changed ? (follow ? "Followed." : "Unfollowed.") : "No change.");
        reply.addProperty("relation", people.relation(me.id, id));
        return Http.Reply.json(200, reply);
    }

    private Http.Reply followList(Http.Req req, boolean followers) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject u = other(req, me, "to_account_id");
        long id = Json.l(u, "id");
        List<JsonObject> rows = store.where(People.FOLLOWS, f -> Json.l(f, followers ? "followee" : "follower") == id);
        rows.sort(Comparator.comparingLong(f -> -Json.l(f, "created")));
        List<Long> ids = new ArrayList<>();
        for (JsonObject f : rows) ids.add(Json.l(f, followers ? "follower" : "followee"));
        return Http.ok(people.people(req, me.id, People.page(ids, req.page(), PAGE)));
    }

    private Http.Reply mutualList(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<Long> ids = new ArrayList<>();
        for (long f : people.followers(me.id)) if (people.follows(me.id, f)) ids.add(f);
        return Http.ok(people.people(req, me.id, People.page(ids, req.page(), PAGE)));
    }

    private Http.Reply suggestFriends(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long start = req.num("start", 0);
        long end = req.num("end", start + PAGE);
        return Http.ok(people.people(req, me.id, People.slice(people.suggestions(me.id), start, end > start ? end - start : PAGE)));
    }

    private Http.Reply personToFollow(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        return Http.ok(people.people(req, me.id, People.page(people.suggestions(me.id), req.page(), PAGE)));
    }

    /** Name, username or e-mail containing the text; names starting with it first. */
    private Http.Reply searchPeople(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String q = req.str("search_by").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return Http.ok(new JsonArray());
        List<JsonObject> hits = store.where(Accounts.USERS, u -> Json.l(u, "id") != me.id && people.visible(me.id, u)
                && (People.fullName(u).toLowerCase(Locale.ROOT).contains(q) || Json.s(u, "username").toLowerCase(Locale.ROOT).contains(q)
                || Json.s(u, "email").equals(q)));
        hits.sort(Comparator.comparing((JsonObject u) -> !(People.fullName(u).toLowerCase(Locale.ROOT).startsWith(q)
                || Json.s(u, "username").toLowerCase(Locale.ROOT).startsWith(q))).thenComparing(People::fullName));
        List<Long> ids = new ArrayList<>();
        for (JsonObject u : hits) ids.add(Json.l(u, "id"));
        return Http.ok(people.people(req, me.id, People.page(ids, req.page(), PAGE)));
    }

    /** Members of public clubs of the tag (category) tag_id, most active first. */
    private Http.Reply peopleInSameTags(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long tag = req.num("tag_id", req.num("category_id", -1));
        List<Long> ids = new ArrayList<>();
        for (JsonObject c : server.clubs.publicClubsOfTag(tag)) {
            for (long m : server.clubs.memberIds(Json.l(c, "id"))) {
                if (m != me.id && !ids.contains(m) && people.visible(me.id, accounts.user(m))) ids.add(m);
            }
        }
        return Http.ok(people.people(req, me.id, People.page(ids, req.page(), PAGE)));
    }

    // ------------------------------------------------------------------ block

    private Http.Reply block(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject u = accounts.user(req.str("block_account_id"));
        if (u == null || Json.b(u, "house")) return Http.fail(404, "no_user", "This account does not exist.");
        long id = Json.l(u, "id");
        if (id == me.id) return Http.fail(400, "self", "You cannot block yourself.");
        if (store.first(People.BLOCKS, b -> Json.l(b, "blocker") == me.id && Json.l(b, "blocked") == id) == null) {
            store.insert(People.BLOCKS, Json.obj("blocker", me.id, "blocked", id, "created", Accounts.now()));
        }
        people.unfollow(me.id, id);
        people.unfollow(id, me.id);
        return Http.ok(Json.obj("blocked", Accounts.enc(id)));
    }

    /** The account to unblock: unblock_account_id (or block_account_id / unblock_id). */
    private Http.Reply unblock(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String enc = req.has("unblock_account_id") ? req.str("unblock_account_id")
                : req.has("block_account_id") ? req.str("block_account_id") : req.str("unblock_id");
        long id = Accounts.dec(enc);
        int n = store.delete(People.BLOCKS, b -> Json.l(b, "blocker") == me.id && Json.l(b, "blocked") == id);
        if (n == 0) return Http.fail(404, "not_blocked", "This account is not blocked.");
        return Http.ok(Json.obj("unblocked", Accounts.enc(id)));
    }

    private Http.Reply blockList(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<JsonObject> rows = store.where(People.BLOCKS, b -> Json.l(b, "blocker") == me.id);
        rows.sort(Comparator.comparingLong(b -> -Json.l(b, "created")));
        JsonArray list = new JsonArray();
        for (JsonObject b : People.page(rows, req.page(), PAGE)) {
            JsonObject u = accounts.user(Json.l(b, "blocked"));
            if (u != null) list.add(people.person(req, me.id, u));
        }
        return Http.ok(list);
    }

    // ------------------------------------------------------------------ notifications

    /** Newest first, 20 at a time; "next" is the cursor for the following call ("" at the end). */
    private Http.Reply notifications(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long before = req.num("next", Long.MAX_VALUE);
        List<JsonObject> rows = store.where(People.NOTIFICATIONS, n -> Json.l(n, "to") == me.id && Json.l(n, "id") < before
                && !people.blockedEitherWay(me.id, Json.l(n, "from")));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        List<JsonObject> pageRows = rows.subList(0, Math.min(PAGE, rows.size()));
        for (JsonObject n : pageRows) {
            JsonObject from = accounts.user(Json.l(n, "from"));
            String photo = req.url(Json.s(from, "thumb").isEmpty() ? Json.s(from, "photo") : Json.s(from, "thumb"));
            long postId = Json.l(n, "post");
            long clubId = Json.l(n, "club");
            JsonObject post = postId > 0 ? store.byId(PostApi.POSTS, postId) : null;
            String postImage = post == null ? "" : req.url(Json.s(post, "thumb").isEmpty() ? Json.s(post, "media") : Json.s(post, "thumb"));
            JsonObject payload = Json.obj("notification_id", Json.l(n, "notification_id"),
                    "club_id", clubId > 0 ? String.valueOf(clubId) : "", "account_id", Accounts.enc(Json.l(n, "from")),
                    "post_id", postId > 0 ? String.valueOf(postId) : "", "message", Json.s(n, "message"), "post_image", postImage,
                    "encrypted_account_id", Accounts.enc(Json.l(n, "from")), "follower_image", photo, "profile_image", photo,
                    "admin_profile_url", photo, "user_profile_image", photo);
            list.add(Json.obj("payload", payload, "created", Json.l(n, "created")));
        }
        String next = rows.size() > PAGE ? String.valueOf(Json.l(pageRows.get(pageRows.size() - 1), "id")) : "";
        return Http.rest(200, "success", Json.obj("notifications", list, "next", next));
    }
}
