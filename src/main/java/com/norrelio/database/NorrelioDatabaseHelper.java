package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubMediaType;
import com.norrelio.enums.SubClubType;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.MediaUploadProgressModel.ImageUploadModel;
import com.norrelio.model.block_user.BlockUserBase;
import com.norrelio.model.block_user.BlockUserList;
import com.norrelio.model.club.Club;
import com.norrelio.model.club.ClubDetail;
import com.norrelio.model.club.ClubListItem;
import com.norrelio.model.club.NonNorrelio;
import com.norrelio.model.club.SubClubMember;
import com.norrelio.model.club.SubClubMemberList;
import com.norrelio.model.clubstreammodel.ClubStreamPostDetails;
import com.norrelio.model.clubstreammodel.DateDetails;
import com.norrelio.model.clubstreammodel.DateLocation;
import com.norrelio.model.featuredclub.BannerMediaDimension;
import com.norrelio.model.featuredclub.Content;
import com.norrelio.model.featuredclub.CoverMediaDimension;
import com.norrelio.model.follower.Follow;
import com.norrelio.model.friend.FriendDetails;
import com.norrelio.model.getcomments.CommentContent;
import com.norrelio.model.getpeoplebysearch.GetPeopleBySearch;
import com.norrelio.model.login.LoginModel;
import com.norrelio.model.media.post.MediaPostResponseModel;
import com.norrelio.model.mystory.MyStory;
import com.norrelio.model.new_peopletofollow.NewContent;
import com.norrelio.model.post.model.Media;
import com.norrelio.model.post.model.MediaDimension;
import com.norrelio.model.post.model.Member;
import com.norrelio.model.post.model.Moment;
import com.norrelio.model.post.model.Owner;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.post.model.SharedWith;
import com.norrelio.model.post.model.SubClubs;
import com.norrelio.model.profile_stream.ProfileClubInfo;
import com.norrelio.model.profile_stream.ProfileStreamBase;
import com.norrelio.model.profile_stream.ProfileStreamData;
import com.norrelio.model.profile_user_info.ProfileUserBase;
import com.norrelio.model.profile_user_info.ProfileUserData;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData;
import com.norrelio.model.recent.story.RecentPost;
import com.norrelio.model.recent.story.Story;
import com.norrelio.model.recommended.story.model.Datum;
import com.norrelio.model.suggested_search_people.SuggestedSearchPeopleList;
import com.norrelio.model.suggestfriends.SuggestedFriendDetails;
import com.norrelio.util.CommonUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    // Table names
    private static final String TABLE_POST_SUBCLUB_MAPPING = "Post_subclub_mapping";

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

    /*
     * Single shared helper for "norrelio.db". Call init once with a context before getInstance; until
     * then getInstance returns null.
     */

    // Keywords ===================================================================================
    // Table names ================================================================================
    // Column names ===============================================================================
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
        super(context, "norrelio.db", null, DATABASE_VERSION);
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
            // out, every table is dropped and the schema is built from scratch in onCreate.
            dropAllTables(db);
            onCreate(db);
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
        String whereClause = "encrypted_account_id =  ?  AND type =  ? ";
        String[] whereArgs = new String[]{String.valueOf(encryptedAccountId), String.valueOf(type)};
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

    /*
     * Local store for clubs, joined with the SubClubMedia, Media and Subclub_date tables. Each reader
     * turns cursor rows into Club, Content or ClubListItem objects and closes its cursors before it
     * returns.
     */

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

	/**
	 * The first mapping row of the post supplies its owner and creation time. Each listed subclub
	 * then gets a date row and a mapping row keyed on that day, and the full id list is stored
	 * with the post.
	 */
	public void insertPostSharedWithClubFromEditClub(String postId, JSONArray subclubs)
	{

		// This locks the same monitor as the synchronized methods, so it cannot interleave with
		// them.
		synchronized (this)
		{
			SQLiteDatabase db = this.getReadableDatabase();

			Cursor cursor = db.query("Post_subclub_mapping", null, "post_id =  ? ", new String[]
			{ postId }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int postOwnerId = cursor.getInt(cursor.getColumnIndex("post_owner_id"));
				int mappedPostId = cursor.getInt(cursor.getColumnIndex("post_id"));
				cursor.getInt(cursor.getColumnIndex("sub_club_date_id"));

				long postCreatedIn = cursor.getInt(cursor.getColumnIndex("timestamp"));
				String clubIds = "";

				// This value is used only if the midnight conversion throws. In that case the ids
				// are built from the current second instead of midnight.
				long timeInEpoch = System.currentTimeMillis() / 1000;

				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

					// Formatting to "yyyy-MM-dd" and parsing back drops the time of day in the
					// default time zone. This leaves the local midnight of the post's creation
					// day.
					Date foramttedDate = formatter.parse(formatter.format(new Date(postCreatedIn * 1000)));

					timeInEpoch = foramttedDate.getTime() / 1000;
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}

				for (int i = 0; i < subclubs.length(); i++)
				{
					try
					{
						JSONObject object = subclubs.getJSONObject(i);

						try
						{
							clubIds += object.getString("ID") + ",";

							int id = Integer.parseInt(object.getString("ID"));

							// The date row id is this day's midnight in epoch seconds plus the
							// subclub id. For example, a midnight of 172800 and club 7 give
							// 172807. getRecentClubs rebuilds the same sum to find today's row, so
							// both places must keep this formula.
							long uniqueId = timeInEpoch + id;

							insertDateDetails(id, timeInEpoch, null, null, -1, -1, null, -1, uniqueId, -1);

							insertSubClubPostMappingDetails(postOwnerId, id, mappedPostId, false, uniqueId, 0,
									postCreatedIn);

						} catch (NumberFormatException e)
						{
							e.printStackTrace();
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				// This strips the trailing comma. If the array is empty, clubIds stays empty and
				// nothing is added. Each ID is appended before it is parsed, so a
				// non-numeric ID still lands in this list even though it got no rows.
				if (!clubIds.isEmpty())
				{
					addClubsSharedWithPost(postId, clubIds.substring(0, clubIds.length() - 1));
				}
			}

			if (cursor != null)
			{
				cursor.close();
			}

		}
	}

	/**
	 * A null or empty array deletes nothing. Each ID goes into the list before parsing, so an ID
	 * that fails to parse is still removed from the shared list while its mapping row stays.
	 */
	public synchronized void deletePostFromClubs(String id, JSONArray subclubs)
	{

		if (subclubs != null && subclubs.length() > 0)
		{

			List<String> clubs = new ArrayList<String>();

			for (int i = 0; i < subclubs.length(); i++)
			{
				SQLiteDatabase db = this.getWritableDatabase();

				try
				{
					JSONObject object = subclubs.getJSONObject(i);

					try
					{
						clubs.add(object.getString("ID"));
						// Parsing and reprinting normalises the id, so "007" matches subclub_id 7.
						db.delete("Post_subclub_mapping", "post_id =  ?  AND subclub_id =  ? ", new String[]
						{ id, Integer.toString(Integer.parseInt(object.getString("ID"))) });
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			deleteClubsSharedWithPost(id, clubs);
		}
	}

	public List<Club> getRecentClubs()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The window covers the last 86400 seconds up to now, not the calendar day. The upper
		// bound below works out to the current second.
		long twentyFourHrLessTime = (System.currentTimeMillis() / 1000) - 86400;

		long startTimeInEpoch = 0;

		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			// This is today's local midnight in epoch seconds, the same base that
			// insertPostSharedWithClubFromEditClub adds to a club id. If parsing fails it stays 0,
			// and the lookup then uses the bare club id.
			startTimeInEpoch = formatter.parse(formatter.format(Calendar.getInstance().getTime())).getTime() / 1000;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		Cursor cursor = db.rawQuery("SELECT " + " * " + " FROM " + "Sub_clubs" + " WHERE ("
				+ "Sub_clubs.type = "
				+ SubClubType.PRIVATE.getValue()
				+ " OR Sub_clubs.type = "
				+ SubClubType.PUBLIC_CLUB.getValue()
				+ " OR Sub_clubs.type = "
				+ SubClubType.FOLLOWER_CLUB.getValue()
				+ ")" + " AND Sub_clubs.unseen_24_hrs_count>0 AND Sub_clubs.timestamp>="
				+ twentyFourHrLessTime + " AND Sub_clubs.timestamp<=" + (twentyFourHrLessTime + 86400) + " ORDER BY "
				+ "Sub_clubs.timestamp DESC " + "", null);

		List<Club> recentClubs = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getColumnIndex("id");
			int name = cursor.getColumnIndex("name");
			int imageUrl = cursor.getColumnIndex("photo_url");
			int memberCount = cursor.getColumnIndex("members_count");
			int totalPosts = cursor.getColumnIndex("post_count");
			int displayOrder = cursor.getColumnIndex("display_order");
			// This index is read but not used, since the query already filters on this column.
			cursor.getColumnIndex("unseen_24_hrs_count");
			int modifyTimestamp = cursor.getColumnIndex("timestamp");
			int recentMediaUrl = cursor.getColumnIndex("recent_media_url");
			int recentPosters = cursor.getColumnIndex("description");
			int checksum = cursor.getColumnIndex("check_sum");
			int sendToBackendCount = cursor.getColumnIndex("sent_to_api_count");
			int isOrganic = cursor.getColumnIndex("is_organic");

			do
			{
				Club club = new Club();
				club.setViewHolderType(3);
				int clubId = cursor.getInt(id);
				club.setId(clubId);
				club.setName(cursor.getString(name));
				club.setImageUrl(cursor.getString(imageUrl));
				club.setMembersCount(cursor.getInt(memberCount));
				club.setPostCount(cursor.getInt(totalPosts));
				cursor.getInt(displayOrder);
				club.setModifyTimestamp(cursor.getLong(modifyTimestamp));
				club.setRecentMediaUrl(cursor.getString(recentMediaUrl));
				club.setCheckSum(cursor.getLong(checksum));
				club.setSentToApiCount(cursor.getInt(sendToBackendCount));
				club.setRecentPosters(cursor.getString(recentPosters));
				club.setOrganic(cursor.getInt(isOrganic));

				// One extra query runs per club to attach that club's date row for today, if one
				// exists.
				Cursor cursor1 = db
						.rawQuery("SELECT " + " * " + " FROM " + "Subclub_date" + " WHERE " + "Subclub_date.id = "
								+ String.valueOf(clubId + startTimeInEpoch), null);

				if (cursor1 != null && cursor1.moveToFirst())
				{
					int momentTitle = cursor1.getColumnIndex("title");
					int momentDate = cursor1.getColumnIndex("date");
					int momentLocation = cursor1.getColumnIndex("location_name");

					club.setMomentDate(1000L * cursor1.getLong(momentDate));
					club.setMoment(cursor1.getString(momentTitle));
					club.setMomentLocationName(cursor1.getString(momentLocation));
				}

				if (cursor1 != null)
				{
					cursor1.close();
				}

				recentClubs.add(club);

			} while (cursor.moveToNext());
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return recentClubs;
	}

	public Club getClubById(String clubId)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// Returns null when no club has this id.
		Cursor cursor = db.rawQuery("SELECT " + " * " + " FROM " + "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?",
				new String[]
				{ String.valueOf(clubId) });

		Club club = null;

		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getColumnIndex("id");
			int name = cursor.getColumnIndex("name");
			int imageUrl = cursor.getColumnIndex("photo_url");
			int memberCount = cursor.getColumnIndex("members_count");
			int totalPosts = cursor.getColumnIndex("post_count");
			int unseenPost = cursor.getColumnIndex("unseen_posts");
			cursor.getColumnIndex("display_order");
			int unseenPostCount = cursor.getColumnIndex("unseen_24_hrs_count");
			int totalpostcount = cursor.getColumnIndex("total_24hrs_count");
			int modifyTimestamp = cursor.getColumnIndex("timestamp");
			int recentMediaUrl = cursor.getColumnIndex("recent_media_url");
			int recentPosters = cursor.getColumnIndex("description");
			int checksum = cursor.getColumnIndex("check_sum");
			int sendToBackendCount = cursor.getColumnIndex("sent_to_api_count");

			club = new Club();
			club.setId(cursor.getInt(id));
			club.setName(cursor.getString(name));
			club.setImageUrl(cursor.getString(imageUrl));
			club.setMembersCount(cursor.getInt(memberCount));
			club.setPostCount(cursor.getInt(totalPosts));
			club.setTotalUnseenPostCount(cursor.getInt(unseenPost));
			club.setTotal24hUnseenPosts(cursor.getInt(unseenPostCount));
			club.setTotal24hPostCount(cursor.getInt(totalpostcount));
			club.setModifyTimestamp(cursor.getLong(modifyTimestamp));
			club.setRecentMediaUrl(cursor.getString(recentMediaUrl));
			club.setCheckSum(cursor.getLong(checksum));
			club.setSentToApiCount(cursor.getInt(sendToBackendCount));
			club.setRecentPosters(cursor.getString(recentPosters));
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return club;
	}

	/**
	 * If the club row is missing it is inserted first, then given the count. A non-numeric id
	 * inserts nothing.
	 */
	public synchronized void updateSubClubMemberCount(String subClubId, String name, String imageUrl, int countMember)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("members_count", countMember);
		if (checkRowExistsOrNot("Sub_clubs", "id", subClubId))
		{
			db.update("Sub_clubs", values, "id =  ? ", new String[]
			{ subClubId });
		} else
		{
			try
			{
				insertClub(Integer.parseInt(subClubId), name, imageUrl, null);
				db.update("Sub_clubs", values, "id =  ? ", new String[]
				{ subClubId });
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * This only updates an existing club row and never creates one.
	 */
	public synchronized void updateSubClubMemberCount(String subClubId, int countMember)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("members_count", countMember);
		if (checkRowExistsOrNot("Sub_clubs", "id", subClubId))
		{
			db.update("Sub_clubs", values, "id =  ? ", new String[]
			{ subClubId });
		}
	}

	public synchronized void insertSubClubMembers(String subClubId, SubClubMember subClubMember)
	{

		// Existing members are cleared first, so the update branches below only run when the same
		// person appears twice in one payload.
		deleteSubClubAllMembers(subClubId);

		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		int memberCount = subClubMember.getCount();

		// The first call only updates an existing club. The second also creates the club when it
		// is missing, then sets the count.
		updateSubClubMemberCount(subClubId, memberCount);

		updateSubClubMemberCount(subClubId, subClubMember.getClubname(), subClubMember.getImage_url(), memberCount);

		// -1 marks a non-numeric id. Rows inserted in that case get no subclub_id value.
		int clubId = -1;

		try
		{
			clubId = Integer.parseInt(subClubId);
		} catch (Exception ex)
		{
		}

		for (SubClubMemberList subClubMemberList : subClubMember.getResult())
		{
			ContentValues contentValues = new ContentValues();

			String accountId = subClubMemberList.getAccId();
			String name = subClubMemberList.getName();
			int isAdmin = subClubMemberList.getAdmin();
			String profilePicUrl = subClubMemberList.getThumbUrl();

			long personId = insertPersonDetail(0, accountId, name, profilePicUrl, null, PersonType.SUB_CLUB_MEMBER,
					null, 0, 0, 0);
			contentValues.put("is_admin", isAdmin);
			contentValues.put("is_non_norrelio", 0);
			if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
			{
				sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ",
						new String[]
						{ subClubId, String.valueOf(personId) });
			} else
			{
				if (clubId != -1)
				{
					contentValues.put("subclub_id", clubId);
				}
				contentValues.put("person_id", personId);
				sqLiteDatabase.insert("Subclub_members", null, contentValues);
			}
		}

		for (NonNorrelio nonNorrelio : subClubMember.getNonNorrelio())
		{
			ContentValues contentValues = new ContentValues();

			long personId = insertPersonDetail(0, nonNorrelio.getId(), nonNorrelio.getName(), null, null,
					PersonType.SUB_CLUB_MEMBER, null, 0, 0, 0);

			try
			{

				// The phone number is stored as an int. Text that does not parse, or that exceeds
				// the int range, leaves the column unset. Leading zeros are lost.
				contentValues.put("mobile_number", Integer.parseInt(nonNorrelio.getPhone()));
			} catch (Exception ex)
			{
			}
			contentValues.put("is_non_norrelio", 1);
			contentValues.put("email_address", nonNorrelio.getEmail());

			if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
			{
				sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ",
						new String[]
						{ subClubId, String.valueOf(personId) });
			} else
			{
				if (clubId != -1)
				{
					contentValues.put("subclub_id", clubId);
				}
				contentValues.put("person_id", personId);
				sqLiteDatabase.insert("Subclub_members", null, contentValues);
			}
		}
	}

	/**
	 * Adds or refreshes the logged-in user as a member of the club, keyed by the person id
	 * returned from insertPersonDetail.
	 */
	public void insertClubMember(String subClubId, int isAdmin)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		ProfileUserData data = getMyInfo();
		long personId = insertPersonDetail(0, data.getId(), data.getFirstName() + data.getLastName(),
				data.getThumbUrl(), null, PersonType.SUB_CLUB_MEMBER, null, 0, 0, 0);
		contentValues.put("is_admin", isAdmin);
		contentValues.put("is_non_norrelio", 0);
		if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
		{
			sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ", new String[]
			{ subClubId, String.valueOf(personId) });
		} else
		{
			int clubId = -1;
			try
			{
				clubId = Integer.parseInt(subClubId);
			} catch (Exception ex)
			{
			}

			if (clubId != -1)
			{
				contentValues.put("subclub_id", clubId);
			}
			contentValues.put("person_id", personId);
			sqLiteDatabase.insert("Subclub_members", null, contentValues);
		}
	}

	/**
	 * Without a matching club row, the error flag, name and type stay at their defaults. Without
	 * any member rows, the result and non-Norrelio lists stay unset.
	 */
	public SubClubMember getClubInfo(String subClubId)
	{
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

		SubClubMember clubInfo = new SubClubMember();

		String query = "SELECT " + "Sub_clubs.name, Sub_clubs.photo_url, Sub_clubs.members_count, Sub_clubs.qrcode_url, "
				+ "Sub_clubs.post_count, Sub_clubs.type " + "FROM " + "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		if (cursor != null && cursor.moveToFirst())
		{
			clubInfo.setError(false);
			clubInfo.setClubname(cursor.getString(cursor.getColumnIndex("name")));
			clubInfo.setImage_url(cursor.getString(cursor.getColumnIndex("photo_url")));
			clubInfo.setCount(cursor.getInt(cursor.getColumnIndex("members_count")));

			int type = cursor.getInt(cursor.getColumnIndex("type"));

			// This holds the type label. A type outside the three known values leaves it empty.
			String shareableLink = "";

			if (type == SubClubType.PRIVATE.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.private_label);
			} else if (type == SubClubType.FOLLOWER_CLUB.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.followers);
			} else if (type == SubClubType.PUBLIC_CLUB.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.public_label);
			}

			clubInfo.setClubType(shareableLink);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		// Ordering by is_non_norrelio puts app users before non-Vebblers, each group sorted by
		// full_name.
		query = "SELECT " + " * " + " FROM " + "(SELECT " + " * " + " FROM " + "Subclub_members" + " WHERE "
				+ "subclub_id = ?" + ") AS T1" + " JOIN " + "Person" + " ON T1.person_id = "
				+ "Person.id" + " ORDER BY " + "is_non_norrelio," + " full_name";

		Cursor cursor2 = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		if (cursor2 != null && cursor2.moveToFirst())
		{
			ArrayList<SubClubMemberList> subClubMemberLists = new ArrayList<>();
			List<NonNorrelio> nonVebblers = new ArrayList<NonNorrelio>();

			int phoneNumber = cursor2.getColumnIndex("mobile_number");
			int email = cursor2.getColumnIndex("email_address");
			int isAdmin = cursor2.getColumnIndex("is_admin");
			int isNonNorrelio = cursor2.getColumnIndex("is_non_norrelio");
			int accountId = cursor2.getColumnIndex("encrypted_account_id");
			int memberName = cursor2.getColumnIndex("full_name");
			int profilePic = cursor2.getColumnIndex("profile_photo_url");

			SubClubMemberList you = new SubClubMemberList();

			String loinUserAccountId = getEncryptedAccountId();

			do
			{
				String myName = cursor2.getString(memberName);
				String id = cursor2.getString(accountId);
				String emailAddress = cursor2.getString(email);
				String mPhoneNumber = null;

				try
				{
					mPhoneNumber = String.valueOf(cursor2.getInt(phoneNumber));
				} catch (Exception ex)
				{
					System.out.println("Except while converting mobile number to string");
				}
				int isMyAdmin = cursor2.getInt(isAdmin);
				String myProfilePic = cursor2.getString(profilePic);

				if (cursor2.getInt(isNonNorrelio) == 1)
				{
					nonVebblers.add(new NonNorrelio(myName, id, emailAddress, mPhoneNumber, true));
				} else
				{
					// The logged-in user is matched case-insensitively, shown with the "you" label
					// and kept apart so it can be appended last.
					if (id.equalsIgnoreCase(loinUserAccountId))
					{
						you.setAccId(id);
						you.setName(mContext.getString(R.string.you));
						you.setAdmin(isMyAdmin);
						you.setThumbUrl(myProfilePic);
					} else
					{
						SubClubMemberList subClubMemberList = new SubClubMemberList();
						subClubMemberList.setAccId(id);
						subClubMemberList.setName(myName);
						subClubMemberList.setAdmin(isMyAdmin);
						subClubMemberList.setThumbUrl(myProfilePic);
						subClubMemberLists.add(subClubMemberList);
					}

				}

			} while (cursor2.moveToNext());

			// This is appended even when the logged-in user was not among the rows. In that case
			// it is an empty entry and the admin value is its default.
			clubInfo.setAdmin(you.getAdmin());
			subClubMemberLists.add(you);
			clubInfo.setResult(subClubMemberLists);
			clubInfo.setNonNorrelio(nonVebblers);

		}

		if (cursor2 != null)
		{
			cursor2.close();
		}

		return clubInfo;
	}

	public ClubDetail getClubDetail(String subClubId)
	{
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

		String query = "SELECT " + "Sub_clubs.name, Sub_clubs.photo_url, Sub_clubs.members_count, Sub_clubs.qrcode_url, "
				+ "Sub_clubs.post_count, Sub_clubs.is_organic, Sub_clubs.share_url, Sub_clubs.type " + "FROM "
				+ "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		ClubDetail clubInfo = new ClubDetail();

		if (cursor != null && cursor.moveToFirst())
		{
			clubInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			clubInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
			clubInfo.setPostCount(cursor.getInt(cursor.getColumnIndex("post_count")));
			clubInfo.setMembersCount(cursor.getInt(cursor.getColumnIndex("members_count")));
			clubInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			clubInfo.setQrCode(cursor.getString(cursor.getColumnIndex("qrcode_url")));
			clubInfo.setIsOrganic(cursor.getInt(cursor.getColumnIndex("is_organic")));
			clubInfo.setShareableLink(cursor.getString(cursor.getColumnIndex("share_url")));
			// Admin status comes from a separate lookup, not from this row.
			clubInfo.setIsAdmin(isLoggedInUserClubAdmin(subClubId) ? 1 : 0);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return clubInfo;
	}

    /*
     * SQLite access for clubs, people, suggestions, media and posts. The batch writers are
     * synchronized on this helper, so two of them never interleave their inserts.
     */

    public boolean isClubExist(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null clubId into the text "null", so a null id finds no row
        // instead of failing the bind.
        Cursor cursor = db.rawQuery("SELECT  *  FROM Sub_clubs WHERE id = ?", new String[]{String.valueOf(clubId)});

        // True as soon as at least one row matches. The columns are never read.
        boolean exists = cursor != null && cursor.moveToFirst();

        if (cursor != null)
            cursor.close();

        return exists;
    }

    public boolean isOrganicClub(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  *  FROM Sub_clubs WHERE id = ?", new String[]{String.valueOf(clubId)});

        boolean isOrganic = false;
        // Only the first matching row counts, and only a stored value of exactly 1 means organic.
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("is_organic")) == 1) {
            isOrganic = true;
        }

        if (cursor != null)
            cursor.close();

        return isOrganic;
    }

    public synchronized boolean isLoggedInUserClubAdmin(String clubId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The logged-in account is looked up as a sub-club member. Any other stored type is not
        // found here.
        long personId = getPersonId(getEncryptedAccountId(), String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()));
        boolean isAdmin = false;

        // -1 means no such person, so the member table is never queried for it.
        if (personId == -1L)
            return false;

        Cursor cursor = db.rawQuery("SELECT  *  FROM Subclub_members WHERE subclub_id = ? AND person_id = ?",
                new String[]{String.valueOf(clubId), String.valueOf(personId)});

        if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("is_admin")) == 1) {
            isAdmin = true;
        }

        if (cursor != null)
            cursor.close();

        return isAdmin;
    }

    public void deleteSubClubMember(String clubId, String encryptedAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An unknown account gives -1, so the filter matches only rows stored with person_id -1.
        long personId = getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()));
        db.delete("Subclub_members", "subclub_id =  ?  AND person_id =  ? ",
                new String[]{clubId, String.valueOf(personId)});
    }

    public void deleteSubClubAllMembers(String clubId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Subclub_members", "subclub_id =  ? ", new String[]{clubId});
    }

    /**
     * Each contact is stored as a person, and each of its recent media is linked to that person
     * through Suggestions.
     */
    public synchronized void insertContact(List<com.norrelio.model.peopletofollow.Content> contents, PersonType type) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (com.norrelio.model.peopletofollow.Content content : contents) {
            long personId = insertPersonDetail(0, content.getEncryptedAccountId(), content.getName(),
                    content.getThumb_url(), null, type, content.getDescription(), 0, 0L, content.getUsername());

            // A null or empty recent-post list stores the person with no suggestions.
            if (content.getRecentPost() != null && content.getRecentPost().size() != 0) {
                for (Media media : content.getRecentPost()) {
                    // The media row is written before the link that points to it.
                    insertMedia(media);

                    ContentValues values = new ContentValues();
                    values.put("media_id", media.getId());
                    values.put("person_id", personId);

                    // An existing media/person pair is skipped, so loading the same list twice
                    // adds no duplicate links.
                    if (!checkRowExistsOrNot("Suggestions", "media_id", "person_id", media.getId(), String.valueOf(personId)))
                        db.insert("Suggestions", null, values);
                }
            }
        }
    }

    public synchronized void insertNewPTFData(List<NewContent> contents) {
        // The handle is not kept. This only opens the database before the loop.
        this.getWritableDatabase();

        for (NewContent content : contents) {
            // 5 = contact, 1 = people to follow, anything else = facebook friend
            PersonType type = content.getPersonType() == 5 ? PersonType.CONTACT
                    : content.getPersonType() == 1 ? PersonType.PTF : PersonType.FROM_FB;
            insertPersonDetail(0, content.getEncryptedAccountId(), content.getName(), content.getThumbUrl(), null, type,
                    content.getDescription(), content.getOrder(), 0L, content.getUsername());
        }
    }

    public List<NewContent> getNewPTFData(PersonType type, PersonType type2, PersonType type3) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The type values are enum numbers written straight into the SQL text. Passing the same
        // type twice just repeats a condition. Rows come back in no set order, and no match gives
        // an empty list, not null.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Person.type FROM Person WHERE (Person.type = "
                + type.getValue() + " OR Person.type = " + type2.getValue() + " OR Person.type = " + type3.getValue()
                + ")";

        List<NewContent> contents = new ArrayList<>();
        Cursor cursor = db.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            int typeIndex = cursor.getColumnIndex("type");

            do {
                String encryptedAccountId = cursor.getString(encryptedAccountIdIndex);
                String aboutMe = cursor.getString(aboutMeIndex);
                String fullName = cursor.getString(fullNameIndex);
                String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                String userName = cursor.getString(userNameIndex);
                int personType = cursor.getInt(typeIndex);

                NewContent content = new NewContent();
                content.setEncryptedAccountId(encryptedAccountId);
                content.setDescription(aboutMe);
                content.setName(fullName);
                content.setThumbUrl(profilePhotoUrl);
                content.setUsername(userName);
                content.setPersonType(personType);
                contents.add(content);
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        }

        return contents;
    }

    public List<NewContent> getNewClubPTFData(PersonType type) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Ascending priority. Rows with equal priority have no set order.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Person.priority, Person.type FROM Person WHERE Person.type = "
                + type.getValue() + " ORDER BY Person.priority";

        List<NewContent> contents = new ArrayList<>();
        Cursor cursor = db.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            int typeIndex = cursor.getColumnIndex("type");
            int priorityIndex = cursor.getColumnIndex("priority");

            do {
                String encryptedAccountId = cursor.getString(encryptedAccountIdIndex);
                String aboutMe = cursor.getString(aboutMeIndex);
                String fullName = cursor.getString(fullNameIndex);
                String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                String userName = cursor.getString(userNameIndex);
                int personType = cursor.getInt(typeIndex);
                int priority = cursor.getInt(priorityIndex);

                NewContent content = new NewContent();
                content.setEncryptedAccountId(encryptedAccountId);
                content.setDescription(aboutMe);
                content.setName(fullName);
                content.setThumbUrl(profilePhotoUrl);
                content.setUsername(userName);
                content.setPersonType(personType);
                content.setOrder(priority);
                contents.add(content);
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        }

        return contents;
    }

    public List<com.norrelio.model.peopletofollow.Content> getContact(PersonType type) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The inner joins leave out anyone with no Suggestions row or no matching Media row.
        // Person.id is not selected, so "id", "type" and the other media columns below resolve to
        // Media's.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.person_user_name, Person.about_me, Media. *  FROM Person JOIN Suggestions ON Person.id = Suggestions.person_id JOIN Media ON Suggestions.media_id = Media.id WHERE Person.type = "
                + type.getValue() + " ORDER BY Person.id";

        com.norrelio.model.peopletofollow.Content content = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        List<com.norrelio.model.peopletofollow.Content> contents;

        if (cursor != null && cursor.moveToFirst()) {
            contents = new ArrayList<>();
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int aboutMeIndex = cursor.getColumnIndex("about_me");
            int userNameIndex = cursor.getColumnIndex("person_user_name");
            String currentAccountId = "";

            // Rows are ordered by person; consecutive rows of the same person add media to the same content
            do {
                // Ids are compared ignoring case, so account ids that differ only in case merge
                // into one content.
                if (currentAccountId.equalsIgnoreCase(cursor.getString(encryptedAccountIdIndex))) {
                    Media media = new Media();
                    media.setId(cursor.getString(cursor.getColumnIndex("id")));
                    media.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    media.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                    media.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                    media.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                    media.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    content.addMedia(media);
                } else {
                    currentAccountId = cursor.getString(encryptedAccountIdIndex);
                    String aboutMe = cursor.getString(aboutMeIndex);
                    String fullName = cursor.getString(fullNameIndex);
                    String profilePhotoUrl = cursor.getString(profilePhotoUrlIndex);
                    String userName = cursor.getString(userNameIndex);

                    content = new com.norrelio.model.peopletofollow.Content(currentAccountId, fullName, aboutMe, false, userName);

                    // A new person's first row also carries media, which is added only when its id
                    // is non-empty.
                    if (cursor.getString(cursor.getColumnIndex("id")) != null
                            && !cursor.getString(cursor.getColumnIndex("id")).isEmpty()) {
                        Media media = new Media();
                        media.setId(cursor.getString(cursor.getColumnIndex("id")));
                        media.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        media.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                        media.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                        media.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                        media.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        content.addMedia(media);
                    }

                    content.setThumb_url(profilePhotoUrl);
                    contents.add(content);
                }
            } while (cursor.moveToNext());

            if (cursor != null)
                cursor.close();
        } else {
            // No rows gives null rather than an empty list, so callers must check for null.
            contents = null;
        }

        return contents;
    }

    public synchronized void insertProfileStream(ProfileStreamBase base) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (ProfileStreamData data : base.getData()) {
            int clubId = data.getClubInfo().getId();
            String clubName = data.getClubInfo().getName();
            // getImageUrl() must not be null here, or toString throws.
            String imageUrl = data.getClubInfo().getImageUrl().toString();

            ContentValues values = new ContentValues();
            values.put("id", clubId);
            values.put("name", clubName);
            values.put("photo_url", imageUrl);
            values.put("post_count", data.getTotalPosts());

            // club 2 is the stories club
            if (clubId == 2) {
                values.put("type", SubClubType.STORIES.getValue());
            } else {
                values.put("type", SubClubType.PRIVATE.getValue());
            }

            // This is an update-or-insert keyed on the club id, so post_count and type follow the
            // latest stream.
            if (checkRowExistsOrNot("Sub_clubs", "id", String.valueOf(clubId)))
                db.update("Sub_clubs", values, "id =  ? ", new String[]{String.valueOf(clubId)});
            else
                db.insert("Sub_clubs", null, values);

            for (Post post : data.getPosts()) {
                String ownerId = post.getOwner().getId();
                String ownerThumbUrl = post.getOwner().getThumbUrl();
                // String concatenation writes a null first or last name as "null".
                String ownerName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

                // The media and post rows are written before the mapping that refers to them.
                insertMedia(post.getMedia());
                insertPost(post);

                long personId = insertPersonDetail(0, ownerId, ownerName, ownerThumbUrl, null, PersonType.SUB_CLUB_MEMBER,
                        null, 0, 0L, 0);
                int postId = (int) post.getId();
                int seenStatus = post.isSeen() ? 1 : 0;

                // A numeric sum, not a concatenation. Club 7 with a date-time of 1000 gives 1007.
                insertSubClubPostMappingDetails(personId, clubId, postId, post.isReadOnly(), clubId + post.getDateTime(),
                        seenStatus, post.getDateTime());
            }
        }
    }

    public ProfileStreamBase getProfileStreamNew() {
        List<Club> subClubs = getSubClubs();
        ProfileStreamBase base = new ProfileStreamBase();
        List<ProfileStreamData> streamData = new ArrayList<>();

        if (subClubs != null && !subClubs.isEmpty()) {
            for (Club club : subClubs) {
                ProfileClubInfo info = new ProfileClubInfo();
                ProfileStreamData data = new ProfileStreamData();
                String name = club.getName();
                String imageUrl = club.getImageUrl();
                info.setId(club.getId());
                info.setName(name);
                info.setImageUrl(imageUrl);
                data.setClubInfo(info);
                streamData.add(data);
            }
        }

        // The stories club always comes first
        ProfileStreamData storyData = new ProfileStreamData();
        ProfileClubInfo storyInfo = new ProfileClubInfo();
        // A Sub_clubs row with id 2 must exist, as insertProfileStream writes for club 2.
        // Otherwise reading its post count fails.
        Club storyClub = getClubById("2");
        storyInfo.setId(2);
        storyInfo.setName(CommonUtils.getStringFromResource(mContext, R.string.story));
        storyInfo.setImageUrl("https://cdn.example/imgs-mobile/clubs-static/public-club.jpg");
        // Only the stories entry gets posts and a total. The other clubs carry just id, name and
        // image.
        storyData.setPosts(getProfileViewMorePhotos("2"));
        storyData.setClubInfo(storyInfo);
        storyData.setTotalPosts(storyClub.getPostCount());
        streamData.add(0, storyData);

        base.setData(streamData);
        return base;
    }

    /**
     * Each post is stored with its media and owner, then mapped to the club. The club id is parsed
     * per post.
     */
    public synchronized void insertFeaturedClubStream(List<Post> posts, String clubId) {
        for (Post post : posts) {
            String ownerId = post.getOwner().getId();
            String ownerThumbUrl = post.getOwner().getThumbUrl();
            String ownerName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            insertMedia(post.getMedia());
            insertPost(post);

            long personId = insertPersonDetail(0, ownerId, ownerName, ownerThumbUrl, null, PersonType.SUB_CLUB_MEMBER, null, 0,
                    0L, 0);
            int postId = (int) post.getId();
            int seenStatus = post.isSeen() ? 1 : 0;
            boolean readOnly = post.isReadOnly();

            // If the parse or mapping fails, only the mapping is lost. The media, post and person
            // rows written above stay.
            try {
                // This passes 0 where insertProfileStream passes the club id plus the date-time.
                insertSubClubPostMappingDetails(personId, Integer.parseInt(clubId), postId, readOnly, 0L, seenStatus,
                        post.getDateTime());
            } catch (Exception e) {
                // posts of a club with a non-numeric id are skipped
            }
        }
    }

    public List<Post> getFeaturedClubEventsStream(String clubId) {
        // Posts come oldest first by mapping timestamp. The inner joins leave out posts that have
        // no owner person or no media row.
        String QUERY = "SELECT Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status FROM Person JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id JOIN Post ON Post_subclub_mapping.post_id = Post.post_id JOIN Media ON Post.media_id = Media.id WHERE Post_subclub_mapping.subclub_id = ? ORDER BY Post_subclub_mapping.timestamp ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(clubId)});

        List<Post> posts = new ArrayList<>();

        if (cursor != null & cursor.moveToFirst()) {
            // This and mediaIdIndex look up the same name, so both are the same column.
            int idIndex = cursor.getColumnIndex("id");
            cursor.getColumnIndex("name");
            cursor.getColumnIndex("photo_url");
            cursor.getColumnIndex("post_count");
            int descriptionIndex = cursor.getColumnIndex("description");
            int postIdIndex = cursor.getColumnIndex("post_id");
            int reactionCountIndex = cursor.getColumnIndex("reaction_count");
            int shareWithCountIndex = cursor.getColumnIndex("share_with_count");
            int linkIndex = cursor.getColumnIndex("link");
            int timestampIndex = cursor.getColumnIndex("timestamp");
            int seenStatusIndex = cursor.getColumnIndex("seen_status");
            int readOnlyIndex = cursor.getColumnIndex("is_read_only");
            int likeCountIndex = cursor.getColumnIndex("like_count");
            int likeTypeIndex = cursor.getColumnIndex("like_type");
            int mediaIdIndex = cursor.getColumnIndex("id");
            int mediaHeightIndex = cursor.getColumnIndex("height");
            int mediaWidthIndex = cursor.getColumnIndex("width");
            int mediaTypeIndex = cursor.getColumnIndex("type");
            int mediaUrlIndex = cursor.getColumnIndex("url");
            int mediaThumbUrlIndex = cursor.getColumnIndex("thumb_url");
            int encryptedAccountIdIndex = cursor.getColumnIndex("encrypted_account_id");
            int profilePhotoUrlIndex = cursor.getColumnIndex("profile_photo_url");
            int fullNameIndex = cursor.getColumnIndex("full_name");
            int sharedWithClubsIndex = cursor.getColumnIndex("shared_with_clubs");
            // Stored ids are never -1, so the first row always starts a new group.
            int currentId = -1;

            do {
                if (currentId != cursor.getInt(idIndex)) {
                    currentId = cursor.getInt(idIndex);
                    Post post = getPost(cursor, postIdIndex, descriptionIndex, reactionCountIndex, shareWithCountIndex, linkIndex,
                            timestampIndex, mediaIdIndex, mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                            mediaThumbUrlIndex, encryptedAccountIdIndex, profilePhotoUrlIndex, fullNameIndex, seenStatusIndex, readOnlyIndex,
                            sharedWithClubsIndex, likeCountIndex, likeTypeIndex);
                    // Every post gets a new, empty Moment rather than any stored one.
                    post.setMoment(new Moment());
                    posts.add(post);
                } else {
                    Post post = getPost(cursor, postIdIndex, descriptionIndex, reactionCountIndex, shareWithCountIndex, linkIndex,
                            timestampIndex, mediaIdIndex, mediaHeightIndex, mediaWidthIndex, mediaTypeIndex, mediaUrlIndex,
                            mediaThumbUrlIndex, encryptedAccountIdIndex, profilePhotoUrlIndex, fullNameIndex, seenStatusIndex, readOnlyIndex,
                            sharedWithClubsIndex, likeCountIndex, likeTypeIndex);
                    post.setMoment(new Moment());
                    posts.add(post);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return posts;
    }

    /*
     * A database helper for the club, post and story tables.
     * Most of the work is done through raw queries.
     *
     * */

    /**
     * Used here to read the club name strings from resources.
     */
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

            // With -1 as the start value, the first row takes the first branch.
            int currentClubId = -1;

            do {
                if(currentClubId!=cursor.getInt(clubIdColumnId)){
                    currentClubId = cursor.getInt(clubIdColumnId);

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
                // The id is wrapped in double quotes so that splitQuotedIdList keeps it as one id even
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

        List<String> ids = splitQuotedIdList(mediaId);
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
    private static List<String> splitQuotedIdList(String idList) {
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

    /*
     * SQLite helper for seen statuses, notifications, persons, stories and sub clubs. Most writers are
     * synchronized on this helper instance.
     */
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

    /*
     * SQLite helper for persons, media, posts, post-to-club mappings and per-person story summaries.
     * Story queries only look at the last 24 hours, measured in seconds.
     */

    // Table names
    // For Person Table - column names
    // For Media Table - column names
    // For Post Table - column names
    // For Post_subclub_mapping Table - column names
    // For Stories Table - column names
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
                Datum datum = new Datum(0L, null, 0, 0, null, false, 0, 0L, 11);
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

        Datum datum = new Datum(0L, null, 0, 0, null, false, 0, 0L, 11);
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
            datum.setTotalUnseenPosts(cursor.getInt(countIndex));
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

    /*
     * Local SQLite store for people, posts, stories and pending image uploads. Methods that share one
     * query shape are synchronized on this helper.
     */

    /**
     * Used only to read string resources, such as the stories club name.
     */
    /**
     * Returns this owner's posts in subclub 2 from the last 24 hours, oldest first. Each distinct
     * post gets a fresh Moment. An empty list is returned when nothing matches.
     */
    public synchronized List<Post> getRecentPeopleFullStory(String encryptedAccountId) {
        // -1 acts as the "no previous row" marker, which assumes real post ids are never -1.
        long postId = -1;
        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // This is the cutoff in epoch seconds, 24 hours before now. At 1,700,000,000,000 ms it is
        // 1,700,000,000 − 86,400 = 1,699,913,600. Mapping timestamps must therefore be stored in
        // seconds, not milliseconds.
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.subclub_id = 2" +
                " AND Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.timestamp>=" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are resolved once before the loop. Any name missing from the result
            // gives -1.
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                // Only adjacent rows with the same post id are collapsed, so this relies on the
                // ORDER BY keeping a post's joined rows together. Changing the sort could let one
                // post be added twice.
                if (postId != post.getId()) {
                    postId = post.getId();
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

    public synchronized List<Post> getRecentPeopleExpiredStoryPost(String encryptedAccountId) {
        // Returns null rather than an empty list when no row matches, so callers must check for
        // null. Unlike the recent-story query, rows are not limited to subclub 2.
        List<Post> posts = null;
        SQLiteDatabase db = this.getReadableDatabase();
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.timestamp<" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            posts = new ArrayList<>();
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            // Same adjacent-row dedup as the recent-story reader, but no Moment is attached here.
            long postId = -1;
            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                if (postId != post.getId()) {
                    postId = post.getId();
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
     * For each expired story of another person, this deletes that person's expired posts' media,
     * then the Stories row, then the media files on disk.
     */
    public void deleteExpiredStoryOfPeople() {
        List<Story> stories = getAllExpiredStories();
        if (stories != null && !stories.isEmpty()) {
            String myEncryptedAccountId = getEncryptedAccountId();
            for (Story story : stories) {
                // The user's own stories are not removed here
                if (story.getRecentPost().getOwner().getId().equalsIgnoreCase(myEncryptedAccountId))
                    continue;
                List<Post> posts = getRecentPeopleExpiredStoryPost(story.getRecentPost().getOwner().getId());
                // A story whose owner has no expired posts is left untouched.
                if (posts != null && !posts.isEmpty()) {
                    // Media URLs are collected before any rows are deleted, because the files are
                    // removed from disk only after their Media and Stories rows are gone.
                    List<String> mediaUrls = new ArrayList<>();
                    String mediaIds = "";
                    for (Post post : posts) {
                        // Builds a quoted, comma-led list. For media ids 7 and 9 it becomes
                        // ,"7","9" and the substring(1) below turns it into "7","9". The posts
                        // list is non-empty here, so the string always has a leading comma to
                        // drop.
                        mediaIds += ",\"" + post.getMedia().getId() + "\"";
                        mediaUrls.add(post.getMedia().getUrl());
                    }
                    deleteMedia(mediaIds.substring(1));
                    deleteStory(story);
                    CommonUtils.deleteMediaPermanently(mediaUrls);
                }
            }
        }
    }

    private void deleteStory(Story story) {
        // The Stories row points at this owner's FOLLOWING-type Person row, not the
        // SUB_CLUB_MEMBER row that owns the posts. One encrypted account id can map to a different
        // Person id for each type.
        long personId = getPersonId(story.getRecentPost().getOwner().getId(), String.valueOf(PersonType.FOLLOWING.getValue()));
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Stories",
                "person_id =  ? ",
                new String[]{String.valueOf(personId)});
    }

    /**
     * Returns null when no Stories row has a positive unseen_count for a FOLLOWING person.
     */
    public synchronized List<Post> getRecentPeopleStaticFullStory(String encryptedAccountId) {
        List<Post> posts = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, " +
                "Stories.unseen_count, Stories.recent_media_url, Stories.timestamp" +
                " FROM Person" +
                " JOIN Stories ON Stories.person_id = 'MQ,,'" +
                " WHERE Person.type = " + String.valueOf(PersonType.FOLLOWING.getValue()) +
                " AND Stories.unseen_count>0";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            posts = new ArrayList<>();
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX,
                        MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX, OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX,
                        OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX,
                        POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                // Every row is added. Unlike the other story readers, this one does not collapse
                // rows by post id.
                posts.add(post);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return posts;
    }

    /**
     * For each post, this writes the media, the post, the owner as a SUB_CLUB_MEMBER, the stories
     * club and the mapping row, in that order.
     */
    public synchronized void insertViewedPeopleFullStory(List<Post> posts) {

        for (Post post : posts) {
            String encryptedAccountId = post.getOwner().getId();
            String profilePhotoUrl = post.getOwner().getThumbUrl();
            // If the first or last name is null, Java string concatenation stores the text "null"
            // in full_name.
            String fullName = post.getOwner().getFirstName() + " " + post.getOwner().getLastName();

            insertMedia(post.getMedia());
            insertPost(post);

            // The returned Person id is what the mapping row below uses as post_owner_id, so this
            // insert must run before insertSubClubPostMappingDetails.
            long personId = insertPersonDetail(
                    0, encryptedAccountId,
                    fullName, profilePhotoUrl, null,
                    PersonType.SUB_CLUB_MEMBER, null, 0, 0L, 0
            );
            // Post ids must fit in an int, because the cast keeps only the low 32 bits of the
            // long.
            int postId = (int) post.getId();
            // Seen posts are stored as 1, which is the seen_status value that
            // getViewedPeopleFullStory filters on.
            int seenStatus = post.isSeen() ? 1 : 0;
            // Subclub 2 is the stories club that the story readers filter on. It is inserted on
            // every loop pass, before the mapping row that references it.
            insertClub(2, CommonUtils.getStringFromResource(mContext, R.string.story),
                    "https://static.example/imgs-mobile/clubs-static/public-club.jpg", SubClubType.STORIES);
            insertSubClubPostMappingDetails(personId, 2, postId,
                    false, 0L, seenStatus, post.getDateTime());
        }

    }

    /**
     * Same query as the recent-story reader, with one extra condition: only posts whose mapping
     * row has seen_status 1.
     */
    public List<Post> getViewedPeopleFullStory(String encryptedAccountId) {
        long postId = -1;
        List<Post> posts = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        long yesterdayTimestamp = (System.currentTimeMillis() / 1000) - 86400;
        String query = "SELECT " +
                "Person.encrypted_account_id, Person.full_name, Person.profile_photo_url, Person.about_me, " +
                "Post. * , Media. * , Post_subclub_mapping.is_read_only, Post_subclub_mapping.seen_status" +
                " FROM Person" +
                " JOIN Post_subclub_mapping ON Post_subclub_mapping.post_owner_id = Person.id" +
                " JOIN Post ON Post_subclub_mapping.post_id = Post.post_id" +
                " JOIN Media ON Post.media_id = Media.id" +
                " WHERE Post_subclub_mapping.subclub_id = 2" +
                " AND Post_subclub_mapping.post_owner_id = " + String.valueOf(getPersonId(encryptedAccountId, String.valueOf(PersonType.SUB_CLUB_MEMBER.getValue()))) +
                " AND Post_subclub_mapping.seen_status = " + String.valueOf(1) +
                " AND Post_subclub_mapping.timestamp>=" + String.valueOf(yesterdayTimestamp) +
                " ORDER BY Post.timestamp ASC ";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            int DESC_INDEX = cursor.getColumnIndex("description"),
                    POST_ID_INDEX = cursor.getColumnIndex("post_id"),
                    REACTION_COUNT_INDEX = cursor.getColumnIndex("reaction_count"),
                    SHARE_WITH_COUNT_INDEX = cursor.getColumnIndex("share_with_count"),
                    LINK_INDEX = cursor.getColumnIndex("link"),
                    TIMESTAMP_INDEX = cursor.getColumnIndex("timestamp"),
                    SEEN_STATUS_INDEX = cursor.getColumnIndex("seen_status"),
                    IS_READONLY_INDEX = cursor.getColumnIndex("is_read_only"),
                    LIKE_COUNT_INDEX = cursor.getColumnIndex("like_count"),
                    LIKE_TYPE_INDEX = cursor.getColumnIndex("like_type"),
                    MEDIA_ID_INDEX = cursor.getColumnIndex("id"),
                    MEDIA_HEIGHT_INDEX = cursor.getColumnIndex("height"),
                    MEDIA_WIDTH_INDEX = cursor.getColumnIndex("width"),
                    MEDIA_TYPE_INDEX = cursor.getColumnIndex("type"),
                    MEDIA_URL_INDEX = cursor.getColumnIndex("url"),
                    MEDIA_THUMB_URL_INDEX = cursor.getColumnIndex("thumb_url"),
                    OWNER_ENCRYPTED_ACCOUNT_ID_INDEX = cursor.getColumnIndex("encrypted_account_id"),
                    OWNER_PROFILE_PHOTO_URL_INDEX = cursor.getColumnIndex("profile_photo_url"),
                    OWNER_FULL_NAME_INDEX = cursor.getColumnIndex("full_name"),
                    POSTS_SHARED_WITH_CLUBS_INDEX = cursor.getColumnIndex("shared_with_clubs");

            do {
                Post post = getPost(cursor, POST_ID_INDEX, DESC_INDEX, REACTION_COUNT_INDEX, SHARE_WITH_COUNT_INDEX,
                        LINK_INDEX, TIMESTAMP_INDEX, MEDIA_ID_INDEX, MEDIA_HEIGHT_INDEX, MEDIA_WIDTH_INDEX, MEDIA_TYPE_INDEX, MEDIA_URL_INDEX, MEDIA_THUMB_URL_INDEX,
                        OWNER_ENCRYPTED_ACCOUNT_ID_INDEX, OWNER_PROFILE_PHOTO_URL_INDEX, OWNER_FULL_NAME_INDEX, SEEN_STATUS_INDEX, IS_READONLY_INDEX, POSTS_SHARED_WITH_CLUBS_INDEX, LIKE_COUNT_INDEX, LIKE_TYPE_INDEX);
                if (postId != post.getId()) {
                    postId = post.getId();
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

    public synchronized int insertImageToBeUploaded(ImageUploadModel params, int is_posted, String thumbPath, String filePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The whole model is stored as JSON in post_data. The file paths and posted flag also get
        // their own columns so they can be read without parsing.
        Gson gson = new GsonBuilder().create();
        JsonObject jObj = gson.toJsonTree(params).getAsJsonObject();
        values.put("post_data", jObj.toString());
        values.put("media_file", filePath);
        values.put("media_thumb", thumbPath);
        values.put("is_image_posted", is_posted);
        // SQLiteDatabase.insert returns -1 on failure. Otherwise the new row id is narrowed to
        // int.
        return (int) db.insert("img_posting_data", null, values);
    }

    public synchronized long updatePost(ImageUploadModel params, int is_posted, String thumbPath, String filePath) {
        long postId;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Gson gson = new GsonBuilder().create();
        JsonObject jObj = gson.toJsonTree(params).getAsJsonObject();
        values.put("post_data", jObj.toString());
        values.put("media_file", filePath);
        values.put("media_thumb", thumbPath);
        values.put("is_image_posted", is_posted);
        // db.update returns the number of rows changed, not a post id. It is 0 when no row has the
        // model's posting id.
        postId = db.update("img_posting_data", values,
                "id =  ? ",
                new String[]{String.valueOf(params.getPostingId())});

        return postId;
    }

    public List<ImageUploadModel> getImageToBeUploaded(String postClubId) {
        String selectQuery = "SELECT  *  FROM img_posting_data";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        List<ImageUploadModel> list = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                final int POST_DATA_INDEX = c.getColumnIndex("post_data");
                final int POST_ID_INDEX = c.getColumnIndex("id");
                final int IS_POSTED_INDEX = c.getColumnIndex("is_image_posted");
                final int MEDIA_FILE_INDEX = c.getColumnIndex("media_file");
                final int MEDIA_THUMB_INDEX = c.getColumnIndex("media_thumb");
                do {
                    ImageUploadModel imageModel = new GsonBuilder().create()
                            .fromJson(c.getString(POST_DATA_INDEX),
                                    new TypeToken<ImageUploadModel>() {
                                    }.getType());
                    // The row's own columns are applied after parsing. They replace whatever the
                    // JSON held for the posting id, status, media file and thumbnail.
                    imageModel.setPostingId(c.getInt(POST_ID_INDEX));
                    imageModel.setStatus(c.getInt(IS_POSTED_INDEX));
                    imageModel.setMedia_file(c.getString(MEDIA_FILE_INDEX));
                    imageModel.setMedia_thumb(c.getString(MEDIA_THUMB_INDEX));
                    list.add(imageModel);
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
        // A null or empty club id returns every pending upload without filtering.
        if (postClubId == null || postClubId.isEmpty())
            return list;
        List<ImageUploadModel> postClubList = new ArrayList<>();
        for (ImageUploadModel model : list) {
            String clubId = model.getStringMap().get("clubid");
            // Matching is by substring, not exact id. A postClubId of "1" also selects a model
            // whose clubid is "12". Models with a missing or empty clubid are never returned by a
            // filtered call.
            if (clubId != null && !clubId.isEmpty() && clubId.contains(postClubId)) {
                postClubList.add(model);
            }
        }
        return postClubList;
    }

    public ImageUploadModel getModelPostData() {
        // Picks the row with the highest id, which is the most recently inserted upload. Returns
        // null when the table is empty.
        String selectQuery = "SELECT  *  FROM img_posting_data WHERE id = (SELECT MAX(id) FROM img_posting_data)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        ImageUploadModel imageModel = null;
        if (c != null && c.getCount() > 0) {
            if (c.moveToLast()) {
                imageModel = new GsonBuilder().create()
                        .fromJson(c.getString(c.getColumnIndex("post_data")),
                                new TypeToken<ImageUploadModel>() {
                                }.getType());
                imageModel.setPostingId(c.getInt(c.getColumnIndex("id")));
                imageModel.setMedia_file(c.getString(c.getColumnIndex("media_file")));
                imageModel.setMedia_thumb(c.getString(c.getColumnIndex("media_thumb")));
                imageModel.setStatus(c.getInt(c.getColumnIndex("is_image_posted")));
            }
        }
        if (c != null)
            c.close();
        return imageModel;
    }

    /**
     * postId here is the img_posting_data row id, not a Post id.
     */
    public synchronized void deletePostedImages(int postId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("img_posting_data", "id=?", new String[]{Integer.toString(postId)});
    }

    public synchronized void blockUser(String encryptedAccountId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the FOLLOWING, RECOMMENDATION, PTF, FROM_FB and CONTACT rows for this account are
        // removed. Its SUB_CLUB_MEMBER and MYSELF rows, and any story posts tied to them, stay.
        db.delete("Person",
                "encrypted_account_id =  ?  AND (type =  ?  OR type =  ?  OR type =  ?  OR type =  ?  OR type =  ? )",
                new String[]{encryptedAccountId, String.valueOf(PersonType.FOLLOWING.getValue()),
                        String.valueOf(PersonType.RECOMMENDATION.getValue()),
                        String.valueOf(PersonType.PTF.getValue()),
                        String.valueOf(PersonType.FROM_FB.getValue()),
                        String.valueOf(PersonType.CONTACT.getValue()),
                });
    }

    public synchronized void updateFirstNameAndLastName(String firstName, String lastName, String thumbUrl) {
        // MyInfo is read before the write so its api_key can select the row to update.
        ProfileUserData profileUserData = getMyInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("first_name", firstName);
        values.put("last_name", lastName);
        // The new name is written to both Person rows of this account. Story queries read the
        // SUB_CLUB_MEMBER row, while the MYSELF row holds the user's own record.
        insertPersonDetail(0, getEncryptedAccountId(), firstName + " " + lastName,
                thumbUrl, null, PersonType.MYSELF, null, 0, 0L, 0);

        insertPersonDetail(0, getEncryptedAccountId(), firstName + " " + lastName,
                thumbUrl, null, PersonType.SUB_CLUB_MEMBER, null, 0, 0L, 0);

        db.update("MyInfo",
                values,
                "api_key =  ? ",
                new String[]{profileUserData.getApiKey()}
        );
    }

    public synchronized void updateUsername(String username) {
        ProfileUserData profileUserData = getMyInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", username);
        db.update("MyInfo",
                values,
                "api_key =  ? ",
                new String[]{profileUserData.getApiKey()}
        );
    }

    /**
     * The spaces around LIKE let it be concatenated straight between a column name and a
     * placeholder.
     */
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
