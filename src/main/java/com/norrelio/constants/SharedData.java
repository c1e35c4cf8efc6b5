package com.norrelio.constants;

import com.norrelio.R;
import com.norrelio.model.chat.ChatInfoModel;
import com.norrelio.model.newClub.NewClubParent;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide flags, limits and shared state. The non-final fields are mutable state that screens
 * set for each other; they live only as long as the process.
 */
public class SharedData {

    /**
     * Guards extra logging only.
     */
    public static final boolean DEBUG = false;
    /**
     * Analytics and crash reporting run only when true.
     */
    public static final boolean IS_LIVE = false;

    /**
     * Path of the global-IP lookup on the API host; callers prepend the host.
     */
    public static final String GET_GLOBAL_IP = "/v2/APIFiles/get_ip.php";
    /**
     * Full URL tried when the first lookup answers a JSON null.
     */
    public static final String ALT_GET_GLOBAL_IP = "https://api.ipify.org/?format=json";
    /**
     * JSON text of the last IP reply. A single space means no IP is known.
     */
    public static String GLOBAL_IP = " ";

    public static final String DEFAULT_DEVICE_TOKEN = "0";
    public static final String PERSONAL_CLUB_URL = "https://static.example/imgs-mobile/clubs-static/personal-club.jpg";

    /**
     * App languages. LANGUAGES_NAMES holds the display name of the code at the same index.
     */
    public static final String[] LANGUAGES = {"en", "hi", "ba", "gu", "ta", "kn"};
    public static final int[] LANGUAGES_NAMES = {R.string.english, R.string.hindi, R.string.bengali,
            R.string.gujarati, R.string.tamil, R.string.kannada};

    /**
     * Reaction type t is drawn with LIKE_IMAGES[t - 1].
     */
    public static final int[] LIKE_IMAGES = {R.drawable.reaction_1, R.drawable.reaction_2, R.drawable.reaction_3,
            R.drawable.reaction_4, R.drawable.reaction_5, R.drawable.reaction_6, R.drawable.reaction_7,
            R.drawable.reaction_8, R.drawable.reaction_9, R.drawable.reaction_10, R.drawable.reaction_11,
            R.drawable.reaction_12, R.drawable.reaction_13, R.drawable.reaction_14};
    /**
     * Moment icon id i is drawn with MOMENTS_IMAGES[i - 1].
     */
    public static final int[] MOMENTS_IMAGES = {R.drawable.events, R.drawable.travel, R.drawable.food,
            R.drawable.sports, R.drawable.entertainment, R.drawable.fitness};

    /**
     * Caption fonts for English: "DEFAULT" or a file under assets/fonts/. The two flag arrays are
     * read by the same index.
     */
    public static final String[] FONT_LIST_ENG = {"DEFAULT", "OpenSans_Bold.ttf", "OstrichSans-Heavy.otf", "Shrikhand-Regular.otf"};
    public static final boolean[] IS_GLOW_SUPPORTED_ENG = {true, true, true, true};
    public static final boolean[] IS_BACKGROUND_COLOR_SUPPORTED_ENG = {true, true, true, true};

    /**
     * Art filters (image filter configs) and their names, read by the same index.
     */
    public static final List<String> EFFECT_CONFIGS = Arrays.asList(
            "",
            "@adjust saturation 0",
            "@adjust saturation 1.4 @adjust contrast 1.15",
            "@adjust whitebalance 0.25 1",
            "@adjust whitebalance -0.25 1",
            "@adjust contrast 0.8 @adjust brightness 0.1",
            "@vignette 0.1 0.9");
    public static final List<String> EFFECT_FILTER_NAMES = Arrays.asList(
            "Normal", "Mono", "Vivid", "Warm", "Cool", "Fade", "Vignette");
    public static final List<String> DUOTONE_EFFECT_CONFIGS = Arrays.asList(
            "@adjust saturation 0 @adjust colorbalance 0.3 0 -0.3",
            "@adjust saturation 0 @adjust colorbalance -0.3 0 0.3",
            "@adjust saturation 0 @adjust colorbalance 0 0.3 -0.3");
    public static final List<String> DUOTONE_EFFECT_NAMES = Arrays.asList("Sunset", "Ocean", "Forest");

    /**
     * Limits for picked media; screens that pick a single photo set their own.
     */
    public static long VARIABLE_IMAGE_FILE_SIZE = 10485760;
    public static int VARIABLE_VIDEO_DURATION = 60000;
    public static long VARIABLE_VIDEO_FILE_SIZE = 68157440;
    public static boolean SHOULD_DISPLAY_VIDEOS = true;
    public static long maxVideoDurationInMilliSecond = 15000;

    public static boolean isVideoMute = true;
    public static boolean isClicked;
    public static boolean isFromClub;
    public static boolean isNeedToOpenCamera;
    public static boolean isForUpdatePhoto;
    public static boolean isForMultipleUpload = true;
    public static boolean isFilteringImage;
    public static boolean isFromNotification;
    public static boolean isFromReaction;
    public static boolean facebooklogin_true;
    public static boolean is_from_story;
    public static boolean is_from_moments_grid;
    public static boolean is_from_detail_pesonal;

    public static boolean IS_SIGN_UP_CLICKED;
    public static boolean IS_FORGOT_PASSWORD_CLICKED;
    public static boolean IS_CALL_ME_CLICKED;
    public static boolean IS_SEND_SMS_CLICKED;
    public static boolean IS_SHOWING_LOGOUT_DIALOG;
    public static boolean IS_SEARCH_FROM_CHAT;
    public static boolean IS_COMING_FROM_CHAT;
    public static boolean IS_COMING_FROM_CHAT_GALLERY;
    public static boolean IS_COMING_FROM_BACKGROUND;
    public static boolean IS_COMING_FROM_SPLASH;
    public static boolean IS_CHAT_REQUEST;
    public static boolean IS_CLUB_BASE_ACTIVITY_OPENED;
    public static boolean IS_CLUB_BASE_ACTIVITY_RUNNING;
    public static boolean IS_PROFILE_STREAM_CLICKED;
    public static boolean IS_POSTING_IN_PROGRESS;
    public static boolean IS_POST_FAILED;
    public static boolean IS_LOCAL_POST;
    public static boolean IS_PHOTO = true;
    public static boolean IS_PHOTO_TAKEN;
    public static boolean IS_CAPTURED;
    public static boolean IS_QR_CODE_AVAILABLE;

    /**
     * Number of posts being uploaded; -1 when none.
     */
    public static int POSTING_COUNT = -1;
    /**
     * Upload source sent with camera posts.
     */
    public static int SOURCE = 1;

    /**
     * Club id read from a scanned QR code, valid while IS_QR_CODE_AVAILABLE is set.
     */
    public static String CLUB_ID;
    public static String clubName = "";
    public static String subclubId;
    public static String recentPeopleStoryId;
    public static int featuredClubClubId;
    public static int featuredStoryClubId;

    public static List<NewClubParent> clubList;
    public static NewClubParent clubParent;
    public static List<PublicClubAroundMeData> publicClubAroundMeList;
    public static ChatInfoModel selectedChatThreadDetails;

    public static HashMap<Integer, Boolean> integerBooleanHashMap = new HashMap<>();
    public static HashMap<Integer, Boolean> ImageLoadedIntegerBooleanHashMap = new HashMap<>();
}
