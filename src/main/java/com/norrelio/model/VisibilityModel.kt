package com.norrelio.model

//whether there are photos/videos to be shown or not(true)
class VisibilityModel(val value:Boolean)
