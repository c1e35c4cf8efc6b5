package com.norrelio.model

//to determine whether to close the quick comment window
class QuickCommentClose(var isClose:Boolean)
