package com.norrelio.model.facebookmodel

/**
 * No field of this part of the Facebook reply is read anywhere, so Gson skips its content.
 */
class FacebookAttachementData
