/*
 * Holds one Int position as a value-equal data class.
 */
package com.norrelio.model.media.post

data class DeleteReportModel(val position: Int)
