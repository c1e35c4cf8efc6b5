package com.norrelio.model

/**
 * Reply of the getAllPhotos request, which nothing calls; no field of it is read.
 */
class AllPhotosBase
