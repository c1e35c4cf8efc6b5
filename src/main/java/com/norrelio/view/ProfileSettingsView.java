/*
 * Receives profile settings read from the local database, or an error message if loading fails.
 */
package com.norrelio.view;

import com.norrelio.model.settings.SettingsModel;

import java.util.List;

public interface ProfileSettingsView {

    void onProfileSettingsLoadedFromDBSuccess(List<SettingsModel> settingsModelList);

    void onProfileSettingsLoadedFromDBFailure(String error);



}
