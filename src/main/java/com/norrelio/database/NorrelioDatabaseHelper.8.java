package com.norrelio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.norrelio.model.club.Club;
import com.norrelio.model.clubstreammodel.ClubStreamPostDetails;
import com.norrelio.model.clubstreammodel.DateDetails;
import com.norrelio.model.clubstreammodel.DateLocation;
import com.norrelio.model.post.model.Media;
import com.norrelio.model.post.model.Member;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Owner;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.post.model.SharedWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    /* Post Related Queries */

    /* method:- deleteAllPostOfClub deletes the club's post mappings for all the Posts
     *          those are not present into postList
     */
    public void deleteAllPostOfClub(List<ClubStreamPostDetails> clubStreamPostDetailsList, String clubId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String idsString = "";
        Iterator<ClubStreamPostDetails> itr = clubStreamPostDetailsList.iterator();
        while (itr.hasNext()) {
            ClubStreamPostDetails csLocalVariable = itr.next();
            List<Post> postList = csLocalVariable.getPosts();
            Iterator<Post> iterator = postList.iterator();
            while (iterator.hasNext()) {
                Post postLocalVariable = iterator.next();
                idsString += "," + String.valueOf(postLocalVariable.getId());
            }
        }

        // An empty list leaves every mapping in place rather than deleting all of the club's
        // mappings. The ids are joined with a leading comma that is then cut off, so posts 7 and 9
        // give "7,9".
        if (!idsString.equalsIgnoreCase("")) {
            idsString = idsString.substring(1);
            String mappingQuery = "DELETE  FROM Post_subclub_mapping"
                    + " WHERE post_id NOT IN (" + idsString + ")"
                    + " AND subclub_id = ?";

            // Only mappings of this club are affected; mappings of the same posts in other clubs
            // are kept.
            db.execSQL(mappingQuery, new Object[]{clubId});
        }
    }

    public List<ClubStreamPostDetails> getClubStream(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();

        List<ClubStreamPostDetails> clubDetailsList = new ArrayList<ClubStreamPostDetails>();

        String selectQuery = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, "
                + "Post. * , Media. * , "
                + "Subclub_date.date, Subclub_date.title, Subclub_date.description AS date_desc, "
                + "Subclub_date.count, Subclub_date.moment_icon, Subclub_date.location_name, "
                + "Subclub_date.latitude, Subclub_date.longitude, "
                + "Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status"
                + " FROM Person"
                + " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id"
                + " JOIN Subclub_date ON Post_subclub_mapping.sub_club_date_id = Subclub_date.id"
                + " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id"
                + " JOIN Media ON Post.media_id = Media.id"
                + " WHERE Post_subclub_mapping.subclub_id = ?"
                + " ORDER BY Post_subclub_mapping.timestamp DESC ";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(clubId)});

        List<Post> postList = null;
        long subClubDateId = 0;
        DateDetails dateDetails = null;

        if (c != null && c.moveToFirst()) {

            // Prepare column indices
            int cDateIndex = c.getColumnIndex("date");
            int cTitleIndex = c.getColumnIndex("title");
            // Subclub_date.description is selected as date_desc, so the plain "description" index
            // below resolves to the Post column rather than the date's.
            int cDateDescriptionIndex = c.getColumnIndex("date_desc");
            int cCountIndex = c.getColumnIndex("count");
            int cIconIndex = c.getColumnIndex("moment_icon");
            int cLocationnameIndex = c.getColumnIndex("location_name");
            int cLatitudeIndex = c.getColumnIndex("latitude");
            int cLongitudeIndex = c.getColumnIndex("longitude");

            int cIdIndex = c.getColumnIndex("post_id");
            int cDescriptionIndex = c.getColumnIndex("description");
            int cReactionCountIndex = c.getColumnIndex("reaction_count");
            int cShareCountIndex = c.getColumnIndex("share_with_count");
            int cLinkIndex = c.getColumnIndex("link");
            int cTimestampIndex = c.getColumnIndex("timestamp");
            int cSeenStatusIndex = c.getColumnIndex("seen_status");
            int cIs_read_only_index = c.getColumnIndex("is_read_only");
            int cShared_with_clubs = c.getColumnIndex("shared_with_clubs");
            int cQuickReactCount = c.getColumnIndex("like_count");
            int cQuickReactType = c.getColumnIndex("like_type");

            int cMediaIdIndex = c.getColumnIndex("id");
            int cMediaHeightIndex = c.getColumnIndex("height");
            int cMediaWidthIndex = c.getColumnIndex("width");
            int cMediaTypeIndex = c.getColumnIndex("type");
            int cMediaUrlIndex = c.getColumnIndex("url");
            int cMediaThumbUrlIndex = c.getColumnIndex("thumb_url");

            int cOwnerIdIndex = c.getColumnIndex("encrypted_account_id");
            int cOwnerThumbUrlIndex = c.getColumnIndex("profile_photo_url");
            int cOwnerFullNameIndex = c.getColumnIndex("full_name");

            do {
                // Rows are grouped by the value of the date column. Each time it differs from the
                // previous row, a new ClubStreamPostDetails is started, and the rows that follow
                // are added to that group's postList until the value changes again.
                if (subClubDateId != c.getLong(cDateIndex)) {
                    ClubStreamPostDetails clubStreamPostDetails = new ClubStreamPostDetails();
                    postList = new ArrayList<Post>();
                    subClubDateId = c.getLong(cDateIndex);

                    dateDetails = getDateDetails(c, cDateIndex, cTitleIndex, cDateDescriptionIndex, cLocationnameIndex,
                            cLatitudeIndex, cLongitudeIndex, cIconIndex);

                    clubStreamPostDetails.setDateDetails(dateDetails);

                    // The group's total comes from the stored count column, not from how many rows
                    // the cursor returns.
                    clubStreamPostDetails.setTotalPosts(c.getInt(cCountIndex));

                    Post post = getPost(c, cIdIndex, cDescriptionIndex, cReactionCountIndex,
                            cShareCountIndex, cLinkIndex, cTimestampIndex, cMediaIdIndex, cMediaHeightIndex,
                            cMediaWidthIndex, cMediaTypeIndex, cMediaUrlIndex, cMediaThumbUrlIndex,
                            cOwnerIdIndex, cOwnerThumbUrlIndex, cOwnerFullNameIndex, cSeenStatusIndex,
                            cIs_read_only_index, cShared_with_clubs, cQuickReactCount, cQuickReactType);

                    // Each post gets its own Moment copied from its group's date details, so every
                    // post carries the title, icon and location name of its date.
                    Moment moment = new Moment();
                    moment.setMomentTitle(dateDetails.getDateTitle());
                    moment.setMomentIconId(dateDetails.getIconId());
                    moment.setMomentLocationName(dateDetails.getDateLocation().getName());
                    post.setMoment(moment);
                    postList.add(post);

                    clubStreamPostDetails.setPosts(postList);
                    clubDetailsList.add(clubStreamPostDetails);
                } else {
                    Post post = getPost(c, cIdIndex, cDescriptionIndex, cReactionCountIndex,
                            cShareCountIndex, cLinkIndex, cTimestampIndex, cMediaIdIndex, cMediaHeightIndex,
                            cMediaWidthIndex, cMediaTypeIndex, cMediaUrlIndex, cMediaThumbUrlIndex,
                            cOwnerIdIndex, cOwnerThumbUrlIndex, cOwnerFullNameIndex, cSeenStatusIndex,
                            cIs_read_only_index, cShared_with_clubs, cQuickReactCount, cQuickReactType);

                    Moment moment = new Moment();
                    moment.setMomentTitle(dateDetails.getDateTitle());
                    moment.setMomentIconId(dateDetails.getIconId());
                    moment.setMomentLocationName(dateDetails.getDateLocation().getName());
                    post.setMoment(moment);

                    postList.add(post);
                }
            } while (c.moveToNext());
        }

        // closing the cursor
        if (c != null) {
            c.close();
        }

        return clubDetailsList;
    }

    public synchronized void addClubsSharedWithPost(String postId, String clubIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        String postQuery = "SELECT  *  FROM Post WHERE post_id = ?";

        Cursor postCursor = db.rawQuery(postQuery, new String[]{String.valueOf(postId)});

        if (postCursor != null && postCursor.moveToFirst()) {
            int sharedWithClubsIndex = postCursor.getColumnIndex("shared_with_clubs");
            Gson gson = new Gson();
            // shared_with_clubs holds the SharedWith tree as JSON. It is read, changed and written
            // back as a whole.
            SharedWith sharedWith = gson.fromJson(postCursor.getString(sharedWithClubsIndex), SharedWith.class);
            List<Club> subClubs = getSubClubsById(clubIds);

            Iterator<Club> itr = subClubs.iterator();
            while (itr.hasNext()) {
                Club club = itr.next();

                // Club id 2 is recorded as sharing option "2" rather than as a member, and it
                // replaces the whole sharing option list. Every other club is appended as a Member
                // without checking whether it is already present.
                if (club.getId() == 2) {
                    List<String> sharingOptionList = new ArrayList<>();
                    sharingOptionList.add("2");
                    sharedWith.setSharingOptionIds(sharingOptionList);
                } else {
                    Member memberObject = new Member();
                    memberObject.setId(String.valueOf(club.getId()));
                    memberObject.setClubImage(club.getImageUrl());
                    memberObject.setName(club.getName());
                    memberObject.setType(club.getType());
                    sharedWith.getSubClubs().getMember().add(memberObject);
                }
            }

            String shared_with_json_object = gson.toJson(sharedWith);

            ContentValues values = new ContentValues();
            values.put("shared_with_clubs", shared_with_json_object);

            // updating row
            db.update("Post", values, "post_id =  ? ", new String[]{String.valueOf(postId)});
        }

        if (postCursor != null) {
            postCursor.close();
        }
    }

    public synchronized void deleteClubsSharedWithPost(String postId, List<String> clubIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        String postQuery = "SELECT  *  FROM Post WHERE post_id = ?";

        Cursor c = db.rawQuery(postQuery, new String[]{String.valueOf(postId)});

        if (c != null && c.moveToFirst()) {
            int sharedWithClubsIndex = c.getColumnIndex("shared_with_clubs");
            Gson gson = new Gson();
            SharedWith sharedWith = gson.fromJson(c.getString(sharedWithClubsIndex), SharedWith.class);

            // Delete the clubs from sharedwith
            ListIterator<Member> listIterator = sharedWith.getSubClubs().getMember().listIterator();

            while (listIterator.hasNext()) {
                // Ids are compared as strings. The ListIterator allows removal while iterating
                // without a ConcurrentModificationException.
                if (clubIds.contains((listIterator.next().getId()))) {
                    listIterator.remove();
                }
            }

            // Remove sharing option "2" from sharedwith
            if (clubIds.contains("2")) {
                sharedWith.getSharingOptionIds().remove("2");
            }

            String shared_with_json_object = gson.toJson(sharedWith);

            ContentValues values = new ContentValues();
            values.put("shared_with_clubs", shared_with_json_object);

            // updating row
            db.update("Post", values, "post_id =  ? ", new String[]{String.valueOf(postId)});
        }

        if (c != null) {
            c.close();
        }
    }

    private synchronized Post getPost(
            Cursor c, int cIdIndex, int cDescriptionIndex, int cReactionCountIndex,
            int cShareCountIndex, int cLinkIndex, int cTimestampIndex, int cMediaIdIndex,
            int cMediaHeightIndex, int cMediaWidthIndex, int cMediaTypeIndex,
            int cMediaUrlIndex, int cMediaThumbUrlIndex,
            int cOwnerIdIndex, int cOwnerThumbUrlIndex, int cOwnerFullNameIndex, int cSeenStatusIndex
            , int cIs_read_only_index, int cSharedWith, int cQuickReactCount, int cQuickReactType) {

        Post post = new Post();
        post.setId(c.getLong(cIdIndex));
        post.setDescription(c.getString(cDescriptionIndex));
        post.setTotalComments(c.getInt(cReactionCountIndex));
        post.setLink(c.getString(cLinkIndex));
        post.setDateTime(c.getLong(cTimestampIndex));
        post.setSharedCount(c.getInt(cShareCountIndex));
        post.setQuickReactCount(c.getInt(cQuickReactCount));
        post.setQuickReactType(c.getInt(cQuickReactType));

        // Create sharedwith tree
        Gson gson = new Gson();
        SharedWith sharedWith = gson.fromJson(c.getString(cSharedWith), SharedWith.class);
        post.setSharedWith(sharedWith);

        // Only a seen_status of exactly 1 counts as seen.
        int seenStatus = c.getInt(cSeenStatusIndex);
        // A column index of -1 means the cursor has no is_read_only column, and the post is then
        // treated as writable.
        if (cIs_read_only_index != -1) {
            if (c.getInt(cIs_read_only_index) == 1) {
                post.setReadOnly(true);
            } else {
                post.setReadOnly(false);
            }
        } else {
            post.setReadOnly(false);
        }

        if (seenStatus == 1) {
            post.setSeen(true);
        } else {
            post.setSeen(false);
        }

        Media media = getMedia(c, cMediaIdIndex, cMediaHeightIndex,
                cMediaWidthIndex, cMediaTypeIndex, cMediaUrlIndex, cMediaThumbUrlIndex);
        post.setMedia(media);

        Owner owner = getOwner(c, cOwnerIdIndex, cOwnerThumbUrlIndex, cOwnerFullNameIndex);
        post.setOwner(owner);

        return post;
    }

    private Owner getOwner(Cursor c, int cOwnerIdIndex, int cOwnerThumbUrlIndex, int cOwnerFullNameIndex) {
        Owner owner = new Owner();
        owner.setId(c.getString(cOwnerIdIndex));
        owner.setThumbUrl(c.getString(cOwnerThumbUrlIndex));

        // The name is split at its first space, and the last name keeps that leading space: "A B
        // C" gives "A" and " B C". A name with no space or a null name throws, which is swallowed,
        // leaving first and last name unset; the full name is already stored unless it was null.
        try {
            String fullName = c.getString(cOwnerFullNameIndex);
            owner.setFullName(fullName);
            int index = fullName.indexOf(" ");
            String firstName = fullName.substring(0, index);
            String lastName = fullName.substring(index);
            owner.setFirstName(firstName);
            owner.setLastName(lastName);
        } catch (Exception e) {
            // Do nothing
        }

        return owner;
    }

    private Owner getRecommendedOwner(Cursor c, int cRecommendedByIdIndex,
                                      int cRecommendedByThumbUrlIndex, int cRecommendedByFullNameIndex,
                                      int cRecommendedByAccountNameIndex) {
        Owner owner = new Owner();
        owner.setId(c.getString(cRecommendedByIdIndex));
        owner.setThumbUrl(c.getString(cRecommendedByThumbUrlIndex));
        owner.setUserName(c.getString(cRecommendedByAccountNameIndex));

        // Same split as getOwner, but the full name itself is never stored on the owner here.
        try {
            String fullName = c.getString(cRecommendedByFullNameIndex);

            int index = fullName.indexOf(" ");
            String firstName = fullName.substring(0, index);
            String lastName = fullName.substring(index);
            owner.setFirstName(firstName);
            owner.setLastName(lastName);
        } catch (Exception e) {
            // Do nothing
        }

        return owner;
    }

    private Media getMedia(Cursor c, int cMediaIdIndex, int cMediaHeightIndex,
                           int cMediaWidthIndex, int cMediaTypeIndex, int cMediaUrlIndex, int cMediaThumbUrlIndex) {
        Media media = new Media();
        media.setId(c.getString(cMediaIdIndex));
        media.setHeight(c.getLong(cMediaHeightIndex));
        media.setWidth(c.getLong(cMediaWidthIndex));
        media.setType(c.getLong(cMediaTypeIndex));
        media.setUrl(c.getString(cMediaUrlIndex));
        media.setThumbUrl(c.getString(cMediaThumbUrlIndex));

        return media;
    }

    private DateDetails getDateDetails(Cursor c, int cDateIndex, int cTitleIndex,
                                       int cDescriptionIndex, int cLocationNameIndex,
                                       int cLatitudeIndex, int cLongitudeIndex, int cIconIndex) {
        DateDetails dateDetails = new DateDetails();

        dateDetails.setDate(c.getLong(cDateIndex));
        dateDetails.setDateTitle(c.getString(cTitleIndex));
        dateDetails.setDateDescription(c.getString(cDescriptionIndex));
        dateDetails.setIconId(c.getInt(cIconIndex));

        // Processes for locations
        DateLocation location = new DateLocation();
        location.setName(c.getString(cLocationNameIndex));
        location.setLat(c.getDouble(cLatitudeIndex));
        location.setLng(c.getDouble(cLongitudeIndex));
        dateDetails.setDateLocation(location);

        return dateDetails;
    }

    public synchronized void insertPost(Post post) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("encrypted_post_id", post.getId());
        values.put("description", post.getDescription());
        values.put("reaction_count", post.getTotalComments());
        // The stored share count is the sum of the three lists; for example 1 sharing option, 2
        // members and 0 non-members store 3.
        values.put("share_with_count", post.getSharedWith().getSharingOptionIds().size() +
                post.getSharedWith().getSubClubs().getMember().size() + post.getSharedWith().getSubClubs().getNonMember().size());
        values.put("link", post.getLink());
        values.put("media_id", post.getMedia().getId());
        values.put("timestamp", post.getDateTime());
        values.put("like_count", post.getQuickReactCount());
        values.put("like_type", post.getQuickReactType());

        Gson gson = new Gson();
        String shared_with_json_object = gson.toJson(post.getSharedWith());
        values.put("shared_with_clubs", shared_with_json_object);

        // post_id is put only on insert, so an update never rewrites the key used in its own WHERE
        // clause.
        if (checkRowExistsOrNot("Post", "post_id", String.valueOf(post.getId()))) {
            // updating row
            db.update("Post", values, "post_id =  ? ", new String[]{String.valueOf(post.getId())});
        } else {
            values.put("post_id", post.getId());
            // insert row
            db.insert("Post", null, values);
        }
    }

    public synchronized void updateClubAndReactionCount(String postId, int clubCount, int shareCount) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // -1 means keep the stored value. When both are -1, no update is run.
        if (clubCount != -1) {
            values.put("reaction_count", clubCount);
        }
        if (shareCount != -1) {
            values.put("share_with_count", shareCount);
        }

        if (values.size() > 0) {
            db.update("Post", values, "post_id =  ? ", new String[]{postId});
        }
    }

    public synchronized void updatePostLikeCount(String postId, int likeCount, int likeType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (likeCount != -1) {
            values.put("like_count", likeCount);
        }

        // like_type is always written, so values is never empty and the update always runs.
        values.put("like_type", likeType);

        if (values.size() > 0) {
            db.update("Post", values, "post_id =  ? ", new String[]{postId});
        }
    }

    public void deletePostFromAllClub(String postId) {
        // Delete the post's media before deleting the post
        SQLiteDatabase db = this.getWritableDatabase();

        String postQuery = "SELECT  *  FROM Post WHERE post_id = ?";

        Cursor c = db.rawQuery(postQuery, new String[]{String.valueOf(postId)});

        if (c != null && c.moveToFirst()) {

            // Media must be read from the Post row and cleaned up before the Post row is deleted
            // below, because media_id is only found there.
            do {
                String ids = c.getString(c.getColumnIndex("media_id"));
                // The id is wrapped in double quotes so that splitIdList keeps it as one id even
                // if it contains commas or spaces; for example "m,1" stays m,1 instead of becoming
                // m and 1.
                String idsWithQuote = "\"" + ids + "\"";

                // Delete photo from local storage/cache
                deletePhotoFromLocalStorage(idsWithQuote);

                // Delete media
                deleteMedia(idsWithQuote);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        // Mappings are removed before the post so no mapping ever points at a missing post.
        String mappingQuery = "DELETE  FROM Post_subclub_mapping WHERE post_id IN (?)";
        String postIdsDeleteQuery = "DELETE  FROM Post WHERE post_id IN (?)";
        db.execSQL(mappingQuery, new Object[]{postId});
        db.execSQL(postIdsDeleteQuery, new Object[]{postId});
    }

    public synchronized void deletePost(String postId) {
        SQLiteDatabase db = this.getWritableDatabase();

        // This looks the post up by encrypted_post_id and removes only its Media row; the Post row
        // and its mappings are left in place.
        Cursor c = db.query("Post", null, "encrypted_post_id =  ? ", new String[]{postId}, null, null, null);

        if (c != null && c.moveToFirst()) {
            int cMediaIdIndex = c.getColumnIndex("media_id");
            db.delete("Media", "id =  ? ", new String[]{c.getString(cMediaIdIndex)});
        }

        if (c != null) {
            c.close();
        }
    }

    public synchronized long insertDateDetails(int subClubId, long date, String location_name, String description
            , double lng, double lat, String title, int count, long subClubDateId, int icon) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // A null string or -1 number leaves that column untouched on update and absent on insert.
        // Only date and subclub_id are always written.
        values.put("date", date);
        if (location_name != null)
            values.put("location_name", location_name);

        if (description != null)
            values.put("description", description);

        if (lng != -1)
            values.put("longitude", lng);

        if (lat != -1)
            values.put("latitude", lat);

        if (title != null)
            values.put("title", title);

        if (count != -1)
            values.put("count", count);

        if (icon != -1)
            values.put("moment_icon", icon);

        values.put("subclub_id", subClubId);

        long rowId;
        if (checkRowExistsOrNot("Subclub_date", "id", String.valueOf(subClubDateId))) {
            // Update club date table
            db.update("Subclub_date", values, "id =  ? ", new String[]{String.valueOf(subClubDateId)});
            // After an update, the id is read back from the table. After an insert,
            // SQLiteDatabase.insert returns the new row id, or -1 on failure.
            rowId = getSubClubDateId(subClubDateId);

        } else {
            values.put("id", subClubDateId);
            // Insert into club date table
            rowId = db.insert("Subclub_date", null, values);
        }

        return rowId;
    }

    private long getSubClubDateId(long subClubDateId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // 0 is returned when no row has this id.
        long rowId = 0;
        String selectQuery = "SELECT  *  FROM Subclub_date WHERE id = " + String.valueOf(subClubDateId);

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            rowId = c.getLong(c.getColumnIndex("id"));
        }

        if (c != null) {
            c.close();
        }

        return rowId;
    }

    public synchronized void updateMomentDetails(long subClubId, long date, String locationName, String title, String description, double lat, double lng, int icon) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Reduce the date to the start of its day, in seconds
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(new Date(date));
            date = formatter.parse(dateString).getTime() / 1000;
        } catch (Exception e) {

        }


        // Moment ids are derived as club id plus the day start in seconds, so club 5 on a day
        // starting at 1000000000 gives 1000000005. deleteMoment must derive the id the same way to
        // reach the same row.
        long subClubDateId = subClubId + date;


        ContentValues values = new ContentValues();

        values.put("location_name", locationName);
        values.put("description", description);
        values.put("longitude", lng);
        values.put("latitude", lat);
        values.put("title", title);
        values.put("moment_icon", icon);
        values.put("subclub_id", subClubId);

        if (checkRowExistsOrNot("Subclub_date", "id", String.valueOf(subClubDateId))) {
            // Update club date table
            db.update("Subclub_date", values, "id =  ? ", new String[]{String.valueOf(subClubDateId)});
        } else {
            values.put("id", subClubDateId);
            // Insert into club date table
            db.insert("Subclub_date", null, values);
        }
    }

    public synchronized void deleteMoment(long subClubId, long date) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Reduce the date to the start of its day, in seconds
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(new Date(date));
            date = formatter.parse(dateString).getTime() / 1000;
        } catch (Exception e) {

        }

        long subClubDateId = subClubId + date;

        db.delete("Subclub_date", "id =  ? ", new String[]{String.valueOf(subClubDateId)});
    }

    public synchronized void insertMedia(Media media) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put("height", media.getHeight());
        values.put("width", media.getWidth());
        values.put("type", media.getType());
        values.put("url", media.getUrl());
        values.put("thumb_url", media.getThumbUrl());

        // id is put only on insert, so an update keeps the key unchanged.
        if (checkRowExistsOrNot("Media", "id", media.getId())) {
            // updating row
            db.update("Media", values, "id =  ? ", new String[]{media.getId()});
        } else {
            values.put("id", media.getId());
            // Insert into media table
            db.insert("Media", null, values);
        }
    }

    public void deleteMedia(String mediaId) {
        SQLiteDatabase db = this.getWritableDatabase();

        List<String> ids = splitIdList(mediaId);
        // With no ids no statement runs, since an empty IN list would be invalid SQL.
        if (ids.isEmpty()) {
            return;
        }

        // One placeholder per id, so every id is bound as a value instead of being written into
        // the SQL text.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }

        String mediaQuery = "DELETE  FROM Media WHERE id IN (" + placeholders + ")";
        db.execSQL(mediaQuery, ids.toArray());
    }

    /**
     * Splits a comma-separated id list. Outside quotes, commas end an id and whitespace is
     * dropped; inside single or double quotes every character is kept, commas included, and the
     * quote marks themselves are dropped. Empty ids are skipped and null gives an empty list, so
     * a"x, y" ,'z' yields [ax, y, z].
     */
    private static List<String> splitIdList(String idList) {
        List<String> ids = new ArrayList<>();
        if (idList == null) {
            return ids;
        }
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char ch : idList.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                } else {
                    current.append(ch);
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == ',') {
                if (current.length() > 0) {
                    ids.add(current.toString());
                }
                current.setLength(0);
            } else if (!Character.isWhitespace(ch)) {
                current.append(ch);
            }
        }
        if (current.length() > 0) {
            ids.add(current.toString());
        }
        return ids;
    }

    public synchronized void insertSubClubPostMappingDetails(long postOwnerId, int subclubId, int postId,
                                                             boolean isReadOnly, long subclubDateId, int seenStatus, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("post_owner_id", postOwnerId);
        values.put("sub_club_date_id", subclubDateId);
        values.put("timestamp", timestamp);

        // The flag is stored as 1 or 0, which getPost reads back as true only for 1.
        if (isReadOnly) {
            values.put("is_read_only", 1);
        } else {
            values.put("is_read_only", 0);
        }

        // A mapping is identified by the pair of club and post; both are put only on insert.
        if (checkRowExistsOrNot("Post_subclub_mapping", "subclub_id",
                "post_id", String.valueOf(subclubId), String.valueOf(postId))) {
            // updating row
            db.update("Post_subclub_mapping", values, "subclub_id =  ?  AND post_id =  ? ",
                    new String[]{String.valueOf(subclubId), String.valueOf(postId)});
        } else {
            values.put("subclub_id", subclubId);
            values.put("post_id", postId);
            // seen_status is written only when the mapping is first inserted. Re-syncing an
            // existing mapping keeps the seen state already stored locally.
            values.put("seen_status", seenStatus);

            // Insert into post subclub mapping table
            db.insert("Post_subclub_mapping", null, values);
        }
    }
}
