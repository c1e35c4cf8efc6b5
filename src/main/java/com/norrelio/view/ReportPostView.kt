/*
 * Success passes the ReportPost result and position; failure passes a nullable error and position.
 */
package com.norrelio.view

import com.norrelio.model.reportpost.ReportPost

interface ReportPostView {

    fun onReportPostAPISuccess(reportPost: ReportPost, position: Int)

    fun onReportPostAPIFailure(error: String?, position: Int)
}
