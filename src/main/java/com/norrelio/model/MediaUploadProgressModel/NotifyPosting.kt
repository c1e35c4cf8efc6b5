package com.norrelio.model.MediaUploadProgressModel

//to tell the clubs screen that a post has been queued for upload
class NotifyPosting(val shouldNotify: Boolean)
