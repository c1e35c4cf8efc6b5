/*
 * Maps each media kind to an integer code; no constant uses code 5.
 */
package com.norrelio.enums

enum class MediaType(value: Int){
    TEXT(1), PHOTO(2), GIFS(3), VIDEO(4), YOUTUBE(6);

    var value: Int = value
        internal set
}
