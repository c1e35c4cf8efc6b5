/*
 * Single callback passing a boolean collapse state to the implementer.
 */
package com.norrelio.view

interface CollapsingListener {
    fun onCollapse(value : Boolean)
}
