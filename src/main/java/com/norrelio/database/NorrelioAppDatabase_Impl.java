/*
 * Builds and opens the app's SQLite database through Room for seven tables: login, sub_club,
 * person, post, reaction, upload_media and chat_person_info. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the schema, then asks the configured
 * factory for the real open helper. On each open, foreign keys are turned on and invalidation
 * tracking is started before any user callbacks run. clearAllTables empties every table in one
 * transaction without tripping the reaction-to-post foreign key, then checkpoints and vacuums the
 * file. The CREATE statements, the drop list, the validation maps and the tracker's table list
 * must all describe the same schema, or opening or observing the database fails.
 */
package com.norrelio.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norrelio.database.dao.ChatPersonInfoDao;
import com.norrelio.database.dao.ChatPersonInfoDao_Impl;
import com.norrelio.database.dao.LoginUserDao;
import com.norrelio.database.dao.LoginUserDao_Impl;
import com.norrelio.database.dao.PersonDao;
import com.norrelio.database.dao.PersonDao_Impl;
import com.norrelio.database.dao.PostDao;
import com.norrelio.database.dao.PostDao_Impl;
import com.norrelio.database.dao.ReactionDao;
import com.norrelio.database.dao.ReactionDao_Impl;
import com.norrelio.database.dao.SubClubDao;
import com.norrelio.database.dao.SubClubDao_Impl;
import com.norrelio.database.dao.UploadMediaDao;
import com.norrelio.database.dao.UploadMediaDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of NorrelioAppDatabase. Each of the seven DAO fields below is filled on first
 * request and then kept for the life of this instance, and every DAO is built with this instance
 * as its database.
 */
public final class NorrelioAppDatabase_Impl extends NorrelioAppDatabase {
  /**
   * Cached DAO, declared volatile so that a thread on the unsynchronized fast path of loginUserDao
   * sees a fully constructed object once another thread has stored it. The six fields that follow
   * work the same way with their own getters.
   */
  private volatile LoginUserDao _loginUserDao;

  private volatile PersonDao _personDao;

  private volatile SubClubDao _subClubDao;

  private volatile PostDao _postDao;

  private volatile ReactionDao _reactionDao;

  private volatile UploadMediaDao _uploadMediaDao;

  private volatile ChatPersonInfoDao _chatPersonInfoDao;

  /**
   * Builds the open helper Room uses for this database. The anonymous delegate supplies all schema
   * work, and the two hash strings let RoomOpenHelper detect a file whose stored schema does not
   * match this code. The factory taken from the configuration creates the actual helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version. On a new file RoomOpenHelper calls createAllTables. On a
    // file with an older version it runs whatever migration path the configuration allows, and
    // after that it calls validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // login keeps one row per account_id. isTempPass is stored as INTEGER NOT NULL because
        // SQLite has no boolean type, and the is_ and can_ flags in the other tables are stored
        // the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `login` (`account_id` TEXT NOT NULL, `api_key` TEXT NOT NULL, `session_id` TEXT NOT NULL, `activity_log` TEXT, `tags` TEXT, `categories` TEXT, `instagram_token` TEXT, `isTempPass` INTEGER NOT NULL, PRIMARY KEY(`account_id`))");
        // sub_club is keyed by club_id alone, so a second row with an existing club_id conflicts
        // with the stored one. How that conflict is resolved is decided by the DAO's insert
        // strategy, not here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sub_club` (`club_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `handle` TEXT, `description` TEXT, `image_url` TEXT, `color` TEXT NOT NULL, `members_count` INTEGER NOT NULL, `post_count` INTEGER NOT NULL, `view_count` INTEGER NOT NULL, `total_unseen_count` INTEGER NOT NULL, `follower_count` INTEGER NOT NULL, `is_live` INTEGER NOT NULL, `featured_club_can_post` INTEGER NOT NULL, `can_add_members` INTEGER NOT NULL, `checksum` INTEGER NOT NULL, `api_sent_count` INTEGER NOT NULL, `qr_code_url` TEXT, `share_url` TEXT, `banner_url` TEXT, `cover_url` TEXT, `banner_dimensions` TEXT, `cover_dimensions` TEXT, `priority` INTEGER NOT NULL, `font_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `category_name` TEXT, `sub_category_id` INTEGER NOT NULL, `sub_category_name` TEXT, `tag_id` INTEGER NOT NULL, `sub_tag_id` INTEGER NOT NULL, `tag_name` TEXT, `sub_tag_name` TEXT, `recent_poster_name` TEXT, `recent_media_url` TEXT, `timestamp` INTEGER NOT NULL, `is_my_club` INTEGER NOT NULL, PRIMARY KEY(`club_id`))");
        // person uses a composite key of account_id, type and club_id, so one account can appear
        // once for each combination. For example, account A as type 1 in club X and account A as
        // type 1 in club Y are two separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person` (`account_id` TEXT NOT NULL, `full_name` TEXT NOT NULL, `profile_photo_url` TEXT, `color` TEXT NOT NULL, `type` INTEGER NOT NULL, `about_me` TEXT, `priority` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `country_code` TEXT, `mobile_number` TEXT, `email_address` TEXT, `user_name` TEXT NOT NULL, `followers_count` INTEGER NOT NULL, `following_count` INTEGER NOT NULL, `post_count` INTEGER NOT NULL, `stories_count` INTEGER NOT NULL, `recent_media_url` TEXT, `unseen_stories_count` INTEGER NOT NULL, `club_id` TEXT NOT NULL, `is_non_norrelio` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, `is_following` INTEGER NOT NULL, `is_member` INTEGER NOT NULL, `tags` TEXT, `chat_uid` TEXT, PRIMARY KEY(`account_id`, `type`, `club_id`))");
        // post is keyed by post_id and is the parent table for reaction. moment_latitude and
        // moment_longitude are REAL NOT NULL, while place_latitude and place_longitude are
        // nullable TEXT, and validateMigration checks exactly those types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post` (`post_id` TEXT NOT NULL, `owner_id` TEXT NOT NULL, `description` TEXT, `reaction_count` INTEGER NOT NULL, `link` TEXT, `post_club_id` TEXT NOT NULL, `media_url` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `media_thumb_url` TEXT NOT NULL, `media_dimensions` TEXT, `quick_reaction` INTEGER NOT NULL, `quick_react_count` INTEGER NOT NULL, `is_read_only` INTEGER NOT NULL, `seen_status` INTEGER NOT NULL, `shared_in_club` TEXT NOT NULL, `post_timestamp` INTEGER NOT NULL, `moment_date` INTEGER NOT NULL, `moment_title` TEXT, `moment_description` TEXT, `moment_icon` INTEGER NOT NULL, `moment_location_name` TEXT, `moment_latitude` REAL NOT NULL, `moment_longitude` REAL NOT NULL, `moment_place_code` TEXT, `place_id` TEXT, `place_name` TEXT, `place_latitude` TEXT, `place_longitude` TEXT, `place_code` TEXT, `club_name` TEXT, `show_on_feed` INTEGER NOT NULL, `external_id` TEXT, PRIMARY KEY(`post_id`))");
        // Once onOpen enables foreign keys, reaction.post_id must name an existing post.post_id.
        // With NO ACTION on update and delete, deleting a post that still has reactions fails
        // instead of cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reaction` (`reaction_id` TEXT NOT NULL, `text` TEXT, `post_id` TEXT NOT NULL, `person_id` TEXT NOT NULL, `media_url` TEXT, `media_type` INTEGER NOT NULL, `media_dimensions` TEXT, `reaction_timestamp` INTEGER NOT NULL, `local_media_path` TEXT, `temp_text_update` TEXT, `temp_reaction_status` INTEGER NOT NULL, PRIMARY KEY(`reaction_id`), FOREIGN KEY(`post_id`) REFERENCES `post`(`post_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // upload_media uses an AUTOINCREMENT integer key, so SQLite never reuses an id within this
        // table, even after rows are deleted. The DELETE in clearAllTables does not reset that
        // counter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_media` (`upload_media_uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `model` TEXT NOT NULL, `thumb` TEXT, `file` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_person_info` (`account_id` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `name` TEXT, `user_name` TEXT, `profile_photo_url` TEXT, `relationship_status` TEXT, `person_order` INTEGER NOT NULL, `firebase_user_id` TEXT, PRIMARY KEY(`account_id`))");
        // Room's bookkeeping table, which holds the schema identity string. The value written next
        // must equal the first hash passed to RoomOpenHelper below, or a later open treats the
        // file as having a different schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34b3c815abbafa126c0d803a821ecbc9')");
      }

      // Called when Room rebuilds the schema destructively. It drops only the seven app tables and
      // leaves room_master_table in place; createAllTables then overwrites that table's row with
      // INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `login`");
        _db.execSQL("DROP TABLE IF EXISTS `sub_club`");
        _db.execSQL("DROP TABLE IF EXISTS `person`");
        _db.execSQL("DROP TABLE IF EXISTS `post`");
        _db.execSQL("DROP TABLE IF EXISTS `reaction`");
        _db.execSQL("DROP TABLE IF EXISTS `upload_media`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_person_info`");
      }

      // Runs once, right after createAllTables on a brand-new database. It forwards the event to
      // each callback registered on the database builder and does nothing when mCallbacks is null.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once and the callbacks are called in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base class before the callbacks run, so a callback that
        // goes through the database already has a connection.
        mDatabase = _db;
        // SQLite starts each connection with foreign key enforcement off. Without this line the
        // reaction-to-post reference would never be checked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Attaches the invalidation tracker to this connection. It runs before the user callbacks,
        // so the tracker is ready by the time they receive the connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper before any migration step. DBUtil removes FTS sync triggers so
      // that they cannot fire while migrations change tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migrations, because schema checking happens separately in
      // validateMigration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations, rebuilds the expected shape of each table and compares it with the real
      // table read by TableInfo.read. It stops at the first mismatch with an IllegalStateException
      // that prints both shapes. Tables are checked in the same order as createAllTables.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the SQL type, a not-null flag and a primary key position,
        // where 0 means the column is not part of the key and 1 is the first key column. The map
        // capacity of 8 equals the number of columns in login.
        final HashMap<String, TableInfo.Column> _columnsLogin = new HashMap<String, TableInfo.Column>(8);
        _columnsLogin.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 1));
        _columnsLogin.put("api_key", new TableInfo.Column("api_key", "TEXT", true, 0));
        _columnsLogin.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0));
        _columnsLogin.put("activity_log", new TableInfo.Column("activity_log", "TEXT", false, 0));
        _columnsLogin.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsLogin.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
        _columnsLogin.put("instagram_token", new TableInfo.Column("instagram_token", "TEXT", false, 0));
        // isTempPass is expected as INTEGER with not-null set, exactly as in the CREATE statement.
        // A migration that added it as nullable would fail here.
        _columnsLogin.put("isTempPass", new TableInfo.Column("isTempPass", "INTEGER", true, 0));
        // An empty foreign key set means the migrated login table must carry no foreign keys at
        // all.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogin = new TableInfo("login", _columnsLogin, _foreignKeysLogin, _indicesLogin);
        // Reads the table as it currently exists in the file, whatever the migrations produced.
        final TableInfo _existingLogin = TableInfo.read(_db, "login");
        // Any difference in a column's type, nullability or key position, or any missing or extra
        // column, makes this comparison false.
        if (! _infoLogin.equals(_existingLogin)) {
          throw new IllegalStateException("Migration didn't properly handle login(com.norrelio.database.entity.LoginUserEntity).\n"
                  + " Expected:\n" + _infoLogin + "\n"
                  + " Found:\n" + _existingLogin);
        }
        // The 37 sub_club columns, listed in the same order as its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSubClub = new HashMap<String, TableInfo.Column>(37);
        // Only club_id has key position 1, which matches PRIMARY KEY(club_id).
        _columnsSubClub.put("club_id", new TableInfo.Column("club_id", "TEXT", true, 1));
        _columnsSubClub.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSubClub.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSubClub.put("handle", new TableInfo.Column("handle", "TEXT", false, 0));
        _columnsSubClub.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSubClub.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsSubClub.put("color", new TableInfo.Column("color", "TEXT", true, 0));
        _columnsSubClub.put("members_count", new TableInfo.Column("members_count", "INTEGER", true, 0));
        _columnsSubClub.put("post_count", new TableInfo.Column("post_count", "INTEGER", true, 0));
        _columnsSubClub.put("view_count", new TableInfo.Column("view_count", "INTEGER", true, 0));
        _columnsSubClub.put("total_unseen_count", new TableInfo.Column("total_unseen_count", "INTEGER", true, 0));
        _columnsSubClub.put("follower_count", new TableInfo.Column("follower_count", "INTEGER", true, 0));
        _columnsSubClub.put("is_live", new TableInfo.Column("is_live", "INTEGER", true, 0));
        _columnsSubClub.put("featured_club_can_post", new TableInfo.Column("featured_club_can_post", "INTEGER", true, 0));
        _columnsSubClub.put("can_add_members", new TableInfo.Column("can_add_members", "INTEGER", true, 0));
        _columnsSubClub.put("checksum", new TableInfo.Column("checksum", "INTEGER", true, 0));
        _columnsSubClub.put("api_sent_count", new TableInfo.Column("api_sent_count", "INTEGER", true, 0));
        _columnsSubClub.put("qr_code_url", new TableInfo.Column("qr_code_url", "TEXT", false, 0));
        _columnsSubClub.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0));
        _columnsSubClub.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0));
        _columnsSubClub.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsSubClub.put("banner_dimensions", new TableInfo.Column("banner_dimensions", "TEXT", false, 0));
        _columnsSubClub.put("cover_dimensions", new TableInfo.Column("cover_dimensions", "TEXT", false, 0));
        _columnsSubClub.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsSubClub.put("font_id", new TableInfo.Column("font_id", "INTEGER", true, 0));
        _columnsSubClub.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsSubClub.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        _columnsSubClub.put("sub_category_id", new TableInfo.Column("sub_category_id", "INTEGER", true, 0));
        _columnsSubClub.put("sub_category_name", new TableInfo.Column("sub_category_name", "TEXT", false, 0));
        _columnsSubClub.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0));
        _columnsSubClub.put("sub_tag_id", new TableInfo.Column("sub_tag_id", "INTEGER", true, 0));
        _columnsSubClub.put("tag_name", new TableInfo.Column("tag_name", "TEXT", false, 0));
        _columnsSubClub.put("sub_tag_name", new TableInfo.Column("sub_tag_name", "TEXT", false, 0));
        _columnsSubClub.put("recent_poster_name", new TableInfo.Column("recent_poster_name", "TEXT", false, 0));
        _columnsSubClub.put("recent_media_url", new TableInfo.Column("recent_media_url", "TEXT", false, 0));
        _columnsSubClub.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsSubClub.put("is_my_club", new TableInfo.Column("is_my_club", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubClub = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubClub = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubClub = new TableInfo("sub_club", _columnsSubClub, _foreignKeysSubClub, _indicesSubClub);
        final TableInfo _existingSubClub = TableInfo.read(_db, "sub_club");
        if (! _infoSubClub.equals(_existingSubClub)) {
          throw new IllegalStateException("Migration didn't properly handle sub_club(com.norrelio.database.entity.SubClubEntity).\n"
                  + " Expected:\n" + _infoSubClub + "\n"
                  + " Found:\n" + _existingSubClub);
        }
        // The 27 person columns.
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(27);
        // Key positions 1, 2 and 3 on account_id, type and club_id follow the order inside PRIMARY
        // KEY(account_id, type, club_id). Reordering that clause without changing these numbers
        // would fail validation.
        _columnsPerson.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 1));
        _columnsPerson.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0));
        _columnsPerson.put("profile_photo_url", new TableInfo.Column("profile_photo_url", "TEXT", false, 0));
        _columnsPerson.put("color", new TableInfo.Column("color", "TEXT", true, 0));
        _columnsPerson.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
        _columnsPerson.put("about_me", new TableInfo.Column("about_me", "TEXT", false, 0));
        _columnsPerson.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsPerson.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsPerson.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0));
        _columnsPerson.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0));
        _columnsPerson.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0));
        _columnsPerson.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0));
        _columnsPerson.put("email_address", new TableInfo.Column("email_address", "TEXT", false, 0));
        _columnsPerson.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0));
        _columnsPerson.put("followers_count", new TableInfo.Column("followers_count", "INTEGER", true, 0));
        _columnsPerson.put("following_count", new TableInfo.Column("following_count", "INTEGER", true, 0));
        _columnsPerson.put("post_count", new TableInfo.Column("post_count", "INTEGER", true, 0));
        _columnsPerson.put("stories_count", new TableInfo.Column("stories_count", "INTEGER", true, 0));
        _columnsPerson.put("recent_media_url", new TableInfo.Column("recent_media_url", "TEXT", false, 0));
        _columnsPerson.put("unseen_stories_count", new TableInfo.Column("unseen_stories_count", "INTEGER", true, 0));
        // club_id is the third key column and is not null. A person row therefore always names a
        // club, even if it is an empty string.
        _columnsPerson.put("club_id", new TableInfo.Column("club_id", "TEXT", true, 3));
        _columnsPerson.put("is_non_norrelio", new TableInfo.Column("is_non_norrelio", "INTEGER", true, 0));
        _columnsPerson.put("is_admin", new TableInfo.Column("is_admin", "INTEGER", true, 0));
        _columnsPerson.put("is_following", new TableInfo.Column("is_following", "INTEGER", true, 0));
        _columnsPerson.put("is_member", new TableInfo.Column("is_member", "INTEGER", true, 0));
        _columnsPerson.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsPerson.put("chat_uid", new TableInfo.Column("chat_uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerson = new TableInfo("person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        final TableInfo _existingPerson = TableInfo.read(_db, "person");
        if (! _infoPerson.equals(_existingPerson)) {
          throw new IllegalStateException("Migration didn't properly handle person(com.norrelio.database.entity.PersonEntity).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        // The 32 post columns. post_id is the only key column.
        final HashMap<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(32);
        _columnsPost.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 1));
        _columnsPost.put("owner_id", new TableInfo.Column("owner_id", "TEXT", true, 0));
        _columnsPost.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPost.put("reaction_count", new TableInfo.Column("reaction_count", "INTEGER", true, 0));
        _columnsPost.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsPost.put("post_club_id", new TableInfo.Column("post_club_id", "TEXT", true, 0));
        _columnsPost.put("media_url", new TableInfo.Column("media_url", "TEXT", true, 0));
        _columnsPost.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsPost.put("media_thumb_url", new TableInfo.Column("media_thumb_url", "TEXT", true, 0));
        _columnsPost.put("media_dimensions", new TableInfo.Column("media_dimensions", "TEXT", false, 0));
        _columnsPost.put("quick_reaction", new TableInfo.Column("quick_reaction", "INTEGER", true, 0));
        _columnsPost.put("quick_react_count", new TableInfo.Column("quick_react_count", "INTEGER", true, 0));
        _columnsPost.put("is_read_only", new TableInfo.Column("is_read_only", "INTEGER", true, 0));
        _columnsPost.put("seen_status", new TableInfo.Column("seen_status", "INTEGER", true, 0));
        _columnsPost.put("shared_in_club", new TableInfo.Column("shared_in_club", "TEXT", true, 0));
        _columnsPost.put("post_timestamp", new TableInfo.Column("post_timestamp", "INTEGER", true, 0));
        _columnsPost.put("moment_date", new TableInfo.Column("moment_date", "INTEGER", true, 0));
        _columnsPost.put("moment_title", new TableInfo.Column("moment_title", "TEXT", false, 0));
        _columnsPost.put("moment_description", new TableInfo.Column("moment_description", "TEXT", false, 0));
        _columnsPost.put("moment_icon", new TableInfo.Column("moment_icon", "INTEGER", true, 0));
        _columnsPost.put("moment_location_name", new TableInfo.Column("moment_location_name", "TEXT", false, 0));
        // REAL here and REAL in the CREATE statement must agree. A migration that created this
        // column as TEXT would fail the comparison.
        _columnsPost.put("moment_latitude", new TableInfo.Column("moment_latitude", "REAL", true, 0));
        _columnsPost.put("moment_longitude", new TableInfo.Column("moment_longitude", "REAL", true, 0));
        _columnsPost.put("moment_place_code", new TableInfo.Column("moment_place_code", "TEXT", false, 0));
        _columnsPost.put("place_id", new TableInfo.Column("place_id", "TEXT", false, 0));
        _columnsPost.put("place_name", new TableInfo.Column("place_name", "TEXT", false, 0));
        _columnsPost.put("place_latitude", new TableInfo.Column("place_latitude", "TEXT", false, 0));
        _columnsPost.put("place_longitude", new TableInfo.Column("place_longitude", "TEXT", false, 0));
        _columnsPost.put("place_code", new TableInfo.Column("place_code", "TEXT", false, 0));
        _columnsPost.put("club_name", new TableInfo.Column("club_name", "TEXT", false, 0));
        _columnsPost.put("show_on_feed", new TableInfo.Column("show_on_feed", "INTEGER", true, 0));
        _columnsPost.put("external_id", new TableInfo.Column("external_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPost = new TableInfo("post", _columnsPost, _foreignKeysPost, _indicesPost);
        final TableInfo _existingPost = TableInfo.read(_db, "post");
        if (! _infoPost.equals(_existingPost)) {
          throw new IllegalStateException("Migration didn't properly handle post(com.norrelio.database.entity.PostEntity).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // The 11 reaction columns. This is the only table checked with a foreign key.
        final HashMap<String, TableInfo.Column> _columnsReaction = new HashMap<String, TableInfo.Column>(11);
        _columnsReaction.put("reaction_id", new TableInfo.Column("reaction_id", "TEXT", true, 1));
        _columnsReaction.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsReaction.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 0));
        _columnsReaction.put("person_id", new TableInfo.Column("person_id", "TEXT", true, 0));
        _columnsReaction.put("media_url", new TableInfo.Column("media_url", "TEXT", false, 0));
        _columnsReaction.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsReaction.put("media_dimensions", new TableInfo.Column("media_dimensions", "TEXT", false, 0));
        _columnsReaction.put("reaction_timestamp", new TableInfo.Column("reaction_timestamp", "INTEGER", true, 0));
        _columnsReaction.put("local_media_path", new TableInfo.Column("local_media_path", "TEXT", false, 0));
        _columnsReaction.put("temp_text_update", new TableInfo.Column("temp_text_update", "TEXT", false, 0));
        _columnsReaction.put("temp_reaction_status", new TableInfo.Column("temp_reaction_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReaction = new HashSet<TableInfo.ForeignKey>(1);
        // The expected foreign key has post_id referencing post(post_id), with NO ACTION on both
        // update and delete, mirroring the clause in createAllTables. The two column lists are
        // parallel, so entry 0 of the first maps to entry 0 of the second.
        _foreignKeysReaction.add(new TableInfo.ForeignKey("post", "NO ACTION", "NO ACTION", Arrays.asList("post_id"), Arrays.asList("post_id")));
        final HashSet<TableInfo.Index> _indicesReaction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaction = new TableInfo("reaction", _columnsReaction, _foreignKeysReaction, _indicesReaction);
        final TableInfo _existingReaction = TableInfo.read(_db, "reaction");
        if (! _infoReaction.equals(_existingReaction)) {
          throw new IllegalStateException("Migration didn't properly handle reaction(com.norrelio.database.entity.ReactionEntity).\n"
                  + " Expected:\n" + _infoReaction + "\n"
                  + " Found:\n" + _existingReaction);
        }
        // upload_media_uuid is checked as INTEGER, not null, at key position 1. The column
        // description carries no autoincrement flag, so only those three properties are compared.
        final HashMap<String, TableInfo.Column> _columnsUploadMedia = new HashMap<String, TableInfo.Column>(4);
        _columnsUploadMedia.put("upload_media_uuid", new TableInfo.Column("upload_media_uuid", "INTEGER", true, 1));
        _columnsUploadMedia.put("model", new TableInfo.Column("model", "TEXT", true, 0));
        _columnsUploadMedia.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsUploadMedia.put("file", new TableInfo.Column("file", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadMedia = new TableInfo("upload_media", _columnsUploadMedia, _foreignKeysUploadMedia, _indicesUploadMedia);
        final TableInfo _existingUploadMedia = TableInfo.read(_db, "upload_media");
        if (! _infoUploadMedia.equals(_existingUploadMedia)) {
          throw new IllegalStateException("Migration didn't properly handle upload_media(com.norrelio.database.entity.UploadMediaEntity).\n"
                  + " Expected:\n" + _infoUploadMedia + "\n"
                  + " Found:\n" + _existingUploadMedia);
        }
        // In chat_person_info only account_id and person_order are NOT NULL, and the other seven
        // columns may be null.
        final HashMap<String, TableInfo.Column> _columnsChatPersonInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsChatPersonInfo.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 1));
        _columnsChatPersonInfo.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsChatPersonInfo.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsChatPersonInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChatPersonInfo.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsChatPersonInfo.put("profile_photo_url", new TableInfo.Column("profile_photo_url", "TEXT", false, 0));
        _columnsChatPersonInfo.put("relationship_status", new TableInfo.Column("relationship_status", "TEXT", false, 0));
        _columnsChatPersonInfo.put("person_order", new TableInfo.Column("person_order", "INTEGER", true, 0));
        _columnsChatPersonInfo.put("firebase_user_id", new TableInfo.Column("firebase_user_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatPersonInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatPersonInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatPersonInfo = new TableInfo("chat_person_info", _columnsChatPersonInfo, _foreignKeysChatPersonInfo, _indicesChatPersonInfo);
        final TableInfo _existingChatPersonInfo = TableInfo.read(_db, "chat_person_info");
        if (! _infoChatPersonInfo.equals(_existingChatPersonInfo)) {
          throw new IllegalStateException("Migration didn't properly handle chat_person_info(com.norrelio.database.entity.ChatPersonInfoEntity).\n"
                  + " Expected:\n" + _infoChatPersonInfo + "\n"
                  + " Found:\n" + _existingChatPersonInfo);
        }
      }
    }, "34b3c815abbafa126c0d803a821ecbc9", "aaf5e0b250440bb86dfeee0f8ec64743");
    // Builds the helper configuration from the database name in the Room configuration and the
    // callback above. How the helper actually opens the file is left to the factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper returned here is the one that getOpenHelper later returns, for example in
    // clearAllTables.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Lists the seven tables whose changes the tracker reports. A table added to createAllTables but
   * not to this list would never notify observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views that depend on
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "login","sub_club","person","post","reaction","upload_media","chat_person_info");
  }

  /**
   * Empties every table while keeping the schema, then compacts the file. It must not be called on
   * the main thread.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called from the main thread, as the base class enforces.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // LOLLIPOP is API 21. From that level on, foreign key checks are deferred inside the
    // transaction; below it, enforcement is switched off for the whole run.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `login`");
      _db.execSQL("DELETE FROM `sub_club`");
      _db.execSQL("DELETE FROM `person`");
      // reaction is emptied before post, so that even with immediate checks no reaction is ever
      // left pointing at a deleted post.
      _db.execSQL("DELETE FROM `reaction`");
      _db.execSQL("DELETE FROM `post`");
      _db.execSQL("DELETE FROM `upload_media`");
      _db.execSQL("DELETE FROM `chat_person_info`");
      // Without this mark, endTransaction rolls back and all seven tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws, so the transaction is never left open.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint copies logged pages back into the main file. The returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The volatile read avoids locking once the DAO exists, and the
   * second null check inside the lock stops two threads that both saw null from building two
   * instances. The six getters below repeat this pattern for their own field and class.
   */
  @Override
  public LoginUserDao loginUserDao() {
    if (_loginUserDao != null) {
      return _loginUserDao;
    } else {
      // Locks on the database instance itself, the monitor shared by all seven getters. Creating
      // one DAO therefore briefly blocks creating any other.
      synchronized(this) {
        if(_loginUserDao == null) {
          _loginUserDao = new LoginUserDao_Impl(this);
        }
        return _loginUserDao;
      }
    }
  }

  /**
   * Returns the single PersonDao_Impl for this database; the first caller to find the field null
   * creates it under the lock.
   */
  @Override
  public PersonDao personDao() {
    if (_personDao != null) {
      return _personDao;
    } else {
      synchronized(this) {
        if(_personDao == null) {
          _personDao = new PersonDao_Impl(this);
        }
        return _personDao;
      }
    }
  }

  /**
   * Returns the single SubClubDao_Impl and follows the same locking rules as loginUserDao.
   */
  @Override
  public SubClubDao subClubDao() {
    if (_subClubDao != null) {
      return _subClubDao;
    } else {
      synchronized(this) {
        if(_subClubDao == null) {
          _subClubDao = new SubClubDao_Impl(this);
        }
        return _subClubDao;
      }
    }
  }

  /**
   * Returns the single PostDao_Impl; concurrent first calls still produce one instance, because
   * the field is checked again inside the lock.
   */
  @Override
  public PostDao postDao() {
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new PostDao_Impl(this);
        }
        return _postDao;
      }
    }
  }

  /**
   * Returns the single ReactionDao_Impl, created once for this database instance.
   */
  @Override
  public ReactionDao reactionDao() {
    if (_reactionDao != null) {
      return _reactionDao;
    } else {
      synchronized(this) {
        if(_reactionDao == null) {
          _reactionDao = new ReactionDao_Impl(this);
        }
        return _reactionDao;
      }
    }
  }

  /**
   * Returns the single UploadMediaDao_Impl, created lazily under the shared lock.
   */
  @Override
  public UploadMediaDao uploadMediaDao() {
    if (_uploadMediaDao != null) {
      return _uploadMediaDao;
    } else {
      synchronized(this) {
        if(_uploadMediaDao == null) {
          _uploadMediaDao = new UploadMediaDao_Impl(this);
        }
        return _uploadMediaDao;
      }
    }
  }

  /**
   * Returns the single ChatPersonInfoDao_Impl. After the first call, reads go through the volatile
   * field without locking.
   */
  @Override
  public ChatPersonInfoDao chatPersonInfoDao() {
    if (_chatPersonInfoDao != null) {
      return _chatPersonInfoDao;
    } else {
      synchronized(this) {
        if(_chatPersonInfoDao == null) {
          _chatPersonInfoDao = new ChatPersonInfoDao_Impl(this);
        }
        return _chatPersonInfoDao;
      }
    }
  }
}
