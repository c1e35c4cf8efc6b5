package com.norrelio.database;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the app. Declares the table names, column names, index names, SQL fragments
 * and create statements used by the database.
 */
public class NorrelioDatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "norrelio.db";
  /**
   * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and onUpgrade
   * only when the version it is given is higher than the one stored in the file. A change to any
   * create statement below reaches existing installs only through an upgrade, so this number has
   * to rise with it.
   */
  private static final int DATABASE_VERSION = 9;

  /* SQL keywords and fragments */
  private static final String ADD_COLUMN = " ADD COLUMN ";
  /**
   * Statement starters such as this one, CREATE_TABLE, SELECT and DELETE carry only a trailing
   * space. Most other fragments carry spaces on both sides, so they can be concatenated without
   * separators. OPEN_PARENTHESIS, CLOSED_PARENTHESIS, DOT, DATE_TIME, NOW and LOCAL_TIME carry
   * none, so the pieces around them must supply any space needed.
   */
  private static final String ALTER_TABLE = "ALTER TABLE ";
  private static final String AND = " AND ";
  private static final String AS = " AS ";
  private static final String ASCENDING_ORDER = " ASC ";
  private static final String ASTRIK = " * ";
  private static final String AUTOINCREMENT = " AUTOINCREMENT ";
  private static final String CLOSED_PARENTHESIS = ")";
  private static final String COLLATE = " COLLATE ";
  private static final String COMMA_SEPARATOR = ", ";
  private static final String CONFLICT = " CONFLICT ";
  private static final String CREATE_INDEX = "CREATE INDEX ";
  private static final String CREATE_TABLE = "CREATE TABLE ";
  private static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX ";
  private static final String DATA_TYPE_BLOB = " BLOB ";
  /**
   * SQLite has no boolean, date or UUID storage class. It derives a column's affinity from the
   * declared name, so BOOLEAN, DATE and UUID give NUMERIC affinity, SMALLINT gives INTEGER (the
   * name contains "INT"), and VARCHAR gives TEXT (the name contains "CHAR").
   */
  private static final String DATA_TYPE_BOOLEAN = " BOOLEAN ";
  private static final String DATA_TYPE_DATE = " DATE ";
  private static final String DATA_TYPE_INTEGER = " INTEGER ";
  private static final String DATA_TYPE_NUMERIC = " NUMERIC ";
  private static final String DATA_TYPE_REAL = " REAL ";
  private static final String DATA_TYPE_SMALLINT = " SMALLINT ";
  private static final String DATA_TYPE_TEXT = " TEXT ";
  private static final String DATA_TYPE_UUID = " UUID ";
  private static final String DATA_TYPE_VARCHAR = " VARCHAR ";
  private static final String DATE_TIME = "datetime";
  private static final String DEFAULT = " DEFAULT ";
  private static final String DEFAULT_0 = " DEFAULT 0 ";
  private static final String DEFAULT_0_0 = " DEFAULT 0.00 ";
  private static final String DEFAULT_1 = " DEFAULT 1 ";
  /**
   * A hex colour quoted so it is stored as text. Person declares colour NOT NULL with this
   * default, so an insert there that omits colour gets this grey. Sub_clubs uses the same default
   * but also accepts null.
   */
  private static final String DEFAULT_GREY = " DEFAULT '#B2B3B3' ";
  private static final String DEFAULT_NOW = " DEFAULT NOW ";
  private static final String DEFAULT_NULL = " DEFAULT NULL ";
  /**
   * Same text as DEFAULT_0.
   */
  private static final String DEFAULT_PTF = " DEFAULT 0 ";
  private static final String DELETE = "DELETE ";
  private static final String DESCENDING_ORDER = " DESC ";
  private static final String DOT = ".";
  private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
  private static final String EQUAL_TO = " = ";
  private static final String FOREIGN_KEY = " FOREIGN KEY ";
  private static final String FROM = " FROM ";
  private static final String GREATER_THAN = " > ";
  private static final String IN = " IN ";
  /**
   * Unlike DEFAULT_0, this has no surrounding spaces, so whatever precedes it must end in a space.
   */
  private static final String INTEGER_DEFAULT_VALUE = "DEFAULT 0";
  private static final String JOIN = " JOIN ";
  private static final String LEFT = " LEFT ";
  private static final String LIMIT = " LIMIT ";
  /**
   * Together with DATE_TIME and NOW, this forms SQLite date calls such as datetime('now',
   * 'localtime'). The single quotes are part of the value, so it is passed as a string argument.
   */
  private static final String LOCAL_TIME = "'localtime'";
  private static final String NOCASE = " NOCASE ";
  private static final String NOT_EQUAL_TO = " != ";
  private static final String NOT_IN = " NOT IN ";
  private static final String NOT_NULL = " NOT NULL ";
  private static final String NOW = "'now'";
  private static final String NULL = " NULL ";
  private static final String ON = " ON ";
  /**
   * Foreign key actions, this cascade included, apply only on connections where SQLite foreign key
   * enforcement is on, and it is off by default. With it on, deleting a Person removes its
   * Reaction, Stories, MyInfo, Notification, Suggestions, Subclub_members and Post_subclub_mapping
   * rows. Deleting a Reaction then removes its Subclub_leave_time rows in turn.
   */
  private static final String ON_DELETE_CASCADE = " ON DELETE CASCADE ";
  private static final String OPEN_PARENTHESIS = "(";
  private static final String OR = " OR ";
  private static final String ORDER_BY = " ORDER BY ";
  private static final String PRIMARY_KEY = " PRIMARY KEY ";
  private static final String QUESTION_MARK = " ? ";
  private static final String REFERENCES = " REFERENCES ";
  private static final String REPLACE = " REPLACE ";
  private static final String SELECT = "SELECT ";

  private static final String TABLE_POST = "Post";
  private static final String TABLE_REACTION = "Reaction";
  /**
   * CREATE_TABLE_MEDIA spells out "Media" instead of using this constant, so both have to change
   * together. Post, SubClubMedia and Suggestions reference the table through this constant.
   */
  private static final String TABLE_MEDIA = "Media";
  private static final String TABLE_IMAGE_POSTING_DATA = "img_posting_data";
  private static final String TABLE_SUB_CLUBS = "Sub_clubs";
  private static final String TABLE_SUB_CLUB_LEAVE_TIME = "Subclub_leave_time";
  private static final String TABLE_PERSON = "Person";
  private static final String TABLE_STORIES = "Stories";
  private static final String TABLE_SUB_CLUB_DATE = "Subclub_date";
  private static final String TABLE_POST_SUB_CLUB_MAPPING = "Post_subclub_mapping";
  private static final String TABLE_SUB_CLUB_MEDIA = "SubClubMedia";
  private static final String TABLE_POST_SEEN_STATUS = "PostSeenStatus";
  private static final String TABLE_MY_INFO = "MyInfo";
  private static final String TABLE_NOTIFICATION = "Notification";

  public static final String TABLE_APP_LANGUAGE = "table_app_language";


  /* Common fields */
  public static final String ENCRYPTED_ID = "encrypted_id";
  public static final String ENCRYPTED_ACCOUNT_ID = "encrypted_account_id";
  public static final String MOBILE_NUMBER = "mobile_number";
  public static final String FULL_NAME = "full_name";
  public static final String MEDIA_TYPE = "media_type";
  public static final String LINK = "link";
  public static final String DESCRIPTION = "description";
  public static final String COUNT = "count";
  /**
   * SQLite names an unaliased result column after its expression text, so this is the name under
   * which a cursor exposes the result of SELECT count(*).
   */
  public static final String COUNT_VALUE = "count(*)";
  public static final String PERSON_ID = "person_id";
  /**
   * Column constants are shared across tables, so renaming one renames it in every create
   * statement that uses it. The rename reaches only databases created afterwards.
   */
  public static final String ID = "id";
  public static final String FOLLOWER_COUNT = "follower_count";
  public static final String FOLLOWING_COUNT = "following_count";
  public static final String STATUS = "status";
  public static final String MY_SUB_CLUBS = "my__subclubs";
  public static final String SUB_CLUB_DATE = "subclub_date";

  public static final String PRIORITY = "priority";

  /*TABLE Post*/
  public static final String POST = "post";
  public static final String ENCRYPTED_POST_ID = "encrypted_post_id";
  public static final String REACTION_COUNT = "reaction_count";
  public static final String POST_ID = "post_id";
  public static final String MEDIA_ID = "media_id";

  /*TABLE Reaction */
  public static final String REACTION = "reaction";
  public static final String MEDIA = "media";
  public static final String REACTION_ID = "reaction_id";
  public static final String LOCAL_MEDIA = "local_media";

  /*TABLE SubClubLeaveTIme*/
  public static final String LEAVE_TIME = "leave_time";
  public static final String SUB_CLUB_ID = "subclub_id";

  /* TABLE Media */
  public static final String HEIGHT = "height";
  public static final String ENCRYPTED_REACTIONS_ID = "encrypted_reactions_id";

  /* TABLE Tmp_message_queue and img_posting_data */
  public static final String POST_DATA = "post_data";
  public static final String MEDIA_DATA = "media_data";
  public static final String API_FOR = "api_for";
  public static final String ACTIVITY_TYPE = "activity_type";
  public static final String STATIC_VIDEO_URL = "static_video_url";
  public static final String MEDIA_FILE = "media_file";
  public static final String MEDIA_THUMB = "media_thumb";
  public static final String IS_IMAGE_POSTED = "is_image_posted";
  public static final String EMPTY_STRING = "";

  /* TABLE Sub Club Media */
  public static final String SUB_CLUB_MEDIA_TYPE = "subclub_media_type";

  /* TABLE Person */
  public static final String COLOR = "color";
  public static final String ACCOUNT_ID = "account_id";

  /* TABLE Stories and Sub Clubs */
  public static final String SENT_TO_API_COUNT = "sent_to_api_count";
  public static final String CHECK_SUM = "check_sum";

  /* TABLE Stories */
  public static final String RECENT_MEDIA_URL = "recent_media_url";

  /* TABLE Sub Clubs */
  public static final String MEMBERS_COUNT = "members_count";
  public static final String POST_COUNT = "post_count";
  public static final String CAN_ADD_MEMBERS = "can_add_members";
  public static final String QR_CODE_URL = "qrcode_url";
  public static final String SHARE_URL = "share_url";
  public static final String DISPLAY_ORDER = "display_order";
  public static final String IS_ORGANIC = "is_organic";

  /* Other columns */
  public static final String SEEN_STATUS = "seen_status";
  public static final String SUB_CLUB_DATE_ID = "sub_club_date_id";
  public static final String IS_READ_ONLY = "is_read_only";
  public static final String API_SENT_STATUS = "api_sent_status";
  public static final String IS_NON_NORRELIO = "is_non_norrelio";
  public static final String DATE = "date";
  public static final String LIKE_TYPE = "like_type";
  public static final String ACTIVITY_ID = "activity_id";
  public static final String API_KEY = "api_key";
  public static final String ABOUT_ME = "about_me";
  public static final String TABLE_ID = "table_id";
  public static final String LANGUAGE_ID = "language_id";
  public static final String SHARE_WITH_COUNT = "share_with_count";
  public static final String SHARED_WITH_CLUBS = "shared_with_clubs";
  public static final String LOCATION_NAME = "location_name";
  public static final String LATITUDE = "latitude";
  public static final String LONGITUDE = "longitude";
  public static final String PHOTO_URL = "photo_url";
  public static final String NAME = "name";
  public static final String COUNTRY_CODE = "country_code";
  public static final String IS_ADMIN = "is_admin";
  public static final String MOMENT_ICON = "moment_icon";
  public static final String EMAIL_ADDRESS = "email_address";
  public static final String PROFILE_PHOTO_URL = "profile_photo_url";
  public static final String FIRST_NAME = "first_name";
  public static final String LAST_NAME = "last_name";
  public static final String SESSION_ID = "session_id";
  public static final String PHOTO_COUNT = "photo_count";
  public static final String IS_LIVE = "is_live";
  public static final String IS_FOLLOWING = "is_following";
  public static final String CAN_POST = "can_post";
  public static final String PROFILE_ORDER_ID = "profile_order_id";
  public static final String CAN_CREATE_CLUB = "can_create_club";
  public static final String EMOJI_TYPE = "emoji_type";
  public static final String PERSON_USER_NAME = "person_user_name";
  public static final String POST_OWNER_ID = "post_owner_id";
  public static final String DATE_WISE_ORDER_ID = "date_wise_order_id";
  public static final String LIKE_COUNT = "like_count";

  /***************************Create Tables*******************************************************/

  private static final String CREATE_TABLE_MEDIA =
      CREATE_TABLE + "Media" + OPEN_PARENTHESIS
          + ID + DATA_TYPE_TEXT + PRIMARY_KEY
          + COMMA_SEPARATOR + HEIGHT + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "width" + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "type" + DATA_TYPE_INTEGER + DEFAULT_1
          + COMMA_SEPARATOR + "url" + DATA_TYPE_TEXT
          + COMMA_SEPARATOR + "thumb_url" + DATA_TYPE_TEXT + NULL
          + CLOSED_PARENTHESIS;

  /**
   * id is declared INTEGER PRIMARY KEY, which makes it the table's rowid, so inserting an id that
   * already exists fails. Post.post_id and Reaction.reaction_id are declared the same way.
   */
  private static final String CREATE_TABLE_SUB_CLUBS =
      CREATE_TABLE + TABLE_SUB_CLUBS + OPEN_PARENTHESIS
          + ID + DATA_TYPE_INTEGER + NOT_NULL + PRIMARY_KEY
          + COMMA_SEPARATOR + NAME + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + PHOTO_URL + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + COLOR + DATA_TYPE_TEXT + NULL + DEFAULT_GREY
          + COMMA_SEPARATOR + "type" + DATA_TYPE_INTEGER + NULL + DEFAULT_1
          + COMMA_SEPARATOR + MEMBERS_COUNT + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + POST_COUNT + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + CAN_ADD_MEMBERS + DATA_TYPE_NUMERIC + DEFAULT_1
          + COMMA_SEPARATOR + DISPLAY_ORDER + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "unseen_24_hrs_count" + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "total_24hrs_count" + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "unseen_posts" + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + QR_CODE_URL + DATA_TYPE_TEXT + NULL + DEFAULT_NULL
          + COMMA_SEPARATOR + SHARE_URL + DATA_TYPE_TEXT + NULL + DEFAULT_NULL
          + COMMA_SEPARATOR + RECENT_MEDIA_URL + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + MEDIA_ID + DATA_TYPE_TEXT + NULL + DEFAULT_NULL
          + COMMA_SEPARATOR + DESCRIPTION + DATA_TYPE_TEXT + NULL + DEFAULT_NULL
          + COMMA_SEPARATOR + IS_ORGANIC + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + SENT_TO_API_COUNT + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + CHECK_SUM + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + CAN_POST + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + IS_LIVE + DATA_TYPE_INTEGER + DEFAULT_0
          + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + DEFAULT_NOW
          + CLOSED_PARENTHESIS;

  /**
   * When foreign keys are enforced, media_id must name an existing Media id. Removing that Media
   * row removes the post and, through the cascades on Reaction and Post_subclub_mapping, the rows
   * that hang off it.
   */
  private static final String CREATE_TABLE_POST =
      CREATE_TABLE + TABLE_POST + OPEN_PARENTHESIS
          + ENCRYPTED_POST_ID + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + DESCRIPTION + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + POST_ID + DATA_TYPE_INTEGER + NOT_NULL + PRIMARY_KEY
          + COMMA_SEPARATOR + REACTION_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + LIKE_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + LIKE_TYPE + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + SHARE_WITH_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + LINK + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + MEDIA_ID + DATA_TYPE_TEXT + NOT_NULL + REFERENCES + TABLE_MEDIA
          + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + SHARED_WITH_CLUBS + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_NOW
          + CLOSED_PARENTHESIS;


  /**
   * Every column referenced here and in the statements below is the primary key of its parent
   * table. SQLite requires a parent key to be PRIMARY KEY or UNIQUE, and otherwise rejects writes
   * to the child table once foreign keys are enforced.
   */
  private static final String CREATE_TABLE_REACTION =
      CREATE_TABLE + TABLE_REACTION + OPEN_PARENTHESIS
          + REACTION_ID + DATA_TYPE_INTEGER + NOT_NULL + PRIMARY_KEY
          + COMMA_SEPARATOR + ENCRYPTED_REACTIONS_ID + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "text" + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + POST_ID +
          DATA_TYPE_INTEGER + NOT_NULL + REFERENCES + TABLE_POST + OPEN_PARENTHESIS + POST_ID +
          CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + PERSON_ID +
          DATA_TYPE_INTEGER + NOT_NULL + REFERENCES + TABLE_PERSON + OPEN_PARENTHESIS + ID +
          CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + MEDIA_ID + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW
          + COMMA_SEPARATOR + LOCAL_MEDIA + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "tmp_media_update" + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "temp_text_update" + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "temp_reaction_status" + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + CLOSED_PARENTHESIS;

  /**
   * The composite key allows one row per sub club and reaction. Deleting the reaction removes its
   * rows through the cascade. subclub_id references nothing, so rows stay when a sub club is
   * deleted.
   */
  private static final String CREATE_TABLE_SUB_CLUB_LEAVE_TIME = CREATE_TABLE
      + TABLE_SUB_CLUB_LEAVE_TIME
      + OPEN_PARENTHESIS + SUB_CLUB_ID + DATA_TYPE_INTEGER + NOT_NULL
      + COMMA_SEPARATOR + REACTION_ID + DATA_TYPE_INTEGER
      + NOT_NULL + REFERENCES
      + TABLE_REACTION + OPEN_PARENTHESIS + REACTION_ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + LEAVE_TIME + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW
      + COMMA_SEPARATOR + PRIMARY_KEY + OPEN_PARENTHESIS + SUB_CLUB_ID + COMMA_SEPARATOR
      + REACTION_ID + CLOSED_PARENTHESIS
      + CLOSED_PARENTHESIS;

  /**
   * Each row belongs to one sub club and is removed with it. Unlike PostSeenStatus and the mapping
   * table, this table enforces that link.
   */
  private static final String CREATE_TABLE_SUB_CLUB_DATE = CREATE_TABLE
      + TABLE_SUB_CLUB_DATE
      + OPEN_PARENTHESIS + ID + DATA_TYPE_INTEGER + NOT_NULL + PRIMARY_KEY
      + COMMA_SEPARATOR + SUB_CLUB_ID + DATA_TYPE_INTEGER
      + NOT_NULL + REFERENCES
      + TABLE_SUB_CLUBS + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + DATE + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW
      + COMMA_SEPARATOR + "title" + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + DESCRIPTION + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + MOMENT_ICON + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + LOCATION_NAME + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + LATITUDE + DATA_TYPE_NUMERIC + DEFAULT_0_0
      + COMMA_SEPARATOR + LONGITUDE + DATA_TYPE_NUMERIC + DEFAULT_0_0 +
      CLOSED_PARENTHESIS;

  /**
   * There is no primary key, so the same sub club and person pair can be stored more than once.
   * Rows go when either parent is deleted.
   */
  private static final String CREATE_TABLE_SUB_CLUB_MEMBERS = CREATE_TABLE
      + "Subclub_members"
      + OPEN_PARENTHESIS + SUB_CLUB_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
      + TABLE_SUB_CLUBS + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + PERSON_ID + DATA_TYPE_INTEGER
      + NOT_NULL + REFERENCES
      + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + COUNTRY_CODE + DATA_TYPE_INTEGER + NULL
      + COMMA_SEPARATOR + MOBILE_NUMBER + DATA_TYPE_INTEGER + NULL
      + COMMA_SEPARATOR + EMAIL_ADDRESS + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + IS_ADMIN + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + IS_NON_NORRELIO + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW +
      CLOSED_PARENTHESIS;

  /**
   * AUTOINCREMENT keeps SQLite from reusing a Person id after that row is deleted. SQLite tracks
   * the highest id used in its sqlite_sequence table. img_posting_data ids work the same way.
   */
  private static final String CREATE_TABLE_PERSON = CREATE_TABLE
      + TABLE_PERSON
      + OPEN_PARENTHESIS + ID + DATA_TYPE_INTEGER + PRIMARY_KEY + AUTOINCREMENT
      + COMMA_SEPARATOR + ACCOUNT_ID + DATA_TYPE_INTEGER + NULL
      + COMMA_SEPARATOR + ENCRYPTED_ACCOUNT_ID + DATA_TYPE_TEXT + NOT_NULL
      + COMMA_SEPARATOR + FULL_NAME + DATA_TYPE_TEXT + NOT_NULL
      + COMMA_SEPARATOR + PROFILE_PHOTO_URL + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + COLOR + DATA_TYPE_TEXT + NOT_NULL + DEFAULT_GREY
      + COMMA_SEPARATOR + "type" + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + ABOUT_ME + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + PERSON_USER_NAME + DATA_TYPE_TEXT
      + COMMA_SEPARATOR + PRIORITY + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW +
      CLOSED_PARENTHESIS;

  /**
   * table_id is UNIQUE, so a second row with the same table_id fails. language_id must always be
   * supplied. "UNIQUE " has no leading space and relies on the trailing space of NOT_NULL before
   * it.
   */
  public static final String CREATE_TABLE_LANGUAGE =
      CREATE_TABLE + TABLE_APP_LANGUAGE + OPEN_PARENTHESIS
          + TABLE_ID + DATA_TYPE_INTEGER + NOT_NULL + "UNIQUE "
          + COMMA_SEPARATOR + LANGUAGE_ID + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + "updated_language_id" + DATA_TYPE_TEXT + NULL +
          CLOSED_PARENTHESIS;

  /**
   * post_data and is_image_posted are NOT NULL with no default, so every insert has to set both.
   */
  private static final String CREATE_TABLE_IMAGE_POSTING_DATA =
      CREATE_TABLE + TABLE_IMAGE_POSTING_DATA + OPEN_PARENTHESIS
          + ID + DATA_TYPE_INTEGER + NOT_NULL + PRIMARY_KEY + AUTOINCREMENT
          + COMMA_SEPARATOR + POST_DATA + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + MEDIA_FILE + DATA_TYPE_TEXT
          + COMMA_SEPARATOR + MEDIA_THUMB + DATA_TYPE_TEXT
          + COMMA_SEPARATOR + IS_IMAGE_POSTED + DATA_TYPE_INTEGER + NOT_NULL +
          CLOSED_PARENTHESIS;

  /**
   * id is not a key, so duplicate ids are accepted. Rows go when their Person is deleted.
   */
  private static final String CREATE_TABLE_NOTIFICATION = CREATE_TABLE
      + TABLE_NOTIFICATION
      + OPEN_PARENTHESIS + ID + DATA_TYPE_INTEGER + NOT_NULL
      + COMMA_SEPARATOR + PERSON_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
      + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE +
      CLOSED_PARENTHESIS;

  /**
   * person_id is not a key, so a person can have more than one row here.
   */
  private static final String CREATE_TABLE_STORIES = CREATE_TABLE
      + TABLE_STORIES
      + OPEN_PARENTHESIS + PERSON_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
      + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + "unseen_count" + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + RECENT_MEDIA_URL + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + SENT_TO_API_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + "total_post_in_24hrs" + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + CHECK_SUM + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW +
      CLOSED_PARENTHESIS;

  /**
   * The key is one row per sub club and post, so a post can be mapped to several sub clubs but
   * only once to each. Deleting the owning Person, the sub club or the Post removes the row.
   * sub_club_date_id references nothing, so removing a Subclub_date row leaves the mapping in
   * place.
   */
  private static final String CREATE_TABLE_POST_SUB_CLUB_MAPPING =
      CREATE_TABLE
          + TABLE_POST_SUB_CLUB_MAPPING
          + OPEN_PARENTHESIS + POST_OWNER_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
          + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + SUB_CLUB_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
          + TABLE_SUB_CLUBS + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + POST_ID + DATA_TYPE_INTEGER +
          NOT_NULL + REFERENCES + TABLE_POST + OPEN_PARENTHESIS + POST_ID + CLOSED_PARENTHESIS
          + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + SUB_CLUB_DATE_ID + DATA_TYPE_INTEGER
          + COMMA_SEPARATOR + SEEN_STATUS + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + API_SENT_STATUS + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + IS_READ_ONLY + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + PROFILE_ORDER_ID + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + DATE_WISE_ORDER_ID + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW
          + COMMA_SEPARATOR + PRIMARY_KEY + OPEN_PARENTHESIS + SUB_CLUB_ID + COMMA_SEPARATOR
          + POST_ID + CLOSED_PARENTHESIS
          + CLOSED_PARENTHESIS;

  /**
   * Rows go when either the sub club or the Media row is deleted. There is no key, so the same
   * pair can repeat.
   */
  private static final String CREATE_TABLE_SUB_CLUB_MEDIA = CREATE_TABLE + TABLE_SUB_CLUB_MEDIA
      + OPEN_PARENTHESIS
      + SUB_CLUB_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
      + TABLE_SUB_CLUBS + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + MEDIA_ID + DATA_TYPE_TEXT + NOT_NULL + REFERENCES
      + TABLE_MEDIA + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + SUB_CLUB_MEDIA_TYPE + DATA_TYPE_INTEGER + NOT_NULL +
      CLOSED_PARENTHESIS;

  /**
   * Rows go when either the Media row or the Person is deleted. There is no key, so the same pair
   * can repeat.
   */
  private static final String CREATE_TABLE_SUGGESTIONS =
      CREATE_TABLE + "Suggestions" + OPEN_PARENTHESIS
          + MEDIA_ID + DATA_TYPE_TEXT + NOT_NULL + REFERENCES + TABLE_MEDIA
          + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
          + COMMA_SEPARATOR + PERSON_ID + DATA_TYPE_INTEGER
          + NOT_NULL + REFERENCES
          + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE +
          CLOSED_PARENTHESIS;

  /**
   * This table has no key and no references. Duplicate pairs are accepted, and rows remain after
   * the post or sub club is deleted.
   */
  private static final String CREATE_TABLE_POST_SEEN_STATUS = CREATE_TABLE
      + TABLE_POST_SEEN_STATUS
      + OPEN_PARENTHESIS
      + SUB_CLUB_ID + DATA_TYPE_INTEGER + NOT_NULL +
      COMMA_SEPARATOR + POST_ID + DATA_TYPE_INTEGER + NOT_NULL + CLOSED_PARENTHESIS;

  /**
   * post_data, url, api_for and activity_type are NOT NULL with no default, so an insert missing
   * any of them fails. id is nullable text, and the table's only key is the implicit rowid.
   */
  private static final String CREATE_TABLE_TEMP_MESSAGE_QUEUE =
      CREATE_TABLE + "Tmp_message_queue" + OPEN_PARENTHESIS
          + POST_DATA + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + DESCRIPTION + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + MEDIA_DATA + DATA_TYPE_BLOB + NULL
          + COMMA_SEPARATOR + "type" + DATA_TYPE_INTEGER
          + COMMA_SEPARATOR + STATIC_VIDEO_URL + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + "url" + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + API_FOR + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + ACTIVITY_TYPE + DATA_TYPE_TEXT + NOT_NULL
          + COMMA_SEPARATOR + ID + DATA_TYPE_TEXT + NULL
          + COMMA_SEPARATOR + STATUS + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_0
          + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW +
          CLOSED_PARENTHESIS;

  /**
   * api_key and session_id are NOT NULL with no default and must be given on insert. Nothing
   * limits the table to one row, and rows go when their Person is deleted.
   */
  private static final String CREATE_TABLE_MY_INFO = CREATE_TABLE
      + TABLE_MY_INFO
      + OPEN_PARENTHESIS + PERSON_ID + DATA_TYPE_INTEGER + NOT_NULL + REFERENCES
      + TABLE_PERSON + OPEN_PARENTHESIS + ID + CLOSED_PARENTHESIS + ON_DELETE_CASCADE
      + COMMA_SEPARATOR + API_KEY + DATA_TYPE_TEXT + NOT_NULL
      + COMMA_SEPARATOR + SESSION_ID + DATA_TYPE_TEXT + NOT_NULL
      + COMMA_SEPARATOR + FIRST_NAME + DATA_TYPE_TEXT
      + COMMA_SEPARATOR + LAST_NAME + DATA_TYPE_TEXT
      + COMMA_SEPARATOR + COUNTRY_CODE + DATA_TYPE_INTEGER + NULL
      + COMMA_SEPARATOR + MOBILE_NUMBER + DATA_TYPE_INTEGER + NULL
      + COMMA_SEPARATOR + EMAIL_ADDRESS + DATA_TYPE_TEXT + NULL
      + COMMA_SEPARATOR + "user_name" + DATA_TYPE_TEXT
      + COMMA_SEPARATOR + FOLLOWER_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + FOLLOWING_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + PHOTO_COUNT + DATA_TYPE_INTEGER + NOT_NULL + DEFAULT_0
      + COMMA_SEPARATOR + CAN_CREATE_CLUB + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_1
      + COMMA_SEPARATOR + "timestamp" + DATA_TYPE_NUMERIC + NOT_NULL + DEFAULT_NOW +
      CLOSED_PARENTHESIS;

  /*************** Indexes **********************************/
  private static final String INDEX_POST_SUB_CLUB_MAPPING__MY_SUB_CLUBS =
      "idx_post_subclub_mapping__my__subclubs";
  private static final String INDEX_SUB_CLUB_MEMBERS__MY_SUB_CLUBS =
      "idx_subclub_members__my__subclubs";

  private static final String INDEX_POST_SUB_CLUB_MAPPING__POST =
      "idx_post_subclub_mapping__post";
  private static final String INDEX_POST_SUB_CLUB_MAPPING__POST_OWNER =
      "idx_post_subclub_mapping__post_owner";
  private static final String INDEX_POST_SUB_CLUB_MAPPING__SUB_CLUB_DATE =
      "idx_post_subclub_mapping__subclub_date";
  private static final String INDEX_REACTION__PERSON = "idx_reaction__person";
  private static final String INDEX_SUB_CLUB_MEMBERS__PERSON = "idx_subclub_members__person";
  private static final String INDEX_REACTION__POST_ID = "idx_reaction__post_id";
  private static final String INDEX_POST__MEDIA = "idx_post__media";
  private static final String INDEX_SUB_CLUB_LEAVE_TIME__REACTION =
      "idx_subclub_leave_time__reaction";
  private static final String INDEX_REACTION__MEDIA = "idx_reaction__media";
  private static final String INDEX_PERSON__ENCRYPTED_ACCOUNT_ID__TYPE =
      "inx_person__encrypted_account_id__type";

  /**
   * The index is unique over the pair, so one encrypted account id can appear once per "type"
   * value. Inserting the same pair again fails unless the insert uses a conflict strategy. "type"
   * is a literal here and must match the column of that name in CREATE_TABLE_PERSON.
   */
  private static final String CREATE_INDEX_PERSON_ENCRYPTED_ACCOUNT_ID__TYPE =
      CREATE_UNIQUE_INDEX + INDEX_PERSON__ENCRYPTED_ACCOUNT_ID__TYPE
          + ON + TABLE_PERSON + OPEN_PARENTHESIS + ENCRYPTED_ACCOUNT_ID + COMMA_SEPARATOR + "type" +
          CLOSED_PARENTHESIS;
}
