package com.norrelio.model.youtube

/**
 * The "default" thumbnail of a video. Only the standard and high thumbnails are read, so Gson skips
 * this one's content.
 */
class DefaultSize
