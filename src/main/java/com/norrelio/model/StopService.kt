package com.norrelio.model

//to stop the service
data class StopService(val stop:Boolean)
