package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.mystory.MyStory;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.recommended.story.model.Datum;
import com.norrelio.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for persons, media, posts, post-to-club mappings and per-person story summaries.
 * Story queries only look at the last 24 hours, measured in seconds.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = NorrelioDatabaseHelper.class.getSimpleName();

    // Table names
    private static final String TABLE_PERSON = "Person";
    private static final String TABLE_MEDIA = "Media";
    private static final String TABLE_POST = "Post";
    private static final String TABLE_POST_SUBCLUB_MAPPING = "Post_subclub_mapping";
    private static final String TABLE_STORIES = "Stories";

    // For Person Table - column names
    private static final String KEY_ID = "id";
    private static final String KEY_ENCRYPTED_ACCOUNT_ID = "encrypted_account_id";
    private static final String KEY_PERSON_USER_NAME = "person_user_name";
    private static final String KEY_PROFILE_PHOTO_URL = "profile_photo_url";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_ABOUT_ME = "about_me";
    private static final String KEY_TYPE = "type";

    // For Media Table - column names
    private static final String KEY_TYPE_MEDIA = "type";
    private static final String KEY_URL_MEDIA = "url";
    private static final String KEY_THUMB_URL_MEDIA = "thumb_url";
    private static final String KEY_WIDTH_MEDIA = "width";
    private static final String KEY_HEIGHT_MEDIA = "height";

    // For Post Table - column names
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_LINK_POST = "link";
    private static final String KEY_LIKE_COUNT_POST = "like_count";
    private static final String KEY_REACTION_COUNT_POST = "reaction_count";
    private static final String KEY_LIKE_TYPE_POST = "like_type";
    private static final String KEY_MEDIA_ID = "media_id";
    private static final String KEY_DESCRIPTION_POST = "description";
    private static final String KEY_SHARE_WITH_COUNT_POST = "share_with_count";
    private static final String KEY_TIMESTAMP_POST = "timestamp";

    // For Post_subclub_mapping Table - column names
    private static final String KEY_POST_ID_POSTSUBCLUB = "post_id";
    private static final String KEY_POST_OWNER_ID_POSTSUBCLUB = "post_owner_id";
    private static final String KEY_SUBCLUB_ID_POSTSUBCLUB = "subclub_id";
    private static final String KEY_IS_READ_ONLY_POSTSUBCLUB = "is_read_only";
    private static final String KEY_SEEN_STATUS_POSTSUBCLUB = "seen_status";

    // For Stories Table - column names
    private static final String KEY_PERSON_ID_STORIES = "person_id";
    private static final String KEY_TOTAL_POST_STORIES = "total_post_in_24hrs";
    private static final String KEY_UNSEEN_COUNT_STORIES = "unseen_count";
    private static final String KEY_RECENT_MEDIA_URL_STORIES = "recent_media_url";
    private static final String KEY_TIMESTAMP_STORIES = "timestamp";
    private static final String KEY_SENT_TO_API_COUNT_STORIES = "sent_to_api_count";

    private Context mContext;

    /**
     * Inserts or updates the story summary of the current user
     */
    public synchronized void insertMyStory(MyStory item) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The person is looked up by account id together with type MYSELF, so only the current
        // user's own person row is used.
        long personId = getPersonId(getEncryptedAccountId(), String.valueOf(PersonType.MYSELF.getValue()));

        values.put(KEY_UNSEEN_COUNT_STORIES, item.getCount());
        values.put(KEY_RECENT_MEDIA_URL_STORIES, item.getThumbUrl());
        values.put(KEY_TIMESTAMP_STORIES, item.getDateTime());

        // Check and write are two separate statements. Being synchronized keeps other synchronized
        // writers of this helper from slipping in between them.
        if (checkRowExistsOrNot(TABLE_STORIES, KEY_PERSON_ID_STORIES, String.valueOf(personId))) {
            database.update(TABLE_STORIES, values,
                    KEY_PERSON_ID_STORIES + " =  ? ", new String[] { String.valueOf(personId) });
        } else {
            // person_id is only needed on insert. On update, the WHERE clause already pins the
            // row.
            values.put(KEY_PERSON_ID_STORIES, personId);
            // Action inserting row into SQL
            database.insert(TABLE_STORIES, null, values);
        }
    }

    /**
     * It will update my Story after a particular story deletion or new story publish
     *
     * @param isDelete true if a story was deleted, false if one was published
     */
    public void updateMyRecentStory(boolean isDelete) {
        // retrieving details from database
        List<Post> postsList = getMyRecentFullStory(getEncryptedAccountId());

        if (postsList != null && !postsList.isEmpty()) {
            // The posts are ordered by timestamp ascending, so the last element is the newest one.
            // Its thumbnail and time become the summary.
            Post post = postsList.get(postsList.size() - 1);
            MyStory myStory = getMyStory();
            if (isDelete) {
                // Deleting never drives the count below zero, so 0 stays 0 and 3 becomes 2.
                myStory.setCount(myStory.getCount() > 0 ? myStory.getCount() - 1 : 0);
            } else {
                myStory.setCount(myStory.getCount() + 1);
            }
            myStory.setThumbUrl(post.getMedia().getThumbUrl());
            myStory.setDateTime(post.getDateTime());
            insertMyStory(myStory);
        } else {
            // No post of mine is left in the last 24 hours. The summary is reset to zero count,
            // empty thumbnail and time 0 rather than removed.
            MyStory myStory = getMyStory();
            myStory.setCount(0);
            myStory.setThumbUrl("");
            myStory.setDateTime(0L);
            insertMyStory(myStory);
        }
    }

    /**
     * Get Story of myself from the last 24 hours
     *
     * @return return MyStory object
     */
    public MyStory getMyStory() {
        // select query
        String selectQuery = "SELECT " +
                TABLE_STORIES + "." + KEY_UNSEEN_COUNT_STORIES + ", " +
                TABLE_STORIES + "." + KEY_RECENT_MEDIA_URL_STORIES + ", " +
                TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES +

                " FROM " + TABLE_STORIES +

                " JOIN " + TABLE_PERSON +

                " ON " + TABLE_STORIES + "." + KEY_PERSON_ID_STORIES + " = "
                + TABLE_PERSON + "." + KEY_ID +

                " WHERE " + TABLE_PERSON + "." + KEY_TYPE + " = " + String.valueOf(PersonType.MYSELF.getValue()) +
                " AND " +
                 TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES + ">="  +  String.valueOf((System.currentTimeMillis() / 1000L - 86400L));

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        // When no row matches, such as no story or only one older than 24 hours, a fresh MyStory
        // with its default values is returned.
        MyStory myStory = new MyStory();
        // only the first row is read
        if (cursor != null && cursor.moveToFirst()) {
            int countIndex = cursor.getColumnIndex(KEY_UNSEEN_COUNT_STORIES);
            int thumbUrlIndex = cursor.getColumnIndex(KEY_RECENT_MEDIA_URL_STORIES);
            int timestampIndex = cursor.getColumnIndex(KEY_TIMESTAMP_STORIES);

            myStory.setCount(cursor.getInt(countIndex));
            myStory.setThumbUrl(cursor.getString(thumbUrlIndex));
            myStory.setDateTime(cursor.getLong(timestampIndex));
        }

        if (cursor != null) {
            cursor.close();
        }

        return myStory;
    }

    /**
     * insert full story posts of myself into database
     *
     * @param posts List of Post objects
     */
    public synchronized void insertMyRecentFullStory(List<Post> posts) {

        // storing into database
        for (Post post : posts) {
            String personId = post.getOwner().getId();
            String imageUrl = post.getOwner().getThumbUrl();
            String fullName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();
            // first insert post media details into media table
            insertMedia(post.getMedia());
            // second insert post owner details into post
            insertPost(post);

            // The returned local person id, not the encrypted account id, is what the mapping's
            // post_owner_id holds and what getPersonId is later matched against.
            long saveOwnerId = insertPersonDetail(0, personId, fullName, imageUrl, null,
                    PersonType.MYSELF, null, 0, 0L, 0);

            // Must match the subclub_id filter of 2 in getMyRecentFullStory, or these posts are
            // not read back.
            int clubId = 2;// story club id is 2
            int postId = (int) post.getId();
            int seenStatus = post.isSeen() ? 1 : 0;
            boolean isReadOnly = post.isReadOnly();

            // insert this into clubs table
            insertClub(clubId, CommonUtils.getStringFromResource(mContext, R.string.story),
                    "https://s3.amazonaws.com/norrelio-static/imgs-mobile/clubs-static/public-club.jpg",
                    SubClubType.STORIES);
            // The read-only flag and seen status live on the mapping, not on the post, so the same
            // post can carry them per club and owner.
            insertSubClubPostMappingDetails(saveOwnerId, clubId, postId, isReadOnly, 0L, seenStatus,
                    post.getDateTime());
        }

    }


    /**
     * This query will get all full story posts of myself from database
     *
     * @param myEmailId encrypted account id of myself
     *
     * @return Post List is returned
     */
    public List<Post> getMyRecentFullStory(String myEmailId) {
        List<Post> postList = new ArrayList<>();
        // select query

        String selectQuery = "SELECT " +
                TABLE_PERSON + "." + KEY_ENCRYPTED_ACCOUNT_ID + ", " +
                TABLE_PERSON + "." + KEY_FULL_NAME + ", " +
                TABLE_PERSON + "." + KEY_PROFILE_PHOTO_URL + ", " +
                TABLE_PERSON + "." + KEY_ABOUT_ME + ", " +
                TABLE_POST + ".*, " +

                TABLE_MEDIA + ".*, " +
                TABLE_POST_SUBCLUB_MAPPING + "." + KEY_IS_READ_ONLY_POSTSUBCLUB + ", " +
                TABLE_POST_SUBCLUB_MAPPING + "." + KEY_SEEN_STATUS_POSTSUBCLUB +

                " FROM " + TABLE_PERSON +

                " JOIN " + TABLE_POST_SUBCLUB_MAPPING +

                " ON " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_OWNER_ID_POSTSUBCLUB + " = "
                + TABLE_PERSON + "." + KEY_ID +

                " JOIN " + TABLE_POST +

                " ON " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_ID_POSTSUBCLUB + " = "
                + TABLE_POST + "." + KEY_POST_ID +

                " JOIN " + TABLE_MEDIA +

                " ON " + TABLE_POST + "." + KEY_MEDIA_ID + " = "
                + TABLE_MEDIA + "." + KEY_ID +

                " WHERE " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_OWNER_ID_POSTSUBCLUB + " = "
                + String.valueOf(getPersonId(myEmailId, String.valueOf(PersonType.MYSELF.getValue()))) +
                " AND " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_SUBCLUB_ID_POSTSUBCLUB + " = " +
                String.valueOf(2) +
                " AND " + TABLE_POST.concat(".").concat(KEY_TIMESTAMP_POST) + ">=" +
                String.valueOf((System.currentTimeMillis() / 1000L - 86400L)) +

                " ORDER BY " + TABLE_POST + "." + KEY_TIMESTAMP_POST + " ASC ";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        int postDescriptionIndex;
        int postIdIndex;
        int likeCountIndex;
        int timestampIndex;
        int shareWithCountIndex;
        int postLinkIndex;
        int mediaIdIndex;
        int mediaHeightIndex;
        int mediaWidthIndex;
        int mediaTypeIndex;
        int mediaUrlIndex;
        int thumbUrlIndex;
        int personEncryptedAccountIdIndex;
        int personProfilePhotoUrlIndex;
        int personFullNameIndex;
        int postSeenStatusIndex;
        int postIsReadOnlyIndex;
        int sharedWithClubsIndex;
        int likeCountIndex2;
        int likeTypeIndex;
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            postDescriptionIndex = cursor.getColumnIndex(KEY_DESCRIPTION_POST);
            postIdIndex = cursor.getColumnIndex(KEY_POST_ID);
            likeCountIndex = cursor.getColumnIndex(KEY_REACTION_COUNT_POST);
            timestampIndex = cursor.getColumnIndex(KEY_TIMESTAMP_POST);
            shareWithCountIndex = cursor.getColumnIndex(KEY_SHARE_WITH_COUNT_POST);
            postLinkIndex = cursor.getColumnIndex(KEY_LINK_POST);
            postSeenStatusIndex = cursor.getColumnIndex(KEY_SEEN_STATUS_POSTSUBCLUB);
            postIsReadOnlyIndex = cursor.getColumnIndex(KEY_IS_READ_ONLY_POSTSUBCLUB);
            likeCountIndex2 = cursor.getColumnIndex(KEY_LIKE_COUNT_POST);
            likeTypeIndex = cursor.getColumnIndex(KEY_LIKE_TYPE_POST);

            // Several joined tables share column names such as id and type. getColumnIndex gives
            // one index per name, so these indices depend on which columns Post.* and Media.*
            // bring into the row.
            mediaIdIndex = cursor.getColumnIndex(KEY_ID);
            mediaHeightIndex = cursor.getColumnIndex(KEY_HEIGHT_MEDIA);
            mediaWidthIndex = cursor.getColumnIndex(KEY_WIDTH_MEDIA);
            mediaTypeIndex = cursor.getColumnIndex(KEY_TYPE_MEDIA);
            mediaUrlIndex = cursor.getColumnIndex(KEY_URL_MEDIA);
            thumbUrlIndex = cursor.getColumnIndex(KEY_THUMB_URL_MEDIA);

            personEncryptedAccountIdIndex = cursor.getColumnIndex(KEY_ENCRYPTED_ACCOUNT_ID);
            personProfilePhotoUrlIndex = cursor.getColumnIndex(KEY_PROFILE_PHOTO_URL);
            personFullNameIndex = cursor.getColumnIndex(KEY_FULL_NAME);
            // Looked up by its literal name because there is no key constant for it. If the column
            // is absent the index is -1.
            sharedWithClubsIndex = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, postIdIndex, postDescriptionIndex, likeCountIndex,
                        shareWithCountIndex, postLinkIndex, timestampIndex, mediaIdIndex,
                        mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                        thumbUrlIndex, personEncryptedAccountIdIndex, personProfilePhotoUrlIndex,
                        personFullNameIndex, postSeenStatusIndex, postIsReadOnlyIndex,
                        sharedWithClubsIndex, likeCountIndex2, likeTypeIndex);

                // Every post gets a new empty Moment.
                Moment moment = new Moment();
                post.setMoment(moment);
                postList.add(post);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return postList;
    }


    /**
     * insert story details of recommended people into database
     *
     * @param dataList List of Datum object
     */
    public synchronized void insertRecommended(List<Datum> dataList) {

        SQLiteDatabase database = this.getWritableDatabase();
        // storing into database

        for (Datum datum : dataList) {

            ContentValues values = new ContentValues();

            // The person row is written first because its local id is the key of the Stories row.
            long personId = insertPersonDetail(0, datum.getOwner().getId(),
                    (datum.getOwner().getFirstName() + " " + datum.getOwner().getLastName()),
                    datum.getOwner().getThumbUrl(), null,
                    PersonType.RECOMMENDATION, null, 0, datum.getDateTime(), datum.getOwner().getUserName());

            values.put(KEY_TOTAL_POST_STORIES, datum.getTotalPosts());

            values.put(KEY_RECENT_MEDIA_URL_STORIES, datum.getUrl());
            values.put(KEY_TIMESTAMP_STORIES, datum.getDateTime());

            // CRC32 over the Datum's string form, compared with the stored checksum to detect
            // changed data.
            long checkSum = CommonUtils.getCRC32(datum.toString());
            if (checkRowExistsOrNot(TABLE_STORIES, KEY_PERSON_ID_STORIES, String.valueOf(personId))) {

                // getRecommendedById only matches rows from the last 24 hours with person type
                // RECOMMENDATION. An older row still counts as existing here, but it comes back as
                // an empty Datum.
                Datum oldDatum = getRecommendedById(personId);
                // only update when the stored data has changed
                if (oldDatum.getCheckSum() != checkSum && oldDatum.getTotalPosts() != datum.getTotalPosts()) {
                    if (oldDatum.getSentToApiCount() == 0) {
                        values.put(KEY_UNSEEN_COUNT_STORIES, datum.getTotalUnseenPosts());
                    } else {
                        // Once some posts of this person have been reported as read, unseen is
                        // taken as total minus reported. For example, 10 posts with 3 already sent
                        // gives 7.
                        int unseenCount = datum.getTotalPosts() - oldDatum.getSentToApiCount();
                        values.put(KEY_UNSEEN_COUNT_STORIES, unseenCount);
                    }

                    database.update(TABLE_STORIES,
                            values,
                            KEY_PERSON_ID_STORIES + " =  ? ", new String[]{String.valueOf(personId)});

                }
            } else {
                // A new row takes the unseen count from the server as is. sent_to_api_count is not
                // set here.
                values.put(KEY_UNSEEN_COUNT_STORIES, datum.getTotalUnseenPosts());
                values.put(KEY_PERSON_ID_STORIES, personId);
                // Action inserting row into SQL
                database.insert(TABLE_STORIES, null, values);
            }
        }
    }

    /**
     * Decreases the unseen count by one and increases the sent-to-api count by one,
     * this method will use when i swipe a story then its goes to read mode for that person
     *
     * @param encryptedAccountId encrypted account id of the recommended person
     */
    public synchronized void updateRecommendedStoryUnseenCountById(String encryptedAccountId) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The lookup uses type RECOMMENDATION, so an account stored under another type resolves to
        // a different or missing row.
        long personId = getPersonId(encryptedAccountId, String.valueOf(PersonType.RECOMMENDATION.getValue()));

        Datum datum = getRecommendedById(personId);
        // Each call marks one more post as read. For example, unseen 4 and sent 2 become 3 and 3.
        int unseenCount = datum.getTotalUnseenPosts() - 1;
        int postReadApiCount = datum.getSentToApiCount() + 1;


        // nothing left unseen
        if (unseenCount < 0) {
            return;
        }

        values.put(KEY_UNSEEN_COUNT_STORIES, unseenCount);
        values.put(KEY_SENT_TO_API_COUNT_STORIES, postReadApiCount);

        // Only an existing row is updated. A person without a Stories row gets none from this
        // call.
        if (checkRowExistsOrNot(TABLE_STORIES, KEY_PERSON_ID_STORIES, String.valueOf(personId))) {
            database.update(TABLE_STORIES, values,
                    KEY_PERSON_ID_STORIES + " =  ? ", new String[]{String.valueOf(personId)});
        }
    }

    public void changePersonType(String encryptedAccountId, PersonType personType) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, personType.getValue());

        // Every Person row with this account id is updated, whatever its current type. The number
        // of rows changed is only logged in debug builds.
        long status = database.update(TABLE_PERSON, values, KEY_ENCRYPTED_ACCOUNT_ID + " =  ? ",
                new String[]{encryptedAccountId});

        if (SharedData.DEBUG) {
            Log.d(TAG, "Updated rows=" + status);
        }
    }

    /**
     * delete all recommended people and their stories
     */
    public void deleteAllRecommended() {
        // delete from Stories table
        SQLiteDatabase database = this.getWritableDatabase();
        List<Integer> mIds = new ArrayList<>();
        // select query
        String selectQuery = "SELECT " + KEY_ID +
                " FROM " + TABLE_PERSON +
                " WHERE " + KEY_TYPE + " = " + String.valueOf(PersonType.RECOMMENDATION.getValue());

        // The cursor stays open until after the Stories delete and is closed before the Person
        // delete.
        Cursor cursor = database.rawQuery(selectQuery, null);

        // storing all person ids in a list
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(KEY_ID);
            do {
                mIds.add(cursor.getInt(idIndex));
            } while (cursor.moveToNext());
        }

        // Stories rows must go before the Person rows. Once the persons are deleted, their ids can
        // no longer be found to clean up Stories.
        if (mIds != null && !mIds.isEmpty()) {
            String ids = mIds.toString();
            // For ids [3, 7, 9] this yields "3, 7, 9" for the IN list. The list is non-empty here,
            // so the clause never reads "IN ()".
            String person_ids = ids.substring(1, ids.length() - 1);
            database.execSQL("DELETE " + " FROM " + TABLE_STORIES +
                    " WHERE " + KEY_PERSON_ID_STORIES + " IN (" +
                    person_ids + ")");
        }
        if (cursor != null) {
            cursor.close();
        }

        // Removes all RECOMMENDATION person rows, including those that had no Stories row.
        long status = database.delete(TABLE_PERSON, KEY_TYPE + " =  ? ",
                new String[]{String.valueOf(PersonType.RECOMMENDATION.getValue())});

        if (SharedData.DEBUG) {
            Log.d(TAG, "deleteAllRecommended from TABLE_PERSON=" + status);
        }
    }

    /**
     * Getting All recommended user stories of the last 24 hours
     *
     * @return recommended story list
     */
    public List<Datum> getRecommended() {
        // select query
        String selectQuery = "SELECT " + TABLE_PERSON  + "." + KEY_ENCRYPTED_ACCOUNT_ID + ", " +
                TABLE_PERSON  + "." + KEY_FULL_NAME + ", " +
                TABLE_PERSON  + "." + KEY_PERSON_USER_NAME + ", " +
                TABLE_PERSON  + "." + KEY_PROFILE_PHOTO_URL + ", " +
                TABLE_STORIES + "." + KEY_UNSEEN_COUNT_STORIES + ", " +
                TABLE_STORIES + "." + KEY_TOTAL_POST_STORIES + ", " +
                TABLE_STORIES + "." + KEY_RECENT_MEDIA_URL_STORIES + ", " +
                TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES +

                " FROM " + TABLE_PERSON +

                " JOIN " + TABLE_STORIES +

                " ON " + TABLE_STORIES + "." + KEY_PERSON_ID_STORIES + " = "
                + TABLE_PERSON + "." + KEY_ID +

                " WHERE " + TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES + ">="  +
                String.valueOf((System.currentTimeMillis() / 1000L -
                        86400L)) +
                " AND " + TABLE_PERSON + "." + KEY_TYPE + " = " +
                String.valueOf(PersonType.RECOMMENDATION.getValue()) +

                " ORDER BY " + TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES + " DESC ";


        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        List<Datum> dataList = new ArrayList<>();
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            int personEncryptedAccountIdIndex = cursor.getColumnIndex(KEY_ENCRYPTED_ACCOUNT_ID);
            int personProfilePhotoUrlIndex = cursor.getColumnIndex(KEY_PROFILE_PHOTO_URL);
            int personFullNameIndex = cursor.getColumnIndex(KEY_FULL_NAME);
            int personUserNameIndex = cursor.getColumnIndex(KEY_PERSON_USER_NAME);
            int countIndex = cursor.getColumnIndex(KEY_UNSEEN_COUNT_STORIES);
            int totalPostInLast24HoursIndex = cursor.getColumnIndex(KEY_TOTAL_POST_STORIES);
            int thumbUrlIndex = cursor.getColumnIndex(KEY_RECENT_MEDIA_URL_STORIES);
            int timestampIndex = cursor.getColumnIndex(KEY_TIMESTAMP_STORIES);

            do {
                Datum datum = new Datum();
                // Both counts are taken straight from the Stories row.
                datum.setTotalUnseenPosts(cursor.getInt(countIndex));
                datum.setTotalPosts(cursor.getInt(totalPostInLast24HoursIndex));
                datum.setOwner(getRecommendedOwner(cursor, personEncryptedAccountIdIndex,
                        personProfilePhotoUrlIndex, personFullNameIndex, personUserNameIndex));
                datum.setUrl(cursor.getString(thumbUrlIndex));
                // Stories timestamps are stored in seconds and handed out in milliseconds. For
                // example, 1,700,000,000 becomes 1,700,000,000,000.
                datum.setDateTime(cursor.getLong(timestampIndex) * 1000L);

                dataList.add(datum);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return dataList;
    }

    /**
     * Getting the recommended story of one person from the last 24 hours
     *
     * @param personId local id of the person
     *
     * @return recommended story of that person
     */
    public Datum getRecommendedById(long personId) {
        // select query
        String selectQuery = "SELECT " + TABLE_PERSON  + "." + KEY_ENCRYPTED_ACCOUNT_ID + ", " +
                TABLE_PERSON  + "." + KEY_FULL_NAME + ", " +
                TABLE_PERSON  + "." + KEY_PERSON_USER_NAME + ", " +
                TABLE_PERSON  + "." + KEY_PROFILE_PHOTO_URL + ", " +
                TABLE_STORIES + "." + KEY_UNSEEN_COUNT_STORIES + ", " +
                TABLE_STORIES + "." + KEY_RECENT_MEDIA_URL_STORIES + ", " +
                TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES +

                " FROM " + TABLE_PERSON +

                " JOIN " + TABLE_STORIES +

                " ON " + TABLE_STORIES + "." + KEY_PERSON_ID_STORIES + " = "
                + TABLE_PERSON + "." + KEY_ID +

                " WHERE " + TABLE_STORIES + "." + KEY_TIMESTAMP_STORIES + ">="  +
                String.valueOf((System.currentTimeMillis() / 1000L -
                        86400L)) +
                " AND " + TABLE_STORIES + "." + KEY_PERSON_ID_STORIES + " = " +
                String.valueOf(personId) +
                " AND " + TABLE_PERSON + "." + KEY_TYPE + " = " +
                String.valueOf(PersonType.RECOMMENDATION.getValue());


        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        Datum datum = new Datum();
        if (cursor != null && cursor.moveToFirst()) {
            int personEncryptedAccountIdIndex = cursor.getColumnIndex(KEY_ENCRYPTED_ACCOUNT_ID);
            int personProfilePhotoUrlIndex = cursor.getColumnIndex(KEY_PROFILE_PHOTO_URL);
            int personFullNameIndex = cursor.getColumnIndex(KEY_FULL_NAME);
            int personUserNameIndex = cursor.getColumnIndex(KEY_PERSON_USER_NAME);
            int countIndex = cursor.getColumnIndex(KEY_UNSEEN_COUNT_STORIES);

            int thumbUrlIndex = cursor.getColumnIndex(KEY_RECENT_MEDIA_URL_STORIES);
            int timestampIndex = cursor.getColumnIndex(KEY_TIMESTAMP_STORIES);

            // The total is read from the unseen_count column, because total_post_in_24hrs is not
            // selected by this query.
            datum.setTotalPosts(cursor.getInt(countIndex));
            datum.setOwner(getRecommendedOwner(cursor, personEncryptedAccountIdIndex,
                    personProfilePhotoUrlIndex, personFullNameIndex, personUserNameIndex));
            datum.setUrl(cursor.getString(thumbUrlIndex));
            // Converted from seconds to milliseconds as in getRecommended.
            datum.setDateTime(cursor.getLong(timestampIndex) * 1000L);

        }

        if (cursor != null) {
            cursor.close();
        }

        return datum;
    }


    /**
     * insert full story posts of recommended people into database
     *
     * @param posts List of Post objects
     */
    public synchronized void insertRecommendedPeopleFullStory(List<Post> posts) {
        // storing into database
        for (Post post : posts) {
            String personId = post.getOwner().getId();
            String imageUrl = post.getOwner().getThumbUrl();
            String fullName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();
            // first insert post media details into media table
            insertMedia(post.getMedia());
            // second insert post owner details into post
            insertPost(post);

            // Owners are stored as RECOMMENDATION, which is the type getRecommendedPeopleFullStory
            // looks them up by.
            long saveOwnerId = insertPersonDetail(0, personId, fullName, imageUrl, null,
                    PersonType.RECOMMENDATION, null, 0, 0L, 0);

            int clubId = 2;// story club id is 2
            int postId = (int) post.getId();
            // Stories of other people are always stored as not read-only.
            boolean isReadOnly = false;
            int seenStatus = post.isSeen() ? 1 : 0;

            // insert this into clubs table
            insertClub(clubId, CommonUtils.getStringFromResource(mContext, R.string.story),
                    "https://s3.amazonaws.com/norrelio-static/imgs-mobile/clubs-static/public-club.jpg",
                    SubClubType.STORIES);
            insertSubClubPostMappingDetails(saveOwnerId, clubId, postId, isReadOnly, 0L, seenStatus,
                    post.getDateTime());
        }

    }

    /**
     * This query will get all full story posts of a particular recommended user from database
     *
     * @param myEmailId encrypted account id of the user
     *
     * @return Post List is returned
     */
    public List<Post> getRecommendedPeopleFullStory(String myEmailId) {
        List<Post> postList = new ArrayList<>();
        // select query

        String selectQuery = "SELECT " +
                TABLE_PERSON + "." + KEY_ENCRYPTED_ACCOUNT_ID + ", " +
                TABLE_PERSON + "." + KEY_FULL_NAME + ", " +
                TABLE_PERSON + "." + KEY_PROFILE_PHOTO_URL + ", " +
                TABLE_PERSON + "." + KEY_ABOUT_ME + ", " +
                TABLE_POST + ".*, " +
                TABLE_MEDIA + ".*, " +
                TABLE_POST_SUBCLUB_MAPPING + "." + KEY_SEEN_STATUS_POSTSUBCLUB +

                " FROM " + TABLE_PERSON +

                " JOIN " + TABLE_POST_SUBCLUB_MAPPING +

                " ON " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_OWNER_ID_POSTSUBCLUB + " = "
                + TABLE_PERSON + "." + KEY_ID +

                " JOIN " + TABLE_POST +

                " ON " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_ID_POSTSUBCLUB + " = "
                + TABLE_POST + "." + KEY_POST_ID +

                " JOIN " + TABLE_MEDIA +

                " ON " + TABLE_POST + "." + KEY_MEDIA_ID + " = "
                + TABLE_MEDIA + "." + KEY_ID +

                " WHERE " + TABLE_POST_SUBCLUB_MAPPING + "." + KEY_POST_OWNER_ID_POSTSUBCLUB + " = "
                + String.valueOf(getPersonId(myEmailId, String.valueOf(PersonType.RECOMMENDATION.getValue())))  +
                " AND " + TABLE_POST.concat(".").concat(KEY_TIMESTAMP_POST) + ">=" +
                String.valueOf((System.currentTimeMillis() / 1000L -
                        86400L)) +
                " ORDER BY " + TABLE_POST + "." + KEY_TIMESTAMP_POST + " ASC ";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        int postDescriptionIndex;
        int postIdIndex;
        int likeCountIndex;
        int timestampIndex;
        int shareWithCountIndex;
        int postLinkIndex;
        int mediaIdIndex;
        int mediaHeightIndex;
        int mediaWidthIndex;
        int mediaTypeIndex;
        int mediaUrlIndex;
        int thumbUrlIndex;
        int personEncryptedAccountIdIndex;
        int personProfilePhotoUrlIndex;
        int personFullNameIndex;
        int postSeenStatusIndex;
        int postIsReadOnlyIndex;
        int sharedWithClubsIndex;
        int likeCountIndex2;
        int likeTypeIndex;
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            postDescriptionIndex = cursor.getColumnIndex(KEY_DESCRIPTION_POST);
            postIdIndex = cursor.getColumnIndex(KEY_POST_ID);
            likeCountIndex = cursor.getColumnIndex(KEY_REACTION_COUNT_POST);
            timestampIndex = cursor.getColumnIndex(KEY_TIMESTAMP_POST);
            shareWithCountIndex = cursor.getColumnIndex(KEY_SHARE_WITH_COUNT_POST);
            postLinkIndex = cursor.getColumnIndex(KEY_LINK_POST);
            postSeenStatusIndex = cursor.getColumnIndex(KEY_SEEN_STATUS_POSTSUBCLUB);
            postIsReadOnlyIndex = cursor.getColumnIndex(KEY_IS_READ_ONLY_POSTSUBCLUB);
            likeCountIndex2 = cursor.getColumnIndex(KEY_LIKE_COUNT_POST);
            likeTypeIndex = cursor.getColumnIndex(KEY_LIKE_TYPE_POST);

            mediaIdIndex = cursor.getColumnIndex(KEY_ID);
            mediaHeightIndex = cursor.getColumnIndex(KEY_HEIGHT_MEDIA);
            mediaWidthIndex = cursor.getColumnIndex(KEY_WIDTH_MEDIA);
            mediaTypeIndex = cursor.getColumnIndex(KEY_TYPE_MEDIA);
            mediaUrlIndex = cursor.getColumnIndex(KEY_URL_MEDIA);
            thumbUrlIndex = cursor.getColumnIndex(KEY_THUMB_URL_MEDIA);

            personEncryptedAccountIdIndex = cursor.getColumnIndex(KEY_ENCRYPTED_ACCOUNT_ID);
            personProfilePhotoUrlIndex = cursor.getColumnIndex(KEY_PROFILE_PHOTO_URL);
            personFullNameIndex = cursor.getColumnIndex(KEY_FULL_NAME);
            sharedWithClubsIndex = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, postIdIndex, postDescriptionIndex, likeCountIndex,
                        shareWithCountIndex, postLinkIndex, timestampIndex, mediaIdIndex,
                        mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                        thumbUrlIndex, personEncryptedAccountIdIndex, personProfilePhotoUrlIndex,
                        personFullNameIndex, postSeenStatusIndex, postIsReadOnlyIndex,
                        sharedWithClubsIndex, likeCountIndex2, likeTypeIndex);

                Moment moment = new Moment();
                post.setMoment(moment);
                postList.add(post);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return postList;
    }


    /**
     * Inserting full story posts of recent messaged people to the database
     *
     * @param posts List of Post objects
     */
    public synchronized void insertRecentPeopleFullStory(List<Post> posts) {
        List<Integer> postIds = new ArrayList<>();
        long personId = -1;
        // storing into database
        for (Post post : posts) {
            String encryptedAccountId = post.getOwner().getId();
            String profilePhotoUrl = post.getOwner().getThumbUrl();
            String fullName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            insertMedia(post.getMedia());
            insertPost(post);

            // Recent people are stored as SUB_CLUB_MEMBER, not RECOMMENDATION, so
            // deleteAllRecommended leaves them in place.
            personId = insertPersonDetail(0, encryptedAccountId, fullName, profilePhotoUrl, null,
                    PersonType.SUB_CLUB_MEMBER, null, 0, 0L, 0);

            int clubId = 2;// story club id is 2
            int postId = (int) post.getId();
            boolean isReadOnly = false;
            int seenStatus = post.isSeen() ? 1 : 0;

            postIds.add(postId);

            // insert this into clubs table
            insertClub(clubId, CommonUtils.getStringFromResource(mContext, R.string.story),
                    "https://s3.amazonaws.com/norrelio-static/imgs-mobile/clubs-static/public-club.jpg",
                    SubClubType.STORIES);
            insertSubClubPostMappingDetails(personId, clubId, postId, isReadOnly, 0L,
                    seenStatus, post.getDateTime());
        }

        // delete story mappings of the last person whose posts are no longer in the list
        if (!postIds.isEmpty() && personId > -1) {
            String postIdList = postIds.toString();
            // List.toString gives "[12, 15, 20]". Stripping the brackets leaves "12, 15, 20",
            // which is pasted straight into the NOT IN clause.
            String postIdListString = postIdList.substring(1, postIdList.length() - 1);
            deleteRecentStoryOfPeople(postIdListString, String.valueOf(2), personId);
        }
    }

    /**
     * Deletes recent story mappings which are not available anymore from remote server
     *
     * @param postIdList Current post id list from server response
     * @param clubId     sub club id of the mappings
     * @param personId   local id of the post owner
     */
    public void deleteRecentStoryOfPeople(String postIdList, String clubId, long personId) {

        SQLiteDatabase database = this.getWritableDatabase();
        // postIdList is a comma-separated list of numbers pasted into the SQL. Only mappings of
        // this club and this owner outside the list are removed.
        database.execSQL("DELETE " + " FROM " + TABLE_POST_SUBCLUB_MAPPING +
                " WHERE " + KEY_POST_ID_POSTSUBCLUB + " NOT IN (" +
                postIdList + ") AND " + KEY_SUBCLUB_ID_POSTSUBCLUB + " = " + clubId +
                " AND " + KEY_POST_OWNER_ID_POSTSUBCLUB + " = " + String.valueOf(personId));
    }

}
