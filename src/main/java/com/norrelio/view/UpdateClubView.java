/*
 * Delivers updated club data flagged by whether the updated API supplied it, or an error message.
 */
package com.norrelio.view;

import com.norrelio.model.update_club.UpdateClub;

public interface UpdateClubView {

    void onUpdateClubSuccess(UpdateClub club, boolean isFromUpdatedApi);

    void onUpdateClubFailure(String error);

}
