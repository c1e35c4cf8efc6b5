// Stand-in for the back end's /club/ calls: create (HTTP 201), my clubs, clubs by timestamp,
// club details, members and invitees, add / invite members, remove member and leave, name,
// description, category and image updates (each club gets a QR code image to join it), moments,
// follow / unfollow of public clubs, public club search, most engaging public clubs, club tags,
// categories and subcategories, public clubs around a location (Services.php
// getPublicClubAroundMe), hiding a post from a club, and joining by code (addMemberViaCode).
// Club types: 0 stories (club 2), 1 private, 2 featured stories, 3 featured event, 4 public,
// 5 follower, 9 personal (club 9).
package com.norrelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ClubApi {
    static final String CLUBS = "clubs";
    static final String MEMBERS = "club_members";
    static final String FOLLOWERS = "club_followers";
    static final String INVITES = "club_invites";
    static final String CATEGORIES = "categories";
    static final long STORIES = 2;
    static final long PERSONAL = 9;
    static final int MAX_MEMBERS = 256;
    private static final int PAGE = 20;
    /** Where a club's QR code and share link point: CommonUtils.qrCodeReadingDone reads req=3 and ai. */
    static final String JOIN_LINK = "https://frobnic.example/join?req=3&ai=";

    private final StubServer server;
    private final JsonStore store;
    private final Accounts accounts;
    private final People people;

    ClubApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = server.accounts;
        this.people = server.people;
        seed();
        people.tagsOf = this::tagsOf;
    }

    void register() {
        server.routes.put("/club/create_club", this::create);
        server.routes.put("/club/my_clubs", this::myClubs);
        server.routes.put("/club/get_all_clubs_by_timestamp", this::clubsByTimestamp);
        server.routes.put("/club/get_all_clubs", this::allClubsOld);
        server.routes.put("/club/get_club_details", this::details);
        server.routes.put("/club/get_sub_club_members", this::members);
        server.routes.put("/club/invite_or_add", this::inviteOrAdd);
        server.routes.put("/club/remove_member", this::removeMember);
        server.routes.put("/club/update_club_name", this::updateName);
        server.routes.put("/club/update_club_description", this::updateDescription);
        server.routes.put("/club/update_club_image", this::updateImage);
        server.routes.put("/club/update_club_category", this::updateCategory);
        server.routes.put("/stream/update_moment", this::updateMoment);
        server.routes.put("/club/follow_a_public_club", r -> followClub(r, true));
        server.routes.put("/club/unfollow_a_club", r -> followClub(r, false));
        server.routes.put("/club/search_public_clubs", this::search);
        server.routes.put("/club/get_most_engaging_public_clubs", this::engaging);
        server.routes.put("/club/get_club_tags", this::tags);
        server.routes.put("/club/get_all_subcategories", this::categories);
        server.routes.put("/club/hide_post_from_club", this::hidePost);
        server.services.put("getPublicClubAroundMe", this::aroundMe);
        server.services.put("addMemberViaCode", this::joinByCode);
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        if (store.all(CATEGORIES).isEmpty()) {
            Object[][] cats = {
                    {"Art", 0xE57373, new String[]{"Painting", "Drawing", "Craft"}},
                    {"Music", 0xBA68C8, new String[]{"Bands", "Singing", "Instruments"}},
                    {"Sports", 0x64B5F6, new String[]{"Cricket", "Football", "Running"}},
                    {"Food", 0xFFB74D, new String[]{"Recipes", "Restaurants", "Street food"}},
                    {"Travel", 0x4DB6AC, new String[]{"Trips", "Hiking", "Cities"}},
                    {"Technology", 0x90A4AE, new String[]{"Gadgets", "Coding", "Science"}},
                    {"Fitness", 0x81C784, new String[]{"Gym", "Yoga", "Cycling"}},
                    {"Entertainment", 0xF06292, new String[]{"Movies", "Series", "Comedy"}},
                    {"Photography", 0x7986CB, new String[]{"Nature", "Portraits", "Street"}},
                    {"Education", 0xA1887F, new String[]{"Books", "Languages", "Exams"}}};
            long subId = 1;
            for (int i = 0; i < cats.length; i++) {
                JsonArray subs = new JsonArray();
                for (String s : (String[]) cats[i][2]) subs.add(Json.obj("sub_cat_id", subId++, "sub_cat_name", s));
                String icon = store.putMedia("category", ".png", Media.icon((Integer) cats[i][1], 96, true));
                store.insert(CATEGORIES, Json.obj("id", i + 1, "name", cats[i][0], "icon", icon, "priority", i + 1, "sub_categories", subs));
            }
        }
        if (store.byId(CLUBS, STORIES) == null) {
            store.insert(CLUBS, Json.obj("id", STORIES, "name", "Stories", "alias", "", "description", "", "type", 0,
                    "owner", Accounts.HOUSE_ACCOUNT, "image", "", "created", Accounts.now(), "modified", Accounts.now()));
            store.insert(CLUBS, Json.obj("id", PERSONAL, "name", "Personal", "alias", "", "description", "", "type", 9,
                    "owner", Accounts.HOUSE_ACCOUNT, "image", "", "created", Accounts.now(), "modified", Accounts.now()));
        }
    }

    // ------------------------------------------------------------------ lookups

    JsonObject club(long id) {
        JsonObject c = store.byId(CLUBS, id);
        return c == null || Json.b(c, "deleted") ? null : c;
    }

    /** The club named by club_id (number or Base64), or a 404. */
    private JsonObject clubParam(Http.Req req) {
        JsonObject c = club(Accounts.dec(req.str("club_id")));
        if (c == null) throw new Http.Fail(Http.fail(404, "no_club", "This club does not exist."));
        return c;
    }

    static boolean isPublic(JsonObject c) {
        long t = Json.l(c, "type");
        return t == 4 || t == 2 || t == 3;
    }

    JsonObject membership(long club, long account) {
        return store.first(MEMBERS, m -> Json.l(m, "club") == club && Json.l(m, "account") == account);
    }

    boolean isMember(long club, long account) {
        return membership(club, account) != null;
    }

    boolean isAdmin(long club, long account) {
        return Json.b(membership(club, account), "is_admin");
    }

    boolean isFollowing(long club, long account) {
        return store.first(FOLLOWERS, f -> Json.l(f, "club") == club && Json.l(f, "account") == account) != null;
    }

    List<Long> memberIds(long club) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject m : store.where(MEMBERS, m -> Json.l(m, "club") == club)) ids.add(Json.l(m, "account"));
        return ids;
    }

    /** May the viewer read the club's posts? */
    boolean canRead(JsonObject c, long viewer) {
        long id = Json.l(c, "id");
        return id == STORIES || isPublic(c) || isMember(id, viewer);
    }

    /** Clubs the user is a member of that the viewer may see, newest activity first. */
    List<JsonObject> clubsOf(long user, long viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.where(MEMBERS, m -> Json.l(m, "account") == user)) {
            JsonObject c = club(Json.l(m, "club"));
            if (c != null && (user == viewer || canRead(c, viewer))) list.add(c);
        }
        list.sort(Comparator.comparingLong(c -> -Json.l(c, "modified")));
        return list;
    }

    List<JsonObject> followedClubsOf(long user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.where(FOLLOWERS, f -> Json.l(f, "account") == user)) {
            JsonObject c = club(Json.l(f, "club"));
            if (c != null) list.add(c);
        }
        list.sort(Comparator.comparingLong(c -> -Json.l(c, "modified")));
        return list;
    }

    List<JsonObject> publicClubsOfTag(long tag) {
        return store.where(CLUBS, c -> !Json.b(c, "deleted") && isPublic(c) && (tag <= 0 || Json.l(c, "category_id") == tag));
    }

    JsonObject category(long id) {
        return id <= 0 ? null : store.byId(CATEGORIES, id);
    }

    String subCategoryName(long cat, long sub) {
        for (JsonElement e : Json.arr(category(cat), "sub_categories")) {
            if (Json.l(e.getAsJsonObject(), "sub_cat_id") == sub) return Json.s(e.getAsJsonObject(), "sub_cat_name");
        }
        return "";
    }

    /** The categories of a person's public clubs (TagsDetail: category_name, tag_id, category_icon). */
    private JsonArray tagsOf(long user) {
        JsonArray tags = new JsonArray();
        List<Long> seen = new ArrayList<>();
        for (JsonObject c : clubsOf(user, -1)) {
            long cat = Json.l(c, "category_id");
            JsonObject category = category(cat);
            if (category != null && isPublic(c) && !seen.contains(cat)) {
                seen.add(cat);
                tags.add(Json.obj("category_name", Json.s(category, "name"), "tag_id", String.valueOf(cat),
                        "category_icon", Json.s(category, "icon")));
            }
        }
        return tags;
    }

    static String shareLink(long clubId) {
        String ai = Base64.getUrlEncoder().withoutPadding().encodeToString(Long.toString(clubId).getBytes(StandardCharsets.UTF_8));
        return JOIN_LINK + ai;
    }

    /** The club's QR code image (drawn once, kept under media/). */
    String qr(JsonObject c) {
        if (Json.s(c, "qr").isEmpty()) {
            c.addProperty("qr", store.putMedia("qr_club_" + Json.l(c, "id"), ".png", Media.qrPng(shareLink(Json.l(c, "id")))));
            store.save(CLUBS);
        }
        return Json.s(c, "qr");
    }

    /** NewClubParent: {club, user, recent_post}. */
    JsonObject clubParent(Http.Req req, long viewer, JsonObject c) {
        long id = Json.l(c, "id");
        long cat = Json.l(c, "category_id");
        JsonObject category = category(cat);
        JsonObject recent = server.posts.latestPost(id, viewer);
        JsonObject club = Json.obj("club_id", String.valueOf(id), "category_id", cat, "category_name", Json.s(category, "name"),
                "subcategory_id", Json.l(c, "subcategory_id"), "sub_category_name", subCategoryName(cat, Json.l(c, "subcategory_id")),
                "type", Json.l(c, "type"), "description", Json.s(c, "description"), "tag_name", Json.s(category, "name"),
                "url", Json.obj("shareable_link", shareLink(id), "image_url", req.url(Json.s(c, "image")), "qr_code_url", req.url(qr(c))),
                "name", Json.s(c, "name"),
                "count", Json.obj("club_members_count", memberIds(id).size(), "post_count", server.posts.clubPosts(id, viewer).size(),
                        "club_follower_count", store.where(FOLLOWERS, f -> Json.l(f, "club") == id).size(),
                        "club_view_count", Json.l(c, "views"), "total_unseen_post_count", server.posts.unseenCount(id, viewer)),
                "alias", Json.s(c, "alias"), "font_id", Json.l(c, "font_id"), "tag_id", cat);
        JsonObject user = Json.obj("is_admin", isAdmin(id, viewer) ? 1 : 0, "is_member", isMember(id, viewer) ? 1 : 0,
                "is_following", isFollowing(id, viewer) || isMember(id, viewer) ? 1 : 0);
        JsonObject recentPost = Json.obj("recent_media_url", recent == null ? "" : req.url(server.posts.thumbOf(recent)),
                "recents_poster", recent == null ? "" : People.fullName(accounts.user(Json.l(recent, "owner"))),
                "modify_timestamp", Json.l(c, "modified"));
        return Json.obj("club", club, "user", user, "recent_post", recentPost);
    }

    private JsonArray parents(Http.Req req, long viewer, List<JsonObject> clubs) {
        JsonArray a = new JsonArray();
        for (JsonObject c : clubs) a.add(clubParent(req, viewer, c));
        return a;
    }

    /** Marks the club active now (clubs sort by it). */
    void touch(long clubId) {
        JsonObject c = club(clubId);
        if (c != null) {
            c.addProperty("modified", Accounts.now());
            store.save(CLUBS);
        }
    }

    // ------------------------------------------------------------------ create and list

    private Http.Reply create(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String name = req.str("club_name");
        String alias = req.str("alias");
        int type = (int) req.num("club_type", 1);
        if (name.isEmpty() || name.length() > 50) return Http.fail(400, "invalid_name", "A club name has 1 to 50 characters.");
        if (type != 1 && type != 4 && type != 5) return Http.fail(400, "invalid_type", "A club is private or public.");
        if (!alias.isEmpty() && store.first(CLUBS, c -> alias.equalsIgnoreCase(Json.s(c, "alias"))) != null) {
            return Http.fail(409, "alias_taken", "This club handle is already taken.");
        }
        long cat = req.num("category_id", 0);
        if (cat > 0 && category(cat) == null) return Http.fail(400, "invalid_category", "Unknown category.");
        JsonObject c = Json.obj("name", name, "alias", alias, "description", req.str("description"), "type", type,
                "category_id", cat, "subcategory_id", req.num("sub_category_id", 0), "owner", me.id, "image", "", "font_id", 0,
                "views", 0, "created", Accounts.now(), "modified", Accounts.now(), "hidden_posts", new JsonArray());
        Http.Upload photo = req.file("club_photo");
        if (photo != null) c.addProperty("image", Json.s(server.media.store(photo, "club"), "path"));
        store.insert(CLUBS, c);
        store.insert(MEMBERS, Json.obj("club", Json.l(c, "id"), "account", me.id, "is_admin", true, "joined", Accounts.now()));
        qr(c);
        JsonArray data = new JsonArray();
        data.add(clubParent(req, me.id, c));
        return Http.rest(201, "Club created.", data);
    }

    private Http.Reply myClubs(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        return Http.ok(parents(req, me.id, clubsOf(me.id, me.id)));
    }

    /** Someone's clubs (for oneself also the public clubs one follows), newest activity first. */
    private Http.Reply clubsByTimestamp(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long user = req.has("to_account_id") ? Accounts.dec(req.str("to_account_id")) : me.id;
        if (user != me.id && people.blockedEitherWay(me.id, user)) return Http.fail(403, "blocked", "This profile is not available.");
        List<JsonObject> clubs = clubsOf(user, me.id);
        if (user == me.id) {
            for (JsonObject c : followedClubsOf(me.id)) if (!clubs.contains(c)) clubs.add(c);
            clubs.sort(Comparator.comparingLong(c -> -Json.l(c, "modified")));
        }
        return Http.ok(parents(req, me.id, People.page(clubs, req.page(), PAGE)));
    }

    /** The older club list shape (ClubResponseModel.data: [Club]). */
    private Http.Reply allClubsOld(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonArray list = new JsonArray();
        for (JsonObject c : clubsOf(me.id, me.id)) {
            long id = Json.l(c, "id");
            JsonObject recent = server.posts.latestPost(id, me.id);
            JsonObject moment = c.has("moment") ? c.getAsJsonObject("moment") : new JsonObject();
            list.add(Json.obj("ID", id, "name", Json.s(c, "name"), "image_url", req.url(Json.s(c, "image")), "type", Json.l(c, "type"),
                    "members_count", memberIds(id).size(), "post_count", server.posts.clubPosts(id, me.id).size(),
                    "is_admin", isAdmin(id, me.id) ? 1 : 0, "is_organic", 1, "shareable_link", shareLink(id),
                    "modify_timestamp", Json.l(c, "modified"), "total_unseen_post_count", server.posts.unseenCount(id, me.id),
                    "total_24h_unseen_posts", server.posts.unseenCount(id, me.id), "total_24h_post_count", server.posts.clubPosts(id, me.id).size(),
                    "recent_media_url", recent == null ? "" : req.url(server.posts.thumbOf(recent)),
                    "recent_posters", recent == null ? "" : People.fullName(accounts.user(Json.l(recent, "owner"))),
                    "moment", Json.s(moment, "title"), "moment_description", Json.s(moment, "description"),
                    "moment_location_name", Json.s(moment, "location_name"), "moment_lat", Json.d(moment, "lat"),
                    "moment_lng", Json.d(moment, "lng"), "moment_date", Json.l(moment, "date"), "moment_icon_id", Json.l(moment, "icon_id")));
        }
        return Http.ok(list);
    }

    private Http.Reply details(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        if (!canRead(c, me.id)) return Http.rest(200, 401, "You are not a member of this club.", "not_member", new JsonObject());
        c.addProperty("views", Json.l(c, "views") + 1);
        store.save(CLUBS);
        return Http.ok(Json.obj("name", Json.s(c, "name"), "is_organic", 1, "image_url", req.url(Json.s(c, "image")),
                "is_admin", isAdmin(id, me.id) ? 1 : 0, "qr_code", req.url(qr(c)), "shareable_link", shareLink(id),
                "can_add_member", isMember(id, me.id), "type", Json.l(c, "type"), "members_count", memberIds(id).size(),
                "post_count", server.posts.clubPosts(id, me.id).size()));
    }

    /** Members and invitees; a private club answers meta 401 (HTTP 200) to non-members. */
    private Http.Reply members(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        if (!canRead(c, me.id)) return Http.rest(200, 401, "You are not a member of this club.", "not_member", new JsonObject());
        JsonObject category = category(Json.l(c, "category_id"));
        JsonArray info = new JsonArray();
        info.add(Json.obj("club_id", id, "club_name", Json.s(c, "name"), "club_alias", Json.s(c, "alias"),
                "club_description", Json.s(c, "description"), "image_url", req.url(Json.s(c, "image")),
                "club_members_count", memberIds(id).size(), "post_count", server.posts.clubPosts(id, me.id).size(),
                "club_follower_count", store.where(FOLLOWERS, f -> Json.l(f, "club") == id).size(),
                "category_name", Json.s(category, "name"), "sub_category_name", subCategoryName(Json.l(c, "category_id"), Json.l(c, "subcategory_id")),
                "is_admin", isAdmin(id, me.id) ? 1 : 0, "is_member", isMember(id, me.id) ? 1 : 0,
                "is_following", isFollowing(id, me.id) || isMember(id, me.id) ? 1 : 0, "qr_code_path", req.url(qr(c)), "type", Json.l(c, "type")));
        JsonArray members = new JsonArray();
        List<JsonObject> rows = store.where(MEMBERS, m -> Json.l(m, "club") == id);
        rows.sort(Comparator.comparing((JsonObject m) -> !Json.b(m, "is_admin")).thenComparingLong(m -> Json.l(m, "joined")));
        for (JsonObject m : rows) {
            JsonObject u = accounts.user(Json.l(m, "account"));
            if (u == null) continue;
            members.add(Json.obj("full_name", People.fullName(u), "member_account_id", Accounts.enc(Json.l(u, "id")),
                    "relation", people.relation(me.id, Json.l(u, "id")), "member_since", String.valueOf(Json.l(m, "joined")),
                    "username", Json.s(u, "username"), "is_admin", Json.b(m, "is_admin") ? 1 : 0, "photo_url", req.url(Json.s(u, "photo"))));
        }
        JsonArray invitees = new JsonArray();
        for (JsonObject i : store.where(INVITES, i -> Json.l(i, "club") == id)) {
            invitees.add(Json.obj("name", Json.s(i, "name"), "number", Json.s(i, "number"), "invitee_email_id", Json.s(i, "email")));
        }
        return Http.rest(200, "success", Json.obj("club_info", info, "members", members, "invitees", invitees));
    }

    // ------------------------------------------------------------------ members

    /** Adds one member; false when refused (unknown, blocked, or the club is full). */
    boolean addMember(JsonObject c, long account, long by) {
        long id = Json.l(c, "id");
        JsonObject u = accounts.user(account);
        if (u == null || Json.b(u, "house") || people.blockedEitherWay(by, account)) return false;
        if (isMember(id, account)) return true;
        if (memberIds(id).size() >= MAX_MEMBERS) return false;
        store.insert(MEMBERS, Json.obj("club", id, "account", account, "is_admin", false, "joined", Accounts.now(), "added_by", by));
        if (by != account) {
            people.notify(account, 71, by, People.fullName(accounts.user(by)) + " added you to " + Json.s(c, "name"), id, null);
        }
        return true;
    }

    /** Strings from a JSON array (of strings or of objects with the given keys) or a comma list. */
    static List<String> list(String raw, String... keys) {
        List<String> out = new ArrayList<>();
        if (raw == null || raw.isBlank()) return out;
        try {
            JsonElement e = JsonParser.parseString(raw);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            if (!e.isJsonArray()) a.add(e);
            for (JsonElement x : a) {
                if (x.isJsonObject()) {
                    List<String> parts = new ArrayList<>();
                    for (String k : keys) parts.add(Json.s(x.getAsJsonObject(), k));
                    out.add(String.join("\u0001", parts));
                } else if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        } catch (RuntimeException notJson) {
            for (String s : raw.split(",")) if (!s.isBlank()) out.add(s.trim());
        }
        return out;
    }

    /** account_ids: encrypted ids (JSON array or comma list); contacts: phone contacts to invite. */
    private Http.Reply inviteOrAdd(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        if (!isMember(id, me.id)) return Http.fail(403, "not_member", "Only members can add people to this club.");
        JsonArray rejected = new JsonArray();
        for (String enc : list(req.str("account_ids"), "account_id")) {
            if (!addMember(c, Accounts.dec(enc), me.id)) rejected.add(enc);
        }
        JsonArray invited = new JsonArray();
        for (String contact : list(req.str("contacts"), "name", "phone", "email")) {
            String[] p = contact.split("\u0001", -1);
            String name = p[0];
            String number = p.length > 1 ? AuthApi.cleanNumber(p[1]) : p[0];
            String email = p.length > 2 ? p[2] : "";
            JsonObject known = store.first(Accounts.USERS, u -> !number.isEmpty() && number.endsWith(Json.s(u, "mobile_no"))
                    && !Json.s(u, "mobile_no").isEmpty());
            if (known != null) {
                if (!addMember(c, Json.l(known, "id"), me.id)) rejected.add(Accounts.enc(Json.l(known, "id")));
                continue;
            }
            if (store.first(INVITES, i -> Json.l(i, "club") == id && number.equals(Json.s(i, "number"))) == null) {
                store.insert(INVITES, Json.obj("club", id, "name", name, "number", number, "email", email, "by", me.id, "created", Accounts.now()));
                StubServer.log("SMS to " + number + ": " + People.fullName(me.user) + " invites you to " + Json.s(c, "name") + " " + shareLink(id));
            }
            invited.add(name.isEmpty() ? number : name);
        }
        touch(id);
        return Http.ok(Json.obj("rejected_members", rejected, "invitee_members", invited));
    }

    /** remove_id: the member to remove (oneself = leave). Admins may remove others. */
    private Http.Reply removeMember(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        long who = req.has("remove_id") ? Accounts.dec(req.str("remove_id")) : me.id;
        if (who != me.id && !isAdmin(id, me.id)) return Http.fail(403, "not_admin", "Only admins can remove members.");
        if (store.delete(MEMBERS, m -> Json.l(m, "club") == id && Json.l(m, "account") == who) == 0) {
            JsonObject reply = Json.obj("error", true, "msg", "Not a member of this club.");
            return Http.Reply.json(200, reply);
        }
        List<JsonObject> rest = store.where(MEMBERS, m -> Json.l(m, "club") == id);
        if (!rest.isEmpty() && rest.stream().noneMatch(m -> Json.b(m, "is_admin"))) {
            rest.get(0).addProperty("is_admin", true);
            store.save(MEMBERS);
        }
        JsonObject reply = Json.obj("error", false, "msg", who == me.id ? "You left the club." : "Member removed.",
                "meta", Json.obj("status", 200, "msg", "success", "error_code", ""), "data", Json.obj("club_id", id));
        return Http.Reply.json(200, reply);
    }

    /** Services.php addMemberViaCode: club_id (the code's "ai" value) joins the caller. */
    private Http.Reply joinByCode(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        JsonObject c = club(Accounts.dec(req.str("club_id")));
        if (c == null || Json.l(c, "id") == STORIES || Json.l(c, "id") == PERSONAL) return Http.svcFail(200, "This code is not a club.");
        if (!addMember(c, me.id, me.id)) return Http.svcFail(200, "You cannot join this club.");
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "You joined " + Json.s(c, "name") + ".");
        reply.add("club", clubParent(req, me.id, c));
        return Http.Reply.json(200, reply);
    }

    // ------------------------------------------------------------------ updates

    private JsonObject adminClub(Http.Req req, Accounts.Caller me) {
        JsonObject c = clubParam(req);
        if (!isAdmin(Json.l(c, "id"), me.id)) throw new Http.Fail(Http.fail(403, "not_admin", "Only admins can change this club."));
        return c;
    }

    /** Name, description and picture: club info offers their edits to every member. */
    private JsonObject memberClub(Http.Req req, Accounts.Caller me) {
        JsonObject c = clubParam(req);
        if (!isMember(Json.l(c, "id"), me.id)) throw new Http.Fail(Http.fail(403, "not_member", "Only members can change this club."));
        return c;
    }

    private Http.Reply updateName(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = memberClub(req, me);
        String name = req.str("club_name");
        if (name.isEmpty() || name.length() > 50) return Http.fail(400, "invalid_name", "A club name has 1 to 50 characters.");
        c.addProperty("name", name);
        touch(Json.l(c, "id"));
        return Http.ok(Json.obj("club_id", Json.l(c, "id"), "club_name", name));
    }

    private Http.Reply updateDescription(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = memberClub(req, me);
        c.addProperty("description", req.str("club_description"));
        touch(Json.l(c, "id"));
        return Http.ok(Json.obj("club_id", Json.l(c, "id"), "club_description", req.str("club_description")));
    }

    private Http.Reply updateImage(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = memberClub(req, me);
        if (req.num("remove", 0) == 1) {
            c.addProperty("image", "");
        } else {
            Http.Upload photo = req.file("club_photo");
            if (photo == null) return Http.fail(400, "missing_photo", "Please choose a photo.");
            c.addProperty("image", Json.s(server.media.store(photo, "club"), "path"));
        }
        touch(Json.l(c, "id"));
        return Http.ok(Json.obj("image_url", req.url(Json.s(c, "image")), "qr_code_url", req.url(qr(c))));
    }

    private Http.Reply updateCategory(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = adminClub(req, me);
        long cat = req.num("category_id", 0);
        if (cat > 0 && category(cat) == null) return Http.fail(400, "invalid_category", "Unknown category.");
        c.addProperty("category_id", cat);
        c.addProperty("subcategory_id", req.num("subcategory_id", 0));
        touch(Json.l(c, "id"));
        return Http.ok(Json.obj("club_id", Json.l(c, "id"), "category_id", cat, "subcategory_id", req.num("subcategory_id", 0)));
    }

    /** The club's moment (date, title, place); remove=1 clears it. Members may set it. */
    private Http.Reply updateMoment(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        if (!isMember(Json.l(c, "id"), me.id)) return Http.fail(403, "not_member", "Only members can change the moment.");
        if (req.num("remove", 0) == 1) {
            c.remove("moment");
        } else {
            c.add("moment", Json.obj("date", req.str("date"), "title", req.str("date_title"), "description", req.str("date_description"),
                    "location_name", req.str("location_name"), "lat", req.dbl("lat", 0), "lng", req.dbl("lng", 0),
                    "place_id", req.str("place_id"), "icon_id", req.num("icon_id", 0)));
        }
        touch(Json.l(c, "id"));
        return Http.ok(c.has("moment") ? c.getAsJsonObject("moment") : new JsonObject());
    }

    private Http.Reply followClub(Http.Req req, boolean follow) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        if (follow && !isPublic(c)) return Http.fail(403, "not_public", "Only public clubs can be followed.");
        if (follow && !isFollowing(id, me.id)) {
            store.insert(FOLLOWERS, Json.obj("club", id, "account", me.id, "created", Accounts.now()));
        } else if (!follow) {
            store.delete(FOLLOWERS, f -> Json.l(f, "club") == id && Json.l(f, "account") == me.id);
        }
        return Http.ok(Json.obj("follower_count", store.where(FOLLOWERS, f -> Json.l(f, "club") == id).size(), "id", id));
    }

    private Http.Reply hidePost(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        JsonObject c = clubParam(req);
        long id = Json.l(c, "id");
        JsonObject post = server.posts.post(Accounts.dec(req.str("post_id")));
        if (post == null) return Http.fail(404, "no_post", "This post does not exist.");
        if (!isAdmin(id, me.id) && Json.l(post, "owner") != me.id) return Http.fail(403, "not_admin", "Only admins can hide posts.");
        JsonArray hidden = Json.arr(c, "hidden_posts");
        if (!Json.contains(hidden, Json.l(post, "id"))) hidden.add(Json.l(post, "id"));
        c.add("hidden_posts", hidden);
        store.save(CLUBS);
        return Http.ok(Json.obj("msg", "The post is hidden from this club."));
    }

    // ------------------------------------------------------------------ discovery

    private Http.Reply search(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String q = req.str("club_name").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = store.where(CLUBS, c -> !Json.b(c, "deleted") && isPublic(c)
                && (Json.s(c, "name").toLowerCase(Locale.ROOT).contains(q) || Json.s(c, "alias").toLowerCase(Locale.ROOT).contains(q)));
        hits.sort(Comparator.comparing((JsonObject c) -> !Json.s(c, "name").toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparingLong(c -> -engagement(c)));
        return Http.ok(parents(req, me.id, People.page(hits, req.page(), PAGE)));
    }

    /** Posts of the last week (3 each), their comments and reactions, members and followers. */
    long engagement(JsonObject c) {
        long id = Json.l(c, "id");
        long weekAgo = Accounts.now() - 7 * 86400;
        long score = memberIds(id).size() + store.where(FOLLOWERS, f -> Json.l(f, "club") == id).size();
        for (JsonObject p : server.posts.clubPosts(id, -1)) {
            if (Json.l(p, "created") >= weekAgo) score += 3;
            score += server.posts.commentCount(Json.l(p, "id")) + server.posts.reactionCount(Json.l(p, "id"));
        }
        return score;
    }

    private Http.Reply engaging(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        List<JsonObject> clubs = publicClubsOfTag(req.num("tag_id", 0));
        clubs.removeIf(c -> Json.l(c, "type") != 4);
        clubs.sort(Comparator.comparingLong(c -> -engagement(c)));
        return Http.ok(parents(req, me.id, People.page(clubs, req.page(), PAGE)));
    }

    /** Every category as a tag, those of the person's clubs first. */
    private Http.Reply tags(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        long user = req.has("to_account_id") ? Accounts.dec(req.str("to_account_id")) : me.id;
        List<Long> mine = new ArrayList<>();
        for (JsonObject c : clubsOf(user, me.id)) mine.add(Json.l(c, "category_id"));
        List<JsonObject> cats = store.all(CATEGORIES);
        cats.sort(Comparator.comparing((JsonObject c) -> !mine.contains(Json.l(c, "id"))).thenComparingLong(c -> Json.l(c, "priority")));
        JsonArray data = new JsonArray();
        for (JsonObject c : cats) {
            data.add(Json.obj("ID", Json.l(c, "id"), "name", Json.s(c, "name"), "tag_icon", req.url(Json.s(c, "icon")),
                    "tag_url", req.url(Json.s(c, "icon")), "priority", Json.l(c, "priority")));
        }
        return Http.ok(data);
    }

    private Http.Reply categories(Http.Req req) {
        accounts.require(req, false);
        JsonArray data = new JsonArray();
        for (JsonObject c : store.all(CATEGORIES)) {
            data.add(Json.obj("id", Json.l(c, "id"), "name", Json.s(c, "name"), "icon", req.url(Json.s(c, "icon")),
                    "sub_categories", Json.arr(c, "sub_categories")));
        }
        return Http.ok(data);
    }

    /** A club's place: its moment's, else that of its latest post with one; null when none. */
    double[] location(JsonObject c) {
        JsonObject m = c.has("moment") ? c.getAsJsonObject("moment") : null;
        if (m != null && (Json.d(m, "lat") != 0 || Json.d(m, "lng") != 0)) return new double[]{Json.d(m, "lat"), Json.d(m, "lng")};
        return server.posts.lastLocation(Json.l(c, "id"));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Public and featured clubs within 50 km of latitude/longitude that are not the caller's (the app keeps them
     * apart from its own clubs), nearest first, as the app files them: 2 a featured story, 3 every other (its
     * "Public clubs").
     */
    private Http.Reply aroundMe(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        double lat = req.dbl("latitude", 0);
        double lng = req.dbl("longitude", 0);
        List<JsonObject> near = new ArrayList<>();
        List<Double> dist = new ArrayList<>();
        for (JsonObject c : store.where(CLUBS, c -> !Json.b(c, "deleted") && isPublic(c)
                && !isMember(Json.l(c, "id"), me.id) && !isFollowing(Json.l(c, "id"), me.id))) {
            double[] at = location(c);
            if (at == null) continue;
            double d = km(lat, lng, at[0], at[1]);
            if (d <= 50) {
                near.add(c);
                dist.add(d);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < near.size(); i++) order.add(i);
        order.sort(Comparator.comparingDouble(dist::get));
        JsonArray data = new JsonArray();
        int priority = 1;
        for (int i : order) {
            JsonObject c = near.get(i);
            long id = Json.l(c, "id");
            JsonObject recent = server.posts.latestPost(id, me.id);
            String cover = recent == null ? Json.s(c, "image") : server.posts.thumbOf(recent);
            JsonObject dim = Json.obj("width", recent == null ? 0 : Json.l(recent, "width"), "height", recent == null ? 0 : Json.l(recent, "height"));
            data.add(Json.obj("priority", priority++, "club_id", id, "name", Json.s(c, "name"), "type", Json.l(c, "type") == 2 ? 2 : 3,
                    "description", Json.s(c, "description"), "image_url", req.url(Json.s(c, "image")),
                    "post_count", server.posts.clubPosts(id, me.id).size(), "is_live", recent != null
                            && Json.l(recent, "created") > Accounts.now() - 86400,
                    "can_post", isMember(id, me.id) || Json.l(c, "type") == 4, "banner_media_id", "", "cover_media_id", "",
                    "banner_media_url", req.url(cover), "cover_media_url", req.url(cover), "banner_media_dimension", dim,
                    "cover_media_dimension", dim, "modify_timestamp", Json.l(c, "modified"), "distance_km", dist.get(i)));
        }
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "");
        reply.addProperty("error_msg", "");
        reply.add("content", Json.obj("data", data, "count", data.size()));
        return Http.Reply.json(200, reply);
    }
}
