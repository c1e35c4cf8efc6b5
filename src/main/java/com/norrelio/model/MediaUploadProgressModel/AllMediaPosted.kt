package com.norrelio.model.MediaUploadProgressModel

//to tell the clubs screen that every queued media item has been posted
class AllMediaPosted(val isPosted: Boolean)
