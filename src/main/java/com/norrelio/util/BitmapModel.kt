package com.norrelio.util

import android.graphics.Bitmap

import java.io.File

/**
 * Holds a bitmap together with the file it is saved to
 * @param bitmap the image to save
 * @param file Image location for storage
 * @param shouldRecycleBitmap whether the bitmap is recycled after saving
 */
data class BitmapModel(val bitmap: Bitmap, val file: File, val shouldRecycleBitmap: Boolean)
