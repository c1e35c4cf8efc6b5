/*
 * Holds one query row that carries both a person's and a post's columns, each flattened by
 * @Embedded.
 */
package com.norrelio.database.util

import androidx.room.Embedded
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity

class JoinPostPerson {
    @Embedded
    var person: PersonEntity? = null
    @Embedded
    var post: PostEntity? = null
}
