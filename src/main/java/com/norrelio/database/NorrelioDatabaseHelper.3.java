package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.norrelio.R;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubMediaType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.block_user.BlockUserBase;
import com.norrelio.model.block_user.BlockUserList;
import com.norrelio.model.club.Club;
import com.norrelio.model.club.ClubDetail;
import com.norrelio.model.featuredclub.BannerMediaDimension;
import com.norrelio.model.featuredclub.CoverMediaDimension;
import com.norrelio.model.friend.FriendDetails;
import com.norrelio.model.profile_user_info.ProfileUserData;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData;
import com.norrelio.model.suggestfriends.SuggestedFriendDetails;
import com.norrelio.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    public String getLoggedInName() {
        ProfileUserData profileUserData = getMyInfo();
        return profileUserData.getFirstName() + " " + profileUserData.getLastName();
    }

    public String getLoggedInUserName() {
        ProfileUserData profileUserData = getMyInfo();
        return profileUserData.getUsername();
    }

    public String getProfilePhotoUrl() {
        ProfileUserData profileUserData = getMyInfo();
        return profileUserData.getProfilePhotoUrl();
    }

    public String getFirstName() {
        return getMyInfo().getFirstName();
    }

    public String getEncryptedAccountId() {
        ProfileUserData profileUserData = getMyInfo();
        if (profileUserData == null) {
            return "";
        } else {
            return profileUserData.getId();
        }
    }

    public String getApiKey() {
        ProfileUserData profileUserData = getMyInfo();
        return profileUserData.getApiKey();
    }

    public String getSessionId() {
        ProfileUserData profileUserData = getMyInfo();
        return profileUserData.getSessionId();
    }

    public int getAccountId() {
        int accountId;
        SQLiteDatabase db;
        String accountString;
        Cursor cursor;
        long personId;
        accountId = 0;
        personId = getPersonId(getMyInfo().getId(), String.valueOf(PersonType.MYSELF.getValue()));
        db = getReadableDatabase();
        accountString = "SELECT account_id FROM Person WHERE id =  ? ";
        cursor = db.rawQuery(accountString,
                new String[]{String.valueOf(personId)});
        if (cursor.moveToFirst()) {
            accountId = cursor.getInt(cursor.getColumnIndex("account_id"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return accountId;
    }

    public boolean isMyTableExits() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "MyInfo") > 0L;
    }

    public synchronized long insertPersonDetail(int accountId, String encryptedAccountIdString, String fullName, String profilePhotoUrl, String colorString, PersonType personType, String aboutMe, int priority, long timestamp, int id) {
        long personId;
        String tableName;
        String columnName;
        String columnValue;
        String whereClause;
        SQLiteDatabase db;
        ContentValues values;
        personId = 0;
        tableName = "Person";
        columnName = "encrypted_account_id";
        columnValue = encryptedAccountIdString;
        whereClause = "type";
        db = this.getWritableDatabase();
        values = new ContentValues();
        if (accountId > 0) {
            values.put("account_id", accountId);
        }
        if(fullName != null)
            values.put("full_name", fullName);
        if(profilePhotoUrl != null)
            values.put("profile_photo_url", profilePhotoUrl);
        if(colorString == null) {
            values.put("color", " DEFAULT '#B2B3B3' ");
        } else {
            values.put("color", colorString);
        }
        if (aboutMe != null)
            values.put("about_me", aboutMe);
        values.put("priority", priority);
        if(timestamp > 0L) {
            values.put("timestamp", timestamp);
        }
        if (checkRowExistsOrNot(tableName, columnName, whereClause, columnValue, String.valueOf(personType.getValue()))) {
            db.update("Person", values, "encrypted_account_id =  ?  AND type =  ? ", new String[]{encryptedAccountIdString, String.valueOf(personType.getValue())});
            personId = getPersonId(encryptedAccountIdString, String.valueOf(personType.getValue()));
        } else {
            values.put("encrypted_account_id", encryptedAccountIdString);
            values.put("type", personType.getValue());
            personId = db.insert("Person", null, values);
        }
        return personId;
    }

    public synchronized long insertPersonDetail(int accountId, String encryptedAccountId, String fullName, String profilePhotoUrl, String colorString, PersonType personType, String aboutMe, int priority, long timestamp, String person_user_name) {
        long personId;
        String tableName;
        String columnName;
        String columnValue;
        String whereClause;
        SQLiteDatabase db;
        ContentValues values;
        personId = 0;
        tableName = "Person";
        columnName = "encrypted_account_id";
        columnValue = encryptedAccountId;
        whereClause = "type";
        db = this.getWritableDatabase();
        values = new ContentValues();
        if (accountId > 0) {
            values.put("account_id", accountId);
        }
        if(fullName != null)
            values.put("full_name", fullName);
        if(profilePhotoUrl == null) {
            values.put("profile_photo_url", "");
        } else {
            values.put("profile_photo_url", profilePhotoUrl);
        }
        if(colorString == null) {
            values.put("color", " DEFAULT '#B2B3B3' ");
        } else {
            values.put("color", colorString);
        }
        if (aboutMe != null) {
            values.put("about_me", aboutMe);
        }
        if (person_user_name != null)
            values.put("person_user_name", person_user_name);
        values.put("priority", priority);
        if(timestamp > 0L) {
            values.put("timestamp", timestamp);
        }
        if (checkRowExistsOrNot(tableName, columnName, whereClause, columnValue, String.valueOf(personType.getValue()))) {
            db.update("Person", values, "encrypted_account_id =  ?  AND type =  ? ", new String[]{encryptedAccountId, String.valueOf(personType.getValue())});
            personId = getPersonId(encryptedAccountId, String.valueOf(personType.getValue()));
        } else {
            values.put("encrypted_account_id", encryptedAccountId);
            values.put("type", personType.getValue());
            personId = db.insert("Person", null, values);
        }
        return personId;
    }

    public synchronized void insertBlockUserDetails(BlockUserBase blockUserBase) {
        if (blockUserBase.getData() == null || blockUserBase.getData().isEmpty())
            return;
        for (BlockUserList list : blockUserBase.getData()) {
            insertPersonDetail(0, list.getAccountId(),
                    list.getName(), list.getThumbUrl(), null, PersonType.BLOCK, null, 0, 0L, 0);
        }
    }

    public synchronized void deleteBlockUsers() {
        SQLiteDatabase db;
        String tableName;
        String whereClause;
        String[] whereArgs;
        db = getWritableDatabase();
        tableName = "Person";
        whereClause = "type =  ? ";
        whereArgs = new String[]{String.valueOf(PersonType.BLOCK.getValue())};
        db.delete(tableName, whereClause, whereArgs);
    }

    public synchronized void insertFriendDetails(List<FriendDetails> friendList) {
        Iterator<FriendDetails> iterator;
        FriendDetails friend;
        iterator = friendList.iterator();
        while (iterator.hasNext()) {
            friend = iterator.next();
            insertPersonDetail(0, friend.getEncryptedAccountId(),
                    friend.getName(), friend.getThumbUrl(), null, PersonType.FRIEND, null, 0, 0L, 0);
        }
    }

    public List<SuggestedFriendDetails> getFriendList() {
        Cursor cursor;
        int accountIdColumnIndex;
        int fullNameColumnIndex;
        int photoUrlColumnIndex;
        cursor = getReadableDatabase().rawQuery(
                "SELECT Person.full_name, Person.profile_photo_url, Person.encrypted_account_id FROM Person WHERE Person.type = " + String.valueOf(PersonType.FRIEND.getValue()),
                null);
        List<SuggestedFriendDetails> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            accountIdColumnIndex = cursor.getColumnIndex("encrypted_account_id");
            fullNameColumnIndex = cursor.getColumnIndex("full_name");
            photoUrlColumnIndex = cursor.getColumnIndex("profile_photo_url");
            do {
                SuggestedFriendDetails element = new SuggestedFriendDetails();
                element.setNorrelioMember(true);
                element.setEncryptedAccountId(cursor.getString(accountIdColumnIndex));
                element.setName(cursor.getString(fullNameColumnIndex));
                element.setThumbUrl(cursor.getString(photoUrlColumnIndex));
                result.add(element);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public List<BlockUserList> getBlockUserList() {
        Cursor cursor;
        cursor = getReadableDatabase().rawQuery("SELECT Person.full_name, Person.encrypted_account_id, Person.profile_photo_url FROM Person WHERE Person.type = " + String.valueOf(PersonType.BLOCK.getValue()) + " ORDER BY Person.full_name ASC ", null);

        List<BlockUserList> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            int nameColumnIndex = cursor.getColumnIndex("full_name");
            int photoUrlColumnIndex = cursor.getColumnIndex("profile_photo_url");
            int accountIdColumnIndex = cursor.getColumnIndex("encrypted_account_id");
            do {
                BlockUserList element = new BlockUserList();
                element.setName(cursor.getString(nameColumnIndex));
                element.setThumbUrl(cursor.getString(photoUrlColumnIndex));
                element.setAccountId(cursor.getString(accountIdColumnIndex));
                result.add(element);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private long getPersonId(String personId, String type) {
        long id = -1;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT  *  FROM Person WHERE encrypted_account_id = ? AND type = " + type, new String[]{String.valueOf(personId)});
        if (cursor != null && cursor.moveToFirst())
            id = cursor.getLong(cursor.getColumnIndex("id"));
        if (cursor != null)
            cursor.close();
        return id;
    }

    public synchronized void deleteFollower(String encryptedAccountId) {
        SQLiteDatabase db = getWritableDatabase();
        long personId = getPersonId(encryptedAccountId, String.valueOf(PersonType.PTF.getValue()));
        db.delete("Suggestions", "person_id =  ? ", new String[]{String.valueOf(personId)});
    }

    public synchronized void deleteClubFollower(String encryptedAccountId, int type) {
        SQLiteDatabase db = getWritableDatabase();
        getPersonId(encryptedAccountId, String.valueOf(type));
        String tableName = "Person";
        String whereClause = "encrypted_account_id =  ? ";
        String[] whereArgs = new String[]{String.valueOf(encryptedAccountId)};
        db.delete(tableName, whereClause, whereArgs);
    }


    public synchronized void deleteNotificationFollower(String encryptedAccountId) {
        String tableName;
        String whereClause;
        String[] whereArgs;
        SQLiteDatabase db;
        long personId;
        db = getWritableDatabase();
        personId = getPersonId(encryptedAccountId, String.valueOf(PersonType.FOLLOW_REQUEST.getValue()));
        tableName = "Notification";
        whereClause = "person_id =  ? ";
        whereArgs = new String[]{String.valueOf(personId)};
        db.delete(tableName, whereClause, whereArgs);
    }

    public synchronized void insertPublicClubsAroundMe(List<PublicClubAroundMeData> publicClubsAroundMe) {
        SQLiteDatabase db;
        String bannerMediaId;
        String coverMediaUrl;
        String coverMediaId;
        if (publicClubsAroundMe == null) {
            return;
        }
        if (publicClubsAroundMe.isEmpty()) {
            deleteExpiredFeaturedStoryAndEvent("", SubClubType.FEATURED_STORIES);
            deleteExpiredFeaturedStoryAndEvent("", SubClubType.FEATURED_EVENT);
            return;
        }
        String clubId = "";
        db = getWritableDatabase();
        for (PublicClubAroundMeData publicClub : publicClubsAroundMe) {
            ContentValues values = new ContentValues();
            values.put("name", publicClub.getName());
            values.put("photo_url", publicClub.getImageUrl());
            values.put("type", publicClub.getType());
            values.put("post_count", publicClub.getPostCount());
            values.put("display_order", publicClub.getPriority());
            values.put("timestamp", publicClub.getModifyTimestamp());
            values.put("description", publicClub.getDescription());
            values.put("is_live", publicClub.isLive());
            values.put("can_post", publicClub.getCanPost());

            clubId = clubId + "," + publicClub.getClubId();
            if (checkRowExistsOrNot("Sub_clubs", "id", String.valueOf(publicClub.getClubId()))) {
                //if exists then update SubClub Values
                db.update("Sub_clubs", values, "id =  ? ", new String[]{String.valueOf(publicClub.getClubId())});
            } else {
                //if not then insert SubClub Values
                values.put("id", publicClub.getClubId());
                db.insert("Sub_clubs", null, values);
            }

            //Insert into Media Banner
            ContentValues mediaValues = new ContentValues();
            String mediaUrl = publicClub.getBannerMediaUrl();
            mediaValues.put("url", mediaUrl);

            BannerMediaDimension bannerMediaDimension = new BannerMediaDimension(0, 0);
            int height = bannerMediaDimension.getHeight();
            mediaValues.put("height", height);
            int width = bannerMediaDimension.getWidth();
            mediaValues.put("width", width);

            bannerMediaId = publicClub.getBannerMediaId();

            if (checkRowExistsOrNot("Media", "id", bannerMediaId)) {
                //if exists update media values
                db.update("Media", mediaValues, "id =  ? ", new String[]{bannerMediaId});
            } else {
                //if not then insert values
                mediaValues.put("id", bannerMediaId);
                db.insert("Media", null, mediaValues);
            }

            //Insert into subClubMediaTable BANNER
            mediaValues.clear();
            deleteFromSubClubMedia(publicClub.getClubId(), bannerMediaId, SubClubMediaType.BANNER);
            mediaValues.put("subclub_id", publicClub.getClubId());
            mediaValues.put("media_id", publicClub.getBannerMediaId());
            mediaValues.put("subclub_media_type", SubClubMediaType.BANNER.getValue());

            if (checkRowExistsOrNot("SubClubMedia", "subclub_id", "media_id", String.valueOf(publicClub.getClubId()), publicClub.getBannerMediaId())) {
                //if exists update media values
                mediaValues.put("subclub_media_type", SubClubMediaType.BANNER.getValue());
                db.update("SubClubMedia", mediaValues, "subclub_id =  ?  AND media_id =  ? ", new String[]{String.valueOf(publicClub.getClubId()), publicClub.getBannerMediaId()});
            } else {
                //if not then insert values
                db.insert("SubClubMedia", null, mediaValues);
            }

            //Insert into Media COVER
            ContentValues coverMediaValues = new ContentValues();
            coverMediaUrl = publicClub.getCoverMediaUrl();
            coverMediaValues.put("url", coverMediaUrl);

            CoverMediaDimension coverMediaDimension = new CoverMediaDimension(0, 0);
            int coverMediaHeight = coverMediaDimension.getHeight();
            coverMediaValues.put("height", coverMediaHeight);
            int coverMediaWidth = coverMediaDimension.getWidth();
            coverMediaValues.put("width", coverMediaWidth);

            coverMediaId = publicClub.getCoverMediaId();
            if (checkRowExistsOrNot("Media", "id", coverMediaId)) {
                String[] coverMediaIdArray = new String[]{coverMediaId};
                db.update("Media", coverMediaValues, "id =  ? ", coverMediaIdArray);
            } else {
                coverMediaValues.put("id", coverMediaId);
                db.insert("Media", null, coverMediaValues);
            }

            //Insert into subClubMediaTable COVER
            coverMediaValues.clear();
            deleteFromSubClubMedia(publicClub.getClubId(), coverMediaId, SubClubMediaType.COVER);
            coverMediaValues.put("subclub_id", publicClub.getClubId());
            coverMediaValues.put("media_id", coverMediaId);
            coverMediaValues.put("subclub_media_type", SubClubMediaType.COVER.getValue());

            if (checkRowExistsOrNot("SubClubMedia", "subclub_id", "media_id", String.valueOf(publicClub.getClubId()), coverMediaId)) {
                coverMediaValues.put("subclub_media_type", SubClubMediaType.COVER.getValue());
                db.update("SubClubMedia", coverMediaValues,
                        "subclub_id =  ?  AND media_id =  ? ", new String[]{String.valueOf(publicClub.getClubId()), coverMediaId});
            } else {
                db.insert("SubClubMedia", null, coverMediaValues);
            }
        }
        if (!clubId.equalsIgnoreCase("")) {
            deleteExpiredFeaturedStoryAndEvent(clubId.substring(1), SubClubType.FEATURED_STORIES);
            deleteExpiredFeaturedStoryAndEvent(clubId.substring(1), SubClubType.FEATURED_EVENT);
        }
    }

    // Removes the other media of the given kind linked to the sub club, together with their files and rows.
    private void deleteFromSubClubMedia(int subClubId, String mediaId, SubClubMediaType type) {
        Cursor cursor;
        SQLiteDatabase db;
        db = getWritableDatabase();
        String cursorText = "SELECT  *  FROM SubClubMedia WHERE subclub_id = " + subClubId + " AND media_id != ? AND subclub_media_type = " + String.valueOf(type.getValue());
        cursor = db.rawQuery(cursorText, new String[]{String.valueOf(mediaId)});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String mediaIdInString = cursor.getString(cursor.getColumnIndex("media_id"));
                String quotedMediaId = DatabaseUtils.sqlEscapeString(mediaIdInString);
                deletePhotoFromLocalStorage(quotedMediaId);
                deleteMedia(quotedMediaId);
                cursorText = "DELETE  FROM SubClubMedia WHERE subclub_id = " + subClubId + " AND media_id = ? AND subclub_media_type = " + String.valueOf(type.getValue());
                db.execSQL(cursorText, new Object[]{mediaIdInString});
            }
            while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
    }


    private void deletePhotoFromLocalStorage(String mediaId) {
        Cursor cursor;
        SQLiteDatabase db;
        db = getWritableDatabase();
        String query = "SELECT  *  FROM Media WHERE id IN (" + mediaId + ")";
        cursor = db.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("url");
            List<String> mediaUrlList = new ArrayList<>();
            do {
                mediaUrlList.add(cursor.getString(columnIndex));
            }
            while (cursor.moveToNext());
            CommonUtils.deleteMediaPermanently(mediaUrlList);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void deleteExpiredFeaturedStoryAndEvent(String clubId, SubClubType subClubType) {
        SQLiteDatabase db;
        int subClubTypeValue;
        db = getWritableDatabase();
        subClubTypeValue = subClubType.getValue();
        clubId = "DELETE  FROM Sub_clubs WHERE id NOT IN (" + clubId + ") AND Sub_clubs.type = " + String.valueOf(subClubTypeValue);
        db.execSQL(clubId);
    }

    public synchronized void insertSubClubs(List<Club> clubs) {
        SQLiteDatabase db;
        long crcValue;
        long modifiedTimeStamp;
        Club existingClub;
        db = getWritableDatabase();
        insertClub(2, CommonUtils.getStringFromResource(mContext, R.string.story), "https://s3.amazonaws.com/norrelio-static/imgs-mobile/clubs-static/public-club.jpg", SubClubType.STORIES);
        for (Club element : clubs) {
            ContentValues values = new ContentValues();
            crcValue = CommonUtils.getCRC32(element.toString());
            if (element.getName() != null) {
                values.put("name", element.getName());
            }
            values.put("photo_url", element.getImageUrl());
            values.put("share_url", element.getShareableLink());
            values.put("is_organic", element.isOrganic());
            values.put("recent_media_url", element.getRecentMediaUrl());
            values.put("members_count", element.getMembersCount());
            values.put("post_count", element.getPostCount());
            values.put("unseen_posts", element.getTotalUnseenPostCount());
            values.put("description", element.getRecentPosters());
            values.put("timestamp", element.getModifyTimestamp());
            values.put("check_sum", crcValue);
            if (checkRowExistsOrNot("Sub_clubs", "id", String.valueOf(element.getId()))) {
                existingClub = getClubById(String.valueOf(element.getId()));
                if (existingClub.getCheckSum() != crcValue) {
                    if (existingClub.getTotal24hPostCount() != element.getTotal24hPostCount()) {
                        values.put("total_24hrs_count", element.getTotal24hPostCount());
                        if (existingClub.getSentToApiCount() == 0) {
                            values.put("unseen_24_hrs_count", element.getTotal24hUnseenPosts());
                        } else {
                            values.put("unseen_24_hrs_count", element.getTotal24hPostCount() - existingClub.getSentToApiCount());
                        }
                    }
                    db.update("Sub_clubs", values, "id =  ? ", new String[]{String.valueOf(element.getId())});
                }
            } else {
                values.put("id", element.getId());
                values.put("type", element.getType());
                values.put("total_24hrs_count", element.getTotal24hPostCount());
                values.put("unseen_24_hrs_count", element.getTotal24hUnseenPosts());
                db.insert("Sub_clubs", null, values);
            }

            long momentDate = element.getMomentDate();
            if (momentDate == 0L) {
                continue;
            }
            // Truncate the moment timestamp to the start of its day
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date resultDate = new Date(momentDate * 1000L);
                modifiedTimeStamp = sdf.parse(sdf.format(resultDate)).getTime() / 1000L;
                momentDate = modifiedTimeStamp;
            } catch (Exception e) {
                e.printStackTrace();
            }

            int id = element.getId();
            String momentLocationName = element.getMomentLocationName();
            String description = element.getMomentDescription();
            double momentLng = element.getMomentLng();
            double momentLat = element.getMomentLat();
            String moment = element.getMoment();
            insertDateDetails(id, momentDate, momentLocationName, description, momentLng, momentLat, moment, element.getPostCount(), id + momentDate, element.getMomentIconId());
        }
    }

    public void deleteClubs(String subClubs) {
        SQLiteDatabase db;
        db = getWritableDatabase();
        subClubs = "DELETE  FROM Sub_clubs WHERE id NOT IN (" + subClubs + ") AND (Sub_clubs.type = " + String.valueOf(SubClubType.FOLLOWER_CLUB.getValue()) + " OR Sub_clubs.type = " + String.valueOf(SubClubType.PRIVATE.getValue()) + " OR Sub_clubs.type = " + String.valueOf(SubClubType.PUBLIC_CLUB.getValue()) + ")";
        db.execSQL(subClubs);
    }

    public synchronized void insertOrUpdateClub(String clubId, ClubDetail clubDetail) {
        SQLiteDatabase db;
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", clubDetail.getName());
        values.put("type", clubDetail.getType());
        values.put("qrcode_url", clubDetail.getQrCode());
        values.put("post_count", clubDetail.getPostCount());
        values.put("members_count", clubDetail.getMembersCount());
        values.put("is_organic", clubDetail.getIsOrganic());
        values.put("share_url", clubDetail.getShareableLink());
        values.put("photo_url", clubDetail.getImageUrl());

        if (checkRowExistsOrNot("Sub_clubs", "id", clubId)) {
            //if exists, update subclub details
            db.update("Sub_clubs", values, "id =  ? ", new String[]{clubId});
        } else {
            //if not exists, insert new subclub details
            values.put("id", clubId);
            db.insert("Sub_clubs", null, values);
        }
        insertClubMember(clubId, clubDetail.getIsAdmin());
    }

}
