/*
 * Reorients bitmaps for Glide by turning an EXIF orientation code into a Matrix and redrawing the
 * source bitmap through it. The stored code picks the matrix in transform. Codes with no case
 * return the input bitmap unchanged. updateDiskCacheKey folds the code into the cache key.
 */
package com.norrelio.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class RotateTransformation : BitmapTransformation {

    /**
     * Holds an ExifInterface ORIENTATION_* code, not an angle in degrees; it defaults to 0 until a
     * constructor sets it.
     */
    private var rotateRotationAngle = 0

    constructor(context: Context, rotateRotationAngle:Int) : super(){
        this.rotateRotationAngle = rotateRotationAngle
    }

    constructor( rotateRotationAngle:Int) : super(){
        this.rotateRotationAngle = rotateRotationAngle
    }

    /**
     * outWidth and outHeight are not used, so the output size follows the rotated source instead
     * of the requested target.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()

        when (rotateRotationAngle) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL ->
                // Flip horizontal (si ça vous chante vraiment !?)
                matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 ->
                // Rotate 180
                matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // Rotate 180 + flip horizontal
                matrix.setRotate(180f)
                // postScale runs after the rotation, so the mirror is applied to the already
                // rotated image.
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // Rotate 90 + flip horizontal
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 ->
                // Rotate 90
                matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                // Rotate -90 + flip horizontal
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            // A -90 degree rotation gives the same result as rotating 270 degrees.
            ExifInterface.ORIENTATION_ROTATE_270 ->
                // Rotate 270
                matrix.setRotate(-90f)
            else -> return toTransform
        }
        // Passing true filters the pixels as they are resampled; a 90 degree case swaps the sides,
        // so a 400x300 input comes out 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Each orientation code gives its own key string, so results for different codes are
        // cached apart.
        messageDigest.update(("rotate" + rotateRotationAngle).toByteArray())
    }
}
