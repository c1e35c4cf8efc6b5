/*
 * Success echoes the category and subcategory ids and names; failure passes a nullable error.
 */
package com.norrelio.view

interface UpdateClubCategoryView {

    fun onUpdateClubCategoryApiSuccess(categoryId: Int, subCategoryId: Int,categoryName : String, subCategoryName : String)

    fun onUpdateClubCategoryApiFailure(error: String?)
}
