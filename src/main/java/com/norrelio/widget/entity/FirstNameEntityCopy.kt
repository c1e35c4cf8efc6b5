/*
 * Draws a "life of" label over a first name passed to the constructor into a bitmap and exposes
 * that bitmap as a movable MotionEntity. A null name is stored as an empty string. The bitmap is
 * built once during construction, and updateEntity() redraws it and restores the previous center.
 * drawContent paints the current bitmap through the inherited matrix, and release recycles it.
 */
package com.norrelio.widget.entity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

import com.norrelio.R
import com.norrelio.viewmodel.TextLayer

class FirstNameEntityCopy(firstName : String?,textLayer: TextLayer, canvasWidth: Int, canvasHeight: Int) : MotionEntity(textLayer, canvasWidth, canvasHeight) {
    private var mbitmap: Bitmap? = null
    var firstName: String
    /**
     * This init block must run before the one that builds the bitmap, which reads firstName; both
     * paints are likewise declared above that second block.
     */
    init {
        this.firstName = firstName ?: ""
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val firstNamePaint = Paint(Paint.ANTI_ALIAS_FLAG)


    override fun drawContent(canvas: Canvas, drawingPaint: Paint?) {
         if (mbitmap != null) {
            canvas.drawBitmap(mbitmap!!, matrix, drawingPaint)
            canvas.save()
        }
    }

    init {
        updateEntity(false)
    }

    override fun getWidth(): Int {
        return if (mbitmap != null) {
            mbitmap!!.width
        } else 0
    }

    override fun getHeight(): Int {
        return if (mbitmap != null) {
            mbitmap!!.height
        } else 0
    }

    /**
     * Rebuilds the bitmap, recycles the old one and updates the source points.
     */
    private fun updateEntity(moveToPreviousCenter: Boolean) {
        // Center before rebuilding, kept so that moveCenterTo can put the rebuilt entity back on
        // this point.
        val oldX = absoluteCenter()
        val bmp = createBitmap(getLayer(), mbitmap)
        if (mbitmap != null && mbitmap != bmp) {
            if (!mbitmap!!.isRecycled) {
                mbitmap!!.recycle()
            }
        }
        mbitmap = bmp
        val width = mbitmap!!.width.toFloat()
        val height = mbitmap!!.height.toFloat()
        // Fit-to-canvas scale from the tighter dimension: an 800x200 bitmap on a 1080x1920 canvas
        // gives min(1.35, 9.6) = 1.35.
        holyScale = Math.min(canvasWidth * 1.0f / width, canvasHeight * 1.0f / height)

        // Four corners, x then y, in the order top left, top right, bottom right, bottom left.
        srcPoints[0] = 0f
        srcPoints[1] = 0f
        srcPoints[2] = width
        srcPoints[3] = 0f
        srcPoints[4] = width
        srcPoints[5] = height
        srcPoints[6] = 0f
        srcPoints[7] = height
        srcPoints[8] = 0f
        srcPoints[8] = 0f
        if (moveToPreviousCenter) {
            moveCenterTo(oldX)
        }
    }

    override fun getLayer(): TextLayer {
        return layer as TextLayer
    }

    override fun release() {
        if (mbitmap != null) {
            if (!mbitmap!!.isRecycled) {
                mbitmap!!.recycle()
            }
        }
    }

    /**
     * Draws the "life of" label and the first name into a bitmap, reusing reuseBmp when its size matches.
     */
    private fun createBitmap(textLayer: TextLayer, reuseBmp: Bitmap?): Bitmap {

        paint.textAlign = Paint.Align.LEFT
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.textSize = 100F
        paint.typeface =
            Typeface.createFromAsset(textLayer.context.assets, "fonts/Shrikhand-Regular.otf")

        firstNamePaint.textAlign = Paint.Align.LEFT
        firstNamePaint.style = Paint.Style.FILL_AND_STROKE
        firstNamePaint.typeface =
            Typeface.createFromAsset(textLayer.context.assets, "fonts/OstrichSans-Heavy.otf")



        // Only names over 25 characters are cut: a 26-character name becomes 23 characters, while
        // names of 20 to 25 characters pass through unchanged.
        if (firstName.length > 25)
            firstName = firstName.substring(0, 20) + "..."

        //Typeface Changing Color

        if(textLayer.typefacePosition == 0){
            paint.color = Color.WHITE
            firstNamePaint.color = Color.WHITE
        }else if(textLayer.typefacePosition == 1){
            paint.color = Color.parseColor("#3F51B5")
            firstNamePaint.color = Color.parseColor("#Ff0099")
        }else if(textLayer.typefacePosition == 2){
            paint.color = Color.parseColor("#FF004C")
            firstNamePaint.color = Color.parseColor("#FFE600")
        }




        // Worked sizes: a 12-character name uses 230 for the name and 150 for the label, while
        // names of 5 or 22 characters use 250 and 80.
        if (firstName.length > 25) {
            firstNamePaint.textSize = 220F
            paint.textSize = 200F
        } else if (firstName.length in 11..19) {
            firstNamePaint.textSize = 230F
            paint.textSize = 150F
        } else {
            firstNamePaint.textSize = 250F
            paint.textSize = 80F
        }


        val firstNamefontText = firstNamePaint.measureText(firstName)



        var width = firstNamefontText + 150
        var rectTop = -firstNamePaint.ascent() + 50
        // ascent() is negative, so rectTop puts the first baseline the font's ascent plus 50 below
        // the top, and rectBottom adds the descent and 200 more for the second line.
        var rectBottom = firstNamePaint.descent() + rectTop + 200
        val minHeight: Float = 0.13F
        // Minimum height is 13 percent of the canvas; a rectBottom of 500 on a 1000-pixel canvas
        // gives 0.5, so the bitmap is 500 pixels tall.
        val height: Float = Math.max(minHeight, rectBottom * 1f / canvasHeight)
        val bitmap = if (reuseBmp != null && reuseBmp.width.toFloat() == width && reuseBmp.height == (canvasHeight * height).toInt()) {
            // Clear canvas
            reuseBmp.eraseColor(Color.TRANSPARENT)
            reuseBmp
        } else {
            Bitmap.createBitmap(width.toInt(), (canvasHeight * height).toInt(), Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)

        val textRect = RectF(0f, 0f, width, rectBottom)
        canvas.save()
        if (rectBottom < bitmap.height) {
            canvas.translate(0f, (bitmap.height - rectBottom) / 2f)
        }
        // Centers the label over the name, which is width - 150 wide: a 600-pixel name with a
        // 200-pixel label starts the label at x = 200.
        val centerX = (width - 150) / 2f - paint.measureText(textLayer.context.getString(
            R.string.life_of
        )) / 2f
        canvas.drawText(textLayer.context.getString(R.string.life_of), centerX, rectTop, paint)
       canvas.drawText(firstName, 0f, rectTop + 190, firstNamePaint)
        canvas.restore()

        return bitmap
    }

    fun updateEntity() {
        updateEntity(true)
    }
}
