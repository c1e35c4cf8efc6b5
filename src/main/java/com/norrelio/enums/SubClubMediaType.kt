/*
 * Maps a sub-club image slot, either banner or cover, to an integer code.
 */
package com.norrelio.enums

enum class SubClubMediaType(value: Int){
    BANNER(1), COVER(2);

    var value: Int = value
        internal set
}
