/*
 * Carries two Int ids for one list row and reports its view-holder type through the interface, 18
 * unless the constructor is given another value.
 */
package com.norrelio.model.no.content

import com.norrelio.util.CustomViewHolderType

data class NoClubModel(
	var noContentIconId : Int = 0,
	var noContextTextResId : Int = 0,
	var viewHolderType  : Int = 18
):CustomViewHolderType
{
	override fun getCustomViewHolderType(): Int
	{
		return viewHolderType
	}
}
