package com.norrelio.model

//to refresh the state of the recyclerview
//if true, enable the scrolling of the recyclerview but if false block the scrolling of recyclerview
class RecyclerViewState(val shouldEnable:Boolean)
