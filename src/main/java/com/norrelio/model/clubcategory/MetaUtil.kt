package com.norrelio.model.clubcategory

/**
 * The "meta" part of the club tag and tag-post replies. No field of it is read anywhere.
 */
class MetaUtil
