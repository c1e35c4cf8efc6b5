/*
 * Stores one-time UI flags as booleans in the private "Coachmark" preference file. The flags cover
 * the club-creation and search coachmarks, camera controls, moments, a moment dialog, invites and
 * stories. A single lazily created instance holds one SharedPreferences and one Editor. Each
 * setter puts its key and commits at once. Each getter returns false until its key has been
 * written.
 */
package com.norrelio.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class CoachmarkSharedPreferenceManager {
    private static CoachmarkSharedPreferenceManager instance;

    private SharedPreferences.Editor editor;

    private SharedPreferences preferences;

    private CoachmarkSharedPreferenceManager(Context context)
    {

        preferences = context.getSharedPreferences("Coachmark", Context.MODE_PRIVATE);
        // One editor is shared by all setters, and each setter commits its own put immediately.
        editor = preferences.edit();
    }

    /**
     * Only the first call's context opens the file, and later calls return the same instance
     * whatever context they pass.
     */
    public static CoachmarkSharedPreferenceManager getInstance(Context context)
    {

        if (null == instance)
        {
            instance = new CoachmarkSharedPreferenceManager(context);
        }
        return instance;
    }

    public boolean getCoachmarkStatusForCreateClub()
    {
        return preferences.getBoolean("isFirstCreateClub", false);
    }

    public void setCoachmarkStatusForCreateClub(boolean coachmarkStatus)
    {
        editor.putBoolean("isFirstCreateClub", coachmarkStatus);
        // commit() writes synchronously, blocking the calling thread until the write finishes.
        editor.commit();
    }

    public boolean getCoachmarkStatusForSearch()
    {
        return preferences.getBoolean("isFirstSearch", false);
    }

    public void setCoachmarkStatusForSearch(boolean coachmarkStatus)
    {
        editor.putBoolean("isFirstSearch", coachmarkStatus);
        editor.commit();
    }

    public void setCameraControlsFirstTimeValue(boolean value)
    {
        editor.putBoolean("isCameraControlFirstTime", value);
        editor.commit();
    }

    public boolean getCameraControlsFirstTimeValue()
    {
        return preferences.getBoolean("isCameraControlFirstTime", false);
    }

    public void setMomentDialogFragmentValue(boolean value)
    {
        editor.putBoolean("isMomentDialogFragment", value);
        editor.commit();
    }

    public boolean getMomentDialogFragmentValue()
    {
        return preferences.getBoolean("isMomentDialogFragment", false);
    }

    public void setMomentsFirstTimeValue(boolean value)
    {
        editor.putBoolean("isMomentFirstTime", value);
        editor.commit();
    }

    public boolean getMomentsFirstTimeValue()
    {
        return preferences.getBoolean("isMomentFirstTime", false);
    }

    public void setFirstTimeInviteValue(boolean value)
    {
        editor.putBoolean("isFirstInvite", value);
        editor.commit();
    }

    public boolean getFirstTimeInviteValue()
    {
        return preferences.getBoolean("isFirstInvite", false);
    }

    public void setFirstTimeStoryValue(boolean value)
    {
        editor.putBoolean("isFirstStory", value);
        editor.commit();
    }

    public boolean getFirstTimeStoryValue()
    {
        return preferences.getBoolean("isFirstStory", false);
    }
}
