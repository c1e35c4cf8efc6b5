package com.norrelio.model

//whether there are photos/videos to scroll or not(true)
class ScrollModel(val value:Boolean)
