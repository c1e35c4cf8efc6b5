/*
 * Keeps chat settings in a private SharedPreferences file named "chat_pref", behind one lazily
 * created instance.
 */
package com.norrelio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatPreferenceManager {

    private static final String PREF_KEY_LAST_SEEN_SETTING = "PREF_KEY_LAS_SEEN_SETTING";
    private static final String PREF_KEY_ACC_ID = "PREF_KEY_ACC_ID";
    private static ChatPreferenceManager mInstance = null;
    private SharedPreferences mPrefs;

    /**
     * Only the first call's context is used; contexts passed once the instance exists are ignored.
     */
    public static ChatPreferenceManager getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new ChatPreferenceManager(mContext);
        }
        return mInstance;
    }

    private ChatPreferenceManager() {
    }

    private ChatPreferenceManager(Context mContext) {
        mPrefs = mContext.getSharedPreferences("chat_pref", Context.MODE_PRIVATE);
    }

    public Long getLastSeenSetting() {
        // Returns 1 when nothing has been stored yet.
        return mPrefs.getLong(PREF_KEY_LAST_SEEN_SETTING, 1);
    }

    public void setLastSeenSetting(Long status) {
        // commit writes to disk on the calling thread before it returns.
        mPrefs.edit().putLong(PREF_KEY_LAST_SEEN_SETTING, status).commit();
    }

    public String getAccountId() {
        return mPrefs.getString(PREF_KEY_ACC_ID, "");
    }

    public void setAccountId(String accountId) {
        mPrefs.edit().putString(PREF_KEY_ACC_ID, accountId).commit();
    }


}
