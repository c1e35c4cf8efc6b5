package com.norrelio.model

//whether the user is currently sliding or not
class SlidingModel(val value:Boolean)
