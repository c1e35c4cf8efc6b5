package com.norrelio.model.recentclubstream

/**
 * Reply of the getRecentClubStream request, which nothing calls; no field of it is read.
 */
class RecentClubStreamModel
