package com.norrelio.model

//to change states: submit adapter list with different state
class StateModel(val stateModel:Boolean)
