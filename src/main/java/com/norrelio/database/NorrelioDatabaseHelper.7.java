package com.norrelio.database;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.club.Club;
import com.norrelio.model.clubstreammodel.ClubStreamPostDetails;
import com.norrelio.model.clubstreammodel.DateDetails;
import com.norrelio.model.media.post.MediaPostResponseModel;
import com.norrelio.model.post.model.Media;
import com.norrelio.model.post.model.Member;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.post.model.SharedWith;
import com.norrelio.model.post.model.SubClubs;
import com.norrelio.model.profile_stream.ProfileClubInfo;
import com.norrelio.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A database helper for the club, post and story tables.
 * Most of the work is done through raw queries.
 *
 * */

public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used here to read the club name strings from resources.
     */
    private Context mContext;

    /**
     * Posts mapped to the given sub club, newest mapping first. Returns an empty list when there
     * are no rows.
     */
    public List<Post> getFeaturedClubStoryStream(String clubId) {

        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, "
                + "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status "
                + "FROM Person JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id "
                + "JOIN Post ON Post_subclub_mapping.post_id = Post.post_id "
                + "JOIN Media ON Post.media_id = Media.id "
                + "WHERE Post_subclub_mapping.subclub_id = ?"
                + " ORDER BY Post_subclub_mapping.timestamp DESC ";

        Cursor cursor = db.rawQuery(query, new String[]{clubId});
        List<Post> posts = new ArrayList<Post>();

        if(cursor!=null & cursor.moveToFirst()){

            // Postsubclub mapping
            int clubIdColumnId = cursor.getColumnIndex("id");
            cursor.getColumnIndex("name");
            cursor.getColumnIndex("photo_url");
            cursor.getColumnIndex("post_count");

            //Post details
            int postDescriptionColumn = cursor.getColumnIndex("description");
            int postIdColumn = cursor.getColumnIndex("post_id");
            int reactionCountColumn = cursor.getColumnIndex("reaction_count");
            int shareCountColumn = cursor.getColumnIndex("share_with_count");
            int linkColumn = cursor.getColumnIndex("link");
            int timestampColumn = cursor.getColumnIndex("timestamp");
            int seenStatusColumn = cursor.getColumnIndex("seen_status");
            int isReadOnlyColumn = cursor.getColumnIndex("is_read_only");
            int likeCountColumn = cursor.getColumnIndex("like_count");
            int likeTypeColumn = cursor.getColumnIndex("like_type");

            //Media Details
            int mediaIdColumn = cursor.getColumnIndex("id");
            int mediaHeightColumn = cursor.getColumnIndex("height");
            int mediaWidthColumn = cursor.getColumnIndex("width");
            int mediaTypeColumn = cursor.getColumnIndex("type");
            int mediaUrlColumn = cursor.getColumnIndex("url");
            int mediaThumbUrlColumn = cursor.getColumnIndex("thumb_url");

            //Person details
            int personIdColumn = cursor.getColumnIndex("encrypted_account_id");
            int personImageUrlColumn = cursor.getColumnIndex("profile_photo_url");
            int personNameColumn = cursor.getColumnIndex("full_name");

            int sharedWithClubIdsColumn = cursor.getColumnIndex("shared_with_clubs");

            // With -1 as the start value, the first row takes the branch that starts a new list.
            int currentClubId = -1;

            do {
                if(currentClubId!=cursor.getInt(clubIdColumnId)){
                    currentClubId = cursor.getInt(clubIdColumnId);
                    posts = new ArrayList<>();

                    Post post = getPost(cursor,postIdColumn,postDescriptionColumn,reactionCountColumn,shareCountColumn,
                            linkColumn,timestampColumn,mediaIdColumn,mediaHeightColumn,mediaWidthColumn,mediaTypeColumn,
                            mediaUrlColumn, mediaThumbUrlColumn,personIdColumn,personImageUrlColumn,personNameColumn,seenStatusColumn,
                            isReadOnlyColumn, sharedWithClubIdsColumn, likeCountColumn, likeTypeColumn);

                    post.setMoment(new Moment());
                    posts.add(post);
                }else{
                    Post post = getPost(cursor,postIdColumn,postDescriptionColumn,reactionCountColumn,shareCountColumn,
                            linkColumn,timestampColumn,mediaIdColumn,mediaHeightColumn,mediaWidthColumn,mediaTypeColumn,
                            mediaUrlColumn, mediaThumbUrlColumn,personIdColumn,personImageUrlColumn,personNameColumn,seenStatusColumn,
                            isReadOnlyColumn, sharedWithClubIdsColumn, likeCountColumn, likeTypeColumn);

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

    /**
     * Stores posts under one sub club with no date row, so the mapping's date id is 0.
     */
    public synchronized void insertProfileViewMorePhotos(List<Post> posts,String subClubId){

        for (Post post : posts){

            String personEncId = post.getOwner().getId();
            String personImageUrl = post.getOwner().getThumbUrl();
            String personName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            // Media and post are inserted before the mapping, which refers to them by id. The
            // person's row id is needed as the mapping's owner.
            insertMedia(post.getMedia());
            insertPost(post);


            long id = insertPersonDetail(0,personEncId,personName,personImageUrl,null,
                    PersonType.SUB_CLUB_MEMBER,null,0,0L,0);
            // The post id, narrowed to int, is what the mapping stores as its post id.
            int clubId = (int) post.getId();
            int seenStatus = post.isSeen() ? 1 : 0;
            boolean readOnly = post.isReadOnly();

            // If the club id is not numeric, the media, post and person rows written above stay in
            // place.
            try {
                int subClubid = Integer.parseInt(subClubId);
                insertClub(subClubid, CommonUtils.getStringFromResource(mContext,R.string.story),
                        "https://static.example/imgs-mobile/clubs-static/public-club.jpg", SubClubType.STORIES);

                insertSubClubPostMappingDetails(id, subClubid , clubId, readOnly, 0L, seenStatus, post.getDateTime());
            } catch (NumberFormatException e) {
                // not a numeric club id: the post is kept without a club mapping
            }
        }
    }

    /**
     * Returns only the current account's posts in this sub club, newest post first.
     */
    public List<Post> getProfileViewMorePhotos(String subClubId){

        SQLiteDatabase db = getReadableDatabase();

        List<Post> posts = new ArrayList<>();

        String query = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, "
                + "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status "
                + "FROM Person JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id "
                + "JOIN Post ON Post_subclub_mapping.post_id = Post.post_id "
                + "JOIN Media ON Post.media_id = Media.id "
                + "WHERE Post_subclub_mapping.post_owner_id = "
                + String.valueOf(getPersonId(getEncryptedAccountId(), String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue())))
                + " AND Post_subclub_mapping.subclub_id = ?"
                + " ORDER BY Post.timestamp DESC ";

        Cursor cursor = db.rawQuery(query, new String[]{subClubId});

        if (cursor!=null&&cursor.moveToFirst()){
            int postDescriptionColumn = cursor.getColumnIndex("description");
            int postIdColumn = cursor.getColumnIndex("post_id");
            int reactionCountColumn = cursor.getColumnIndex("reaction_count");
            int linkColumn = cursor.getColumnIndex("link");
            int timestampColumn = cursor.getColumnIndex("timestamp");
            int shareCountColumn = cursor.getColumnIndex("share_with_count");
            int seenStatusColumn = cursor.getColumnIndex("seen_status");
            int isReadOnlyColumn = cursor.getColumnIndex("is_read_only");
            int likeCountColumn = cursor.getColumnIndex("like_count");
            int likeTypeColumn = cursor.getColumnIndex("like_type");

            //Media Details
            int mediaIdColumn = cursor.getColumnIndex("id");
            int mediaHeightColumn = cursor.getColumnIndex("height");
            int mediaWidthColumn = cursor.getColumnIndex("width");
            int mediaTypeColumn = cursor.getColumnIndex("type");
            int mediaUrlColumn = cursor.getColumnIndex("url");
            int mediaThumbUrlColumn = cursor.getColumnIndex("thumb_url");

            //Person details
            int personIdColumn = cursor.getColumnIndex("encrypted_account_id");
            int personImageUrlColumn = cursor.getColumnIndex("profile_photo_url");
            int personNameColumn = cursor.getColumnIndex("full_name");

            int sharedWithClubIdsColumn = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor,postIdColumn,postDescriptionColumn,reactionCountColumn,shareCountColumn,
                        linkColumn,timestampColumn,mediaIdColumn,mediaHeightColumn,mediaWidthColumn,mediaTypeColumn,
                        mediaUrlColumn, mediaThumbUrlColumn,personIdColumn,personImageUrlColumn,personNameColumn, seenStatusColumn,
                        isReadOnlyColumn, sharedWithClubIdsColumn, likeCountColumn, likeTypeColumn);

                post.setMoment(new Moment());
                posts.add(post);
            }while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }

    /**
     * Reads the posts of one club on one day, newest mapping first. Returns an empty list when no
     * rows match.
     */
    public List<Post> getClubStreamDateWise(String subClubId, Long dateId) {

        SQLiteDatabase db = getReadableDatabase();

        // The date row's key is the day's timestamp plus the club id

        int id = -1;
        try {
            id = Integer.parseInt(subClubId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date row key is the day's start in seconds plus the club id, the same sum
        // insertClubStream and insertCurrentPost store. A day starting at 1700006400 in club 9
        // gives 1700006409. An unparseable club id leaves id at -1, so the key becomes dateId - 1.
        dateId+=id;

        String query = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, "
                + "Post. * , Media. * , "
                + "Subclub_date.date, Subclub_date.title, Subclub_date.description AS date_desc, Subclub_date.count, "
                + "Subclub_date.moment_icon, Subclub_date.location_name, Subclub_date.latitude, Subclub_date.longitude, "
                + "Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status "
                + "FROM Person JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id "
                + "JOIN Subclub_date ON Post_subclub_mapping.sub_club_date_id = Subclub_date.id "
                + "JOIN Post ON Post_subclub_mapping.post_id = Post.post_id "
                + "JOIN Media ON Post.media_id = Media.id "
                + "WHERE Post_subclub_mapping.subclub_id = ?"
                + " AND Post_subclub_mapping.sub_club_date_id = " + String.valueOf(dateId)
                + " ORDER BY Post_subclub_mapping.timestamp DESC ";

        Cursor cursor = db.rawQuery(query, new String[]{subClubId});
        List<ClubStreamPostDetails> postDetails = new ArrayList<ClubStreamPostDetails>();
        List<Post> posts = null;
        // Zero as the start value makes the first row open a new date group, unless its date is 0.
        long currentDateTimeStamp = 0;

        DateDetails dateDetails = null;
        if(cursor!=null&&cursor.moveToFirst()){
            // Date Details
            int dateTimeStampColumn = cursor.getColumnIndex("date");
            int dateTitleColumn = cursor.getColumnIndex("title");
            int dateDescriptionColumn = cursor.getColumnIndex("date_desc");
            int countColumn = cursor.getColumnIndex("count");
            int iconIdColumn = cursor.getColumnIndex("moment_icon");
            int locationNameColumn = cursor.getColumnIndex("location_name");
            int latitudeColumn = cursor.getColumnIndex("latitude");
            int longitudeColumn = cursor.getColumnIndex("longitude");

            //Post details
            int postIdColumn = cursor.getColumnIndex("post_id");
            int postDescriptionColumn = cursor.getColumnIndex("description");
            int reactionCountColumn = cursor.getColumnIndex("reaction_count");
            int shareCountColumn = cursor.getColumnIndex("share_with_count");
            int linkColumn = cursor.getColumnIndex("link");
            int timestampColumn = cursor.getColumnIndex("timestamp");
            int seenStatusColumn = cursor.getColumnIndex("seen_status");
            int isReadOnlyColumn = cursor.getColumnIndex("is_read_only");
            int likeCountColumn = cursor.getColumnIndex("like_count");
            int likeTypeColumn = cursor.getColumnIndex("like_type");

            //Media Details
            int mediaIdColumn = cursor.getColumnIndex("id");
            int mediaHeightColumn = cursor.getColumnIndex("height");
            int mediaWidthColumn = cursor.getColumnIndex("width");
            int mediaTypeColumn = cursor.getColumnIndex("type");
            int mediaUrlColumn = cursor.getColumnIndex("url");
            int mediaThumbUrlColumn = cursor.getColumnIndex("thumb_url");

            //Person details
            int personIdColumn = cursor.getColumnIndex("encrypted_account_id");
            int personImageUrlColumn = cursor.getColumnIndex("profile_photo_url");
            int personNameColumn = cursor.getColumnIndex("full_name");

            int sharedWithClubIdsColumn = cursor.getColumnIndex("shared_with_clubs");

            do {
                if(currentDateTimeStamp!=cursor.getLong(dateTimeStampColumn)){
                    ClubStreamPostDetails details = new ClubStreamPostDetails();
                    posts = new ArrayList<>();
                    currentDateTimeStamp = cursor.getLong(dateTimeStampColumn);
                    dateDetails = getDateDetails(cursor,dateTimeStampColumn,dateTitleColumn,dateDescriptionColumn,locationNameColumn,latitudeColumn,longitudeColumn,iconIdColumn);

                    details.setDateDetails(dateDetails);
                    details.setTotalPosts(cursor.getInt(countColumn));
                    Post post = getPost(cursor,postIdColumn,postDescriptionColumn,reactionCountColumn,shareCountColumn,
                            linkColumn,timestampColumn,mediaIdColumn,mediaHeightColumn,mediaWidthColumn,mediaTypeColumn,
                            mediaUrlColumn, mediaThumbUrlColumn,personIdColumn,personImageUrlColumn,personNameColumn,seenStatusColumn,
                            isReadOnlyColumn, sharedWithClubIdsColumn, likeCountColumn, likeTypeColumn);
                    Moment moment = new Moment();
                    moment.setMomentTitle(dateDetails.getDateTitle());
                    moment.setMomentIconId(dateDetails.getIconId());
                    moment.setMomentLocationName(dateDetails.getDateLocation().getName());
                    post.setMoment(moment);
                    posts.add(post);
                    details.setPosts(posts);
                    postDetails.add(details);
                }
                else{
                    Post post = getPost(cursor,postIdColumn,postDescriptionColumn,reactionCountColumn,shareCountColumn,
                            linkColumn,timestampColumn,mediaIdColumn,mediaHeightColumn,mediaWidthColumn,mediaTypeColumn,
                            mediaUrlColumn, mediaThumbUrlColumn,personIdColumn,personImageUrlColumn,personNameColumn,seenStatusColumn,
                            isReadOnlyColumn, sharedWithClubIdsColumn, likeCountColumn, likeTypeColumn);
                    Moment moment = new Moment();
                    moment.setMomentTitle(dateDetails.getDateTitle());
                    moment.setMomentIconId(dateDetails.getIconId());
                    post.setMoment(moment);
                    posts.add(post);
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        if (postDetails.isEmpty()) {
            return new ArrayList<>();
        }
        // Only the first date group is returned. The query filters on a single date id, so every
        // row points at the same date row.
        return postDetails.get(0).getPosts();
    }

    /**
     * Reads from the row the cursor is on, so the caller must position it first.
     */
    private ProfileClubInfo getProfileInfo(Cursor cursor, int clubIdColumn, int clubNameColumn, int clubImageColumn) {

        ProfileClubInfo profile = new ProfileClubInfo();

        int clubId = cursor.getInt(clubIdColumn);
        String clubName = cursor.getString(clubNameColumn);
        String clubUrl = cursor.getString(clubImageColumn);

        profile.setId(clubId);
        profile.setName(clubName);
        profile.setImageUrl(clubUrl);

        return profile;
    }


    /**
     * Stores each date group with its date row, then every post with its media, post, owner and
     * mapping rows, all keyed to the same date.
     */
    public void insertClubStream(List<ClubStreamPostDetails> clubStreamDetails, String subClubId) {

        // This locks the same monitor as the synchronized insertProfileViewMorePhotos, so the two
        // writers never interleave their inserts.
        synchronized (this) {
            for (ClubStreamPostDetails dates : clubStreamDetails) {

                // The date row is keyed from the first post's time, so a group with no posts is
                // skipped.
                if (dates.getPosts().isEmpty()) {
                    continue;
                }

                long currentDateTime = dates.getPosts().get(0).getDateTime();
                long currentDate = currentDateTime;

                // Truncate the timestamp to the start of its day
                try {
                    // Timestamps are in seconds. Formatting to yyyy-MM-dd and parsing back yields
                    // midnight of that day in the default time zone. If this throws, currentDate
                    // keeps the raw timestamp, and the date key no longer lines up with a day
                    // start.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = sdf.format(new Date(currentDate * 1000L));
                    Date date = sdf.parse(dateStr);
                    currentDate = date.getTime() / 1000L;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String dateLocationName = dates.getDateDetails().getDateLocation().getName();
                String dateDescription = dates.getDateDetails().getDateDescription();
                double longitude = dates.getDateDetails().getDateLocation().getLng();
                double latitude = dates.getDateDetails().getDateLocation().getLat();
                String title = dates.getDateDetails().getDateTitle();
                int count = dates.getTotalPosts();

                int id = -1;

                try {
                    id = Integer.parseInt(subClubId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This key must match the sum getClubStreamDateWise rebuilds when reading. For
                // example, day start 1700006400 plus club 9 gives 1700006409.
                long datePrimaryKey = currentDate + id;

                int iconId = dates.getDateDetails().getIconId();

                // Club 9 gets its personal club row before its date and mapping rows are written.
                if (id == 9) {
                    insertClub(9, CommonUtils.getStringFromResource(mContext,R.string.personal), SharedData.PERSONAL_CLUB_URL,SubClubType.PERSONAL);
                }

                insertDateDetails(id, currentDate, dateLocationName, dateDescription, longitude, latitude, title, count, datePrimaryKey, iconId);

                for (Post post : dates.getPosts()) {
                    String personEncId = post.getOwner().getId();
                    String personImageUrl = post.getOwner().getThumbUrl();
                    String personName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

                    // A null URL is replaced so insertMedia never receives null for it.
                    if (post.getMedia().getUrl() == null) {
                        post.getMedia().setUrl("xyz");
                    }

                    insertMedia(post.getMedia());
                    insertPost(post);

                    // The returned row id becomes the mapping's post_owner_id.
                    long personPrimaryKey = insertPersonDetail(0, personEncId, personName, personImageUrl, null, PersonType.SUB_CLUB_MEMBER,
                            null, 0,0L,0);

                    // The post id is narrowed to int for the mapping, so ids beyond int range
                    // wrap.
                    int clubStoryId = (int) post.getId();

                    int seenStatus = post.isSeen() ? 1 : 0;

                    insertSubClubPostMappingDetails(personPrimaryKey, id, clubStoryId, post.isReadOnly(), datePrimaryKey, seenStatus, post.getDateTime());
                }
            }
        }
    }

    /**
     * Stores a freshly posted item: media, post, owner, and one date row and one mapping per club
     * it was shared with.
     */
    public void insertCurrentPost(MediaPostResponseModel currentPost) {
        // Owner details
        String personEncId = currentPost.getOwner().getEncAccId();
        String personName = currentPost.getOwner().getName();

        // Insert Media
        Media media = new Media();
        media.setWidth(currentPost.getMedia().getWidth());
        media.setHeight(currentPost.getMedia().getHeight());
        media.setId(currentPost.getMedia().getEncId());
        media.setType(currentPost.getMedia().getType());
        media.setThumbUrl(currentPost.getMedia().getThumbUrl());
        media.setUrl(currentPost.getMedia().getUrl());

        insertMedia(media);

        Post post = new Post();
        post.setDateTime(currentPost.getDateTime());
        post.setId(currentPost.getPostId());
        post.setLink(currentPost.getLink());
        post.setMedia(media);
        post.setMoment(currentPost.getMoment());
        post.setOrder(currentPost.getOrder());
        post.setReadOnly(currentPost.getReadOnly());
        post.setSeen(currentPost.getSeen());
        // The shared count is the number of club ids the post was sent to, including 2.
        post.setSharedCount(currentPost.getSharedWith().size());
        post.setTotalComments(currentPost.getTotalComments());

        SharedWith sharedWith = new SharedWith();
        SubClubs subClubs = new SubClubs();

        // set public club to 2 if it is public story
        List<String> sharedWithIds = new ArrayList<>();

        List<Member> member = new ArrayList<>();
        ArrayList<Member> nonMember = new ArrayList<>();

        // getSharedWith holds ids, so 2 is boxed before the comparison. Club 2 is stored as the
        // story club and listed as a sharing option rather than as a member club.
        if (currentPost.getSharedWith().contains(2)) {
            insertClub(2, CommonUtils.getStringFromResource(mContext,R.string.story),
                    "https://static.example/imgs-mobile/clubs-static/public-club.jpg",SubClubType.STORIES);
            sharedWithIds.add(String.valueOf(2));
        }

        // the list's string form without its brackets gives ids like 1, 5, 7, 8
        String sharedWithString = currentPost.getSharedWith().toString();

        List<Club> clubs = getSubClubsById(sharedWithString.substring(1,sharedWithString.length() - 1));

        for (Club club : clubs) {
            // Club 2 is already reported through sharedWithIds, so it is left out of the member
            // list.
            if(club.getId()==2)
                continue;
            Member tempMember = new Member();
            tempMember.setId(String.valueOf(club.getId()));
            tempMember.setClubImage(club.getImageUrl());
            tempMember.setName(club.getName());
            tempMember.setType(club.getType());

            member.add(tempMember);
        }

        subClubs.setMember(member);
        subClubs.setNonMember(nonMember);
        sharedWith.setSharingOptionIds(sharedWithIds);
        sharedWith.setSubClubs(subClubs);
        post.setSharedWith(sharedWith);
        insertPost(post);

        // A result of -1 is treated as "no row yet", and only then is a person row inserted.
        long personId = getPersonId(personEncId,String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()));

        if(personId == -1L){
            personId = insertPersonDetail(0, personEncId, personName, null, null, PersonType.SUB_CLUB_MEMBER, null, 0,0L,0);
        }

        //Insert PostSubClubMapping

        int postId = (int) post.getId();
        int seenStatus = post.isSeen() ? 1 : 0;
        boolean isReadOnly = post.isReadOnly();
        long currentDateTime = post.getDateTime();
        long currentDate = currentDateTime;

        // Truncate the timestamp to the start of its day
        try {
            // Same day truncation as insertClubStream, so keys built here match rows stored there.
            // On failure the raw seconds value is used as the day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date(currentDate * 1000L));
            Date date = sdf.parse(dateStr);
            currentDate = date.getTime() / 1000L;

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Club> clubList = new ArrayList<>();

        for (int clubId : currentPost.getSharedWith()) {
            long datePrimaryKey = currentDate + clubId;
            // A placeholder date row is written with -1 or null for location, text, count and
            // icon. The club's key is the day start plus the club id.
            insertDateDetails(clubId,currentDate,null,null,-1.0,-1.0,null,-1,datePrimaryKey,-1);

            // Posts shared to club 2 are mapped to the MYSELF person row, not the SUB_CLUB_MEMBER
            // row found above.
            if (clubId == 2) {
                long personPrimaryKeyMyself = getPersonId(personEncId,String.valueOf(PersonType.MYSELF.getValue()));
                insertSubClubPostMappingDetails(personPrimaryKeyMyself,clubId,postId,isReadOnly,datePrimaryKey,seenStatus,post.getDateTime());
                updateMyRecentStory(false);
            } else {
                insertSubClubPostMappingDetails(personId,clubId,postId,isReadOnly,datePrimaryKey,seenStatus,post.getDateTime());
                // Each club's counters rise by one for this post. The clubs are collected and
                // written back in one insertSubClubs call after the loop.
                Club tempClub = getClubById(String.valueOf(clubId));
                tempClub.setRecentMediaUrl(post.getMedia().getThumbUrl());
                tempClub.setPostCount(tempClub.getPostCount()+1);
                tempClub.setTotal24hPostCount(tempClub.getTotal24hPostCount()+1);
                tempClub.setTotal24hUnseenPosts(tempClub.getTotal24hUnseenPosts()+1);
                tempClub.setTotalUnseenPostCount(tempClub.getTotalUnseenPostCount()+1);
                tempClub.setRecentPosters(personName);
                tempClub.setModifyTimestamp(post.getDateTime());
                clubList.add(tempClub);
            }
        }

        insertSubClubs(clubList);
    }

}
