package com.norrelio.model.featuredclub

/**
 * No field of "image_dimension" is read anywhere, so Gson skips its content.
 */
class ImageDimension
