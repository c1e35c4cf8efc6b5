/*
 * Names one adjustment by resource id and label, with a mutable changed flag.
 */
package com.norrelio.model.filter.config

data class FilterIntensity(val resId:Int,val name:String,var isChanged:Boolean=false)
