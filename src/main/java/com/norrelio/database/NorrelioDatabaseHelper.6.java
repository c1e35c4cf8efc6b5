package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.norrelio.R;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.club.Club;
import com.norrelio.model.new_peopletofollow.NewContent;
import com.norrelio.model.post.model.Media;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.profile_stream.ProfileClubInfo;
import com.norrelio.model.profile_stream.ProfileStreamBase;
import com.norrelio.model.profile_stream.ProfileStreamData;
import com.norrelio.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for clubs, people, suggestions, media and posts. The batch writers are
 * synchronized on this helper, so two of them never interleave their inserts.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    public boolean isClubExist(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null clubId into the text "null", so a null id finds no row
        // instead of failing the bind.
        Cursor cursor = db.rawQuery("SELECT  *  FROM Sub_clubs WHERE id = ?", new String[]{String.valueOf(clubId)});

        // True as soon as at least one row matches. The columns are never read.
        boolean exists = cursor != null && cursor.moveToFirst();

        if (cursor != null)
            cursor.close();

        return exists;
    }

    public boolean isOrganicClub(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  *  FROM Sub_clubs WHERE id = ?", new String[]{String.valueOf(clubId)});

        boolean isOrganic = false;
        // Only the first matching row counts, and only a stored value of exactly 1 means organic.
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("is_organic")) == 1) {
            isOrganic = true;
        }

        if (cursor != null)
            cursor.close();

        return isOrganic;
    }

    public synchronized boolean isLoggedInUserClubAdmin(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The logged-in account is looked up as a sub-club member. Any other stored type is not
        // found here.
        long personId = getPersonId(getEncryptedAccountId(), String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()));
        boolean isAdmin = false;

        // -1 means no such person, so the member table is never queried for it.
        if (personId == -1L)
            return false;

        Cursor cursor = db.rawQuery("SELECT  *  FROM Subclub_members WHERE subclub_id = ? AND person_id = ?",
                new String[]{String.valueOf(clubId), String.valueOf(personId)});

        if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("is_admin")) == 1) {
            isAdmin = true;
        }

        if (cursor != null)
            cursor.close();

        return isAdmin;
    }

    public void deleteSubClubMember(String clubId, String encryptedAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An unknown account gives -1, so the filter matches only rows stored with person_id -1.
        long personId = getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()));
        db.delete("Subclub_members", "subclub_id =  ?  AND person_id =  ? ",
                new String[]{clubId, String.valueOf(personId)});
    }

    public void deleteSubClubAllMembers(String clubId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Subclub_members", "subclub_id =  ? ", new String[]{clubId});
    }

    /**
     * Each contact is stored as a person, and each of its recent media is linked to that person
     * through Suggestions.
     */
    public synchronized void insertContact(List<com.norrelio.model.peopletofollow.Content> contents, PersonType type) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (com.norrelio.model.peopletofollow.Content content : contents) {
            long personId = insertPersonDetail(0, content.getEncryptedAccountId(), content.getName(),
                    content.getThumb_url(), null, type, content.getDescription(), 0, 0L, content.getUsername());

            // A null or empty recent-post list stores the person with no suggestions.
            if (content.getRecentPost() != null && content.getRecentPost().size() != 0) {
                for (Media media : content.getRecentPost()) {
                    // The media row is written before the link that points to it.
                    insertMedia(media);

                    ContentValues values = new ContentValues();
                    values.put("media_id", media.getId());
                    values.put("person_id", personId);

                    // An existing media/person pair is skipped, so loading the same list twice
                    // adds no duplicate links.
                    if (!checkRowExistsOrNot("Suggestions", "media_id", "person_id", media.getId(), String.valueOf(personId)))
                        db.insert("Suggestions", null, values);
                }
            }
        }
    }

    public synchronized void insertNewPTFData(List<NewContent> contents) {
        // The handle is not kept. This only opens the database before the loop.
        this.getWritableDatabase();

        for (NewContent content : contents) {
            // 5 = contact, 1 = people to follow, anything else = facebook friend
            PersonType type = content.getPersonType() == 5 ? PersonType.CONTACT
                    : content.getPersonType() == 1 ? PersonType.PTF : PersonType.FROM_FB;
            insertPersonDetail(0, content.getEncryptedAccountId(), content.getName(), content.getThumbUrl(), null, type,
                    content.getDescription(), content.getOrder(), 0L, content.getUsername());
        }
    }

    public List<NewContent> getNewPTFData(PersonType type, PersonType type2, PersonType type3) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The type values are enum numbers written straight into the SQL text. Passing the same
        // type twice just repeats a condition. Rows come back in no set order, and no match gives
        // an empty list, not null.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Person.type FROM Person WHERE (Person.type = "
                + type.getValue() + " OR Person.type = " + type2.getValue() + " OR Person.type = " + type3.getValue()
                + ")";

        List<NewContent> contents = new ArrayList<>();
        Cursor cursor = db.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            int typeIndex = cursor.getColumnIndex("type");

            do {
                String encryptedAccountId = cursor.getString(encryptedAccountIdIndex);
                String aboutMe = cursor.getString(aboutMeIndex);
                String fullName = cursor.getString(fullNameIndex);
                String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                String userName = cursor.getString(userNameIndex);
                int personType = cursor.getInt(typeIndex);

                NewContent content = new NewContent();
                content.setEncryptedAccountId(encryptedAccountId);
                content.setDescription(aboutMe);
                content.setName(fullName);
                content.setThumbUrl(profilePhotoUrl);
                content.setUsername(userName);
                content.setPersonType(personType);
                contents.add(content);
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        }

        return contents;
    }

    public List<NewContent> getNewClubPTFData(PersonType type) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Ascending priority. Rows with equal priority have no set order.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Person.priority, Person.type FROM Person WHERE Person.type = "
                + type.getValue() + " ORDER BY Person.priority";

        List<NewContent> contents = new ArrayList<>();
        Cursor cursor = db.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            int typeIndex = cursor.getColumnIndex("type");
            int priorityIndex = cursor.getColumnIndex("priority");

            do {
                String encryptedAccountId = cursor.getString(encryptedAccountIdIndex);
                String aboutMe = cursor.getString(aboutMeIndex);
                String fullName = cursor.getString(fullNameIndex);
                String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                String userName = cursor.getString(userNameIndex);
                int personType = cursor.getInt(typeIndex);
                int priority = cursor.getInt(priorityIndex);

                NewContent content = new NewContent();
                content.setEncryptedAccountId(encryptedAccountId);
                content.setDescription(aboutMe);
                content.setName(fullName);
                content.setThumbUrl(profilePhotoUrl);
                content.setUsername(userName);
                content.setPersonType(personType);
                content.setOrder(priority);
                contents.add(content);
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        }

        return contents;
    }

    public List<com.norrelio.model.peopletofollow.Content> getContact(PersonType type) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The inner joins leave out anyone with no Suggestions row or no matching Media row.
        // Person.id is not selected, so "id", "type" and the other media columns below resolve to
        // Media's.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Media. *  FROM Person JOIN Suggestions ON Person.id = Suggestions.person_id JOIN Media ON Suggestions.media_id = Media.id WHERE Person.type = "
                + type.getValue() + " ORDER BY Person.id";

        com.norrelio.model.peopletofollow.Content content = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        List<com.norrelio.model.peopletofollow.Content> contents;

        if (cursor != null && cursor.moveToFirst()) {
            contents = new ArrayList<>();
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            String currentAccountId = "";

            // Rows are ordered by person; consecutive rows of the same person add media to the same content
            do {
                // Ids are compared ignoring case, so account ids that differ only in case merge
                // into one content.
                if (currentAccountId.equalsIgnoreCase(cursor.getString(encryptedAccountIdIndex))) {
                    Media media = new Media();
                    media.setId(cursor.getString(cursor.getColumnIndex("id")));
                    media.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    media.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                    media.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                    media.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                    media.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    content.addMedia(media);
                } else {
                    currentAccountId = cursor.getString(encryptedAccountIdIndex);
                    String aboutMe = cursor.getString(aboutMeIndex);
                    String fullName = cursor.getString(fullNameIndex);
                    String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                    String userName = cursor.getString(userNameIndex);

                    content = new com.norrelio.model.peopletofollow.Content(currentAccountId, fullName, aboutMe, false, userName);

                    // A new person's first row also carries media, which is added only when its id
                    // is non-empty.
                    if (cursor.getString(cursor.getColumnIndex("id")) != null
                            && !cursor.getString(cursor.getColumnIndex("id")).isEmpty()) {
                        Media media = new Media();
                        media.setId(cursor.getString(cursor.getColumnIndex("id")));
                        media.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        media.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                        media.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                        media.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                        media.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        content.addMedia(media);
                    }

                    content.setThumb_url(profilePhotoUrl);
                    contents.add(content);
                }
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        } else {
            // No rows gives null rather than an empty list, so callers must check for null.
            contents = null;
        }

        return contents;
    }

    public synchronized void insertProfileStream(ProfileStreamBase base) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (ProfileStreamData data : base.getData()) {
            int clubId = data.getClubInfo().getId();
            String clubName = data.getClubInfo().getName();
            // getImageUrl() must not be null here, or toString throws.
            String imageUrl = data.getClubInfo().getImageUrl().toString();

            ContentValues values = new ContentValues();
            values.put("id", clubId);
            values.put("name", clubName);
            values.put("photo_url", imageUrl);
            values.put("post_count", data.getTotalPosts());

            // club 2 is the stories club
            if (clubId == 2) {
                values.put("type", SubClubType.STORIES.getValue());
            } else {
                values.put("type", SubClubType.PRIVATE.getValue());
            }

            // This is an update-or-insert keyed on the club id, so post_count and type follow the
            // latest stream.
            if (checkRowExistsOrNot("Sub_clubs", "id", String.valueOf(clubId)))
                db.update("Sub_clubs", values, "id =  ? ", new String[]{String.valueOf(clubId)});
            else
                db.insert("Sub_clubs", null, values);

            for (Post post : data.getPosts()) {
                String ownerId = post.getOwner().getId();
                String ownerThumbUrl = post.getOwner().getThumbUrl();
                // String concatenation writes a null first or last name as "null".
                String ownerName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

                // The media and post rows are written before the mapping that refers to them.
                insertMedia(post.getMedia());
                insertPost(post);

                long personId = insertPersonDetail(0, ownerId, ownerName, ownerThumbUrl, null, PersonType.SUB_CLUB_MEMBER,
                        null, 0, 0L, 0);
                int postId = (int) post.getId();
                int seenStatus = post.isSeen() ? 1 : 0;

                // A numeric sum, not a concatenation. Club 7 with a date-time of 1000 gives 1007.
                insertSubClubPostMappingDetails(personId, clubId, postId, post.isReadOnly(), clubId + post.getDateTime(),
                        seenStatus, post.getDateTime());
            }
        }
    }

    public ProfileStreamBase getProfileStreamNew() {
        List<Club> subClubs = getSubClubs();
        ProfileStreamBase base = new ProfileStreamBase();
        List<ProfileStreamData> streamData = new ArrayList<>();

        if (subClubs != null && !subClubs.isEmpty()) {
            for (Club club : subClubs) {
                ProfileClubInfo info = new ProfileClubInfo();
                ProfileStreamData data = new ProfileStreamData();
                String name = club.getName();
                String imageUrl = club.getImageUrl();
                info.setId(club.getId());
                info.setName(name);
                info.setImageUrl(imageUrl);
                data.setClubInfo(info);
                streamData.add(data);
            }
        }

        // The stories club always comes first
        ProfileStreamData storyData = new ProfileStreamData();
        ProfileClubInfo storyInfo = new ProfileClubInfo();
        // A Sub_clubs row with id 2 must exist, as insertProfileStream writes for club 2.
        // Otherwise reading its post count fails.
        Club storyClub = getClubById("2");
        storyInfo.setId(2);
        storyInfo.setName(CommonUtils.getStringFromResource(mContext, R.string.story));
        storyInfo.setImageUrl("https://cdn.example/imgs-mobile/clubs-static/public-club.jpg");
        // Only the stories entry gets posts and a total. The other clubs carry just id, name and
        // image.
        storyData.setPosts(getProfileViewMorePhotos("2"));
        storyData.setClubInfo(storyInfo);
        storyData.setTotalPosts(storyClub.getPostCount());
        streamData.add(0, storyData);

        base.setData(streamData);
        return base;
    }

    /**
     * Each post is stored with its media and owner, then mapped to the club. The club id is parsed
     * per post.
     */
    public synchronized void insertFeaturedClubStream(List<Post> posts, String clubId) {
        for (Post post : posts) {
            String ownerId = post.getOwner().getId();
            String ownerThumbUrl = post.getOwner().getThumbUrl();
            String ownerName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            insertMedia(post.getMedia());
            insertPost(post);

            long personId = insertPersonDetail(0, ownerId, ownerName, ownerThumbUrl, null, PersonType.SUB_CLUB_MEMBER, null, 0,
                    0L, 0);
            int postId = (int) post.getId();
            int seenStatus = post.isSeen() ? 1 : 0;
            boolean readOnly = post.isReadOnly();

            // If the parse or mapping fails, only the mapping is lost. The media, post and person
            // rows written above stay.
            try {
                // This passes 0 where insertProfileStream passes the club id plus the date-time.
                insertSubClubPostMappingDetails(personId, Integer.parseInt(clubId), postId, readOnly, 0L, seenStatus,
                        post.getDateTime());
            } catch (Exception e) {
                // posts of a club with a non-numeric id are skipped
            }
        }
    }

    public List<Post> getFeaturedClubEventsStream(String clubId) {
        // Posts come oldest first by mapping timestamp. The inner joins leave out posts that have
        // no owner person or no media row.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status FROM Person JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id JOIN Post ON Post_subclub_mapping.post_id = Post.post_id JOIN Media ON Post.media_id = Media.id WHERE Post_subclub_mapping.subclub_id = ? ORDER BY Post_subclub_mapping.timestamp ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(clubId)});

        List<Post> posts = new ArrayList<>();

        if (cursor != null & cursor.moveToFirst()) {
            // This and mediaIdIndex look up the same name, so both are the same column.
            int idIndex = cursor.getColumnIndex("id");
            cursor.getColumnIndex("name");
            cursor.getColumnIndex("photo_url");
            cursor.getColumnIndex("post_count");
            int descriptionIndex = cursor.getColumnIndex("description");
            int postIdIndex = cursor.getColumnIndex("post_id");
            int reactionCountIndex = cursor.getColumnIndex("reaction_count");
            int shareWithCountIndex = cursor.getColumnIndex("share_with_count");
            int linkIndex = cursor.getColumnIndex("link");
            int timestampIndex = cursor.getColumnIndex("timestamp");
            int seenStatusIndex = cursor.getColumnIndex("seen_status");
            int readOnlyIndex = cursor.getColumnIndex("is_read_only");
            int likeCountIndex = cursor.getColumnIndex("like_count");
            int likeTypeIndex = cursor.getColumnIndex("like_type");
            int mediaIdIndex = cursor.getColumnIndex("id");
            int mediaHeightIndex = cursor.getColumnIndex("height");
            int mediaWidthIndex = cursor.getColumnIndex("width");
            int mediaTypeIndex = cursor.getColumnIndex("type");
            int mediaUrlIndex = cursor.getColumnIndex("url");
            int mediaThumbUrlIndex = cursor.getColumnIndex("thumb_url");
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int sharedWithClubsIndex = cursor.getColumnIndex("shared_with_clubs");
            // Stored ids are never -1, so the first row always starts a new group.
            int currentId = -1;

            do {
                if (currentId != cursor.getInt(idIndex)) {
                    posts = new ArrayList<>();
                    currentId = cursor.getInt(idIndex);
                    Post post = getPost(cursor, postIdIndex, descriptionIndex, reactionCountIndex, shareWithCountIndex, linkIndex,
                            timestampIndex, mediaIdIndex, mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                            mediaThumbUrlIndex, encryptedAccountIdIndex, profilePhotoUrlIndex, fullNameIndex, seenStatusIndex, readOnlyIndex,
                            sharedWithClubsIndex, likeCountIndex, likeTypeIndex);
                    // Every post gets a new, empty Moment rather than any stored one.
                    post.setMoment(new Moment());
                    posts.add(post);
                } else {
                    Post post = getPost(cursor, postIdIndex, descriptionIndex, reactionCountIndex, shareWithCountIndex, linkIndex,
                            timestampIndex, mediaIdIndex, mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                            mediaThumbUrlIndex, encryptedAccountIdIndex, profilePhotoUrlIndex, fullNameIndex, seenStatusIndex, readOnlyIndex,
                            sharedWithClubsIndex, likeCountIndex, likeTypeIndex);
                    post.setMoment(new Moment());
                    posts.add(post);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return posts;
    }
}
