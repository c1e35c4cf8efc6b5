package com.norrelio.model.instagrampojo

/**
 * The "user" part of the Instagram reply. It is only copied between objects, never read field by
 * field, so Gson skips its content.
 */
class InstaUser
