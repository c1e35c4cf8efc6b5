/*
 * Immutable category value with no Gson annotations; only categoryIcon may be null.
 */
package com.norrelio.model.create_club_category

class CategoryModel(
    val id: Int,
    val categoryName: String,

    val categoryIcon: String?,
)
