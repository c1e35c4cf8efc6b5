package com.norrelio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.norrelio.enums.PersonType;
import com.norrelio.model.club.Club;
import com.norrelio.model.follower.Follow;
import com.norrelio.model.post.model.SharedWith;
import com.norrelio.model.recent.story.RecentPost;
import com.norrelio.model.recent.story.Story;
import com.norrelio.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite helper for seen statuses, notifications, persons, stories and sub clubs. Most writers are
 * synchronized on this helper instance.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {
    // Updates the seen status of a post in a sub club, if the mapping row exists
    public synchronized void updatePostSeenStatus(int subclubId, long postId, int seenStatus) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("seen_status", seenStatus);

        // Without an existing mapping row nothing is written, because this method never creates
        // one.
        if(checkRowExistsOrNot("Post_subclub_mapping", "subclub_id", "post_id",
                String.valueOf(subclubId), String.valueOf(postId))){

            db.update("Post_subclub_mapping", values, "subclub_id =  ?  AND post_id =  ? ",
                    new String[] { String.valueOf(subclubId), String.valueOf(postId) });
        }

    }

    // Records a seen post, unless it is already recorded
    public synchronized void insertPostSeenStatus(int subclubId, long postId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("subclub_id", subclubId);
        values.put("post_id", postId);

        // The check and the insert run in one synchronized call, keeping a single row per
        // (subclub_id, post_id) pair against other synchronized writers.
        if(!checkRowExistsOrNot("PostSeenStatus", "subclub_id", "post_id",
                String.valueOf(subclubId), String.valueOf(postId))) {
            // insert row
            db.insert("PostSeenStatus", null, values);
        }

    }

    // Returns the seen post ids grouped by sub club id
    public JSONObject getAllSeenPost() {

        SQLiteDatabase db = this.getReadableDatabase();
        JSONObject obj = new JSONObject();

        // Ordering by subclub_id keeps all rows of one sub club next to each other, which the
        // grouping loop relies on. If one sub club's rows were split by another's, it would get a
        // new array that replaces the earlier one in obj.
        Cursor c = db.query("PostSeenStatus", null, null, null, null, null, "subclub_id");

        if(c != null && c.moveToFirst()) {

            // -1 means no group is open yet. The first row therefore starts a new array, so
            // subclubIdArray is not null when appended to, as long as no sub club id is -1.
            int subClubId = -1;
            JSONArray subclubIdArray = null;
            int columnIndexSubclubId = c.getColumnIndex("subclub_id");
            int columnIndexPostId = c.getColumnIndex("post_id");

            do {

                // For example, rows (3,10), (3,11), (5,7) give {"3":[10,11],"5":[7]}.
                if(subClubId == c.getInt(columnIndexSubclubId)){

                    subclubIdArray.put(c.getInt(columnIndexPostId));

                }else {
                    subClubId = c.getInt(columnIndexSubclubId);
                    subclubIdArray = new JSONArray();

                    subclubIdArray.put(c.getInt(columnIndexPostId));

                    try {
                        // The array is put into obj once, and later rows of the same sub club are
                        // appended through that same reference.
                        obj.put(String.valueOf(subClubId), subclubIdArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } while (c.moveToNext());
        }

        if(c != null)
            c.close();

        return obj;
    }

    // Deletes the seen status records that were sent to the server
    public synchronized void deleteAllSeenStatusSentRecord(JSONObject seenRecord) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Expects the shape getAllSeenPost produces: sub club id keys mapped to arrays of post
        // ids. A bad value stops only that key, deletes already done for it stay, and the
        // remaining keys are still processed.
        Iterator<String> keys = seenRecord.keys();
        while (keys.hasNext()) {

            String subclubId = keys.next();
            try {
                JSONArray array = seenRecord.getJSONArray(subclubId);
                for (int i = 0; i < array.length(); i++) {
                    db.delete("PostSeenStatus", "subclub_id =  ?  AND post_id =  ? ",
                            new String[] { subclubId, String.valueOf(array.getInt(i)) });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores each follow request as a Person row of type FOLLOW_REQUEST plus a Notification row
     * pointing at it. Notifications whose id is already stored are skipped.
     */
    public synchronized  void insertNotificationDetails(List<Follow> followList) {
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues is reused, and both of its keys are overwritten before every insert.
        ContentValues values = new ContentValues();

        for (int i = 0; i < followList.size(); i++){

            if(!checkRowExistsOrNot("Notification", "id",String.valueOf(followList.get(i).getNotificationId()))) {

                values.put("id", followList.get(i).getNotificationId());

                long id = insertPersonDetail(0, followList.get(i).getEncryptedAccountId(), followList.get(i).getName(),
                        followList.get(i).getThumbUrl(), null, PersonType.FOLLOW_REQUEST,
                        null, 0, followList.get(i).getTimestamp(), followList.get(i).getUsername());

                // person_id links the notification to the Person row just written, which
                // getNotificationDetails joins on.
                values.put("person_id", id);

                // insert row
                db.insert("Notification", null, values);
            }
        }

    }

    /**
     * Returns an empty list, not null, when no notification matches the given person type.
     */
    public List<Follow> getNotificationDetails(PersonType followRequest){

        SQLiteDatabase db = this.getReadableDatabase();

        // Notification.id is aliased to noti_id so it can be read apart from the id column that
        // Person.* also returns.
        String selectQuery = "SELECT Person. * , Notification.id AS noti_id FROM Notification JOIN Person ON Notification.person_id = Person.id WHERE Person.type = "
                + followRequest.getValue();


        Cursor c = db.rawQuery(selectQuery, null);

        List<Follow> followList = new ArrayList<>();

        if(c != null && c.moveToFirst()) {

            int columnIndexId = c.getColumnIndex("noti_id");
            int columnIndexEncryptedAccountId = c.getColumnIndex("encrypted_account_id");
            int columnIndexPersonName = c.getColumnIndex("full_name");
            int columnIndexTimeStamp = c.getColumnIndex("timestamp");
            int columnIndexProfileImageUrl = c.getColumnIndex("profile_photo_url");
            int columnIndexPersonUserName = c.getColumnIndex("person_user_name");

            do {

                Follow follow = new Follow();

                follow.setEncryptedAccountId(c.getString(columnIndexEncryptedAccountId));
                follow.setName(c.getString(columnIndexPersonName));
                follow.setTimestamp(c.getInt(columnIndexTimeStamp));
                follow.setNotificationId(c.getInt(columnIndexId));
                follow.setThumbUrl(c.getString(columnIndexProfileImageUrl));
                follow.setUsername(c.getString(columnIndexPersonUserName));

                followList.add(follow);

            } while (c.moveToNext());
        }

        if(c != null)
            c.close();

        return followList;
    }

    /**
     * Loads the sub clubs listed in a comma-separated id string, each with today's moment from
     * Subclub_date if a row exists. Returns null, not an empty list, when no id matches.
     */
    public List<Club> getSelectedClubs(String selectedClubs) {

        long day = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and parsing with a date-only pattern drops the time of day, giving local
            // midnight today, which divided by 1000 is epoch seconds. If this fails, day stays 0
            // and the date lookups use the bare club id.
            Date date = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
            long epoch = date.getTime()/1000;
            day = epoch;

        }catch (Exception e){
            e.printStackTrace();
        }

        SQLiteDatabase db = this.getReadableDatabase();

        // Ids are trimmed so "1, 2" binds as "1" and "2". There is one placeholder per id, so
        // three ids give IN (?,?,?).
        String[] clubIds = selectedClubs.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < clubIds.length; i++) {
            clubIds[i] = clubIds[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }

        String selectQuery = "SELECT  *  FROM Sub_clubs WHERE id IN (" + placeholders + ")";
        Cursor cursor = db.rawQuery(selectQuery, clubIds);

        int columnIndexSubId = cursor.getColumnIndex("id");
        int columnIndexPhoto = cursor.getColumnIndex("photo_url");
        int columnIndexSubclubId = cursor.getColumnIndex("id");
        int columnIndexName = cursor.getColumnIndex("name");
        int columnIndexType = cursor.getColumnIndex("type");


        List<Club> clubList = null;
        if (cursor != null && cursor.moveToFirst()) {

            clubList = new ArrayList<>();

            do {

                Club distinctClub = new Club();

                int clubId = cursor.getInt(columnIndexSubId);

                // set the value
                distinctClub.setImageUrl(cursor.getString(columnIndexPhoto));
                distinctClub.setId(cursor.getInt(columnIndexSubclubId));
                distinctClub.setName(cursor.getString(columnIndexName));
                distinctClub.setType(cursor.getInt(columnIndexType));

                // the date row id is the club id plus the start of today in epoch seconds
                Cursor cursorDate = db.rawQuery("SELECT  *  FROM Subclub_date WHERE Subclub_date.id = "
                        + (clubId + day), null);

                // For example, club 7 on a day starting at 1700000000 reads Subclub_date row
                // 1700000007.
                if(cursorDate != null && cursorDate.moveToFirst()){

                    int columnIndexTitle = cursorDate.getColumnIndex("title");
                    int columnIndexLocationName = cursorDate.getColumnIndex("location_name");
                    int columnIndexDate = cursorDate.getColumnIndex("date");
                    int columnIndexDescription = cursorDate.getColumnIndex("description");
                    int columnIndexmomentIcon = cursorDate.getColumnIndex("moment_icon");

                    distinctClub.setMomentDescription(cursorDate.getString(columnIndexDescription));
                    distinctClub.setMoment(cursorDate.getString(columnIndexTitle));
                    distinctClub.setMomentLocationName(cursorDate.getString(columnIndexLocationName));
                    distinctClub.setMomentIconId(cursorDate.getInt(columnIndexmomentIcon));
                    try {
                        // Subclub_date stores the date in seconds, while the club takes
                        // milliseconds.
                        distinctClub.setMomentDate(cursorDate.getLong(columnIndexDate) * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(cursorDate != null)
                    cursorDate.close();

                clubList.add(distinctClub);

            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return clubList;
    }

    //Get Club Sharing Data from db on the basis of post id
    public SharedWith getClubsSharedWithData(String postId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  *  FROM Post WHERE post_id = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{postId});

        SharedWith sharedWith = null;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndexShareWithClubs = cursor.getColumnIndex("shared_with_clubs");

            Gson sharedWithGson = new Gson();

            // shared_with_clubs holds JSON text that Gson maps onto SharedWith. Returns null when
            // no post row matches.
            sharedWith = sharedWithGson.fromJson(cursor.getString(columnIndexShareWithClubs), SharedWith.class);
        }

        if (cursor != null)
            cursor.close();

        return sharedWith;
    }

    /**
     * inserting the recent posts details to db
     *
     * @param allStories Story list which contains all the recent post
     */

    public synchronized void insertRecentStories(List<Story> allStories) {

        SQLiteDatabase db = this.getWritableDatabase();

        // ids of the persons whose stories are kept
        List<Integer> idList = new ArrayList<>();

        ContentValues values;
        long personId;
        for (Story eachStory : allStories) {

            // The checksum covers the story's toString, so any change visible there causes the
            // stored row to be updated below.
            long checksum = CommonUtils.getCRC32(eachStory.toString());

            values = new ContentValues();

            // Stories of this owner id are skipped entirely: no Person row is written and the id
            // is not added to idList.
            if (eachStory.getRecentPost().getOwner().getId().equalsIgnoreCase("MQ,,"))
                continue;

            personId = insertPersonDetail(
                    0,
                    eachStory.getRecentPost().getOwner().getId(),
                    eachStory.getRecentPost().getOwner().getFirstName() + " " + eachStory.getRecentPost().getOwner().getLastName(),
                    eachStory.getRecentPost().getOwner().getThumbUrl(),
                    null,
                    PersonType.FOLLOWING,
                    null,
                    0,
                    eachStory.getRecentPost().getDateTime(),
                    0
            );

            // idList collects every person in this batch. deleteAllFollowing then removes
            // FOLLOWING persons and their stories that are not in it, so the batch is treated as
            // the complete current set.
            idList.add((int) personId);

            values.put("recent_media_url", eachStory.getRecentPost().getUrl());
            values.put("timestamp", eachStory.getRecentPost().getDateTime());
            values.put("check_sum", checksum);

            //if row with this person id is already present then update that row
            if (checkRowExistsOrNot("Stories", "person_id", String.valueOf(personId))) {

                // comparing the stored checksum with the new one shows
                // whether the recent story has changed
                Story oldStory = getRecentStoryByAccId(eachStory.getRecentPost().getOwner().getId());
                // getRecentStoryByAccId returns an empty Story rather than null when nothing
                // matches, so this comparison does not throw.
                if (oldStory.getCheckSum() != checksum) {

                    // the post counts are only updated when the total post count has changed
                    if(oldStory.getTotalPosts() != eachStory.getTotalPosts()) {

                        values.put("total_post_in_24hrs", eachStory.getTotalPosts());

                        // When nothing has been sent to the API yet, the incoming unseen count is
                        // used as is. Otherwise, 5 total posts with 2 already sent give an unseen
                        // count of 3.
                        if(oldStory.getSentToApiCount() == 0) {
                            values.put("unseen_count", eachStory.getTotalUnseenPosts());

                        }else {
                            // unseen count is total post - total post sent to api
                            values.put("unseen_count", eachStory.getTotalPosts() - oldStory.getSentToApiCount());
                        }
                    }

                    // If the checksum changed but the total count did not, only the url, timestamp
                    // and checksum are written, and the counts stay as stored.
                    db.update("Stories", values, "person_id =  ? ",
                            new String[]{String.valueOf(personId)});
                }
            } else {

                values.put("total_post_in_24hrs", eachStory.getTotalPosts());
                values.put("unseen_count", eachStory.getTotalUnseenPosts());
                values.put("person_id", personId);

                // insert row
                db.insert("Stories", null, values);
            }

        }

        // This runs after the loop so it sees every id of the batch. With an empty input list,
        // idList is empty and every FOLLOWING person is targeted.
        deleteAllFollowing(idList);
    }

    /**
     * deleting all followed persons and their stories from db whose ids are not in the given list.
     *
     * @param allIds list of ids which will be not deleted
     */

    public void deleteAllFollowing(List<Integer> allIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT id FROM Person WHERE type = " + String.valueOf(PersonType.FOLLOWING.getValue());

        Cursor cursor = db.rawQuery(query, null);

        // With no FOLLOWING persons in the table, nothing is deleted.
        if (cursor != null && cursor.moveToFirst()) {

            int colIndexId = cursor.getColumnIndex("id");

            List<Integer> allPeopleId = new ArrayList<>();

            do {
                allPeopleId.add(cursor.getInt(colIndexId));
            } while (cursor.moveToNext());

            ListIterator<Integer> peopleId = allPeopleId.listIterator();
            while (peopleId.hasNext()) {
                if (allIds.contains(peopleId.next()))
                    peopleId.remove();
            }

            // A list's toString gives "[3, 8]", and cutting off the first and last character
            // leaves "3, 8" for the IN clause.
            String ids = allPeopleId.toString();

            // strip the brackets of the list's string form
            ids = ids.substring(1, ids.length() - 1);

            String q1 = "DELETE  FROM Stories WHERE person_id IN (" + ids + ")";

            String deleteQuery = "DELETE  FROM Person WHERE id IN (" + ids + ")";

            db.execSQL(deleteQuery);

            db.execSQL(q1);
        }

        if (cursor != null)
            cursor.close();
    }

    /**
     * decreasing the unseen count and increasing the sent to api count of a person's story
     *
     * @param sharedPostId account id used to look up the person
     */

    public void updateRecentStoryUnseenCount(String sharedPostId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        long personId = getPersonId(sharedPostId, String.valueOf(PersonType.FOLLOWING.getValue()));

        // Without a Stories row for the person, nothing changes.
        Story story = getRecentPeopleStoryCount(personId);

        if (story != null) {

            // Each call moves one post from unseen to sent: unseen 3 and sent 1 become unseen 2
            // and sent 2.
            values.put("unseen_count", story.getTotalUnseenPosts() - 1);
            values.put("sent_to_api_count", story.getSentToApiCount() + 1);

            db.update("Stories", values, "person_id =  ? ",
                    new String[]{String.valueOf(personId)});
        }
    }

    /**
     * method for resetting the sent to api count of a person's story
     *
     * @param accountId id of a person who sent the story
     */

    public void resetSentToApiCountInStory(String accountId) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        long personId = getPersonId(accountId, String.valueOf(PersonType.FOLLOWING.getValue()));

        values.put("sent_to_api_count", 0);

        // Updates nothing when the person has no Stories row.
        db.update("Stories", values, "person_id =  ? ",
                new String[]{String.valueOf(personId)});

    }

    /**
     * method for resetting the sent to api count of the sub clubs
     *
     * @param subclubResponse JSONObject whose keys are sub club ids
     */

    public void resetSentToApiCountInSubClubs(JSONObject subclubResponse) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        Iterator<String> keys = subclubResponse.keys();
        while (keys.hasNext()) {

            String subclubId = keys.next();

            // sub club id 2 is skipped
            if (subclubId.equalsIgnoreCase("2"))
                continue;

            values.put("sent_to_api_count", 0);

            // Only sub clubs already stored are updated, and unknown ids are ignored.
            if (checkRowExistsOrNot("Sub_clubs", "id", subclubId)) {
                db.update("Sub_clubs", values, "id =  ? ",
                        new String[]{subclubId});
            }
        }

    }

    /**
     * method for getting the people unseen story count
     *
     * @param personId id of a user_id to get the details
     * @return {@link Story Story}
     */

    public Story getRecentPeopleStoryCount(long personId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns null when the person has no Stories row. Only unseen_count and sent_to_api_count
        // are filled in.
        String selectQuery = "SELECT Stories.unseen_count, Stories.sent_to_api_count, Stories.timestamp FROM Stories WHERE Stories.person_id = "
                + String.valueOf(personId);

        Cursor c = db.rawQuery(selectQuery, null);

        Story story = null;

        if (c != null && c.moveToFirst()) {

            story = new Story();

            int columnIndexUnseenPostCount = c.getColumnIndex("unseen_count");
            int columnIndexSentToApiCount = c.getColumnIndex("sent_to_api_count");

            story.setTotalUnseenPosts(c.getInt(columnIndexUnseenPostCount));
            story.setSentToApiCount(c.getInt(columnIndexSentToApiCount));
        }

        if (c != null)
            c.close();

        return story;
    }

    /**
     * get recent posts from the db
     *
     * @return List of Story
     */

    public synchronized List<Story> getAllRecentStories() {

        SQLiteDatabase db = this.getReadableDatabase();

        List<Story> stories = new ArrayList<>();

        // 86400 seconds is 24 hours, and the stored timestamps are epoch seconds. At 1000000
        // seconds the limit is 913600, and stories at or after it are returned, newest first.
        long current = System.currentTimeMillis()/1000;
        long timeStampLimit = current - 86400L;

        String selectQuery = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Stories.unseen_count, Stories.recent_media_url, Stories.total_post_in_24hrs, Stories.person_id, Stories.timestamp FROM Person JOIN Stories ON Stories.person_id = Person.id WHERE Person.type = "
                + String.valueOf(PersonType.FOLLOWING.getValue())
                + " AND Stories.timestamp>=" + String.valueOf(timeStampLimit)
                + " ORDER BY Stories.timestamp DESC ";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {

            int columnIndexAccId = c.getColumnIndex("encrypted_account_id");
            int columnIndexImgUrl = c.getColumnIndex("profile_photo_url");
            int columnIndexPersonName = c.getColumnIndex("full_name");
            int columnIndexUnseenPostCount = c.getColumnIndex("unseen_count");
            int columnIndexRecentMediaUrl = c.getColumnIndex("recent_media_url");
            int columnIndexTimeStamp = c.getColumnIndex("timestamp");
            int columnIndexTotalPost = c.getColumnIndex("total_post_in_24hrs");

            do {

                Story story = new Story();
                RecentPost recentPost = new RecentPost();

                int unseenCount = c.getInt(columnIndexUnseenPostCount);
                story.setTotalUnseenPosts(unseenCount);

                recentPost.setOwner(getOwner(c, columnIndexAccId, columnIndexImgUrl, columnIndexPersonName));

                recentPost.setUrl(c.getString(columnIndexRecentMediaUrl));

                // A story counts as seen only when no unseen posts remain.
                if (unseenCount > 0)
                    recentPost.setSeen(false);
                else
                    recentPost.setSeen(true);

                // Timestamps are seconds in the table and milliseconds in the model.
                recentPost.setDateTime(c.getLong(columnIndexTimeStamp) * 1000);

                story.setTotalPosts(c.getInt(columnIndexTotalPost));

                story.setRecentPost(recentPost);

                stories.add(story);

            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return stories;
    }

    /**
     * Same read as getAllRecentStories but for stories older than 24 hours, unordered, and it
     * returns null rather than an empty list when there are none.
     */
    public synchronized List<Story> getAllExpiredStories() {
        List<Story> allStories = null;

        SQLiteDatabase db = this.getReadableDatabase();

        long current = System.currentTimeMillis()/1000;
        long timeStampLimit = current - 86400L;

        String selectQuery = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Stories.unseen_count, Stories.recent_media_url, Stories.total_post_in_24hrs, Stories.timestamp FROM Person JOIN Stories ON Stories.person_id = Person.id WHERE Person.type = "
                + String.valueOf(PersonType.FOLLOWING.getValue())
                + " AND Stories.timestamp<" + String.valueOf(timeStampLimit);

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {

            allStories = new ArrayList<>();

            int columnIndexAccId = c.getColumnIndex("encrypted_account_id");
            int columnIndexImgUrl = c.getColumnIndex("profile_photo_url");
            int columnIndexPersonName = c.getColumnIndex("full_name");
            int columnIndexUnseenPostCount = c.getColumnIndex("unseen_count");
            int columnIndexRecentMediaUrl = c.getColumnIndex("recent_media_url");
            int columnIndexTimeStamp = c.getColumnIndex("timestamp");
            int columnIndexTotalPost = c.getColumnIndex("total_post_in_24hrs");

            do {

                Story story = new Story();
                RecentPost recentPost = new RecentPost();

                int unseenCount = c.getInt(columnIndexUnseenPostCount);
                story.setTotalUnseenPosts(unseenCount);

                recentPost.setOwner(getOwner(c, columnIndexAccId, columnIndexImgUrl, columnIndexPersonName));

                recentPost.setUrl(c.getString(columnIndexRecentMediaUrl));

                if (unseenCount > 0)
                    recentPost.setSeen(false);
                else
                    recentPost.setSeen(true);

                recentPost.setDateTime(c.getLong(columnIndexTimeStamp) * 1000);

                story.setTotalPosts(c.getInt(columnIndexTotalPost));

                story.setRecentPost(recentPost);

                allStories.add(story);

            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return allStories;
    }

    /**
     * method for getting recent story by account id
     *
     * @param accountId accountId of the sharing person
     * @return {@link Story Story}
     */

    public synchronized Story getRecentStoryByAccId(String accountId) {

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Stories.unseen_count, Stories.sent_to_api_count, Stories.recent_media_url, Stories.total_post_in_24hrs, Stories.check_sum, Stories.timestamp FROM Person JOIN Stories ON Stories.person_id = Person.id WHERE Person.type = "
                + String.valueOf(PersonType.FOLLOWING.getValue())
                + " AND Person.encrypted_account_id = ?";

        Cursor c = db.rawQuery(selectQuery, new String[]{accountId});

        Story story = new Story();

        if (c != null && c.moveToFirst()) {

            int columnIndexAccId = c.getColumnIndex("encrypted_account_id");
            int columnIndexImgUrl = c.getColumnIndex("profile_photo_url");
            int columnIndexPersonName = c.getColumnIndex("full_name");
            int columnIndexUnseenPostCount = c.getColumnIndex("unseen_count");
            int columnIndexRecentMediaUrl = c.getColumnIndex("recent_media_url");
            int columnIndexTimeStamp = c.getColumnIndex("timestamp");
            int columnIndexTotalPost = c.getColumnIndex("total_post_in_24hrs");
            int columnIndexCheckSum = c.getColumnIndex("check_sum");
            int columnIndexSentToApiCount = c.getColumnIndex("sent_to_api_count");

            RecentPost recentPost = new RecentPost();

            int unseenPostCount = c.getInt(columnIndexUnseenPostCount);

            story.setTotalUnseenPosts(unseenPostCount);

            recentPost.setOwner(getOwner(c, columnIndexAccId, columnIndexImgUrl, columnIndexPersonName));

            recentPost.setUrl(c.getString(columnIndexRecentMediaUrl));

            if (unseenPostCount > 0)
                recentPost.setSeen(false);
            else
                recentPost.setSeen(true);

            recentPost.setDateTime(c.getLong(columnIndexTimeStamp) * 1000);

            story.setTotalPosts(c.getInt(columnIndexTotalPost));

            story.setRecentPost(recentPost);

            story.setCheckSum(c.getLong(columnIndexCheckSum));

            story.setSentToApiCount(c.getInt(columnIndexSentToApiCount));
        }

        if (c != null)
            c.close();

        return story;
    }

}
