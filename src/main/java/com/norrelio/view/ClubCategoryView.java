/*
 * Callback that receives club categories on success, or a failure notice with no details.
 */
package com.norrelio.view;

import com.norrelio.model.clubcategory.ClubCategory;

import java.util.List;

public interface ClubCategoryView {
    void onSuccessOfClubCategoryApi(List<ClubCategory> clubCategories);
    void onFailureOfClubCategoryAPiFailure();
}
