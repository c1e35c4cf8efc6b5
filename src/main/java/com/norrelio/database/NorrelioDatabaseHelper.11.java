package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrelio.R;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.MediaUploadProgressModel.ImageUploadModel;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.profile_user_info.ProfileUserData;
import com.norrelio.model.recent.story.Story;
import com.norrelio.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for people, posts, stories and pending image uploads. Methods that share one
 * query shape are synchronized on this helper.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only to read string resources, such as the stories club name.
     */
    private Context mContext;

    /**
     * Returns this owner's posts in subclub 2 from the last 24 hours, oldest first. Each distinct
     * post gets a fresh Moment. An empty list is returned when nothing matches.
     */
    public synchronized List<Post> getRecentPeopleFullStory(String encryptedAccountId) {
        // -1 acts as the "no previous row" marker, which assumes real post ids are never -1.
        long postId = -1;
        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // This is the cutoff in epoch seconds, 24 hours before now. At 1,700,000,000,000 ms it is
        // 1,700,000,000 − 86,400 = 1,699,913,600. Mapping timestamps must therefore be stored in
        // seconds, not milliseconds.
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.subclub_id = 2" +
                " AND Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.timestamp>=" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are resolved once before the loop. Any name missing from the result
            // gives -1.
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                // Only adjacent rows with the same post id are collapsed, so this relies on the
                // ORDER BY keeping a post's joined rows together. Changing the sort could let one
                // post be added twice.
                if (postId != post.getId()) {
                    postId = post.getId();
                    post.setMoment(new Moment());
                    posts.add(post);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }

    public synchronized List<Post> getRecentPeopleExpiredStoryPost(String encryptedAccountId) {
        // Returns null rather than an empty list when no row matches, so callers must check for
        // null. Unlike the recent-story query, rows are not limited to subclub 2.
        List<Post> posts = null;
        SQLiteDatabase db = this.getReadableDatabase();
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.timestamp<" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            posts = new ArrayList<>();
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            // Same adjacent-row dedup as the recent-story reader, but no Moment is attached here.
            long postId = -1;
            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                if (postId != post.getId()) {
                    postId = post.getId();
                    posts.add(post);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }

    /**
     * For each expired story of another person, this deletes that person's expired posts' media,
     * then the Stories row, then the media files on disk.
     */
    public void deleteExpiredStoryOfPeople() {
        List<Story> stories = getAllExpiredStories();
        if (stories != null && !stories.isEmpty()) {
            String myEncryptedAccountId = getEncryptedAccountId();
            for (Story story : stories) {
                // The user's own stories are not removed here
                if (story.getRecentPost().getOwner().getId().equalsIgnoreCase(myEncryptedAccountId))
                    continue;
                List<Post> posts = getRecentPeopleExpiredStoryPost(story.getRecentPost().getOwner().getId());
                // A story whose owner has no expired posts is left untouched.
                if (posts != null && !posts.isEmpty()) {
                    // Media URLs are collected before any rows are deleted, because the files are
                    // removed from disk only after their Media and Stories rows are gone.
                    List<String> mediaUrls = new ArrayList<>();
                    String mediaIds = "";
                    for (Post post : posts) {
                        // Builds a quoted, comma-led list. For media ids 7 and 9 it becomes
                        // ,"7","9" and the substring(1) below turns it into "7","9". The posts
                        // list is non-empty here, so the string always has a leading comma to
                        // drop.
                        mediaIds += ",\"" + post.getMedia().getId() + "\"";
                        mediaUrls.add(post.getMedia().getUrl());
                    }
                    deleteMedia(mediaIds.substring(1));
                    deleteStory(story);
                    CommonUtils.deleteMediaPermanently(mediaUrls);
                }
            }
        }
    }

    private void deleteStory(Story story) {
        // The Stories row points at this owner's FOLLOWING-type Person row, not the
        // SUB_CLUB_MEMBER row that owns the posts. One encrypted account id can map to a different
        // Person id for each type.
        long personId = getPersonId(story.getRecentPost().getOwner().getId(), String.valueOf(PersonType.FOLLOWING.getValue()));
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Stories",
                "person_id =  ? ",
                new String[]{String.valueOf(personId)});
    }

    /**
     * Returns null when no Stories row has a positive unseen_count for a FOLLOWING person.
     */
    public synchronized List<Post> getRecentPeopleStaticFullStory(String encryptedAccountId) {
        List<Post> posts = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, " +
                "Stories.unseen_count, Stories.recent_media_url, Stories.timestamp" +
                " FROM Person" +
                " JOIN Stories ON Stories.person_id = 'MQ,,'" +
                " WHERE Person.type = " + String.valueOf(PersonType.FOLLOWING.getValue()) +
                " AND Stories.unseen_count>0";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            posts = new ArrayList<>();
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX,
                        MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX, OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX,
                        OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX,
                        POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                // Every row is added. Unlike the other story readers, this one does not collapse
                // rows by post id.
                posts.add(post);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }

    /**
     * For each post, this writes the media, the post, the owner as a SUB_CLUB_MEMBER, the stories
     * club and the mapping row, in that order.
     */
    public synchronized void insertViewedPeopleFullStory(List<Post> posts) {

        for (Post post : posts) {
            String encryptedAccountId = post.getOwner().getId();
            String profilePhotoUrl = post.getOwner().getThumbUrl();
            // If the first or last name is null, Java string concatenation stores the text "null"
            // in full_name.
            String fullName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            insertMedia(post.getMedia());
            insertPost(post);

            // The returned Person id is what the mapping row below uses as post_owner_id, so this
            // insert must run before insertSubClubPostMappingDetails.
            long personId = insertPersonDetail(
                    0, encryptedAccountId,
                    fullName, profilePhotoUrl, null,
                    PersonType.SUB_CLUB_MEMBER, null, 0, 0L, 0
            );
            // Post ids must fit in an int, because the cast keeps only the low 32 bits of the
            // long.
            int postId = (int) post.getId();
            // Seen posts are stored as 1, which is the seen_status value that
            // getViewedPeopleFullStory filters on.
            int seenStatus = post.isSeen() ? 1 : 0;
            // Subclub 2 is the stories club that the story readers filter on. It is inserted on
            // every loop pass, before the mapping row that references it.
            insertClub(2, CommonUtils.getStringFromResource(mContext, R.string.story),
                    "https://static.example/imgs-mobile/clubs-static/public-club.jpg", SubClubType.STORIES);
            insertSubClubPostMappingDetails(personId, 2, postId,
                    false, 0L, seenStatus, post.getDateTime());
        }

    }

    /**
     * Same query as the recent-story reader, with one extra condition: only posts whose mapping
     * row has seen_status 1.
     */
    public List<Post> getViewedPeopleFullStory(String encryptedAccountId) {
        long postId = -1;
        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.subclub_id = 2" +
                " AND Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.seen_status = " + String.valueOf(1) +
                " AND Post_subclub_mapping.timestamp>=" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                if (postId != post.getId()) {
                    postId = post.getId();
                    post.setMoment(new Moment());
                    posts.add(post);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }


    public synchronized int insertImageToBeUploaded(ImageUploadModel params, int is_posted, String thumbPath, String filePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The whole model is stored as JSON in post_data. The file paths and posted flag also get
        // their own columns so they can be read without parsing.
        Gson gson = new GsonBuilder().create();
        JsonObject jObj = gson.toJsonTree(params).getAsJsonObject();
        values.put("post_data", jObj.toString());
        values.put("media_file", filePath);
        values.put("media_thumb", thumbPath);
        values.put("is_image_posted", is_posted);
        // SQLiteDatabase.insert returns -1 on failure. Otherwise the new row id is narrowed to
        // int.
        return (int) db.insert("img_posting_data", null, values);
    }

    public synchronized long updatePost(ImageUploadModel params, int is_posted, String thumbPath, String filePath) {
        long postId;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Gson gson = new GsonBuilder().create();
        JsonObject jObj = gson.toJsonTree(params).getAsJsonObject();
        values.put("post_data", jObj.toString());
        values.put("media_file", filePath);
        values.put("media_thumb", thumbPath);
        values.put("is_image_posted", is_posted);
        // db.update returns the number of rows changed, not a post id. It is 0 when no row has the
        // model's posting id.
        postId = db.update("img_posting_data", values,
                "id =  ? ",
                new String[]{String.valueOf(params.getPostingId())});

        return postId;
    }

    public List<ImageUploadModel> getImageToBeUploaded(String postClubId) {
        String selectQuery = "SELECT  *  FROM img_posting_data";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        List<ImageUploadModel> list = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                final int POST_DATA_INDEX = c.getColumnIndex("post_data");
                final int POST_ID_INDEX = c.getColumnIndex("id");
                final int IS_POSTED_INDEX = c.getColumnIndex("is_image_posted");
                final int MEDIA_FILE_INDEX = c.getColumnIndex("media_file");
                final int MEDIA_THUMB_INDEX = c.getColumnIndex("media_thumb");
                do {
                    ImageUploadModel imageModel = new GsonBuilder().create()
                            .fromJson(c.getString(POST_DATA_INDEX),
                                    new TypeToken<ImageUploadModel>() {
                                    }.getType());
                    // The row's own columns are applied after parsing. They replace whatever the
                    // JSON held for the posting id, status, media file and thumbnail.
                    imageModel.setPostingId(c.getInt(POST_ID_INDEX));
                    imageModel.setStatus(c.getInt(IS_POSTED_INDEX));
                    imageModel.setMedia_file(c.getString(MEDIA_FILE_INDEX));
                    imageModel.setMedia_thumb(c.getString(MEDIA_THUMB_INDEX));
                    list.add(imageModel);
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
        // A null or empty club id returns every pending upload without filtering.
        if (postClubId == null || postClubId.isEmpty())
            return list;
        List<ImageUploadModel> postClubList = new ArrayList<>();
        for (ImageUploadModel model : list) {
            String clubId = model.getStringMap().get("clubid");
            // Matching is by substring, not exact id. A postClubId of "1" also selects a model
            // whose clubid is "12". Models with a missing or empty clubid are never returned by a
            // filtered call.
            if (clubId != null && !clubId.isEmpty() && clubId.contains(postClubId)) {
                postClubList.add(model);
            }
        }
        return postClubList;
    }

    public ImageUploadModel getModelPostData() {
        // Picks the row with the highest id, which is the most recently inserted upload. Returns
        // null when the table is empty.
        String selectQuery = "SELECT  *  FROM img_posting_data WHERE id = (SELECT MAX(id) FROM img_posting_data)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ImageUploadModel imageModel = null;
        if (c != null && c.getCount() > 0) {
            if (c.moveToLast()) {
                imageModel = new GsonBuilder().create()
                        .fromJson(c.getString(c.getColumnIndex("post_data")),
                                new TypeToken<ImageUploadModel>() {
                                }.getType());
                imageModel.setPostingId(c.getInt(c.getColumnIndex("id")));
                imageModel.setMedia_file(c.getString(c.getColumnIndex("media_file")));
                imageModel.setMedia_thumb(c.getString(c.getColumnIndex("media_thumb")));
                imageModel.setStatus(c.getInt(c.getColumnIndex("is_image_posted")));
            }
        }
        if (c != null)
            c.close();
        return imageModel;
    }

    /**
     * postId here is the img_posting_data row id, not a Post id.
     */
    public synchronized void deletePostedImages(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("img_posting_data", "id=?", new String[]{Integer.toString(postId)});
    }

    public synchronized void blockUser(String encryptedAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the FOLLOWING, RECOMMENDATION, PTF, FROM_FB and CONTACT rows for this account are
        // removed. Its SUB_CLUB_MEMBER and MYSELF rows, and any story posts tied to them, stay.
        db.delete("Person",
                "encrypted_account_id =  ?  AND (type =  ?  OR type =  ?  OR type =  ?  OR type =  ?  OR type =  ? )",
                new String[]{encryptedAccountId, String.valueOf(PersonType.FOLLOWING.getValue()),
                        String.valueOf(PersonType.RECOMMENDATION.getValue()),
                        String.valueOf(PersonType.PTF.getValue()),
                        String.valueOf(PersonType.FROM_FB.getValue()),
                        String.valueOf(PersonType.CONTACT.getValue()),
                });
    }

    public synchronized void updateFirstNameAndLastName(String firstName, String lastName, String thumbUrl) {
        // MyInfo is read before the write so its api_key can select the row to update.
        ProfileUserData profileUserData = getMyInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        // The new name is written to both Person rows of this account. Story queries read the
        // SUB_CLUB_MEMBER row, while the MYSELF row holds the user's own record.
        insertPersonDetail(0, getEncryptedAccountId(), firstName + " " + lastName,
                thumbUrl, null, PersonType.MYSELF, null, 0, 0L, 0);

        insertPersonDetail(0, getEncryptedAccountId(), firstName + " " + lastName,
                thumbUrl, null, PersonType.SUB_CLUB_MEMBER, null, 0, 0L, 0);

        db.update("MyInfo",
                values,
                "api_key =  ? ",
                new String[]{profileUserData.getApiKey()}
        );
    }

    public synchronized void updateUsername(String username) {
        ProfileUserData profileUserData = getMyInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", username);
        db.update("MyInfo",
                values,
                "api_key =  ? ",
                new String[]{profileUserData.getApiKey()}
        );
    }

}
