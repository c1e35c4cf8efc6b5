package com.norrelio.model

//to inform the item is visible or not
class SeenUnseenVisibilityModel(val value:Boolean, var position:Int)
