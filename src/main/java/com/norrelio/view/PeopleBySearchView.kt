/*
 * Delivers nullable people-search result metadata on success, or an error string on failure.
 */
package com.norrelio.view

import com.norrelio.model.getfollowers.NewGetFollowerMetaData

interface PeopleBySearchView {
    fun onPeopleBySearchAPISuccess(getPeopleBySearchContent: NewGetFollowerMetaData?)
    fun onPeopleBySearchAPIFailure(error: String)
}
