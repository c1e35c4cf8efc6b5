package com.norrelio.model.featuredclub

/**
 * Reply of the getFeaturedClubs request, which nothing calls; no field of it is read.
 */
class FeaturedClub
