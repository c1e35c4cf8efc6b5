/*
 * Static helpers shared across the app: server error parsing, language-aware text and numbers,
 * caption font tables, screen metrics, permissions and intents to other apps, session teardown,
 * recent-item lists, file paths, and bitmap decoding, blurring and saving. Most methods keep no
 * state of their own. The shared state is the lazily made singleton, the single-thread image
 * scheduler, the lastStamp counter that keeps generated file names distinct, and SharedData and
 * NorrelioApplication statics that the QR, logout and session code write. Every language-sensitive
 * helper reads the chosen code from LocaleManager.getLanguage, so a language switch changes
 * strings, digits, time texts and sticker folders together. Logout must run off the main thread;
 * showLogout does so by clearing storage on an io thread before opening sign-in on the main
 * thread.
 */
package com.norrelio.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.norrelio.R;
import com.norrelio.activity.RegistrationActivityNew;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.database.NorrelioDatabaseHelper;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.recentFeed.FeedClub;
import com.norrelio.model.recentFeed.RecentFeed;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * App-wide helpers: formatting, locale, files and bitmaps, permissions, intents and the session.
 * Files live under the app-private "data" dir (".images", ".videos", ".sticker/&lt;language&gt;"),
 * the same folders the services and adapters use.
 */
public class CommonUtils {
    /**
     * Fallback log tag, used by logCustomEventForAPI when it is given a null tag.
     */
    private static final String TAG = CommonUtils.class.getSimpleName();

    private static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/exampleapp/";
    private static final String INSTAGRAM_PAGE_URL = "https://instagram.com/exampleapp";
    private static final String QR_CODE_HOST = "frobnic.example";
    /**
     * The value the "req" query parameter must carry for qrCodeReadingDone to accept a code; it is
     * compared as a string.
     */
    private static final String QR_CODE_JOIN_CLUB_REQUEST = "3";
    /**
     * Longest the recent club list may grow; addClubsOnTop drops entries from the end beyond this.
     */
    private static final int MAX_RECENT_CLUBS = 10;
    /**
     * Longest the recent sticker list may grow; addStickerOnTop trims the oldest entries past it.
     */
    private static final int MAX_RECENT_STICKERS = 20;
    /**
     * Request code sent with the storage permission request; the activity's permission result
     * callback receives this value.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 100;
    /**
     * Picker text size and applied caption size that every CaptionFont starts with.
     */
    private static final int CAPTION_DISPLAY_TEXT_SIZE = 20;
    private static final int CAPTION_FONT_SIZE = 40;
    /**
     * One suffix per power of a thousand, indexed by coolFormat's iteration: 0 is thousands and 3
     * is trillions, and the last entry also takes anything larger.
     */
    private static final char[] COUNT_SUFFIXES = {'k', 'm', 'b', 't'};

    /**
     * Made lazily by getInstance; only the few non-static helpers need an instance.
     */
    private static CommonUtils instance;
    /**
     * Shared by all callers, so image work from anywhere queues on the same thread.
     */
    private static Scheduler imagesScheduler;

    private CommonUtils() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each build an instance.
     */
    public static synchronized CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    /**
     * Called once from the application: plants the debug log tree and makes the image worker.
     */
    public static void init() {
        // Checking treeCount keeps a second init call from planting a duplicate tree, which would
        // log every line twice.
        if (SharedData.DEBUG && Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Called here so the executor exists before the first bitmap job asks for it.
        getImagesScheduler();
    }

    /**
     * One worker thread, so heavy bitmap filters run one after another.
     */
    public static synchronized Scheduler getImagesScheduler() {
        // A single-thread executor runs submitted tasks strictly in order, so two image jobs never
        // run at the same time.
        if (imagesScheduler == null) {
            imagesScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        }
        return imagesScheduler;
    }

    // ---------------------------------------------------------------- logging and errors

    public static void logCustomEventForAPI(String tag, String message) {
        // Logs at error level under the given tag, or under TAG when the tag is null.
        Timber.tag(tag == null ? TAG : tag).e("API event: %s", message);
    }

    /**
     * The "meta.msg" of an error body (or a top-level "msg"); null when there is none.
     */
    public static String getAPIErrorMsg(String errorBody) {
        // Null and empty bodies return before parsing, since new JSONObject would throw on them.
        if (errorBody == null || errorBody.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(errorBody);
            // For {"meta":{"msg":"Bad token"}} this returns "Bad token"; for {"msg":"Bad token"}
            // the meta lookup finds nothing and the top-level branch returns it. When both exist,
            // meta.msg wins.
            JSONObject meta = object.optJSONObject("meta");
            if (meta != null && meta.has("msg")) {
                return meta.getString("msg");
            }
            if (object.has("msg")) {
                return object.getString("msg");
            }
        } catch (Exception e) {
            // Malformed JSON is logged and falls through to null, so callers need only a null
            // check.
            Timber.e(e);
        }
        return null;
    }

    /**
     * The server's message as shown to the user; an empty one becomes the generic error text.
     */
    public static String getErrorMessage(Context context, String serverMessage) {
        // Whitespace-only counts as empty: "  " gives the generic text, while " Denied " comes
        // back as "Denied".
        if (serverMessage == null || serverMessage.trim().isEmpty()) {
            return getStringFromResource(context, R.string.oops_something_went_wrong);
        }
        return serverMessage.trim();
    }

    /**
     * Reads meta.error_message; null when the body is null or unparsable, or when the key is
     * missing.
     */
    public static String getInstagramErrorMsg(String errorBody) {
        return getInstagramMetaField(errorBody, "error_message");
    }

    public static String getInstagramErrorType(String errorBody) {
        return getInstagramMetaField(errorBody, "error_type");
    }

    /**
     * Unlike getAPIErrorMsg there is no top-level fallback: the key is looked up only inside meta.
     */
    private static String getInstagramMetaField(String errorBody, String key) {
        if (errorBody == null) {
            return null;
        }
        try {
            JSONObject meta = new JSONObject(errorBody).optJSONObject("meta");
            if (meta != null && meta.has(key)) {
                return meta.getString(key);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    // ---------------------------------------------------------------- locale and language

    public static Context checkAndUpdateLocale(Context context) {
        return LocaleManager.setLocale(context);
    }

    /**
     * Reads the string in the chosen language, switching the context's locale only when it
     * differs.
     */
    public static String getStringFromResource(Context context, int resId) {
        // A null context falls back to the application context, so this also works from code that
        // holds no context.
        Context base = context != null ? context : NorrelioApplication.getAppContext();
        // Compares only the language, not the country; when the resources already use the chosen
        // language, the locale switch is skipped.
        if (LocaleManager.getLocale(base.getResources()).getLanguage().equals(LocaleManager.getLanguage())) {
            return base.getResources().getString(resId);
        }
        // Otherwise the string is read from the context that LocaleManager.setLocale returns.
        return checkAndUpdateLocale(base).getResources().getString(resId);
    }

    private static Locale getSelectedLocale() {
        // Built fresh on each call from the stored code, so a language change is seen at once.
        return new Locale(LocaleManager.getLanguage());
    }

    /**
     * Digits of the chosen language, e.g. "120" in Arabic script; text that is not a number is
     * returned as it is.
     */
    public static String getIntegerTextFromSelectedLocale(Context context, String number) {
        // Null gives an empty string rather than the text "null".
        if (number == null) {
            return "";
        }
        try {
            // The %d conversion prints in the locale's digits: "  42 " is trimmed, parsed to 42
            // and printed in the chosen script. Anything Long cannot parse, such as "1.2k" or a
            // value beyond the long range, lands in the catch and comes back unchanged.
            return String.format(getSelectedLocale(), "%d", Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Re-renders an English PrettyTime text ("3 minutes ago", "moments ago") in the chosen
     * language.
     */
    public static String getTimeStringForLocale(Context context, String englishTime) {
        Locale locale = getSelectedLocale();
        // English needs no conversion; a null text becomes "" on either path.
        if (englishTime == null || "en".equals(locale.getLanguage())) {
            return englishTime == null ? "" : englishTime;
        }
        // Group 1 is the count, group 2 the unit without its plural s (the lazy +? leaves the s to
        // s?), and group 3 the direction. "3 minutes ago" yields 3, "minute" and "ago".
        Matcher matcher = Pattern.compile("^(\\d+) (\\w+?)s? (ago|from now)$").matcher(englishTime.trim());
        long unit = 0;
        long count = 0;
        if (matcher.matches()) {
            count = Long.parseLong(matcher.group(1));
            unit = getTimeUnitMillis(matcher.group(2));
        } else if (!englishTime.startsWith("moments")) {
            return englishTime;
        }
        long now = System.currentTimeMillis();
        // For "3 minutes ago" this is 3 × 60000 = 180000 ms before now, which PrettyTime then
        // words in the chosen locale. An unknown unit gives 0 and so also reads as now.
        long offset = count * unit;
        // Anything that does not end in "from now" is treated as past.
        boolean isPast = !englishTime.endsWith("from now");
        return new PrettyTime(new Date(now), locale).format(new Date(isPast ? now - offset : now + offset));
    }

    private static long getTimeUnitMillis(String unit) {
        // Month and year use a fixed 30 and 365 days; decade and century are multiples of the day.
        long day = 24L * 60 * 60 * 1000;
        switch (unit) {
            case "second": return 1000L;
            case "minute": return 60L * 1000;
            case "hour": return 60L * 60 * 1000;
            case "day": return day;
            case "week": return 7 * day;
            case "month": return 30 * day;
            case "year": return 365 * day;
            case "decade": return 3650 * day;
            case "century": return 36500 * day;
            default: return 0;
        }
    }

    public String getChatTimeStringForLocale(Context context, PrettyTime prettyTime, Date date) {
        // setLocale changes the PrettyTime passed in, so the caller's instance keeps the chosen
        // locale after this call.
        return prettyTime.setLocale(getSelectedLocale()).format(date);
    }

    /**
     * Language ids are the 1-based positions in SharedData.LANGUAGES.
     */
    public static String getLanguageId(String languageCode) {
        // Ids are 1-based: the first code in SharedData.LANGUAGES is "1". An unknown code takes
        // English's id.
        int index = Arrays.asList(SharedData.LANGUAGES).indexOf(languageCode);
        if (index == -1) {
            index = Arrays.asList(SharedData.LANGUAGES).indexOf("en");
        }
        return String.valueOf(index + 1);
    }

    /**
     * Reverse of getLanguageId: "2" gives SharedData.LANGUAGES[1]. Blank, non-numeric, null and
     * out-of-range ids all end in "en".
     */
    public static String getLanguageFromId(String languageId) {
        try {
            int index = Integer.parseInt(languageId.trim()) - 1;
            if (index >= 0 && index < SharedData.LANGUAGES.length) {
                return SharedData.LANGUAGES[index];
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "en";
    }

    /**
     * Exact, case-sensitive match against the codes in SharedData.LANGUAGES.
     */
    public static boolean isLanguageSupported(String languageCode) {
        return Arrays.asList(SharedData.LANGUAGES).contains(languageCode);
    }

    /**
     * The string resource id naming the current app language.
     */
    public static int getSelectedLanguageName() {
        int index = Arrays.asList(SharedData.LANGUAGES).indexOf(LocaleManager.getLanguage());
        // An unknown current language gives index -1, which is clamped to 0 so the first name is
        // used; LANGUAGES_NAMES is indexed in step with LANGUAGES.
        return SharedData.LANGUAGES_NAMES[Math.max(index, 0)];
    }

    /**
     * Maps a displayed language name back to its code.
     */
    public static String getCodeForLanguage(Context context, String languageName) {
        // Each candidate is read in the current app language through getStringFromResource, so
        // languageName must be the text as shown now. The loop stops at the shorter array, and no
        // match gives "en".
        for (int i = 0; i < SharedData.LANGUAGES_NAMES.length && i < SharedData.LANGUAGES.length; i++) {
            if (getStringFromResource(context, SharedData.LANGUAGES_NAMES[i]).equals(languageName)) {
                return SharedData.LANGUAGES[i];
            }
        }
        return "en";
    }

    // ---------------------------------------------------------------- caption fonts

    /**
     * One caption font: its asset file (or "DEFAULT") and how the picker shows and applies it.
     */
    private static class CaptionFont {
        /**
         * An asset file name from SharedData.FONT_LIST_ENG, or "DEFAULT".
         */
        String file;
        String displayName;
        /**
         * getFontsForLanguage sets only file, displayName, glow and backgroundColor; the sizes,
         * lineSpacing and the other flags keep these defaults.
         */
        int displaySize = CAPTION_DISPLAY_TEXT_SIZE;
        int fontSize = CAPTION_FONT_SIZE;
        float lineSpacing = 1.0f;
        boolean glow;
        boolean backgroundColor;
        boolean neon;
        boolean strong;
        boolean bold;
        boolean italic;
    }

    /**
     * Only English has a font table (SharedData.FONT_LIST_ENG); other languages fall back to it.
     */
    private static List<CaptionFont> getFontsForLanguage(String languageCode) {
        // Any code other than "en" returns null, which getCaptionFonts reads as having no table.
        if (!"en".equals(languageCode)) {
            return null;
        }
        List<CaptionFont> fonts = new ArrayList<>();
        for (int i = 0; i < SharedData.FONT_LIST_ENG.length; i++) {
            CaptionFont font = new CaptionFont();
            font.file = SharedData.FONT_LIST_ENG[i];
            // A file "Open_Sans-Bold.ttf" shows as "Open Sans Bold": the extension is dropped and
            // underscores and dashes become spaces.
            font.displayName = font.file.equalsIgnoreCase("DEFAULT") ? "Default"
                    : FilenameUtils.getBaseName(font.file).replace('_', ' ').replace('-', ' ');
            // The flag arrays may be shorter than the font list; an index past their end counts as
            // false instead of throwing.
            font.glow = i < SharedData.IS_GLOW_SUPPORTED_ENG.length && SharedData.IS_GLOW_SUPPORTED_ENG[i];
            font.backgroundColor = i < SharedData.IS_BACKGROUND_COLOR_SUPPORTED_ENG.length
                    && SharedData.IS_BACKGROUND_COLOR_SUPPORTED_ENG[i];
            fonts.add(font);
        }
        return fonts;
    }

    /**
     * Fonts of the enabled languages, in SharedData.LANGUAGES order, English when none has a table.
     */
    private static List<CaptionFont> getCaptionFonts(Map<String, Boolean> enabledLanguages) {
        List<CaptionFont> fonts = new ArrayList<>();
        for (String language : SharedData.LANGUAGES) {
            Boolean enabled = enabledLanguages == null ? null : enabledLanguages.get(language);
            List<CaptionFont> languageFonts = getFontsForLanguage(language);
            // A language adds fonts only when the map holds true for it and it has a table, so
            // with "en" enabled the English fonts are added once.
            if (enabled != null && enabled && languageFonts != null) {
                fonts.addAll(languageFonts);
            }
        }
        // A null map, no enabled language or none with a table all lead here, so the list is never
        // empty as long as FONT_LIST_ENG is not.
        if (fonts.isEmpty()) {
            fonts.addAll(getFontsForLanguage("en"));
        }
        return fonts;
    }

    /**
     * Every getAll... method rebuilds the list from getCaptionFonts in the same order, so index i
     * in each list refers to the same font and callers can read the lists side by side.
     */
    public static List<String> getAllFontList(Map<String, Boolean> enabledLanguages) {
        List<String> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.file);
        return list;
    }

    public static List<String> getAllFontDisplayNames(Map<String, Boolean> enabledLanguages) {
        List<String> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.displayName);
        return list;
    }

    public static List<Integer> getAllDisplaySizeList(Map<String, Boolean> enabledLanguages) {
        List<Integer> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.displaySize);
        return list;
    }

    public static List<Integer> getAllFontSizeList(Map<String, Boolean> enabledLanguages) {
        List<Integer> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.fontSize);
        return list;
    }

    public static List<Float> getAllFontLineSpacingList(Map<String, Boolean> enabledLanguages) {
        List<Float> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.lineSpacing);
        return list;
    }

    public static List<Boolean> getAllGlowSupportedList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.glow);
        return list;
    }

    public static List<Boolean> getAllBackgroundColorList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.backgroundColor);
        return list;
    }

    public static List<Boolean> getAllNeonList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.neon);
        return list;
    }

    public static List<Boolean> getAllStrongList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.strong);
        return list;
    }

    public static List<Boolean> getAllBoldList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.bold);
        return list;
    }

    public static List<Boolean> getAllItalicList(Map<String, Boolean> enabledLanguages) {
        List<Boolean> list = new ArrayList<>();
        for (CaptionFont font : getCaptionFonts(enabledLanguages)) list.add(font.italic);
        return list;
    }

    /**
     * The size of the first (default) font.
     */
    public static int getDefaultFontSize(Map<String, Boolean> enabledLanguages) {
        // Index 0 is the first font of the first language that contributed.
        return getCaptionFonts(enabledLanguages).get(0).fontSize;
    }

    // ---------------------------------------------------------------- text and numbers

    /**
     * 1234 gives "1.2k", 1000000 gives "1m"; iteration is the suffix to start from (0 = k).
     */
    public static String coolFormat(double count, int iteration) {
        // Each call divides by a thousand and moves one suffix up while the result is still 1000
        // or more: 1000000 at iteration 0 gives 1000, so the method recurses and returns "1m".
        double value = count / 1000.0;
        // At the last suffix the recursion stops, so very large counts stay in t however many
        // digits they need.
        if (value < 1000 || iteration >= COUNT_SUFFIXES.length - 1) {
            // Truncates to one decimal rather than rounding: 1.29 becomes 1.2.
            double rounded = Math.floor(value * 10) / 10;
            // Values of 100 and above, and whole values, drop the decimal: 123.4 prints "123k" and
            // 1.0 prints "1k".
            String text = (rounded >= 100 || rounded == Math.floor(rounded))
                    ? String.valueOf((long) rounded) : String.valueOf(rounded);
            return text + COUNT_SUFFIXES[iteration];
        }
        return coolFormat(value, iteration + 1);
    }

    public static String coolFormat(int count, int iteration) {
        // Widens to double so both overloads share one path.
        return coolFormat((double) count, iteration);
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text == null ? "" : text;
        }
        // The first character is upper-cased in the default locale and the rest is left as it is,
        // so "club name" gives "Club name".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static boolean isValid(String text, String regex) {
        // matches() requires the whole text to fit the pattern, not just a part of it; the pattern
        // is compiled on every call.
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour.
     */
    public static String getTimeString(int millis) {
        // Negative times clamp to zero and leftover milliseconds are dropped: 3725000 gives
        // 1:02:05 and 65000 gives 1:05.
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String getSharingMessage(Context context, String clubName) {
        // Puts the club name in double quotes inside a fixed English sentence.
        return "Join the club \"" + clubName + "\" with me!";
    }

    public static String getClubIdFromPost(RecentFeed post) {
        // Only the post's first club is used; a post without clubs gives "" rather than an id.
        List<FeedClub> clubs = post.getClub();
        if (clubs == null || clubs.isEmpty()) {
            return "";
        }
        return String.valueOf(clubs.get(0).getClubId());
    }

    /**
     * A club code is "https://frobnic.example/...?req=3&ai=&lt;encoded club id&gt;". Returns the
     * encoded id (also kept in SharedData.CLUB_ID), or "" for any other code.
     */
    public static String qrCodeReadingDone(String qrCode) {
        try {
            // Text that is not a hierarchical URI makes getQueryParameter throw, and the catch
            // turns that into "".
            Uri uri = Uri.parse(qrCode);
            String clubId = uri.getQueryParameter("ai");
            // The host is compared ignoring case, req must equal the join value exactly, and ai
            // must be present; only then is SharedData.CLUB_ID overwritten.
            if (QR_CODE_HOST.equalsIgnoreCase(uri.getAuthority())
                    && QR_CODE_JOIN_CLUB_REQUEST.equals(uri.getQueryParameter("req")) && clubId != null) {
                SharedData.CLUB_ID = clubId;
                return clubId;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "";
    }

    public static String decodeBase64(String encoded) {
        try {
            // The decoded bytes are read as UTF-8 and trimmed; invalid Base64 makes Base64.decode
            // throw, and the input is then returned as it was.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            Timber.e(e);
            return encoded;
        }
    }

    /**
     * Club ids in codes and links may use the URL-safe alphabet.
     */
    public static String decodeClubIdBase64(String encoded) {
        if (encoded == null) {
            return "";
        }
        // Turns '-' into '+' and '_' into '/', so an id in the URL-safe alphabet decodes with the
        // standard DEFAULT decoder.
        return decodeBase64(encoded.replace('-', '+').replace('_', '/'));
    }

    public static long getCRC32(String text) {
        CRC32 crc32 = new CRC32();
        crc32.update(text.getBytes(StandardCharsets.UTF_8));
        // The checksum covers the UTF-8 bytes; getValue returns an unsigned 32-bit number held in
        // a long, from 0 to 4294967295.
        return crc32.getValue();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // SHA-1 yields 20 bytes, so the hex text is always 40 lowercase characters.
        return toHex(digest.digest(text.getBytes("UTF-8")));
    }

    public String makeSHA1Hash(String text) {
        try {
            return SHA1(text);
        } catch (Exception e) {
            Timber.e(e);
            // If hashing throws, the input text is returned in place of a hash.
            return text;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Formatter prints a negative byte as unsigned, so -1 gives "ff" and every byte gives
            // exactly two digits.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    public static String convertStreamToString(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Decodes as UTF-8 whatever the platform default charset is.
        InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, read);
        }
        // Closing the reader also closes the stream passed in, so the caller must not read it
        // afterwards; the text is then trimmed.
        reader.close();
        return builder.toString().trim();
    }

    // ---------------------------------------------------------------- device and screen

    public static boolean isNetworkIsConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager and no active network both count as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen size class; LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID, the per-device id string kept in secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * For example "android : 10 : Q : API Label=29".
     */
    public static String getOsVersionAndName() {
        StringBuilder builder = new StringBuilder();
        builder.append("android").append(" : ").append(Build.VERSION.RELEASE);
        // Scans the public constants of VERSION_CODES for any equal to the running SDK level and
        // appends each name found; a level with no constant leaves only the release.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // getInt on a static field takes null as its object; a field that cannot be read
                // as an int throws and is only logged.
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    builder.append(" : ").append(field.getName()).append(" : ");
                    builder.append("API Label=").append(Build.VERSION.SDK_INT);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return builder.toString();
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system metrics, which ignore any display override set
        // on the app's resources.
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
    }

    public static int dpToPx(int dp) {
        // Always uses the system density, with no context involved.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertSpToPixels(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)));
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * A device without hardware back and menu keys draws a navigation bar.
     */
    public static boolean isNavigationBarPresent(Context context) {
        // A heuristic: a device with either hardware key is taken to have no on-screen bar.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * The navigation bar height, 0 when the system does not say.
     */
    public static int getBottomPadding(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimen by name; its size is returned without checking whether the
        // bar is shown.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still provides a window token for
        // hideSoftInputFromWindow.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Instance form for callers holding getInstance(); it does the same as hideSoftKeyboard.
     */
    public void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    // ---------------------------------------------------------------- permissions

    public static boolean checkPermissions(Context context, String permission) {
        // True only when granted; denied and never-asked permissions both return false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // A null activity is ignored rather than passed on.
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * From Android 10 the app writes only its own files and the media store, which needs no
     * storage permission.
     */
    public static boolean checkStoragePermission(Context context) {
        // From Q onward this always returns true; below it the write permission decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        // Asks for write and read together under STORAGE_PERMISSION_REQUEST, so one result
        // callback covers both.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    // ---------------------------------------------------------------- intents

    /**
     * The media picker the app posts from.
     */
    public static void openGallery(Activity activity) {
        // An explicit component in this package; if no such activity is declared, startActivity
        // throws and a toast is shown instead.
        Intent intent = new Intent().setClassName(activity, "com.norrelio.mediapickerinstagram.GalleryActivity");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
            Toast.makeText(activity, R.string.no_activity_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the page in the Facebook app when it is installed, in the browser otherwise.
     */
    public static Intent newFacebookIntent(PackageManager packageManager) {
        Uri uri = Uri.parse(FACEBOOK_PAGE_URL);
        if (isAppEnabled(packageManager, "com.facebook.katana")) {
            uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_PAGE_URL);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent newInstagramIntent(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_PAGE_URL));
        if (isAppEnabled(packageManager, "com.instagram.android")) {
            // Pinning the package sends the view intent to the Instagram app; without it, any
            // handler for the address may take it.
            intent.setPackage("com.instagram.android");
        }
        return intent;
    }

    private static boolean isAppEnabled(PackageManager packageManager, String packageName) {
        if (packageManager == null) {
            return false;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // An app that is installed but disabled counts as absent, the same as one that is not
            // installed.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- session

    /**
     * Clears the session: the preferences and the old database (NorrelioDatabaseHelper.logout),
     * the Room tables and the session values the application holds. Runs off the main thread.
     */
    public static void logout(Context context) {
        // getInstance may return null before init has run; the helper is then made here from the
        // application context.
        NorrelioDatabaseHelper helper = NorrelioDatabaseHelper.getInstance();
        if (helper == null) {
            helper = NorrelioDatabaseHelper.init(context.getApplicationContext());
        }
        helper.logout();
        // Room's clearAllTables refuses to run on the main thread, so this method must not be
        // called there.
        NorrelioAppDatabaseManager.INSTANCE.getDb().clearAllTables();
        // The static session values are cleared last; after this, NorrelioApplication holds no
        // user or keys.
        NorrelioApplication.encryptedAccountId = "";
        NorrelioApplication.apiKey = "";
        NorrelioApplication.sessionId = "";
        NorrelioApplication.loginUser = null;
        Timber.d("Session cleared");
    }

    /**
     * The server refused the session (HTTP 401): tells the user once, logs out and opens the
     * sign-in screen.
     */
    public static void showLogout(Context context) {
        // The flag is set before the dialog is built, so a second 401 arriving while it is up
        // returns here; this method does not reset it.
        if (SharedData.IS_SHOWING_LOGOUT_DIALOG) {
            return;
        }
        SharedData.IS_SHOWING_LOGOUT_DIALOG = true;
        // A finishing activity cannot host a dialog, so that case, like any non-activity context,
        // logs out at once without asking. The dialog cannot be cancelled, so OK is the only way
        // out.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.logout)
                    .setMessage("Your session has expired. Please sign in again.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> logoutAndOpenSignIn(context))
                    .show();
        } else {
            logoutAndOpenSignIn(NorrelioApplication.getAppContext());
        }
    }

    private static void logoutAndOpenSignIn(Context context) {
        // The background work holds only the application context, so a closed activity is not kept
        // alive by it.
        Context appContext = context.getApplicationContext();
        // Storage is cleared on an io thread; the UI steps below run on the main thread only after
        // it finishes.
        Observable.fromCallable(() -> {
            logout(appContext);
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(done -> {
            // These steps run only after logout succeeded; an error there goes to Timber::e and
            // the sign-in screen is not opened.
            ChatLoginUtil.getInstance(appContext).logout();
            LoginManager.getInstance().logOut();
            SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = false;
            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            Intent intent = new Intent(appContext, RegistrationActivityNew.class);
            // NEW_TASK is required when starting from a non-activity context, and CLEAR_TASK
            // removes every screen of the old session from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }, Timber::e);
    }

    // ---------------------------------------------------------------- recent lists

    /**
     * Moves the club to the front of the recent clubs and stores the list.
     */
    public static void addClubsOnTop(List<String> recentClubs, String clubId, Context context) {
        // Works on a copy, so recentClubs may be null; the caller's list is refreshed in place
        // only at the end.
        ArrayList<String> list = recentClubs == null ? new ArrayList<>() : new ArrayList<>(recentClubs);
        // [a, b, c] with b becomes [b, a, c]: the old entry is removed first, so a club appears at
        // most once.
        list.remove(clubId);
        list.add(0, clubId);
        // Trims from the end, so the oldest entries go once there are more than MAX_RECENT_CLUBS.
        while (list.size() > MAX_RECENT_CLUBS) {
            list.remove(list.size() - 1);
        }
        if (recentClubs != null) {
            // Keeps the caller's list the same as what is saved.
            recentClubs.clear();
            recentClubs.addAll(list);
        }
        SharedPreferenceManager.getInstance().saveRecentClubIds(list);
        // Passes the new size to the preference manager along with the ids.
        SharedPreferenceManager.getInstance().isRecentClubAvailable(list.size());
    }

    /**
     * Moves the sticker to the front of the recent stickers and stores the list.
     */
    public static void addStickerOnTop(String stickerUrl, Context context) {
        List<String> stored = SharedPreferenceManager.getInstance().getStickerUrls();
        // A null stored list starts empty; the stored list is copied, not changed.
        List<String> list = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        // Removing first means a sticker used again moves to the front instead of appearing twice;
        // past MAX_RECENT_STICKERS the oldest drop off.
        list.remove(stickerUrl);
        list.add(0, stickerUrl);
        while (list.size() > MAX_RECENT_STICKERS) {
            list.remove(list.size() - 1);
        }
        SharedPreferenceManager.getInstance().saveStickerUrls(list);
    }

    // ---------------------------------------------------------------- files

    private static Context appContext() {
        return NorrelioApplication.getAppContext();
    }

    private static File getPrivateDir(String name) {
        // getDir("data") makes the private base folder when needed; name is a sub-folder below it.
        File directory = new File(new ContextWrapper(appContext()).getDir("data", Context.MODE_PRIVATE), name);
        // A failed mkdirs is only logged; the File is returned anyway, and a later write to it
        // fails instead.
        if (!directory.exists() && !directory.mkdirs()) {
            Timber.d("Failed to create directory=%s", directory);
        }
        return directory;
    }

    /**
     * The last time value handed out by timeStamp, in milliseconds; it is only read and written
     * inside that synchronized method.
     */
    private static long lastStamp;

    /** Each name handed out is new: two asked for in the same millisecond get the next one. */
    private static synchronized String timeStamp() {
        // Two calls in millisecond 5000 get 5000 and 5001; if the clock steps back, the counter
        // still moves forward by one.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        // The pattern includes milliseconds, so distinct stamps give distinct names; a new
        // SimpleDateFormat is built on each call.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(new Date(lastStamp));
    }

    /**
     * A new file name in ".videos" (.mp4) or ".images" (.jpg); nothing is written yet.
     */
    public static File saveToInternalStorage(boolean isVideo) {
        if (isVideo) {
            // Names take the form VIDEO_ or IMG_ plus the stamp; callers must write to the path
            // themselves.
            return new File(getPrivateDir(".videos"), "VIDEO_" + timeStamp() + ".mp4");
        }
        return new File(getPrivateDir(".images"), "IMG_" + timeStamp() + ".jpg");
    }

    /**
     * A new .png file name in ".images", for bitmaps written losslessly.
     */
    public static File saveToInternalStorage() {
        return new File(getPrivateDir(".images"), "IMG_" + timeStamp() + ".png");
    }

    /**
     * Where a downloaded post medium is kept: ".videos" for mp4, ".images" otherwise, named as in
     * the URL.
     */
    public static File getFileFromUrl(Context context, String url) {
        // String.valueOf turns a null URL into "null" instead of throwing; the name is whatever
        // follows the last slash.
        String fileName = FilenameUtils.getName(String.valueOf(url));
        // Only an mp4 extension, in any case, counts as video; everything else goes to .images.
        boolean isVideo = FilenameUtils.getExtension(fileName).equalsIgnoreCase("mp4");
        return new File(getPrivateDir(isVideo ? ".videos" : ".images"), fileName);
    }

    /**
     * Stickers are kept per language (".sticker/&lt;language&gt;"); older ones sit in ".sticker".
     */
    public static File getStickerFileFromUrl(Context context, String url) {
        String fileName = FilenameUtils.getName(String.valueOf(url));
        // LocaleManager.getLanguage picks the folder, so each language keeps its own copy of a
        // sticker.
        File file = new File(new File(getPrivateDir(".sticker"), LocaleManager.getLanguage()), fileName);
        // The older flat location is used only when the new file is missing and the old one
        // exists; otherwise the new path is returned for a download.
        if (!file.exists()) {
            File oldFile = new File(getPrivateDir(".sticker"), fileName);
            if (oldFile.exists()) {
                return oldFile;
            }
        }
        return file;
    }

    /**
     * Removes the stickers stored for the language, so they are fetched again.
     */
    public static void deleteFiles(Context context, String language) {
        // Empties .sticker/<language> but keeps the folder itself; other languages and the flat
        // .sticker files are left alone.
        deleteContents(new File(getPrivateDir(".sticker"), language));
    }

    public static void deleteMediaPermanently(List<String> mediaUrls) {
        for (String url : mediaUrls) {
            // Each URL maps to its local path in the same way as at download; media never
            // downloaded is skipped by isFile.
            File file = getFileFromUrl(appContext(), url);
            if (file.isFile() && !file.delete()) {
                Timber.d("Could not delete %s", file);
            }
        }
    }

    public static void cleanDirectory(File directory) throws IOException {
        // Unlike deleteFiles, this rejects a missing path or a plain file with an IOException.
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        deleteContents(directory);
    }

    private static void deleteContents(File directory) {
        // listFiles gives null when the path is not a directory or cannot be read; nothing is done
        // then.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Sub-folders are emptied first because File.delete cannot remove a non-empty folder;
            // the top folder itself is never deleted.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                Timber.d("Could not delete %s", file);
            }
        }
    }

    /**
     * The app's folder on external storage (its own files dir), for media made to upload or share.
     */
    public static File getStorageDir() {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // dir is used instead.
        File root = appContext().getExternalFilesDir(null);
        File directory = new File(root != null ? root : appContext().getFilesDir(), "Norrelio");
        if (!directory.exists() && !directory.mkdirs()) {
            Timber.d("Failed to create directory=%s", directory);
        }
        return directory;
    }

    public static void notifyMediaStoreScanner(Context context, File file) {
        // With null MIME types the scanner infers the type from the file name, and no callback
        // reports back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The URL of the sticker catalogue for the app language.
     */
    public static String getStickerUrl() {
        // For language "en" this gives /stickers/en/stickers.json, a path rather than a full URL.
        return "/stickers/" + LocaleManager.getLanguage() + "/stickers.json";
    }

    /**
     * The URL of the MD5 of that catalogue.
     */
    public static String getChecksumUrl() {
        // Same folder as getStickerUrl, so the checksum always pairs with the catalogue of the
        // same language.
        return "/stickers/" + LocaleManager.getLanguage() + "/stickers.md5";
    }

    /**
     * Fetches the image into Glide's cache.
     */
    public static void preloadImage(Context context, String url) {
        try {
            // Glide.with throws for an activity that is already destroyed; the catch logs this and
            // skips the preload.
            Glide.with(context).load(url).preload();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Reads the start of the video through the video cache, so playback can begin at once.
     */
    public static void preloadVideo(String url) {
        Observable.fromCallable(() -> {
            // Reading through the proxy URL rather than url itself lets the proxy store the bytes;
            // the data read here is discarded.
            String proxyUrl = NorrelioApplication.getProxy().getProxyUrl(url);
            InputStream stream = new URL(proxyUrl).openStream();
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            // Stops after 1 MB (1048576 bytes), possibly overshooting by up to one 8192-byte
            // buffer, or at the end of a shorter stream.
            while (total < 1024 * 1024 && (read = stream.read(buffer)) != -1) {
                total += read;
            }
            stream.close();
            return total;
        }).subscribeOn(Schedulers.io()).subscribe(total -> Timber.d("Preloaded %d bytes of %s", total, url),
                Timber::e);
    }

    // ---------------------------------------------------------------- bitmaps

    public static BitmapFactory.Options getJustInBoundsBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size fields and allocates no
        // pixels; an unreadable file leaves the sizes at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static int getSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // A request of zero or less means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Doubles while both halved sides still reach the request: 4000×3000 asked for 1000×1000
        // gives 2 (2000×1500), because 4 would bring the height down to 750.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Decodes the file at about the requested size. On running out of memory it retries at half
     * the size, up to three times (attempt counts the retries, callers pass 0).
     */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight, int attempt) {
        BitmapFactory.Options options = getJustInBoundsBitmap(path);
        // Each retry shifts the sample size left once: attempt 1 doubles it and attempt 3
        // multiplies it by 8.
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight) << attempt;
        options.inJustDecodeBounds = false;
        try {
            // decodeFile returns null for a file it cannot read or decode, so null can also come
            // back without an error.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Timber.e(e);
            // Attempts 0 to 3 are tried; after the fourth OutOfMemoryError, null is returned.
            return attempt < 3 ? getBitmap(path, reqWidth, reqHeight, attempt + 1) : null;
        }
    }

    public static Bitmap getBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same two-pass decode as the file version, but without the OutOfMemoryError retry.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes only the given square of the image, sampled down to at most 2048 px a side.
     */
    public static Bitmap getCroppedBitmapNew(Context context, String path, int x, int y, int width, int height,
                                             int imageWidth, int imageHeight) {
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
            // The right and bottom edges are clamped to the image size; x and y are used as given.
            Rect rect = new Rect(x, y, Math.min(x + width, imageWidth), Math.min(y + height, imageHeight));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // getSampleSize keeps each side at or above 2048 where it can: a 5000 px square uses 2
            // and decodes to 2500 px, and anything under 4096 px decodes at full size.
            options.inSampleSize = getSampleSize(rect.width(), rect.height(), 2048, 2048);
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            // The decoder is recycled once the single region it was made for has been decoded.
            decoder.recycle();
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * A blurred copy: scaled by scale, then box-blurred three times with the radius.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        // Each side is at least 1 px, so a tiny scale cannot ask for a zero-sized bitmap: 100×40
        // at 0.1 gives 10×4.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // copy makes a new mutable ARGB_8888 bitmap, so source is never changed and setPixels is
        // allowed on the result.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy without blurring.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result ends in pixels; three box passes come close to a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from in to out.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        // For rows, a line is one row of width pixels; for columns, it is one column of height
        // pixels.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            // Primes the window sum for position 0 with indices clamped into the line, so the edge
            // pixel is repeated: radius 1 sums p0, p0 and p1.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, Math.min(Math.max(i, 0), length - 1), width, horizontal)];
                // >>> 24 keeps alpha unsigned; the colour channels are masked to 0 through 255.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            // The window always holds 2r+1 samples, so each output channel is the sum divided by
            // that count.
            int size = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                // Integer division truncates, and each channel stays within 0 to 255 because it is
                // an average of such values.
                out[index(line, i, width, horizontal)] = (int) ((a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size));
                // Slides the window one step by adding the pixel entering at i+radius+1 and
                // removing the one leaving at i−radius, both clamped, so each step costs the same
                // whatever the radius.
                int p1 = in[index(line, Math.min(i + radius + 1, length - 1), width, horizontal)];
                int p0 = in[index(line, Math.max(i - radius, 0), width, horizontal)];
                a += (p1 >>> 24) - (p0 >>> 24);
                r += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
                b += (p1 & 0xff) - (p0 & 0xff);
            }
        }
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        // Rows are stored one after another, so a horizontal pass reads line*width + position and
        // a vertical pass reads position*width + line, where line is the column.
        return horizontal ? line * width + position : position * width + line;
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File parent = file.getParentFile();
        // Parent folders are made first; a failure is only logged, and FileOutputStream then
        // throws.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Timber.d("Failed to create directory=%s", parent);
        }
        // The finally block closes the stream even when compress or flush throws, and the
        // IOException still reaches the caller.
        FileOutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, stream);
            stream.flush();
        } finally {
            stream.close();
        }
    }

    /**
     * Writes the bitmap (PNG for a .png file, JPEG otherwise) and recycles it when asked.
     */
    public static boolean storeBitmap(File file, Bitmap bitmap, boolean shouldRecycle) {
        try {
            // The extension decides the format: .png in any case keeps transparency, and
            // everything else is JPEG at quality 100.
            boolean isPng = file.getName().toLowerCase(Locale.US).endsWith(".png");
            writeBitmap(bitmap, file, isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            // Runs on success and failure alike, so a caller that asks for recycling must not use
            // the bitmap after this returns.
            if (shouldRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Copies a GIF (e.g. from Glide's cache) to the destination, optionally deleting the source.
     */
    public static boolean storeGif(File destination, File source, boolean shouldDeleteSource) {
        try {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int read;
            // Bytes are copied as they are, without decoding, so every frame of the GIF is kept.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // The source is removed only after a complete copy; a failed delete is logged and true
            // is still returned.
            if (shouldDeleteSource && !source.delete()) {
                Timber.d("Could not delete %s", source);
            }
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        // Always JPEG at quality 100, whatever the file's extension.
        writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Stickers keep their transparency.
     */
    public static void saveStickerBitmap(Bitmap bitmap, File file) throws IOException {
        writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Saves the bitmap to the phone's gallery.
     */
    public static void saveBitmap(Bitmap bitmap) {
        // JPEG at "100" into the gallery, with a scan on older Android; the boolean result is
        // ignored.
        saveImageIntoGallary(bitmap, "100", appContext(), false, true);
    }

    /**
     * Stores the bitmap in ".images" and returns the path; the bitmap is recycled when asked.
     */
    public static String saveBitmapAndGetImagePath(Bitmap bitmap, boolean shouldRecycle) {
        // A fresh .jpg name, so storeBitmap writes JPEG; a failed write gives null.
        File file = saveToInternalStorage(false);
        return storeBitmap(file, bitmap, shouldRecycle) ? file.getAbsolutePath() : null;
    }

    /**
     * JPEG at the given quality ("80") in the app's external folder; returns the path.
     */
    public static String saveImageIntoSDCard(Bitmap bitmap, String quality, Context context) {
        File file = new File(getStorageDir(), "IMG_" + timeStamp() + ".jpg");
        try {
            // quality must parse as an int, or a NumberFormatException is thrown and the catch
            // turns it into null; the JPEG encoder takes 0 to 100.
            writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, Integer.parseInt(quality));
            return file.getAbsolutePath();
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * A copy to share, in a dot folder the gallery does not list; returns the path.
     */
    public static String saveImageIntoHiddenSDCardFromLifeStream(Bitmap bitmap, String quality, Context context,
                                                                 boolean isPng) {
        // .share sits below getStorageDir, and writeBitmap creates it on first use; PNG ignores
        // the quality.
        File file = new File(new File(getStorageDir(), ".share"), "IMG_" + timeStamp() + (isPng ? ".png" : ".jpg"));
        try {
            writeBitmap(bitmap, file, isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    Integer.parseInt(quality));
            return file.getAbsolutePath();
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Adds the image to the gallery (Pictures/Norrelio); returns true when written.
     */
    public static boolean saveImageIntoGallary(Bitmap bitmap, String quality, Context context, boolean isPng,
                                               boolean shouldScan) {
        Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String fileName = "IMG_" + timeStamp() + (isPng ? ".png" : ".jpg");
        try {
            // From Q onward the image goes through MediaStore with RELATIVE_PATH, which needs no
            // storage permission and no file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Norrelio");
                // insert returns null when the row cannot be made, and false is returned before
                // anything is written.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream stream = context.getContentResolver().openOutputStream(uri);
                if (stream == null) {
                    return false;
                }
                // The stream is closed only after compress has written the image into the new row.
                bitmap.compress(format, Integer.parseInt(quality), stream);
                stream.close();
                return true;
            }
            // Before Q the file is written directly to public Pictures/Norrelio, which needs the
            // permission that checkStoragePermission tests.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Norrelio");
            File file = new File(directory, fileName);
            writeBitmap(bitmap, file, format, Integer.parseInt(quality));
            // Only this branch scans: on Q and above, the inserted row is already in the media
            // store.
            if (shouldScan) {
                notifyMediaStoreScanner(context, file);
            }
            return true;
        } catch (Exception e) {
            // A bad quality string, a failed write or a refused permission all end here as false.
            Timber.e(e);
            return false;
        }
    }
}
