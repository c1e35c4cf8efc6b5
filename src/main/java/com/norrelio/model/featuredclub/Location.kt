package com.norrelio.model.featuredclub

/**
 * No field of a featured club's "location" entries is read anywhere, so Gson skips their content.
 */
class Location
