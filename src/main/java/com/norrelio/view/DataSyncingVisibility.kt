/*
 * One callback passing a boolean to handleSyncData for the implementer to apply.
 */
package com.norrelio.view

interface DataSyncingVisibility {

    fun handleSyncData(value: Boolean)
}
