/*
 * Holds a post's standard-resolution image URL plus its user's picture and name, all as read-only
 * values that start null.
 */
package com.norrelio.model.instagrampojo

class Data {
    val images: Images? = null
    val user: User? = null

    inner class User {

        val profile_picture: String? = null
        val full_name: String? = null

    }

    inner class Images {

        val standard_resolution: Standard_resolution? = null

        inner class Standard_resolution {

            val url: String? = null

        }

    }
}
