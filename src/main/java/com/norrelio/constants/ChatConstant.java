/*
 * Shared constants for the chat feature: database node and field names, intent-extra and
 * broadcast-action keys, menu option labels, presence labels, numeric message-type codes and
 * messaging endpoint settings. Two enums pair symbolic names with stored keys. Two static fields,
 * isAppOpen and current_thread, are mutable state that any code can read and write, not constants.
 */
package com.norrelio.constants;

public class ChatConstant {

    public static final String CONVERSATIONS_NODE = "conversations";
    public static final String MESSAGES_NODE = "messages";
    public static final String USER_NODE = "users";
    public static final String CHATING_WITH_NODE = "chating_with";

    /**
     * Presence values stored for a user, as distinct from the ACTIVE_* labels below, which are
     * display text.
     */
    public static final String USER_ONLINE = "online";
    public static final String USER_OFFLINE = "offline";
    public static final String CONTENT_TYPE = "application/json";
    public static final String ACTIVE_NOW = "Active now";
    public static final String ACTIVE_TODAY = "Active today";
    public static final String ACTIVE_THIS_WEEK = "Active this week";
    public static final String ACTIVE_THIS_MONTH = "Active this month";
    public static final String ACTIVE_FEW_MONTHS_AGO = "Active few months ago";
    public static final int BLUR_PRECENTAGE = 50;
    public static final String INDICATE_TYPING = "Typing...";
    public static final String IMAGE_DIRECTORY_NAME = "Norrelio File Upload";
    public static final int MAX_IMAGE_RESOLUTION = 2000;
    public static final int CHARACTER_LIMIT = 500;


    public static final String NOTIFICATION_ID = "0";
    public static final String NEW_REQUEST_NOTIFICATION_ID = "0";
    public static final String OPTION_BLOCK_USER = "Block User";
    public static final String OPTION_UNBLOCK_USER = "Unblock User";
    public static final String OPTION_REMOVE_CHAT = "Remove Chat";
    public static final String OPTION_ACCEPT_CHAT = "Accept";
    public static final String OPTION_REJECT_CHAT = "Reject";
    public static final String RELATIONS_MUTUAL = "mutual";
    public static final String RELATIONS_FOLLOWING = "being_followed";
    public static final String RELATIONS_FOLLOWER = "follower";
    public static final String RECEIVED_TYPE = "received_type";
    public static final String RECEIVED_URI = "received_uri";
    public static final int TOAST_HEIGHT_FROM_TOP = 250;
    public static final String TEXT = "text";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String USER_DETAILS = "user_details";
    public static final String PREF_NAME = "chat_pref";
    public static final String AUTH_USER_ID = "auth_user_id";
    public static final String AUTH_SUCCESS = "auth_success";
    public static final String THREAD_ID = "thread_id";
    public static final String NOTIFICATION_THREAD_ID = "conversation_id";
    public static final String NOTIFICATION_SENDER_ID = "owner_id";
    public static final String NOTIFICATION_UNIQUE_ID = "unique_id";
    public static final String CHAT_NOTIFICATION = "is_request";
    public static final String CHAT_VIDEO_URL = "video_url";

    public static final String EMAIL_POSTFIX = "@mail.example";

    /**
     * Message-type codes run from 1 to 10, one per kind. They are boxed Long objects, so compare
     * them with equals: == tests identity and only matches by way of the small-value Long cache.
     */
    public static final Long MESSGAE_TYPE_TEXT = 1L;
    public static final Long MESSGAE_TYPE_IMAGE = 2L;
    public static final Long MESSGAE_TYPE_VIDEO = 3L;
    public static final Long MESSGAE_TYPE_GIF = 4L;
    public static final Long MESSGAE_TYPE_STICKER = 5L;
    public static final Long MESSGAE_TYPE_GENERAL = 6L;
    public static final Long MESSGAE_TYPE_LINK_URL = 7L;
    public static final Long MESSGAE_TYPE_MIX = 8L;
    public static final Long MESSGAE_TYPE_CHAT_REQUEST = 9L;
    public static final Long MESSGAE_TYPE_CREATE_GROUP = 10L;

    public static final String ADD_REMOVE_MEMBER = "add_removed_member";
    public static final String LEFT_GROUP = "left_group";
    public static final String ADMIN_KEYS = "admin_keys";
    public static final String THREAD_INFO = "thread_info";

    public static final String CHAT_INFO = "chat_info";
    public final static String THREAD_DETAILS = "thread_details";
    /**
     * Chat kinds reuse message-type codes: a private group is 2, the same as image, and a
     * one-to-one chat is 1, the same as text. A bare value therefore cannot tell which set it came
     * from, and the field it was read from decides its meaning.
     */
    public static final Long CHAT_PRIVATE_GROUP = MESSGAE_TYPE_IMAGE;
    public static final Long CHAT_ONE_TO_ONE = MESSGAE_TYPE_TEXT;
    /**
     * Starts false and holds whatever was last assigned to it; no code in this class changes it.
     */
    public static boolean isAppOpen = false;

    /**
     * Broadcast action strings are matched exactly, so the sender and the receiver must both use
     * these constants.
     */
    public static final String ACTION_CHAT_ACTIVITY_FINISHED = "com.chatActivity.finished";
    public static final String CHAT_FOLLOWERS = "chat_followers";


    public static final String ACTION_CHAT_BLOCK_USER = "com.chatActivity.blockuser";
    public static final String FOLLOWER_NAME = "follower_name";
    /**
     * Starts as null and stays null until some code assigns the open conversation's id.
     */
    public static String current_thread;

    public static final String ACTION_CHAT_NO_FOLLOWING = "no_following";
    public static final String FROM_CHAT_SEARCH = "chat_search";
    public static final String FROM_CREATE_GROUP = "from_create_group";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_IMAGE = "Image";
    public static final String MESSAGE_VIDEO = "Video";
    public static final String MESSAGE_GIF = "GIF";
    public static final String MESSAGE_STICKER = "Sticker";

    //chat ptf
    public final static String FROM_CHAT_PTF = "from_chat_ptf";
    public final static String DEEP_LINK_URL = "deeplink_url";

    public static final String MEDIA_FILE = "media_file";
    public static final String MEDIA_THUMB = "media_thumb";
    public static final String FIREBASE_SERVER_KEY = "key=YOUR_FCM_SERVER_KEY";
    /**
     * Firebase Cloud Messaging HTTP send endpoint; CONTENT_TYPE gives the JSON media type for its
     * request body.
     */
    public static final String FCM_API = "https://fcm.googleapis.com/fcm/send";

    /**
     * Each constant carries its stored field name in key. Use key when the exact spelling matters,
     * because toString gives a different string.
     */
    public enum ChatKeyWord {

        READ("read"),
        NAME("name"),
        GROUP_DESCRIPTION("groupDescription"),
        CREATION_DATE("creation-date"),
        TYPE_4("type_v4"),
        DELETED("deleted"),
        OWNER("owner"),
        MEMBER("member"),
        STATUS("status"),
        USERS("users"),
        DETAILS("details"),
        CHAT("chat"),
        THREADS("threads"),
        LAST_MESSAGES("lastMessage"),
        BLOCK_LAST_MESSAGES("block_lastMessage"),
        DATE("date"),
        JSON("JSON"),
        PAYLOAD("payload"),
        TYPE("type"),
        MESSAGES("messages"),

        USER_FIREBASE_ID("user_firebase_id"),
        USER_NAME("userName"),
        SENT_ON("sentOn"),
        BLOCK_USER("block_status"),
        IS_DELIVERED("is_delivered"),

        MEMBERS("members"),
        MESSAGE_ID("message_id"),
        READ_ON("readOn"),
        DELIVERED_ON("deliveredOn"),
        MESSAGE_KEY("key");

        public String key;

        ChatKeyWord(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            // Returns the lowercased declared name, not key. USER_FIREBASE_ID gives
            // "user_firebase_id", which matches its key, but LAST_MESSAGES gives "last_messages"
            // while its key is "lastMessage", and TYPE_4 gives "type_4" against "type_v4".
            return super.toString().toLowerCase();
        }


    }

    /**
     * Member roles with numeric codes 1 to 4 as Long values. toString lowercases the name, so
     * REQUEST prints "request" whatever its key of 3.
     */
    public enum UserStatus {

        OWNER(1L),
        MEMBER(2L),
        REQUEST(3L),
        REMOVE(4L);

        public Long key;

        UserStatus(Long key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }

    }
}
