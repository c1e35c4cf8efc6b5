package com.norrelio.model

//to determine whether the selected images should be posted or not
data class FinalPostingModel(
    var needToPost:Boolean = true
)
