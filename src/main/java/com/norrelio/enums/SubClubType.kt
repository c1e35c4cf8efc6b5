/*
 * Maps each sub-club kind to an integer code; the codes run from 0 to 5, then jump to 9.
 */
package com.norrelio.enums

enum class SubClubType(value: Int){
    STORIES(0), PRIVATE(1), FEATURED_STORIES(2), FEATURED_EVENT(3), PUBLIC_CLUB(4), FOLLOWER_CLUB(5), PERSONAL(9);

    var value: Int = value
        internal set
}
