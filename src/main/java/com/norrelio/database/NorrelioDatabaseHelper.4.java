package com.norrelio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.norrelio.enums.SubClubMediaType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.club.Club;
import com.norrelio.model.club.ClubListItem;
import com.norrelio.model.featuredclub.BannerMediaDimension;
import com.norrelio.model.featuredclub.Content;
import com.norrelio.model.featuredclub.CoverMediaDimension;
import com.norrelio.model.post.model.MediaDimension;
import com.norrelio.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Local store for clubs, joined with the SubClubMedia, Media and Subclub_date tables. Each reader
 * turns cursor rows into Club, Content or ClubListItem objects and closes its cursors before it
 * returns.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Writes a club by id: an existing row gets only its name and photo_url overwritten, and a new
     * row also gets the id and the type. The method is synchronized, which keeps the check and the
     * write from interleaving only with other synchronized methods of this helper.
     */
    public synchronized void insertClub(final int id, final String name, final String image_url, SubClubType subClubType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("photo_url", image_url);
        // The existence check and the write are two separate statements, so the update path never
        // changes id or type.
        if (checkRowExistsOrNot("Sub_clubs", "id", String.valueOf(id))) {
            // update row
            db.update("Sub_clubs", contentValues, "id =  ? ", new String[]{String.valueOf(id)});
        } else {
            // insert new row
            contentValues.put("id", id);
            // With a null type the column is left out of the insert, so the row takes the column
            // default.
            if (subClubType != null) {
                contentValues.put("type", subClubType.getValue());
            }
            db.insert("Sub_clubs", null, contentValues);
        }
    }

    /**
     * Marks one post of the club as seen: raises the sent-to-API count and lowers the unseen count.
     */
    public void updateRecentClubPostSeenCount(String clubId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // This is a read-modify-write: both counts are computed in Java from the row as just read.
        // For example, sent 4 and unseen 2 are stored as 5 and 1. Nothing is written when no club
        // comes back.
        Club club = getClubById(clubId);
        ContentValues contentValues = new ContentValues();
        if (club != null) {
            contentValues.put("sent_to_api_count", club.getSentToApiCount() + 1);
            contentValues.put("unseen_posts", club.getTotalUnseenPostCount() - 1);
            // The checksum is taken over the club object as read, before the two new counts are
            // applied.
            contentValues.put("check_sum", CommonUtils.getCRC32(club.toString()));
            sqLiteDatabase.update("Sub_clubs", contentValues, "id =  ? ", new String[]{clubId});
        }
    }

    /**
     * Only the "name" and "photo_url" keys are read, and any other key in the map is ignored. If
     * the map has neither key, the values are empty, and SQLiteDatabase.update rejects empty
     * values with IllegalArgumentException.
     */
    public void updateClubNameImage(String id, Map<String, String> preferences) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (preferences.containsKey("name")) {
            contentValues.put("name", preferences.get("name"));
        }
        if (preferences.containsKey("photo_url")) {
            contentValues.put("photo_url", preferences.get("photo_url"));
        }
        db.update("Sub_clubs", contentValues, "id =  ? ", new String[]{id});
    }

    /**
     * Deletes only the Sub_clubs row. Rows for this club in SubClubMedia and Subclub_date are not
     * touched here.
     */
    public void deleteSubClub(String subClubId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("Sub_clubs", "id =  ? ", new String[]{subClubId});
    }

    /**
     * Loads live FEATURED_EVENT clubs with their media, highest display_order first. The inner
     * joins drop any club that has no SubClubMedia row or whose media id has no Media row.
     */
    public List<Content> getFeaturedSubClubsForEvents() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        StringBuilder buffer = new StringBuilder();
        buffer.append("SELECT ")
                .append("Sub_clubs").append(".").append("id").append(", ")
                .append("Sub_clubs").append(".").append("name").append(", ")
                .append("Sub_clubs").append(".").append("photo_url").append(", ")
                .append("Sub_clubs").append(".").append("post_count").append(", ")
                .append("Sub_clubs").append(".").append("display_order").append(", ")
                .append("Sub_clubs").append(".").append("timestamp").append(", ")
                .append("Sub_clubs").append(".").append("type").append(", ")
                .append("Sub_clubs").append(".").append("description").append(", ")
                .append("Sub_clubs").append(".").append("can_post").append(", ")
                .append("Sub_clubs").append(".").append("is_live").append(", ")
                .append("Sub_clubs").append(".").append("media_id").append(", ")
                .append("Media").append(".").append("url").append(", ")
                .append("Media").append(".").append("height").append(", ")
                .append("SubClubMedia").append(".").append("subclub_media_type").append(", ")
                .append("Media").append(".").append("width").append(" FROM ").append("Sub_clubs").append(" ")
                .append("JOIN").append(" ").append("SubClubMedia").append(" ")
                .append("ON").append(" ").append("Sub_clubs").append(".").append("id")
                .append(" ").append("=").append(" ").append("SubClubMedia")
                .append(".").append("subclub_id").append(" ").append("JOIN").append(" ")
                .append("Media").append(" ").append("ON").append(" ")
                .append("Media").append(".").append("id").append(" ").append("=")
                .append(" ").append("SubClubMedia").append(".")
                .append("media_id").append(" ")
                .append("WHERE").append(" ").append("Sub_clubs").append(".")
                .append("type").append(" = ").append(SubClubType.FEATURED_EVENT.getValue())
                .append(" AND ")
                .append("Sub_clubs").append(".").append("is_live").append(" = ").append(1)
                .append(" ")
                .append("ORDER BY").append(" ").append("Sub_clubs").append(".")
                .append("display_order").append(" ").append("DESC").append(" ");
        cursor = db.rawQuery(buffer.toString(), null);
        List<Content> subClubs = new ArrayList<>();
        // The grouping below requires all rows of one club to be consecutive. The ORDER BY on
        // display_order alone keeps them together only while no two clubs share a display_order.
        Content featuredClub = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id;
            // -1 is a sentinel for "no club yet", so a club whose id is -1 would not start a new
            // entry.
            int preId = -1;
            // The select lists only Sub_clubs.id, name, type and description, so these bare column
            // names are unambiguous. Selecting Media.id or another clashing name would make them
            // ambiguous.
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            int orderColumn = cursor.getColumnIndex("display_order");
            cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            int descriptionColumn = cursor.getColumnIndex("description");
            cursor.getColumnIndex("media_id");
            int mediaUrlColumn = cursor.getColumnIndex("url");
            int mediaHeightColumn = cursor.getColumnIndex("height");
            int mediaTypeColumn = cursor.getColumnIndex("subclub_media_type");
            int mediaWidthColumn = cursor.getColumnIndex("width");

            // The join yields one row per media item; a new club starts when the id changes.
            do {
                id = cursor.getInt(idColumn);
                if (preId != id) {
                    featuredClub = new Content();
                    // Events are tagged with view holder type 4 and stories with 9. Apart from
                    // that and the type filter, the two loaders build identical entries.
                    featuredClub.setViewHolderType(4);
                    featuredClub.setClubId(id);
                    featuredClub.setName(cursor.getString(clubNameColumn));
                    featuredClub.setImageUrl(cursor.getString(imageUrlColumn));
                    featuredClub.setPostCount(cursor.getInt(totalPostColumn));
                    featuredClub.setOrder(cursor.getInt(orderColumn));
                    // Featured entries always get a modify timestamp of 0. The selected timestamp
                    // column is not read.
                    featuredClub.setModifyTimestamp(0L);
                    featuredClub.setType(cursor.getInt(typeColumn));
                    featuredClub.setDescription(cursor.getString(descriptionColumn));
                    subClubs.add(featuredClub);
                    preId = id;
                }
                // Any media type other than BANNER is treated as cover. If a club has several rows
                // of one kind, the last row overwrites the URL.
                if (cursor.getInt(mediaTypeColumn) == SubClubMediaType.BANNER.getValue()) {
                    featuredClub.setBannerMediaUrl(cursor.getString(mediaUrlColumn));
                    BannerMediaDimension bannerMediaDimension = new BannerMediaDimension();
                    bannerMediaDimension.setHeight(cursor.getInt(mediaHeightColumn));
                    bannerMediaDimension.setWidth(cursor.getInt(mediaWidthColumn));
                    featuredClub.setBannerMediaDimension(new MediaDimension());
                } else {
                    featuredClub.setCoverMediaUrl(cursor.getString(mediaUrlColumn));
                    CoverMediaDimension coverMediaDimension = new CoverMediaDimension();
                    coverMediaDimension.setHeight(cursor.getInt(mediaHeightColumn));
                    coverMediaDimension.setWidth(cursor.getInt(mediaWidthColumn));
                    featuredClub.setCoverMediaDimension(new MediaDimension());
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

    /**
     * Same as the events loader, but filtered on FEATURED_STORIES and tagged with view holder type
     * 9.
     */
    public List<Content> getFeaturedSubClubsForStories() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        StringBuilder buffer = new StringBuilder();
        buffer.append("SELECT ")
                .append("Sub_clubs").append(".").append("id").append(", ")
                .append("Sub_clubs").append(".").append("name").append(", ")
                .append("Sub_clubs").append(".").append("photo_url").append(", ")
                .append("Sub_clubs").append(".").append("post_count").append(", ")
                .append("Sub_clubs").append(".").append("display_order").append(", ")
                .append("Sub_clubs").append(".").append("timestamp").append(", ")
                .append("Sub_clubs").append(".").append("type").append(", ")
                .append("Sub_clubs").append(".").append("description").append(", ")
                .append("Sub_clubs").append(".").append("can_post").append(", ")
                .append("Sub_clubs").append(".").append("is_live").append(", ")
                .append("Sub_clubs").append(".").append("media_id").append(", ")
                .append("Media").append(".").append("url").append(", ")
                .append("Media").append(".").append("height").append(", ")
                .append("SubClubMedia").append(".").append("subclub_media_type").append(", ")
                .append("Media").append(".").append("width").append(" FROM ").append("Sub_clubs").append(" ")
                .append("JOIN").append(" ").append("SubClubMedia").append(" ")
                .append("ON").append(" ").append("Sub_clubs").append(".").append("id")
                .append(" ").append("=").append(" ").append("SubClubMedia")
                .append(".").append("subclub_id").append(" ").append("JOIN").append(" ")
                .append("Media").append(" ").append("ON").append(" ")
                .append("Media").append(".").append("id").append(" ").append("=")
                .append(" ").append("SubClubMedia").append(".")
                .append("media_id").append(" ")
                .append("WHERE").append(" ").append("Sub_clubs").append(".")
                .append("type").append(" = ").append(SubClubType.FEATURED_STORIES.getValue())
                .append(" AND ")
                .append("Sub_clubs").append(".").append("is_live").append(" = ").append(1)
                .append(" ")
                .append("ORDER BY").append(" ").append("Sub_clubs").append(".")
                .append("display_order").append(" ").append("DESC").append(" ");
        cursor = db.rawQuery(buffer.toString(), null);
        List<Content> subClubs = new ArrayList<>();
        Content featuredClub = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id;
            int preId = -1;
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            int orderColumn = cursor.getColumnIndex("display_order");
            cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            int descriptionColumn = cursor.getColumnIndex("description");
            cursor.getColumnIndex("media_id");
            int mediaUrlColumn = cursor.getColumnIndex("url");
            int mediaHeightColumn = cursor.getColumnIndex("height");
            int mediaWidthColumn = cursor.getColumnIndex("width");
            int mediaTypeColumn = cursor.getColumnIndex("subclub_media_type");

            // The join yields one row per media item; a new club starts when the id changes.
            do {
                id = cursor.getInt(idColumn);
                if (preId != id) {
                    featuredClub = new Content();
                    featuredClub.setViewHolderType(9);
                    featuredClub.setClubId(id);
                    featuredClub.setName(cursor.getString(clubNameColumn));
                    featuredClub.setImageUrl(cursor.getString(imageUrlColumn));
                    featuredClub.setPostCount(cursor.getInt(totalPostColumn));
                    featuredClub.setOrder(cursor.getInt(orderColumn));
                    featuredClub.setModifyTimestamp(0L);
                    featuredClub.setType(cursor.getInt(typeColumn));
                    featuredClub.setDescription(cursor.getString(descriptionColumn));
                    subClubs.add(featuredClub);
                    preId = id;
                }
                if (cursor.getInt(mediaTypeColumn) == SubClubMediaType.BANNER.getValue()) {
                    featuredClub.setBannerMediaUrl(cursor.getString(mediaUrlColumn));
                    BannerMediaDimension bannerMediaDimension = new BannerMediaDimension();
                    bannerMediaDimension.setHeight(cursor.getInt(mediaHeightColumn));
                    bannerMediaDimension.setWidth(cursor.getInt(mediaWidthColumn));
                    featuredClub.setBannerMediaDimension(new MediaDimension());
                } else {
                    featuredClub.setCoverMediaUrl(cursor.getString(mediaUrlColumn));
                    CoverMediaDimension coverMediaDimension = new CoverMediaDimension();
                    coverMediaDimension.setHeight(cursor.getInt(mediaHeightColumn));
                    coverMediaDimension.setWidth(cursor.getInt(mediaWidthColumn));
                    featuredClub.setCoverMediaDimension(new MediaDimension());
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

    /**
     * Loads the user's non-organic PRIVATE, PUBLIC_CLUB and FOLLOWER_CLUB clubs, sorted by name,
     * and runs one extra query per club for today's moment.
     */
    public List<Club> getSubClubs() {
        Cursor cursor;
        long currentTimeStamp = 0L;
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, which gives the
            // start of today in the default time zone, in seconds. If parsing fails, the value
            // stays 0 and the moment lookup uses the bare club id.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            currentTimeStamp = sdf.parse(sdf.format(Calendar.getInstance().getTime())).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        // The arguments are bound as strings. SQLite applies the column's numeric affinity before
        // comparing, so "0" matches an integer 0.
        String whereClause = "(type =  ?  OR type =  ?  OR type =  ? ) AND is_organic =  ? ";
        String[] whereArgs = {
                String.valueOf(SubClubType.PRIVATE.getValue()),
                String.valueOf(SubClubType.PUBLIC_CLUB.getValue()),
                String.valueOf(SubClubType.FOLLOWER_CLUB.getValue()),
                String.valueOf(0),
        };
        // NOCASE folds only ASCII letters, so non-ASCII names sort by their raw characters.
        String orderBy = "name" + " " + "COLLATE" + "  " + "NOCASE" + " ";
        cursor = db.query("Sub_clubs", null,
                whereClause, whereArgs, null, null, orderBy, null);
        List<Club> subClubs = new ArrayList<>();
        Club subClub;
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int memberCountColumn = cursor.getColumnIndex("members_count");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            cursor.getColumnIndex("display_order");
            int unreadPostColumn = cursor.getColumnIndex("unseen_posts");
            int unreadPost24HourColumn = cursor.getColumnIndex("unseen_24_hrs_count");
            int timeStampColumn = cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            int shareUrlColumn = cursor.getColumnIndex("share_url");
            do {
                subClub = new Club();
                subClub.setViewHolderType(5);
                int subClubId = cursor.getInt(idColumn);
                subClub.setId(subClubId);
                subClub.setName(cursor.getString(clubNameColumn));
                subClub.setImageUrl(cursor.getString(imageUrlColumn));
                subClub.setMembersCount(cursor.getInt(memberCountColumn));
                subClub.setPostCount(cursor.getInt(totalPostColumn));
                int unseenPosts = cursor.getInt(unreadPostColumn);
                subClub.setTotal24hUnseenPosts(unseenPosts);
                int total24hUnseenPosts = cursor.getInt(unreadPost24HourColumn);
                // The flag is set only when the unseen count is 0 and the 24-hour count is
                // positive. Any other combination clears it.
                if (unseenPosts == 0 && total24hUnseenPosts > 0) {
                    subClub.setHasUnseen(true);
                } else {
                    subClub.setHasUnseen(false);
                }
                subClub.setModifyTimestamp(cursor.getLong(timeStampColumn));
                subClub.setType(cursor.getInt(typeColumn));
                subClub.setShareableLink(cursor.getString(shareUrlColumn));
                // Today's moment row is keyed by the club id plus today's start in seconds.
                Cursor dateCursor = db.rawQuery("SELECT  *  FROM " + "Subclub_date"
                        + " WHERE " + "Subclub_date" + "." + "id" + " = " + (subClubId + currentTimeStamp), null);
                // Only the first matching row is used.
                if (dateCursor != null && dateCursor.moveToFirst()) {
                    int titleColumn = dateCursor.getColumnIndex("title");
                    int locationNameColumn = dateCursor.getColumnIndex("location_name");
                    int dateColumn = dateCursor.getColumnIndex("date");
                    int momentDescriptionColumn = dateCursor.getColumnIndex("description");
                    int momentIconColumn = dateCursor.getColumnIndex("moment_icon");

                    subClub.setMomentDescription(dateCursor.getString(momentDescriptionColumn));
                    subClub.setMoment(dateCursor.getString(titleColumn));
                    subClub.setMomentLocationName(dateCursor.getString(locationNameColumn));
                    subClub.setMomentIconId(dateCursor.getInt(momentIconColumn));
                    try {
                        // The stored date is in seconds and Club expects milliseconds, so a stored
                        // 5 becomes 5000.
                        subClub.setMomentDate(1000L * dateCursor.getLong(dateColumn));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dateCursor != null) {
                    dateCursor.close();
                }
                subClubs.add(subClub);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

    /**
     * Loads the clubs whose ids appear in a comma-separated list, with no type or organic filter.
     * There is no ORDER BY, so the result order need not follow the input order.
     */
    public List<Club> getSubClubsById(String subClubIds) {
        Cursor cursor;
        long currentTimeStamp = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            currentTimeStamp = sdf.parse(sdf.format(Calendar.getInstance().getTime())).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        // Ids are bound as parameters, one "?" each. A list longer than SQLite's host-parameter
        // limit makes rawQuery fail.
        String[] idArgs = splitIdList(subClubIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        // For an empty list the query becomes "IN ()", which SQLite accepts as matching nothing,
        // so the method returns an empty list.
        cursor = db.rawQuery("SELECT" + " " + " * " + " " + "FROM" + " " +
                "Sub_clubs" + " " + "WHERE" + " " + "id" + " " + "IN" + " " +
                "(" + placeholders + ")", idArgs);
        List<Club> subClubs = new ArrayList<>();
        Club subClub;
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int memberCountColumn = cursor.getColumnIndex("members_count");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            cursor.getColumnIndex("display_order");
            int unreadPostColumn = cursor.getColumnIndex("unseen_posts");
            int unreadPost24HourColumn = cursor.getColumnIndex("unseen_24_hrs_count");
            int timeStampColumn = cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            int shareUrlColumn = cursor.getColumnIndex("share_url");
            do {
                subClub = new Club();
                subClub.setViewHolderType(5);
                int subClubId = cursor.getInt(idColumn);
                subClub.setId(subClubId);
                subClub.setName(cursor.getString(clubNameColumn));
                subClub.setImageUrl(cursor.getString(imageUrlColumn));
                subClub.setMembersCount(cursor.getInt(memberCountColumn));
                subClub.setPostCount(cursor.getInt(totalPostColumn));
                int unseenPosts = cursor.getInt(unreadPostColumn);
                // Unlike getSubClubs, this loader fills both the total unseen count and the
                // 24-hour count.
                subClub.setTotalUnseenPostCount(unseenPosts);
                int total24hUnseenPosts = cursor.getInt(unreadPost24HourColumn);
                subClub.setTotal24hUnseenPosts(total24hUnseenPosts);
                if (unseenPosts == 0 && total24hUnseenPosts > 0) {
                    subClub.setHasUnseen(true);
                } else {
                    subClub.setHasUnseen(false);
                }
                subClub.setModifyTimestamp(cursor.getLong(timeStampColumn));
                subClub.setType(cursor.getInt(typeColumn));
                subClub.setShareableLink(cursor.getString(shareUrlColumn));
                // Today's moment row is keyed by the club id plus today's start in seconds.
                Cursor dateCursor = db.rawQuery("SELECT  *  FROM " + "Subclub_date"
                        + " WHERE " + "Subclub_date" + "." + "id" + " = " + (subClubId + currentTimeStamp), null);

                if (dateCursor != null && dateCursor.moveToFirst()) {
                    int titleColumn = dateCursor.getColumnIndex("title");
                    int locationNameColumn = dateCursor.getColumnIndex("location_name");
                    int dateColumn = dateCursor.getColumnIndex("date");
                    int momentDescriptionColumn = dateCursor.getColumnIndex("description");
                    int momentIconColumn = dateCursor.getColumnIndex("moment_icon");

                    subClub.setMomentDescription(dateCursor.getString(momentDescriptionColumn));
                    subClub.setMoment(dateCursor.getString(titleColumn));
                    subClub.setMomentLocationName(dateCursor.getString(locationNameColumn));
                    subClub.setMomentIconId(dateCursor.getInt(momentIconColumn));
                    try {
                        subClub.setMomentDate(1000L * dateCursor.getLong(dateColumn));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dateCursor != null) {
                    dateCursor.close();
                }
                subClubs.add(subClub);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

    /**
     * Splits on commas, trims each part and drops empty parts, so " 3, ,5," gives {"3", "5"}. Null
     * gives an empty array. Duplicates are kept, but IN matches each row only once.
     */
    private static String[] splitIdList(String ids) {
        List<String> values = new ArrayList<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String value = part.trim();
                if (!value.isEmpty()) {
                    values.add(value);
                }
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * Overwrites the unseen count with an absolute value rather than adjusting it. The method is
     * synchronized like insertClub.
     */
    public synchronized void updateClubReadStatus(final String id, final int unreadPosts) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("unseen_posts", unreadPosts);
        db.update("Sub_clubs", contentValues, "id =  ? ", new String[]{id});
    }

    /**
     * Uses the same filter and name ordering as getSubClubs, but builds ClubListItem rows with no
     * moment lookup.
     */
    public List<ClubListItem> getMySubClubsForEdit() {
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "(type =  ?  OR type =  ?  OR type =  ? ) AND is_organic =  ? ";
        String[] selectionArgs = {
                String.valueOf(SubClubType.PRIVATE.getValue()),
                String.valueOf(SubClubType.PUBLIC_CLUB.getValue()),
                String.valueOf(SubClubType.FOLLOWER_CLUB.getValue()),
                "0",
        };
        String orderBy = "name" + " " + "COLLATE" + "  " + "NOCASE" + " ";
        cursor = db.query("Sub_clubs", null,
                selection, selectionArgs, null, null, orderBy, null);
        // Stays null when no row matches, so callers get null rather than an empty list.
        List<ClubListItem> subClubs = null;
        ClubListItem subClub;
        if (cursor != null && cursor.moveToFirst()) {
            subClubs = new ArrayList<>();
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int memberCountColumn = cursor.getColumnIndex("members_count");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            int orderColumn = cursor.getColumnIndex("display_order");
            int unreadPostColumn = cursor.getColumnIndex("unseen_posts");
            int timeStampColumn = cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            do {
                subClub = new ClubListItem();
                // The integer id and type are stored as strings on ClubListItem.
                subClub.setID(String.valueOf(cursor.getInt(idColumn)));
                subClub.setName(cursor.getString(clubNameColumn));
                subClub.setImage_url(cursor.getString(imageUrlColumn));
                subClub.setMembersCount(cursor.getInt(memberCountColumn));
                subClub.setPostCount(cursor.getInt(totalPostColumn));
                subClub.setOrder(cursor.getInt(orderColumn));
                subClub.setUnseen_posts(cursor.getInt(unreadPostColumn));
                subClub.setModifyTimestamp(cursor.getLong(timeStampColumn));
                subClub.setClub_type(String.valueOf(cursor.getInt(typeColumn)));
                subClubs.add(subClub);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

    // Loads the story clubs, sorted by name, for editing.
    public List<ClubListItem> getMyStoryAndFeaturedClubsForEdit() {
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        // Filters on STORIES only.
        String selection = "type =  ? ";
        String[] selectionArgs = {String.valueOf(SubClubType.STORIES.getValue())};
        String orderBy = "name" + " " + "COLLATE" + "  " + "NOCASE" + " ";
        cursor = db.query("Sub_clubs", null,
                selection, selectionArgs, null, null, orderBy, null);
        // Stays null when no row matches, so callers get null rather than an empty list.
        List<ClubListItem> subClubs = null;
        ClubListItem subClub;
        if (cursor != null && cursor.moveToFirst()) {
            subClubs = new ArrayList<>();
            int idColumn = cursor.getColumnIndex("id");
            int clubNameColumn = cursor.getColumnIndex("name");
            int imageUrlColumn = cursor.getColumnIndex("photo_url");
            int memberCountColumn = cursor.getColumnIndex("members_count");
            int totalPostColumn = cursor.getColumnIndex("post_count");
            int orderColumn = cursor.getColumnIndex("display_order");
            int unreadPostColumn = cursor.getColumnIndex("unseen_posts");
            int timeStampColumn = cursor.getColumnIndex("timestamp");
            int typeColumn = cursor.getColumnIndex("type");
            do {
                subClub = new ClubListItem();
                subClub.setID(String.valueOf(cursor.getInt(idColumn)));
                subClub.setName(cursor.getString(clubNameColumn));
                subClub.setImage_url(cursor.getString(imageUrlColumn));
                subClub.setMembersCount(cursor.getInt(memberCountColumn));
                subClub.setPostCount(cursor.getInt(totalPostColumn));
                subClub.setOrder(cursor.getInt(orderColumn));
                subClub.setUnseen_posts(cursor.getInt(unreadPostColumn));
                subClub.setModifyTimestamp(cursor.getLong(timeStampColumn));
                subClub.setClub_type(String.valueOf(cursor.getInt(typeColumn)));
                subClubs.add(subClub);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subClubs;
    }

}
