/*
 * Keeps the app's settings and session values in one private preferences file, with a typed getter
 * and setter for each. Each call reaches the file through prefs(), so a later call reads what an
 * earlier one wrote without any caching in this class. Most writes use apply, which saves to disk
 * in the background. Clearing, the FCM token and the two language values use commit, which writes
 * before returning. String lists, the story list and the font-language map become JSON through the
 * shared Gson and are read back with a TypeToken; locations are kept as the long bits of a double.
 */
package com.norrelio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.locale.LocaleManager;
import com.norrelio.model.recent.story.Story;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * App settings and session values in the "norrelio_prefs" preferences file, each under its own
 * key. The file is looked up through the application context on every call, so the instance
 * holds no context of its own. Lists are stored as JSON text.
 */
public class SharedPreferenceManager {
    private static final String PREFS_NAME = "norrelio_prefs";

    /**
     * These strings are the keys on disk: renaming one leaves values saved earlier unread under
     * the old name.
     */
    private static final String KEY_LOGIN_STATUS = "loginStatus";
    private static final String KEY_FORCE_LOGIN = "isForceLogin";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_NAME = "name";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_PROFILE_PHOTO = "profilePhoto";
    private static final String KEY_ENCRYPTED_ACCOUNT_ID = "encryptedAccountId";
    private static final String KEY_ENDPOINT_ARN = "endpointArn";
    private static final String KEY_API_KEY = "apiKey";
    private static final String KEY_TOTAL_CONNECTIONS = "totalConnections";
    private static final String KEY_TOTAL_SUBCLUB = "totalSubclub";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_PROCESS_ID = "applicationProcessId";
    private static final String KEY_ROOM_MIGRATED = "isRoomDatabaseMigrated";
    private static final String KEY_LAST_TIME_STORY_DELETED = "lastTimeStoryDeleted";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_NEW_LANGUAGE = "newLanguage";
    private static final String KEY_APP_LANGUAGE_UPDATED = "isAppLanguageUpdated";
    private static final String KEY_FONT_LANGUAGES = "fontLanguages";
    private static final String KEY_CLUB_IDS = "clubIds";
    private static final String KEY_FEATURE_CLUB_IDS = "featureClubIds";
    private static final String KEY_RECENT_CLUB_IDS = "recentClubIds";
    private static final String KEY_RECENT_CLUB_COUNT = "recentClubCount";
    private static final String KEY_RECENT_STORY_COUNT = "recentStoryCount";
    private static final String KEY_FOLLOW_REQUEST_COUNT = "followRequestCount";
    private static final String KEY_STORY_LIST = "storyList";
    private static final String KEY_SEEN_STATUS = "seenStatus";
    private static final String KEY_STICKER_DETAILS = "stickerDetails";
    private static final String KEY_STICKER_DETAILS_MD5 = "stickerDetailsMd5";
    private static final String KEY_ALL_STICKERS_DOWNLOADED = "allStickersDownloaded";
    private static final String KEY_STICKER_BEING_DOWNLOADED = "stickerBeingDownloaded";
    private static final String KEY_CUSTOM_STICKERS = "customStickersList";
    private static final String KEY_STICKER_URLS = "stickerUrls";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPreferenceManager instance;

    /**
     * Shared by every JSON read and write in this class.
     */
    private final Gson gson = new Gson();

    private SharedPreferenceManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SharedPreferenceManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }
        return instance;
    }

    /**
     * Early in NorrelioApplication.onCreate the app context is not set yet, so the application
     * instance serves instead.
     */
    private SharedPreferences prefs() {
        Context context = NorrelioApplication.getAppContext();
        if (context == null) {
            context = NorrelioApplication.getInstance();
        }
        // Android returns the same SharedPreferences object for a given name within a process, so
        // calling this on every access reuses one in-memory copy.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private ArrayList<String> getStringList(String key) {
        // Null when the key was never written. A null list saved as the JSON text "null" also
        // parses back to null.
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type at run time so Gson builds an
        // ArrayList of String.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private ArrayList<String> getStringListOrEmpty(String key) {
        ArrayList<String> list = getStringList(key);
        // Callers get a fresh list each time, so changing it does not touch stored data until it
        // is saved again.
        return list != null ? list : new ArrayList<>();
    }

    // Session

    public boolean getLoginStatus() {
        // False until setLoginStatus(true) is called, and false again after
        // clearSharedPreferences.
        return prefs().getBoolean(KEY_LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean loginStatus) {
        putBoolean(KEY_LOGIN_STATUS, loginStatus);
    }

    public boolean isForceLogin() {
        return prefs().getBoolean(KEY_FORCE_LOGIN, false);
    }

    public void setIsForceLogin(boolean forceLogin) {
        putBoolean(KEY_FORCE_LOGIN, forceLogin);
    }

    public void saveLoginDetails(String sessionId, String accountId, String name, String firstName, String lastName,
                                 String profilePhotoUrl, String encryptedAccountId, String endpointArn, String apiKey,
                                 String totalConnections, String totalSubclub) {
        // All eleven values go through one editor and one apply, so they are stored together; a
        // null value removes its key.
        prefs().edit()
                .putString(KEY_SESSION_ID, sessionId)
                .putString(KEY_ACCOUNT_ID, accountId)
                .putString(KEY_NAME, name)
                .putString(KEY_FIRST_NAME, firstName)
                .putString(KEY_LAST_NAME, lastName)
                .putString(KEY_PROFILE_PHOTO, profilePhotoUrl)
                .putString(KEY_ENCRYPTED_ACCOUNT_ID, encryptedAccountId)
                .putString(KEY_ENDPOINT_ARN, endpointArn)
                .putString(KEY_API_KEY, apiKey)
                .putString(KEY_TOTAL_CONNECTIONS, totalConnections)
                .putString(KEY_TOTAL_SUBCLUB, totalSubclub)
                .apply();
    }

    public String getFirstName() {
        // Gives an empty string when no name has been saved, whereas getProfilePhoto gives null.
        return prefs().getString(KEY_FIRST_NAME, "");
    }

    public String getLastName() {
        return prefs().getString(KEY_LAST_NAME, "");
    }

    public String getProfilePhoto() {
        return prefs().getString(KEY_PROFILE_PHOTO, null);
    }

    /**
     * Removes every value of this file, the login status included.
     */
    public void clearSharedPreferences() {
        // commit writes synchronously, so the emptied file is on disk on return. Values such as
        // the FCM token and the language go back to their defaults.
        prefs().edit().clear().commit();
    }

    public String getFCMToken() {
        // Gives SharedData.DEFAULT_DEVICE_TOKEN until a token is saved or after the file is
        // cleared.
        return prefs().getString(KEY_FCM_TOKEN, SharedData.DEFAULT_DEVICE_TOKEN);
    }

    public void saveFCMToken(String token) {
        // commit writes before returning, so the token is on disk even if the process ends right
        // after.
        prefs().edit().putString(KEY_FCM_TOKEN, token).commit();
    }

    public int getApplicationProcessId() {
        // 0 when no process id has been stored.
        return prefs().getInt(KEY_PROCESS_ID, 0);
    }

    public void setApplicationProcessId(int processId) {
        putInt(KEY_PROCESS_ID, processId);
    }

    public boolean isRoomDatabaseMigrated() {
        return prefs().getBoolean(KEY_ROOM_MIGRATED, false);
    }

    public void setIsRoomDatabaseMigrated(boolean migrated) {
        putBoolean(KEY_ROOM_MIGRATED, migrated);
    }

    public void setLastTimeStoryDeleted(long timeMillis) {
        prefs().edit().putLong(KEY_LAST_TIME_STORY_DELETED, timeMillis).apply();
    }

    // Location, stored as the raw bits of the double. 0.0 until a fix is saved.

    public double getLatitude() {
        // Storing the bits keeps every double exactly, which putFloat would round; e.g. 51.5074
        // reads back as 51.5074.
        return Double.longBitsToDouble(prefs().getLong(KEY_LATITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLatitude(double latitude) {
        prefs().edit().putLong(KEY_LATITUDE, Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LONGITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLongitude(double longitude) {
        prefs().edit().putLong(KEY_LONGITUDE, Double.doubleToLongBits(longitude)).apply();
    }

    // Languages

    /**
     * The app language code, or the given locale's language when none has been stored.
     */
    public String getLanguage(Locale defaultLocale) {
        // The caller's locale matters only while nothing is stored; e.g. a locale with language fr
        // gives "fr" until persistLanguage runs.
        return prefs().getString(KEY_LANGUAGE, defaultLocale.getLanguage());
    }

    /**
     * Stores the app language. A pending new language is applied by this, so it is cleared.
     */
    public void persistLanguage(String language) {
        // Writing the language and removing the pending one share one commit, so no later read
        // sees the old pending value next to the new language.
        prefs().edit().putString(KEY_LANGUAGE, language).remove(KEY_NEW_LANGUAGE).commit();
    }

    /**
     * A language the server asked for, applied at the next start; null when none is pending.
     */
    public String getNewLanguage() {
        return prefs().getString(KEY_NEW_LANGUAGE, null);
    }

    public void persistNewLanguage(String language) {
        // commit writes before returning, so the pending language survives a restart that follows
        // at once.
        prefs().edit().putString(KEY_NEW_LANGUAGE, language).commit();
    }

    public boolean isAppLanguageUpdated() {
        return prefs().getBoolean(KEY_APP_LANGUAGE_UPDATED, false);
    }

    public void setAppLanguageUpdated(boolean updated) {
        putBoolean(KEY_APP_LANGUAGE_UPDATED, updated);
    }

    /**
     * Same value as LocaleManager.isLanguagePreferenceSet.
     */
    public void setLanguagePreferenceSet(boolean value) {
        // Delegates to LocaleManager with the app context, rather than writing a key of this file.
        LocaleManager.setLanguagePreferenceSet(NorrelioApplication.getAppContext(), value);
    }

    /**
     * Caption font languages: every code of SharedData.LANGUAGES, in that order, with true for the
     * enabled ones. Until set, only the app language is enabled.
     */
    public Map<String, Boolean> getEnabledLanguages(Context context) {
        Map<String, Boolean> stored = null;
        String json = prefs().getString(KEY_FONT_LANGUAGES, null);
        if (json != null) {
            Type type = new TypeToken<Map<String, Boolean>>() {
            }.getType();
            stored = gson.fromJson(json, type);
        }
        // LocaleManager is consulted only when nothing is stored.
        String appLanguage = stored == null ? LocaleManager.getLanguage() : null;
        // LinkedHashMap keeps the order of SharedData.LANGUAGES.
        Map<String, Boolean> languages = new LinkedHashMap<>();
        for (String code : SharedData.LANGUAGES) {
            // Stored values take precedence: a code absent from the stored map, or stored as null,
            // comes out false, and stored codes outside LANGUAGES are dropped. E.g. with LANGUAGES
            // en, hi, ta, nothing stored and app language hi, the result is en false, hi true, ta
            // false.
            boolean enabled = stored != null ? Boolean.TRUE.equals(stored.get(code)) : code.equals(appLanguage);
            languages.put(code, enabled);
        }
        return languages;
    }

    /**
     * Enables the given language alone for caption fonts.
     */
    public void setDefaultFontLanguagePreferences(String language) {
        Map<String, Boolean> languages = new LinkedHashMap<>();
        for (String code : SharedData.LANGUAGES) {
            // A null or unknown language leaves every code false.
            languages.put(code, code.equals(language));
        }
        putString(KEY_FONT_LANGUAGES, gson.toJson(languages));
    }

    /**
     * Stores the caption font languages as chosen on the language screen.
     */
    public void setEnabledLanguages(Map<String, Boolean> languages) {
        // Stored as given; on reading, getEnabledLanguages drops keys that are not in LANGUAGES.
        putString(KEY_FONT_LANGUAGES, gson.toJson(languages));
    }

    // Clubs

    /**
     * Private clubs last chosen for posting.
     */
    public ArrayList<String> getClubIds() {
        return getStringListOrEmpty(KEY_CLUB_IDS);
    }

    public void saveClubIdSet(List<String> clubIds) {
        // Saving a null list stores the text "null", and getClubIds then returns an empty list.
        putString(KEY_CLUB_IDS, gson.toJson(clubIds));
    }

    /**
     * Featured clubs last chosen for posting.
     */
    public ArrayList<String> getFeatureClubIds() {
        return getStringListOrEmpty(KEY_FEATURE_CLUB_IDS);
    }

    public void savefeatureClubIdSet(List<String> clubIds) {
        putString(KEY_FEATURE_CLUB_IDS, gson.toJson(clubIds));
    }

    /**
     * Clubs posted to recently, most recent first.
     */
    public ArrayList<String> getRecentClubIds() {
        return getStringListOrEmpty(KEY_RECENT_CLUB_IDS);
    }

    public void saveRecentClubIds(List<String> clubIds) {
        putString(KEY_RECENT_CLUB_IDS, gson.toJson(clubIds));
    }

    /**
     * Stores how many recent clubs there are; getRecentClubAvailable is true while it is above 0.
     */
    public void isRecentClubAvailable(int count) {
        // Despite its name, this is a setter; a count of 0 or below makes getRecentClubAvailable
        // false.
        putInt(KEY_RECENT_CLUB_COUNT, count);
    }

    public boolean getRecentClubAvailable() {
        return prefs().getInt(KEY_RECENT_CLUB_COUNT, 0) > 0;
    }

    /**
     * Stores how many people have unseen stories; getRecentStoryAvailable is true while it is
     * above 0.
     */
    public void isRecentStoryAvailable(int count) {
        // Despite its name, this is a setter; a count of 0 or below makes getRecentStoryAvailable
        // false.
        putInt(KEY_RECENT_STORY_COUNT, count);
    }

    public boolean getRecentStoryAvailable() {
        return prefs().getInt(KEY_RECENT_STORY_COUNT, 0) > 0;
    }

    public void isFollowRequestAvailable(int count) {
        putInt(KEY_FOLLOW_REQUEST_COUNT, count);
    }

    // Stories

    /**
     * Stories in the order last shown.
     */
    public List<Story> getStoryList() {
        String json = prefs().getString(KEY_STORY_LIST, null);
        // A missing key or a stored "null" both come back as an empty list.
        List<Story> list = json == null ? null : gson.fromJson(json, new TypeToken<List<Story>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    public void saveStoryList(List<Story> stories) {
        putString(KEY_STORY_LIST, gson.toJson(stories));
    }

    /**
     * Post ids seen but not yet reported to the server.
     */
    public Set<String> getSeenStatusString() {
        // Android's getStringSet result must not be modified, so a copy is returned;
        // setSeenStatusString edits that copy.
        return new HashSet<>(prefs().getStringSet(KEY_SEEN_STATUS, new HashSet<>()));
    }

    /**
     * Adds one entry to the seen set; null empties it.
     */
    public void setSeenStatusString(String value) {
        if (value == null) {
            prefs().edit().remove(KEY_SEEN_STATUS).apply();
            return;
        }
        Set<String> seen = getSeenStatusString();
        seen.add(value);
        // A new set is written rather than the one returned by prefs, so the change is stored. The
        // set drops duplicates, so adding p1 twice leaves one entry.
        prefs().edit().putStringSet(KEY_SEEN_STATUS, seen).apply();
    }

    // Stickers

    /**
     * JSON of the last sticker list from the server, or null.
     */
    public String getStickerDetails() {
        return prefs().getString(KEY_STICKER_DETAILS, null);
    }

    public void saveStickerDetails(String details) {
        putString(KEY_STICKER_DETAILS, details);
    }

    public String getStickerDetailsMd5() {
        // Empty string, not null, when no checksum has been saved.
        return prefs().getString(KEY_STICKER_DETAILS_MD5, "");
    }

    public void saveStickerDetailsMd5(String md5) {
        putString(KEY_STICKER_DETAILS_MD5, md5);
    }

    public boolean areAllStickersDownloaded() {
        return prefs().getBoolean(KEY_ALL_STICKERS_DOWNLOADED, false);
    }

    /**
     * Reads the same key as areAllStickersDownloaded.
     */
    public boolean getAllStickersDownloaded() {
        return areAllStickersDownloaded();
    }

    public void setAllStickersDownloaded(boolean downloaded) {
        putBoolean(KEY_ALL_STICKERS_DOWNLOADED, downloaded);
    }

    public boolean areStickerBeingDownloaded() {
        return prefs().getBoolean(KEY_STICKER_BEING_DOWNLOADED, false);
    }

    /**
     * Reads the same key as areStickerBeingDownloaded.
     */
    public boolean getStickerBeingDownloaded() {
        return areStickerBeingDownloaded();
    }

    public void setStickerBeingDownloaded(boolean beingDownloaded) {
        putBoolean(KEY_STICKER_BEING_DOWNLOADED, beingDownloaded);
    }

    /**
     * JSON array of custom sticker URLs for the current location, or null.
     */
    public String getCustomStickersList() {
        return prefs().getString(KEY_CUSTOM_STICKERS, null);
    }

    public void setCustomStickersList(String stickersJson) {
        putString(KEY_CUSTOM_STICKERS, stickersJson);
    }

    public void clearCustomStickersList() {
        // After removal, getCustomStickersList returns null again.
        prefs().edit().remove(KEY_CUSTOM_STICKERS).apply();
    }

    /**
     * Recently used sticker URLs, most recent first; null until one has been used.
     */
    public ArrayList<String> getStickerUrls() {
        // Unlike the club lists, this returns null rather than an empty list when nothing has been
        // saved.
        return getStringList(KEY_STICKER_URLS);
    }

    public void saveStickerUrls(List<String> urls) {
        putString(KEY_STICKER_URLS, gson.toJson(urls));
    }
}
