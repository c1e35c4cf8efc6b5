package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.enums.PersonType;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.login.LoginModel;
import com.norrelio.model.profile_user_info.ProfileUserBase;
import com.norrelio.model.profile_user_info.ProfileUserData;

/**
 * Single shared helper for "norrelio.db". Call init once with a context before getInstance; until
 * then getInstance returns null.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = NorrelioDatabaseHelper.class.getSimpleName();
    private static NorrelioDatabaseHelper instance = null;
    private Context mContext;
    private String UNION = " UNION ";
    private String LIKE = " LIKE ";
    private String PERCENTAGE = "%";
    private String DOUBLE_QUOTES = "\"";

    private static final String UNIX_EPOCH = "'unixepoch'";

    // Keywords ===================================================================================
    private static final String UNIQUE = "UNIQUE ";
    private static final String ZERO = " 0 ";
    private static final String WHERE = " WHERE ";

    // Table names ================================================================================
    private static final String TABLE_TEMP_MESSAGE_QUEUE = "Tmp_message_queue";
    private static final String TABLE_SUGGESTIONS = "Suggestions";
    private static final String TABLE_SUB_CLUB_MEMBERS = "Subclub_members";

    // Column names ===============================================================================
    public static final String USER_NAME = "user_name";

    public static final String URL = "url";
    public static final String THUMB_URL = "thumb_url";

    public static final String WIDTH = "width";

    public static final String UPDATED_LANGUAGE_ID = "updated_language_id";

    public static final String TYPE = "type";

    public static final String TEXT = "text";

    public static final String TITLE = "title";

    public static final String TEMP_UPDATE_STATUS = "tmp_update_status";
    public static final String TEMP_MEDIA_UPDATE = "tmp_media_update";
    public static final String TEMP_TEXT_UPDATE = "temp_text_update";
    public static final String TEMP_DESCRIPTION_UPDATE = "tmp_description_update";
    public static final String TEMP_REACTION_STATUS = "temp_reaction_status";
    public static final String TIME_STAMP = "timestamp";

    public static final String UNSEEN_COUNT = "unseen_count";

    public static final String UNSEEN_24_HRS_COUNT = "unseen_24_hrs_count";
    public static final String TOTAL_24HRS_COUNT = "total_24hrs_count";
    public static final String TOTAL_POST_IN_24HRS = "total_post_in_24hrs";
    public static final String UNSEEN_POSTS = "unseen_posts";

    /**
     * Only the first call creates the helper; the context passed to later calls is ignored.
     */
    public static NorrelioDatabaseHelper init(Context context) {
        if (instance == null) {
            synchronized (NorrelioDatabaseHelper.class) {
                if (instance == null) {
                    instance = new NorrelioDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public static NorrelioDatabaseHelper getInstance() {
        return instance;
    }

    private NorrelioDatabaseHelper(Context context) {
        // Raising this version runs onUpgrade on existing installs. Only old versions 5 to 8 are
        // migrated in place, so a bump to 10 must also add 9 to that branch, or every current
        // install loses its data and its login.
        super(context, "norrelio.db", null, 9);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Database created successfully.");
        Log.d(TAG, "Creating tables...");

        // The REFERENCES ... ON DELETE CASCADE clauses below only take effect because onConfigure
        // turns foreign keys on for every connection.
        db.execSQL("CREATE TABLE Notification(id INTEGER  NOT NULL , person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE Media(id TEXT  PRIMARY KEY , height INTEGER  DEFAULT 0 , width INTEGER  DEFAULT 0 , type INTEGER  DEFAULT 1 , url TEXT , thumb_url TEXT  NULL )");
        db.execSQL("CREATE TABLE Sub_clubs(id INTEGER  NOT NULL  PRIMARY KEY , name TEXT  NULL , photo_url TEXT  NULL , color TEXT  NULL  DEFAULT '#B2B3B3' , type INTEGER  NULL  DEFAULT 1 , members_count INTEGER  DEFAULT 0 , post_count INTEGER  DEFAULT 0 , can_add_members NUMERIC  DEFAULT 1 , display_order INTEGER  DEFAULT 0 , unseen_24_hrs_count INTEGER  DEFAULT 0 , total_24hrs_count INTEGER  DEFAULT 0 , unseen_posts INTEGER  DEFAULT 0 , qrcode_url TEXT  NULL  DEFAULT NULL , share_url TEXT  NULL  DEFAULT NULL , recent_media_url TEXT  NULL , media_id TEXT  NULL  DEFAULT NULL , description TEXT  NULL  DEFAULT NULL , is_organic INTEGER  DEFAULT 0 , sent_to_api_count INTEGER  DEFAULT 0 , check_sum INTEGER  DEFAULT 0 , can_post INTEGER  DEFAULT 0 , is_live INTEGER  DEFAULT 0 , timestamp NUMERIC  DEFAULT NOW )");
        db.execSQL("CREATE TABLE Person(id INTEGER  PRIMARY KEY  AUTOINCREMENT , account_id INTEGER  NULL , encrypted_account_id TEXT  NOT NULL , full_name TEXT  NOT NULL , profile_photo_url TEXT  NULL , color TEXT  NOT NULL  DEFAULT '#B2B3B3' , type INTEGER  NOT NULL  DEFAULT 0 , about_me TEXT  NULL , person_user_name TEXT , priority INTEGER  NOT NULL  DEFAULT 0 , timestamp NUMERIC  NOT NULL  DEFAULT NOW )");
        // At most one Person row per (encrypted_account_id, type) pair, so the same account can
        // appear once as each PersonType.
        db.execSQL("CREATE UNIQUE INDEX inx_person__encrypted_account_id__type ON Person(encrypted_account_id, type)");
        db.execSQL("CREATE TABLE MyInfo(person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE , api_key TEXT  NOT NULL , session_id TEXT  NOT NULL , first_name TEXT , last_name TEXT , country_code INTEGER  NULL , mobile_number INTEGER  NULL , email_address TEXT  NULL , user_name TEXT , follower_count INTEGER  NOT NULL  DEFAULT 0 , following_count INTEGER  NOT NULL  DEFAULT 0 , photo_count INTEGER  NOT NULL  DEFAULT 0 , can_create_club NUMERIC  NOT NULL  DEFAULT 1 , timestamp NUMERIC  NOT NULL  DEFAULT NOW )");
        db.execSQL("CREATE TABLE Post(encrypted_post_id TEXT  NULL , description TEXT  NULL , post_id INTEGER  NOT NULL  PRIMARY KEY , reaction_count INTEGER  NOT NULL  DEFAULT 0 , like_count INTEGER  NOT NULL  DEFAULT 0 , like_type INTEGER  NOT NULL  DEFAULT 0 , share_with_count INTEGER  NOT NULL  DEFAULT 0 , link TEXT  NULL , media_id TEXT  NOT NULL  REFERENCES Media(id) ON DELETE CASCADE , shared_with_clubs TEXT  NULL , timestamp INTEGER  NOT NULL  DEFAULT NOW )");
        db.execSQL("CREATE TABLE Reaction(reaction_id INTEGER  NOT NULL  PRIMARY KEY , encrypted_reactions_id TEXT  NULL , text TEXT  NULL , post_id INTEGER  NOT NULL  REFERENCES Post(post_id) ON DELETE CASCADE , person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE , media_id TEXT  NULL , timestamp NUMERIC  NOT NULL  DEFAULT NOW , local_media TEXT  NULL , tmp_media_update TEXT  NULL , temp_text_update TEXT  NULL , temp_reaction_status INTEGER  NOT NULL  DEFAULT 0 )");
        db.execSQL("CREATE TABLE Subclub_date(id INTEGER  NOT NULL  PRIMARY KEY , subclub_id INTEGER  NOT NULL  REFERENCES Sub_clubs(id) ON DELETE CASCADE , date NUMERIC  NOT NULL  DEFAULT NOW , title TEXT  NULL , description TEXT  NULL , count INTEGER  NOT NULL  DEFAULT 0 , moment_icon INTEGER  NOT NULL  DEFAULT 0 , location_name TEXT  NULL , latitude NUMERIC  DEFAULT 0.00 , longitude NUMERIC  DEFAULT 0.00 )");
        // The composite key lets a post appear once per sub club; inserting the same (subclub_id,
        // post_id) pair twice violates the key.
        db.execSQL("CREATE TABLE Post_subclub_mapping(post_owner_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE , subclub_id INTEGER  NOT NULL  REFERENCES Sub_clubs(id) ON DELETE CASCADE , post_id INTEGER  NOT NULL  REFERENCES Post(post_id) ON DELETE CASCADE , sub_club_date_id INTEGER , seen_status NUMERIC  NOT NULL  DEFAULT 0 , api_sent_status NUMERIC  NOT NULL  DEFAULT 0 , is_read_only NUMERIC  NOT NULL  DEFAULT 0 , profile_order_id INTEGER  NOT NULL  DEFAULT 0 , date_wise_order_id INTEGER  NOT NULL  DEFAULT 0 , timestamp NUMERIC  NOT NULL  DEFAULT NOW ,  PRIMARY KEY (subclub_id, post_id))");
        db.execSQL("CREATE TABLE Subclub_leave_time(subclub_id INTEGER  NOT NULL , reaction_id INTEGER  NOT NULL  REFERENCES Reaction(reaction_id) ON DELETE CASCADE , leave_time NUMERIC  NOT NULL  DEFAULT NOW ,  PRIMARY KEY (subclub_id, reaction_id))");
        db.execSQL("CREATE TABLE Subclub_members(subclub_id INTEGER  NOT NULL  REFERENCES Sub_clubs(id) ON DELETE CASCADE , person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE , country_code INTEGER  NULL , mobile_number INTEGER  NULL , email_address TEXT  NULL , is_admin NUMERIC  NOT NULL  DEFAULT 0 , is_non_norrelio NUMERIC  NOT NULL  DEFAULT 0 , timestamp NUMERIC  NOT NULL  DEFAULT NOW )");
        db.execSQL("CREATE TABLE Tmp_message_queue(post_data TEXT  NOT NULL , description TEXT  NULL , media_data BLOB  NULL , type INTEGER , static_video_url TEXT  NULL , url TEXT  NOT NULL , api_for TEXT  NOT NULL , activity_type TEXT  NOT NULL , id TEXT  NULL , status NUMERIC  NOT NULL  DEFAULT 0 , timestamp NUMERIC  NOT NULL  DEFAULT NOW )");
        db.execSQL("CREATE TABLE Suggestions(media_id TEXT  NOT NULL  REFERENCES Media(id) ON DELETE CASCADE , person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE Stories(person_id INTEGER  NOT NULL  REFERENCES Person(id) ON DELETE CASCADE , unseen_count INTEGER  NOT NULL  DEFAULT 0 , recent_media_url TEXT  NULL , sent_to_api_count INTEGER  NOT NULL  DEFAULT 0 , total_post_in_24hrs INTEGER  NOT NULL  DEFAULT 0 , check_sum INTEGER  NOT NULL  DEFAULT 0 , timestamp NUMERIC  NOT NULL  DEFAULT NOW )");
        db.execSQL("CREATE TABLE img_posting_data(id INTEGER  NOT NULL  PRIMARY KEY  AUTOINCREMENT , post_data TEXT  NOT NULL , media_file TEXT , media_thumb TEXT , is_image_posted INTEGER  NOT NULL )");
        db.execSQL("CREATE TABLE PostSeenStatus(subclub_id INTEGER  NOT NULL , post_id INTEGER  NOT NULL )");
        db.execSQL("CREATE TABLE SubClubMedia(subclub_id INTEGER  NOT NULL  REFERENCES Sub_clubs(id) ON DELETE CASCADE , media_id TEXT  NOT NULL  REFERENCES Media(id) ON DELETE CASCADE , subclub_media_type INTEGER  NOT NULL )");
        db.execSQL("CREATE TABLE table_app_language(table_id INTEGER  NOT NULL UNIQUE , language_id TEXT  NOT NULL , updated_language_id TEXT  NULL )");


        Log.d(TAG, "Tables created successfully.");
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Foreign key enforcement is set per connection and cannot be changed inside a
        // transaction, so it belongs here rather than in onCreate or onOpen. Without it no cascade
        // fires and logout leaves orphan rows.
        db.setForeignKeyConstraintsEnabled(true);
        super.onConfigure(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "============ Upgrading database ========");
        Log.d(TAG, "from oldVersion=" + oldVersion);
        Log.d(TAG, "to newVersion=" + newVersion);


        // Versions 5 to 8 lack only the like columns on Post. NOT NULL with DEFAULT 0 is needed
        // for ALTER TABLE ADD COLUMN on a table that already has rows.
        if (oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8) {
            db.execSQL("ALTER TABLE Post ADD COLUMN like_count INTEGER  NOT NULL  DEFAULT 0 ");
            db.execSQL("ALTER TABLE Post ADD COLUMN like_type INTEGER  NOT NULL  DEFAULT 0 ");
        } else {
            // Unsupported old versions: log out and start over with a fresh database
            SharedPreferenceManager.getInstance().setLoginStatus(false);
            // Any other old version is discarded rather than migrated. The user is marked logged
            // out, the file is deleted and the singleton is replaced, so later getInstance callers
            // get a helper that builds the schema from scratch in onCreate.
            NorrelioApplication.getInstance().getApplicationContext().deleteDatabase("norrelio.db");
            instance = new NorrelioDatabaseHelper(NorrelioApplication.getInstance().getApplicationContext());
            Log.d(TAG, "Database upgraded successfully.");
        }
    }

    /**
     * Removes the whole file, including table_app_language, which logout keeps.
     */
    public void deleteDatabase() {
        NorrelioApplication.getInstance().getApplicationContext().deleteDatabase("norrelio.db");
    }

    /**
     * Person and Sub_clubs are dropped after every table that references them.
     */
    private void dropAllTables(SQLiteDatabase db) {
        Log.d(TAG, "Dropping all tables...");
        db.execSQL("DROP TABLE IF EXISTS Notification");
        db.execSQL("DROP TABLE IF EXISTS Media");
        db.execSQL("DROP TABLE IF EXISTS MyInfo");
        db.execSQL("DROP TABLE IF EXISTS Post");
        db.execSQL("DROP TABLE IF EXISTS Reaction");
        db.execSQL("DROP TABLE IF EXISTS Subclub_date");
        db.execSQL("DROP TABLE IF EXISTS Post_subclub_mapping");
        db.execSQL("DROP TABLE IF EXISTS Subclub_leave_time");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CLUB_MEMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_MESSAGE_QUEUE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUGGESTIONS);
        db.execSQL("DROP TABLE IF EXISTS Stories");
        db.execSQL("DROP TABLE IF EXISTS img_posting_data");
        db.execSQL("DROP TABLE IF EXISTS PostSeenStatus");
        db.execSQL("DROP TABLE IF EXISTS SubClubMedia");
        db.execSQL("DROP TABLE IF EXISTS Person");
        db.execSQL("DROP TABLE IF EXISTS Sub_clubs");
        db.execSQL("DROP TABLE IF EXISTS table_app_language");

        Log.d(TAG, "Dropped all tables successfully.");
    }

// queries ============================================================================================

    // Clear the preferences and the user's data tables
    public boolean logout() {
        // Preferences are cleared before any rows are deleted, so login status is already false
        // even if a delete below throws.
        SharedPreferenceManager.getInstance().clearSharedPreferences();
        SharedPreferenceManager.getInstance().setLoginStatus(false);
        Log.d(TAG, "User logged out.");

        // table_app_language is not in this list, so the language rows survive logout. Because of
        // the cascades, deleting Media, Sub_clubs and Person already empties most child tables.
        // The later calls matter for tables without those references, such as PostSeenStatus,
        // img_posting_data and Tmp_message_queue.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("Notification", null, null);
        sqLiteDatabase.delete("Media", null, null);
        sqLiteDatabase.delete("Sub_clubs", null, null);
        sqLiteDatabase.delete("Person", null, null);
        sqLiteDatabase.delete("MyInfo", null, null);
        sqLiteDatabase.delete("Post", null, null);
        sqLiteDatabase.delete("Reaction", null, null);
        sqLiteDatabase.delete("Subclub_date", null, null);
        sqLiteDatabase.delete("Post_subclub_mapping", null, null);
        sqLiteDatabase.delete("Subclub_leave_time", null, null);
        sqLiteDatabase.delete(TABLE_SUB_CLUB_MEMBERS, null, null);
        sqLiteDatabase.delete(TABLE_TEMP_MESSAGE_QUEUE, null, null);
        sqLiteDatabase.delete(TABLE_SUGGESTIONS, null, null);
        sqLiteDatabase.delete("Stories", null, null);
        sqLiteDatabase.delete("img_posting_data", null, null);
        sqLiteDatabase.delete("PostSeenStatus", null, null);
        sqLiteDatabase.delete("SubClubMedia", null, null);
        // Always returns true; a failing delete throws instead.
        return true;
    }


    public synchronized void insertMyInfo(LoginModel loginModel) {
        long personId;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        long eventTime = loginModel.getMsg().getLoginTime();

        // With an empty account id no person_id is put. MyInfo.person_id is NOT NULL, so insert
        // then returns -1 and no row is written.
        if (!TextUtils.isEmpty(loginModel.getMsg().getAccountId())) {
            // Stays -1 when the account id is not a valid int.
            int account_id = -1;
            try {
                account_id = Integer.parseInt(loginModel.getMsg().getAccountId());
            } catch (Exception e) {
            }

            personId = insertPersonDetail(account_id, loginModel.getMsg().getEncryptedAccountId(), loginModel.getMsg().getName(), loginModel.getMsg().getProfilePhotoUrl(),
                    null, PersonType.MYSELF, null, 0, eventTime, 0);
            values.put("person_id", personId);
        }
        // Earlier MyInfo rows are not removed here, and getMyInfo reads only the first joined row.
        values.put("api_key", loginModel.getMsg().getApiKey());
        values.put("session_id", loginModel.getMsg().getSessionId());

        // Names are stored as "" rather than NULL when missing.
        if (loginModel.getMsg().getFirstName() != null) {
            values.put("first_name", loginModel.getMsg().getFirstName());
        } else {
            values.put("first_name", "");
        }

        if (loginModel.getMsg().getLastName() != null) {
            values.put("last_name", loginModel.getMsg().getLastName());
        } else {
            values.put("last_name", "");
        }

        // An unparseable value is skipped, leaving the column NULL. The follower and following
        // counts below fall back to DEFAULT 0 the same way.
        if (loginModel.getMsg().getCountryCode() != null && !loginModel.getMsg().getCountryCode().isEmpty()) {
            try {
                values.put("country_code", Integer.parseInt(loginModel.getMsg().getCountryCode()));
            } catch (Exception e) {

            }
        }
        if (loginModel.getMsg().getMobileNo() != null && !loginModel.getMsg().getMobileNo().isEmpty()) {
            try {
                // Parsed as long because a 10-digit number such as 9876543210 is larger than
                // Integer.MAX_VALUE (2147483647). Leading zeros are lost: "0123" is stored as 123.
                values.put("mobile_number", Long.parseLong(loginModel.getMsg().getMobileNo()));
            } catch (Exception e) {

            }
        }
        values.put("email_address", loginModel.getMsg().getEmailId());
        // The user name always starts empty and is only filled by updateMyInfo.
        values.put(USER_NAME, "");

        if (loginModel.getMsg().getTotalFollowers() != null && !loginModel.getMsg().getTotalFollowers().isEmpty()) {
            try {
                values.put("follower_count", Integer.parseInt(loginModel.getMsg().getTotalFollowers()));
            } catch (Exception e) {

            }
        }

        if (loginModel.getMsg().getTotalFollowings() != null && !loginModel.getMsg().getTotalFollowings().isEmpty()) {
            try {
                values.put("following_count", Integer.parseInt(loginModel.getMsg().getTotalFollowings()));
            } catch (Exception e) {

            }
        }
        values.put(TIME_STAMP, eventTime);
        sqLiteDatabase.insert("MyInfo", null, values);
    }

    // Get logged in user details
    public ProfileUserData getMyInfo() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        ProfileUserData data = new ProfileUserData();
        // Both tables have timestamp, type and color columns, so a name lookup on those would be
        // ambiguous. The fields read here are unique to one table, and user_name comes from
        // MyInfo, not Person.person_user_name.
        String selectQuery = "SELECT MyInfo. * , Person. *  FROM MyInfo JOIN Person ON MyInfo.person_id = Person.id";

        Cursor c = sqLiteDatabase.rawQuery(selectQuery, null);

        // With no logged-in row, an empty ProfileUserData is returned rather than null.
        if (c != null && c.moveToFirst()) {
            data.setId(c.getString(c.getColumnIndex("encrypted_account_id")));
            data.setFirstName(c.getString(c.getColumnIndex("first_name")));
            data.setLastName(c.getString(c.getColumnIndex("last_name")));
            data.setTotalPostCount(c.getInt(c.getColumnIndex("photo_count")));
            data.setTotalFollowerCount(c.getInt(c.getColumnIndex("follower_count")));
            data.setTotalFollowingCount(c.getInt(c.getColumnIndex("following_count")));
            data.setAbout(c.getString(c.getColumnIndex("about_me")));
            data.setProfilePhotoUrl(c.getString(c.getColumnIndex("profile_photo_url")));
            // mobile_number is an INTEGER column read back as text, so a stored 123 comes back as
            // "123" without any leading zero.
            data.setMobileNo(c.getString(c.getColumnIndex("mobile_number")));
            data.setEmailId(c.getString(c.getColumnIndex("email_address")));
            data.setUsername(c.getString(c.getColumnIndex(USER_NAME)));
            data.setSessionId(c.getString(c.getColumnIndex("session_id")));
            data.setApiKey(c.getString(c.getColumnIndex("api_key")));
        }

        if (c != null) {
            c.close();
        }
        return data;
    }


    // Update my info
    public synchronized void updateMyInfo(ProfileUserBase profileUserBase) {
        // Read first because the current api_key selects the MyInfo row to update. A MyInfo row
        // must already exist.
        ProfileUserData profileUserData = getMyInfo();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("first_name", profileUserBase.getData().getFirstName());
        values.put("last_name", profileUserBase.getData().getLastName());
        values.put(USER_NAME, profileUserBase.getData().getUsername());
        values.put("photo_count", profileUserBase.getData().getTotalPostCount());
        values.put("follower_count", profileUserBase.getData().getTotalFollowerCount());
        values.put("following_count", profileUserBase.getData().getTotalFollowingCount());
        // The full name joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann
        // Lee".
        insertPersonDetail(0, getEncryptedAccountId(), profileUserBase.getData().getFirstName() + " " + profileUserBase.getData().getLastName(), profileUserBase.getData().getProfilePhotoUrl(), null, PersonType.MYSELF,
                profileUserBase.getData().getAbout(), 0, 0L, 0);

        sqLiteDatabase.update("MyInfo", values, "api_key =  ? ", new String[]{profileUserData.getApiKey()});
    }

}
