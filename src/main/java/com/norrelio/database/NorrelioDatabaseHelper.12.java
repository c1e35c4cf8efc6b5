package com.norrelio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.block_user.BlockUserList;
import com.norrelio.model.club.Club;
import com.norrelio.model.getcomments.CommentContent;
import com.norrelio.model.getpeoplebysearch.GetPeopleBySearch;
import com.norrelio.model.suggested_search_people.SuggestedSearchPeopleList;
import java.util.ArrayList;
import java.util.List;

public class NorrelioDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = NorrelioDatabaseHelper.class.getSimpleName();
    /**
     * The spaces around LIKE let it be concatenated straight between a column name and a
     * placeholder.
     */
    private String LIKE = " LIKE ";
    private String PERCENTAGE = "%";
    private String DOUBLE_QUOTES = "\"";

    /**
     * Write methods are synchronized on this helper, so two of them never interleave their
     * read-then-write steps. Readers are not synchronized.
     */
    public synchronized void updateAboutDescription(String aboutDescription){

        //Create database first
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("about_me",aboutDescription);

        // Only the MYSELF row for the current encrypted account id is changed. If no such row
        // exists, the update touches nothing.
        sqLiteDatabase.update("Person",
                contentValues,
                "encrypted_account_id =  ? " + " AND " + "type =  ? ",
                new String[]{
                        getEncryptedAccountId(),
                        String.valueOf(PersonType.MYSELF.getValue())
                });

        // The same account can also have a SUB_CLUB_MEMBER row in Person. That copy is updated
        // too, so both rows show the same about text.
        if(checkRowExistsOrNot("Person",
                "encrypted_account_id",
                "type",
                getEncryptedAccountId(),
                String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) {
            sqLiteDatabase.update("Person",
                    contentValues,
                    "encrypted_account_id =  ? " + " AND " + "type =  ? ",
                    new String[]{
                            getEncryptedAccountId(),
                            String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue())
                    });
        }
    }

    /**
     * The update runs only when a reaction with this id exists, so an unknown id leaves the table
     * unchanged.
     */
    public synchronized void  updateReactionDescription( String reactionID,String description){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues contentValues = new ContentValues();
        contentValues.put("text",description);

        if(checkRowExistsOrNot("Reaction",
                "reaction_id",reactionID
               )) {
            sqLiteDatabase.update ("Reaction",
                    contentValues,
                    "reaction_id =  ? ",
                    new String[]{
                            reactionID
                    });
        }
    }

    public synchronized void updateProfilePhoto(String profileOhotoUrl){

        //Create database first
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("profile_photo_url",profileOhotoUrl);

        sqLiteDatabase.update("Person",
                contentValues,
                "encrypted_account_id =  ? " + " AND " + "type =  ? ",
                new String[]{
                        getEncryptedAccountId(),
                        String.valueOf(PersonType.MYSELF.getValue())
                });

        // Keeps the SUB_CLUB_MEMBER copy of this account's Person row in step with the MYSELF row.
        if(checkRowExistsOrNot("Person",
                "encrypted_account_id",
                "type",
                getEncryptedAccountId(),
                String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) {
            sqLiteDatabase.update("Person",
                    contentValues,
                    "encrypted_account_id =  ? " + " AND " + "type =  ? ",
                    new String[]{
                            getEncryptedAccountId(),
                            String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue())
                    });
        }
    }

    public synchronized void insertReactions(List<CommentContent> reactionsList, String postId)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        for (CommentContent reaction:reactionsList)
        {

            ContentValues reactionValues = new ContentValues();

            String reactionHeight = reaction.getGiphyHeight();
            String reactionWidth = reaction.getGiphyWidth();
            String reactionMediaUrl = reaction.getMediaUrl();
            String reactionMediaType = reaction.getMediaType();
            String reactionMediaId = reaction.getMediaID();

            reaction.getDescription();
            reaction.getTotalComment();
            long timestamp = reaction.getDateTime();
            String reactionEncryptedAccountId = reaction.getEncryptedAccountId();
            String reactionPersonName = reaction.getUser();
            String reactionPersonProfileImageUrl = reaction.getProfilePhotoUrl();

            // The media row is upserted before the reaction row, so the media_id stored below
            // points at a Media row written in this same pass.
            insertMediaReactions(reactionHeight,
                    reactionWidth,
                    reactionMediaUrl,
                    reactionMediaType,
                    reactionMediaId);

            reactionValues.put("media_id", reactionMediaId);
            reactionValues.put("local_media", reaction.getMedia_file());

            // Each reactor is stored as a Person row of type REACTOR. The returned row id becomes
            // the reaction's person_id, which getReactions joins on.
            long personId = insertPersonDetail(0,
                    reactionEncryptedAccountId,
                    reactionPersonName,
                    reactionPersonProfileImageUrl,
                    null,
                    PersonType.REACTOR,
                    null,
                    0,
                    timestamp,
                    0);

            reactionValues.put("text",reaction.getDescription());
            reactionValues.put("post_id", postId);
            reactionValues.put("person_id", personId);
            reactionValues.put("timestamp",reaction.getDateTime());
            reactionValues.put("temp_reaction_status",reaction.getStatus());

            // Upsert keyed on reaction_id, so feeding the same list again updates rows instead of
            // duplicating them.
            if(checkRowExistsOrNot("Reaction",
                    "reaction_id",
                    reaction.getID())) {
                        sqLiteDatabase.update("Reaction",
                        reactionValues,
                        "reaction_id =  ? ",
                        new String[]{
                                reaction.getID()
                        });
            }

            else {

                // reaction_id is set only on the insert path. An existing row keeps its id, and
                // every other column is overwritten from the incoming reaction.
                reactionValues.put("reaction_id", reaction.getID());

                sqLiteDatabase.insert ("Reaction", null, reactionValues);
            }
        }
    }

    /**
     * The table name is passed straight to DatabaseUtils.queryNumEntries, so it must be an
     * existing table.
     */
    public long getNumberOfRows(String tableName){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(sqLiteDatabase, tableName);
    }

    public synchronized void deleteReactions(String postID){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // Only rows with temp_reaction_status 0 are removed. Reactions with any other status on
        // the post survive this delete.
        sqLiteDatabase.delete("Reaction",
                "post_id =  ? " + " AND " + "temp_reaction_status =  ? ",
                new String[]{
                        postID,
                        String.valueOf(0)
                });
    }

    /**
     * The post id and timestamp together pick out the reaction. The timestamp is bound as text, so
     * it must match the stored value exactly.
     */
    public synchronized void deleteReactions(String postId , String timespamp) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("Reaction","post_id=? AND timestamp=?", new String[]{postId,timespamp});
    }

    /**
     * Removes a single reaction by id, whatever its status.
     */
    public synchronized void  deleteReaction(String reactionID){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        sqLiteDatabase.delete("Reaction",
                "reaction_id = ?",
                new String[]{
                        reactionID
                });
    }
    /**
     * Marks the reaction identified by post id and timestamp with the given status.
     * deleteReactions(String) later skips every row whose status is not 0.
     */
    public synchronized void updateReaction(String postId , String timstamp ,  int useronline)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues contentValues = new ContentValues();
        contentValues.put("temp_reaction_status", useronline);
        sqLiteDatabase.update("Reaction", contentValues,"post_id=? AND timestamp=?",
                new String[]{postId,timstamp});
    }

    /**
     * Returns the post's reactions oldest first, each with its author and, if any, its media. An
     * unknown post gives an empty list.
     */
    public List<CommentContent> getReactions(String postId)
    {

        List<CommentContent> reactionList = new ArrayList<>();

        // Reactions of the post with their author and, if any, their media
        String selectQuery = "SELECT "
                + "Reaction.reaction_id"
                + ", Reaction.encrypted_reactions_id"
                + ", Reaction.timestamp"
                + ", Reaction.text"
                + ", Reaction.temp_reaction_status"
                + ", Reaction.local_media"
                + ", Person.encrypted_account_id"
                + ", Person.full_name"
                + ", Person.profile_photo_url"
                + ", Media. *  FROM Reaction"

                + " JOIN Person"
                + " ON Reaction.person_id = Person.id"

                + " LEFT "
                + " JOIN Media"
                + " ON Reaction.media_id = Media.id"

                + " WHERE Reaction.post_id = ?"
                + " ORDER BY Reaction.timestamp ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(postId)});

        if (c != null)
        {
            if (c.moveToFirst())
            {

                // The query selects no Person id or type, so "id", "type", "url", "height" and
                // "width" here can only resolve to the Media columns. Because Media is LEFT
                // JOINed, they are null for a reaction without media.
                int mediaID = c.getColumnIndex("id");
                int mediaHeight = c.getColumnIndex("height");
                int mediaWidth = c.getColumnIndex("width");
                int mediaType = c.getColumnIndex("type");
                int mediaUrl = c.getColumnIndex("url");

                int localReactionImagePath = c.getColumnIndex("local_media");

                int encAccId = c.getColumnIndex("encrypted_account_id");
                int photoUrl = c.getColumnIndex("profile_photo_url");
                int userName = c.getColumnIndex("full_name");

                int encReactionId = c.getColumnIndex("reaction_id");
                int dateTime = c.getColumnIndex("timestamp");
                int description = c.getColumnIndex("text");
                int status = c.getColumnIndex("temp_reaction_status");

                do
                {
                    CommentContent reactionDetails = new CommentContent();

                    reactionDetails.setEncryptedAccountId(c.getString(encAccId));
                    reactionDetails.setUser(c.getString(userName));
                    reactionDetails.setDescription(c.getString(description));
                    reactionDetails.setDateTime(c.getLong(dateTime));
                    reactionDetails.setMediaUrl(c.getString(mediaUrl));
                    reactionDetails.setMediaType(c.getString(mediaType));
                    reactionDetails.setMediaID(c.getString(mediaID));
                    reactionDetails.setGiphyHeight(c.getString(mediaHeight));
                    reactionDetails.setGiphyWidth(c.getString(mediaWidth));
                    reactionDetails.setMedia_file(c.getString(localReactionImagePath));
                    reactionDetails.setStatus(c.getInt(status));
                    reactionDetails.setID(c.getString(encReactionId));
                    reactionDetails.setProfilePhotoUrl(c.getString(photoUrl));
                    reactionList.add(reactionDetails);

                } while (c.moveToNext());
            }
        }

        if (c != null)
            c.close();

        return reactionList;
    }

    /**
     * Upserts a Media row keyed on mediaId, which is stored as given in the id column.
     */
    public synchronized long insertMediaReactions(String height, String width, String url, String type, String mediaId)
    {
        long mediaRowInsertedId = 0;
        SQLiteDatabase mediadb = getWritableDatabase();

        ContentValues mediaValues = new ContentValues();

        if (height != null)
            mediaValues.put("height", height);
        if (width != null)
            mediaValues.put("width", width);
        if (type != null)
            mediaValues.put("type", type);
        if (url != null)
            mediaValues.put("url", url);

        // When the id already exists, only the non-null fields are written, so a null argument
        // leaves the stored value as it was. In that case the method returns 0, not a row id; only
        // the insert branch returns one, and SQLiteDatabase.insert gives -1 when the insert fails.
        if(checkRowExistsOrNot("Media", "id", mediaId))
        {
            mediadb.update("Media",
                    mediaValues,
                    "id =  ? ",
                    new String[]{
                            mediaId});
        }
        else
        {
            mediaValues.put("id", mediaId);
            mediaRowInsertedId = mediadb.insert("Media", null, mediaValues);
        }

        return mediaRowInsertedId;
    }

    /**
     * The table and column names are concatenated into the SQL, so callers must pass fixed
     * identifiers. Only the value is bound. String.valueOf turns a null value into the text
     * "null", so the row looked up is one holding that text.
     */
    private boolean checkRowExistsOrNot(String tableName, String key1, String id1){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Look for a row whose key column holds the given value
        String checkForRowExistQuery = "SELECT " + key1 +
                " FROM " + tableName +
                " WHERE " + key1 + " = ?";

        Cursor cursorForRowExist = sqLiteDatabase.rawQuery(checkForRowExistQuery,new String[]{String.valueOf(id1)});

        int count;

        if(cursorForRowExist != null){
            count = cursorForRowExist.getCount();
        }else {
            count = 0;
        }

        if(cursorForRowExist != null){
            cursorForRowExist.close();
        }

        return count > 0;
    }

    /**
     * Same check as above but with two key columns, both of which must match. Only the values are
     * bound, so the names must again be fixed identifiers.
     */
    private boolean checkRowExistsOrNot(String tableName, String key1, String key2, String id1, String id2){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Look for a row whose two key columns hold the given values
        String checkForRowExistQuery = "SELECT  * " +
                " FROM " + tableName +
                " WHERE " + key1 + " = ?" + " AND " + key2 + " = ?";

        Cursor cursorForRowExist = sqLiteDatabase.rawQuery(checkForRowExistQuery,
                new String[]{String.valueOf(id1), String.valueOf(id2)});

        int count;

        if(cursorForRowExist != null){
            count = cursorForRowExist.getCount();
        }else {
            count = 0;
        }

        if(cursorForRowExist != null){
            cursorForRowExist.close();
        }

        return count > 0;
    }

    /**
     * Returns true when any blocked entry's trimmed account id contains the given value as a
     * substring, not only on an exact match. With a null block list it returns false.
     */
    public boolean getPersonTypeValue(String eimageId){
        boolean type = false;
        List<BlockUserList> blockUserList = getInstance().getBlockUserList();
        if(blockUserList!=null) {
            for (BlockUserList blocklist : blockUserList) {
                if(blocklist.getAccountId().trim().contains(eimageId)) {
                    type = true;
                    break;
                }
            }
        }
        return type;
    }

    public List<GetPeopleBySearch> getPeopleBySearchData(String searchKey){

        //Create database first
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Start the query
        String getPeopleDataQuery = "SELECT "
                + "Person.encrypted_account_id"
                + ", Person.full_name"
                + ", Person.account_id"
                + ", Person.profile_photo_url"
                + ", Person.person_user_name"
                + " FROM Person"
                + " WHERE Person.full_name" + LIKE + "?"
                + " OR Person.person_user_name" + LIKE + "?";

        List<GetPeopleBySearch> getAllSubscribePostDataList = new ArrayList<>();

        // The key is wrapped in % on both sides for a contains match. A % or _ inside the key
        // still acts as a LIKE wildcard. SQLite's LIKE ignores case for ASCII letters by default.
        String pattern = PERCENTAGE + searchKey + PERCENTAGE;
        Cursor cursor = sqLiteDatabase.rawQuery(getPeopleDataQuery, new String[]{pattern, pattern});

        if(cursor != null && cursor.moveToFirst()) {

            int getEncryptedAccountID = cursor.getColumnIndex("encrypted_account_id");
            int accountID = cursor.getColumnIndex("account_id");
            int fullName = cursor.getColumnIndex("full_name");
            int profilePhotoUrl = cursor.getColumnIndex("profile_photo_url");
            int username = cursor.getColumnIndex("person_user_name");

            do {

                String encryptedAccountID = cursor.getString(getEncryptedAccountID);

                String account_id = cursor.getString(accountID);
                String fullname = cursor.getString(fullName);
                String profilephoto = cursor.getString(profilePhotoUrl);
                String username_text =cursor.getString(username);

                //Create new object
               GetPeopleBySearch getAllSubscribePostData = new GetPeopleBySearch();

                //Set data inside object
                getAllSubscribePostData.setEncAccId(encryptedAccountID);
                getAllSubscribePostData.setAccountId(account_id);
                getAllSubscribePostData.setName(fullname);
                getAllSubscribePostData.setThumbUrl(profilephoto);
                getAllSubscribePostData.setUsername(username_text);
                //Add all object to list
                getAllSubscribePostDataList.add(getAllSubscribePostData);

            } while(cursor.moveToNext());
        }

        if(cursor != null){
            cursor.close();
        }

        Log.d(TAG, "get club by data list==" + getAllSubscribePostDataList);
        return getAllSubscribePostDataList;
    }

    public List<Club> getClubBySearchData(String searchKey){

        //Create database first
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Start the query
        String getPeopleDataQuery = "SELECT "
                + "Sub_clubs.id"
                + ", Sub_clubs.photo_url"
                + ", Sub_clubs.name"
                + " FROM Sub_clubs"
                + " WHERE Sub_clubs.type != " + String.valueOf(SubClubType.FEATURED_STORIES.getValue())
                + " AND Sub_clubs.type != " + String.valueOf(SubClubType.FEATURED_EVENT.getValue())
                + " AND Sub_clubs.name" + LIKE + "?";

        List<Club> getAllSubscribePostDataList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery(getPeopleDataQuery,
                new String[]{PERCENTAGE + searchKey + PERCENTAGE});

        if(cursor != null && cursor.moveToFirst()) {

            int idPost = cursor.getColumnIndex("id");
            int clubName = cursor.getColumnIndex("name");
            int clubImage = cursor.getColumnIndex("photo_url");

            do {
                int postID = cursor.getInt(idPost);
                String subclubName = cursor.getString(clubName);
                String subclubImage = cursor.getString(clubImage);

                //Create new object
                Club getAllSubscribePostData = new Club();

                //Set data inside object
                getAllSubscribePostData.setId(postID);
                getAllSubscribePostData.setName(subclubName);
                getAllSubscribePostData.setImageUrl(subclubImage);

                //Add all object to list
                getAllSubscribePostDataList.add(getAllSubscribePostData);

            } while(cursor.moveToNext());
        }

        if(cursor != null){
            cursor.close();
        }

        Log.d(TAG, "get people by data list==" + getAllSubscribePostDataList);
        return getAllSubscribePostDataList;
    }

    public List<Club> getMomentBySearchData(String searchKey){

        //Create database first
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Start the query
        String getClubDataQuery = "SELECT "
                + "Subclub_date.subclub_id"
                + ", Subclub_date.moment_icon"
                + ", Subclub_date.date"
                + ", Subclub_date.title"
                + " FROM Subclub_date"
                + " WHERE Subclub_date.title" + LIKE + "?";

        List<Club> getAllSubscribePostDataList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery(getClubDataQuery,
                new String[]{PERCENTAGE + searchKey + PERCENTAGE});

        if(cursor != null && cursor.moveToFirst()) {

            int subclbID = cursor.getColumnIndex("subclub_id");
            int momentTitle = cursor.getColumnIndex("title");
            int momentIcon = cursor.getColumnIndex("moment_icon");
            int momentDate = cursor.getColumnIndex("date");

            do {
                int subclubID = cursor.getInt(subclbID);
                String momentName = cursor.getString(momentTitle);
                int moment_icon = cursor.getInt(momentIcon);
                long moment_date = cursor.getLong(momentDate);


                //Create new object
                Club getAllSubscribePostData = new Club();

                //Set data inside object
                getAllSubscribePostData.setId(subclubID);
                getAllSubscribePostData.setMomentIconId(moment_icon);
                getAllSubscribePostData.setMoment(momentName);
                getAllSubscribePostData.setMomentDate(moment_date);

                //Add all object to list
                getAllSubscribePostDataList.add(getAllSubscribePostData);

            } while(cursor.moveToNext());
        }

        if(cursor != null){
            cursor.close();
        }
        Log.d(TAG, "get moment by data list==" + getAllSubscribePostDataList);
        return getAllSubscribePostDataList;
    }

    public List<SuggestedSearchPeopleList> getSuggestedSearchPeopleList(){
        //Create database first
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        //Query every person row
        String getSubscribePostDataQuery = "SELECT  *  FROM Person";

        List<SuggestedSearchPeopleList> getAllSubscribePostDataList = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery(getSubscribePostDataQuery, null);

        if(cursor != null && cursor.moveToFirst()){

            int getFullNameColumnNumber = cursor.getColumnIndex("full_name");
            int getPersonProfilePhotoColumnNumber = cursor.getColumnIndex("profile_photo_url");
            int getEncAccountIDColumnNumber = cursor.getColumnIndex("encrypted_account_id");
            int getPersonUsernameColumnNumber = cursor.getColumnIndex("person_user_name");

            do{
                //create object
                SuggestedSearchPeopleList suggestedSearchPeopleList = new SuggestedSearchPeopleList();

                //Set data in object
                suggestedSearchPeopleList.setPersonName(cursor.getString(getFullNameColumnNumber));
                suggestedSearchPeopleList.setPersonPhotoUrl(cursor.getString(getPersonProfilePhotoColumnNumber));
                suggestedSearchPeopleList.setEncryptedAccountID(cursor.getString(getEncAccountIDColumnNumber));
                suggestedSearchPeopleList.setPersonUsername(cursor.getString(getPersonUsernameColumnNumber));

                //Add all object to list
                getAllSubscribePostDataList.add(suggestedSearchPeopleList);

            }while (cursor.moveToNext());
        }

        if(cursor != null){
            cursor.close();
        }

        return  getAllSubscribePostDataList;
    }
}
