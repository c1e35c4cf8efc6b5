package com.norrelio.model.reportpost

/**
 * Reply of the reportAbuse request on success. It is only handed to the view, which reads no field
 * of it.
 */
class ReportPost
