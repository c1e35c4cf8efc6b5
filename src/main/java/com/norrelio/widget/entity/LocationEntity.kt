/*
 * Renders a location sticker into one bitmap, which MotionEntity then positions and draws with the
 * entity's matrix. updateEntity calls createBitmap. That method measures the TextLayer's text,
 * picks a size tier from the text length, and paints a rounded background, a style icon and the
 * text (solid or gradient) into an ARGB_8888 bitmap. updateEntity then stores the bitmap's corners
 * in srcPoints and its fit-to-canvas scale in holyScale. The init block builds the first bitmap
 * without recentering, while the public updateEntity() rebuilds it after the layer changes and
 * restores the previous center. Width and height follow the current bitmap, and release frees it.
 */
package com.norrelio.widget.entity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

import com.norrelio.R
import com.norrelio.viewmodel.TextLayer

import kotlin.math.max

class LocationEntity(textLayer: TextLayer, canvasWidth: Int, canvasHeight: Int) :
    MotionEntity(textLayer, canvasWidth, canvasHeight) {
    /**
     * The sticker currently shown, set by the init block and replaced on each rebuild;
     * drawContent, getWidth and getHeight all read it.
     */
    private var mbitmap: Bitmap? = null

    private var scaledBitmap: Bitmap? = null
    /**
     * Style icon decoded from resources and its resized copy, kept only while one sticker is drawn
     * and recycled right after.
     */
    private var initialBitmap: Bitmap? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backGroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Rebuilds the sticker, frees the bitmaps it replaces, then refreshes the geometry that
     * MotionEntity works from.
     */
    private fun updateEntity(moveToPreviousCenter: Boolean) {
        // Taken before mbitmap is swapped, so it is the center of the sticker as it was last
        // placed.
        val oldMidPoint = absoluteCenter()
        // Passing the current bitmap lets createBitmap draw into it again when the size is
        // unchanged; then old and bitmap are the same object, and the identity check keeps it from
        // being recycled while in use.
        val bitmap = createBitmap(getLayer(), mbitmap)
        val old = mbitmap
        if (old != null && old !== bitmap && !old.isRecycled) {
            old.recycle()
        }
        if (initialBitmap != null) {
            if (!initialBitmap!!.isRecycled) {
                initialBitmap!!.recycle()
            }
        }
        if (scaledBitmap != null) {
            if (!scaledBitmap!!.isRecycled) {
                scaledBitmap!!.recycle()
            }
        }
        mbitmap = bitmap
        val newWidth = bitmap.width.toFloat()
        val newHeight = bitmap.height.toFloat()

        // Largest scale at which the bitmap still fits the canvas.
        holyScale = Math.min(
            canvasWidth * 1.0f / newWidth,
            canvasHeight * 1.0f / newHeight
        )
        // Corners of the new bitmap as x,y pairs, clockwise from the top-left.
        srcPoints[0] = 0f
        srcPoints[1] = 0f
        srcPoints[2] = newWidth
        srcPoints[3] = 0f
        srcPoints[4] = newWidth
        srcPoints[5] = newHeight
        srcPoints[6] = 0f
        srcPoints[7] = newHeight
        srcPoints[8] = 0f
        srcPoints[8] = 0f
        // The init call passes false, since there is no earlier position to restore.
        if (moveToPreviousCenter) {
            moveCenterTo(oldMidPoint)
        }
    }

    /**
     * Measures first, because the bitmap size depends on the text tier, then draws the background,
     * icon and text onto a transparent bitmap.
     */
    private fun createBitmap(textLayer: TextLayer, reuseBmp: Bitmap?): Bitmap {
        // Set paint to defined text color.
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.style =
            Paint.Style.FILL_AND_STROKE
        textPaint.textSize = textLayer.textSize
        textPaint.color = textLayer.textColor
        val typeface =
            Typeface.createFromAsset(textLayer.context.assets, "fonts/OstrichSans-Heavy.otf")
        textPaint.typeface = typeface

        // Measure the sticker: x is the text baseline, y the background height.
        var x: Float
        var y: Float
        val width: Float
        // Three tiers by length. Over 30 characters, the text is cut to 30 plus "..." at the base
        // size. Lengths 11 to 19 use 2.5 times the size, for example 15 characters. Shorter text,
        // such as 8 characters, and lengths 20 to 30, such as 25 characters, use 2 times the size.
        if (textLayer.text.length > 30) {
            x = -textPaint.ascent() + 55
            width = 180 + textPaint.measureText(
                textLayer.text.substring(
                    0,
                    30
                ) + "..."
            ).toFloat()
            y = textPaint.descent() + x + 55
        } else if (11 > textLayer.text.length || 19 < textLayer.text.length) {
            textPaint.textSize = textLayer.textSize * 2f
            x = -textPaint.ascent() + 50
            width = 160 + textPaint.measureText(textLayer.text).toFloat()
            y = textPaint.descent() + x + 45
        } else {
            textPaint.textSize = textLayer.textSize * 2.5f
            x = -textPaint.ascent() + 60
            width = 240 + textPaint.measureText(textLayer.text).toFloat()
            y = textPaint.descent() + x + 70
        }


        // This equals the larger of 13% of the canvas height and the background height y. For
        // example, with a canvas height of 1000 and y = 100, pad is 130.
        val pad = (canvasHeight * max(
            0.13f,
            y * 1.0f / canvasHeight
        )).toInt()
        // Reuses the old bitmap only when its width and height exactly match the new size;
        // otherwise a new one is allocated.
        val dest =
            reuseBmp?.takeIf { it.width.toFloat() == width && it.height == pad }
                ?: Bitmap.createBitmap(width.toInt(), pad, Bitmap.Config.ARGB_8888)
        // Clears pixels left from a reused bitmap.
        dest.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(dest)
        val rectF = RectF(0f, 0f, width.toFloat(), y)

        backGroundPaint.style =
            Paint.Style.FILL_AND_STROKE
        backGroundPaint.textAlign = Paint.Align.CENTER
        // Reset first, so a style other than the four named ones draws no icon.
        initialBitmap = null
        if (textLayer.whatToApplySticker == "blue") {
            backGroundPaint.color = Color.WHITE
            initialBitmap = BitmapFactory.decodeResource(
                textLayer.context.resources,
                R.drawable.location_red
            )
        } else if (textLayer.whatToApplySticker == "black") {
            backGroundPaint.color = Color.WHITE
            initialBitmap = BitmapFactory.decodeResource(
                textLayer.context.resources,
                R.drawable.location_purple
            )
        } else if (textLayer.whatToApplySticker == "rainbow") {
            backGroundPaint.color = Color.WHITE
            initialBitmap = BitmapFactory.decodeResource(
                textLayer.context.resources,
                R.drawable.location_rainbow
            )
        } else if (textLayer.whatToApplySticker == "darkgray") {
            backGroundPaint.color = Color.WHITE
            // The darkgray style alone makes the background partly transparent.
            backGroundPaint.alpha = 160
            initialBitmap = BitmapFactory.decodeResource(
                textLayer.context.resources,
                R.drawable.location_white
            )
        }

        canvas.save()
        // Centers the background vertically when pad is taller than it. With pad 130 and y 100,
        // the content shifts down by 15.
        if (y < pad) {
            val dy = (pad - y) / (2).toFloat()
            canvas.translate(0f, dy)
        }
        canvas.drawRoundRect(rectF, 22f, 22f, backGroundPaint)

        // Text color or gradient for the chosen sticker style.
        setRainbowColors(
            textLayer.whatToApplySticker,
            textPaint,
            width,
            textLayer.context
        )
        // Icon size and position follow the same length tiers as the measurement, so the icon sits
        // left of the text start.
        if (textLayer.text.length > 30) {
            scaledBitmap = initialBitmap?.let { Bitmap.createScaledBitmap(it, 57, 67, false) }
            scaledBitmap?.let { canvas.drawBitmap(it, 45.0f, 60.0f, null) }
            val textToRender = textLayer.text.substring(0, 30) + "..."
            canvas.drawText(
                textToRender, 125.0f, x,
                textPaint
            )
        } else if (11 > textLayer.text.length || 19 < textLayer.text.length) {
            scaledBitmap = initialBitmap?.let { Bitmap.createScaledBitmap(it, 90, 100, false) }
            scaledBitmap?.let { canvas.drawBitmap(it, 30.0f, 80.0f, null) }
            val textToRender = textLayer.text
            canvas.drawText(
                textToRender, 140.0f, x,
                textPaint
            )
        } else {
            scaledBitmap = initialBitmap?.let { Bitmap.createScaledBitmap(it, 97, 107, false) }
            scaledBitmap?.let { canvas.drawBitmap(it, 50.0f, 110.0f, null) }
            val textToRender = textLayer.text
            canvas.drawText(
                textToRender, 185.0f, x,
                textPaint
            )
        }

        // The icon's pixels are already copied into dest, so the decoded and scaled copies can be
        // freed now.
        if (scaledBitmap != null && initialBitmap != null) {
            initialBitmap!!.recycle()
            if (scaledBitmap != null) {
                scaledBitmap!!.recycle()
            }
        }
        canvas.restore()
        return dest
    }

    /**
     * Narrows the base layer type; the constructor's TextLayer is what this cast expects.
     */
    override fun getLayer(): TextLayer {
        return super.getLayer() as TextLayer
    }

    /**
     * Draws the prepared bitmap through the entity's matrix; nothing is drawn before a bitmap
     * exists.
     */
    override fun drawContent(canvas: Canvas, drawingPaint: Paint?) {
        val bitmap = mbitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, drawingPaint)
            canvas.save()
        }
    }

    /**
     * Reports 0 when no bitmap is held; width and height always match the bitmap currently shown.
     */
    override fun getWidth(): Int {
        return mbitmap?.width ?: 0
    }

    override fun getHeight(): Int {
        return mbitmap?.height ?: 0
    }

    fun updateEntity() {
        updateEntity(true)
    }

    /**
     * Frees the sticker's pixels, so the entity should not be drawn afterwards.
     */
    override fun release() {
        if (mbitmap != null) {
            if (!mbitmap!!.isRecycled) {
                mbitmap!!.recycle()
            }
        }
    }

    /**
     * Sets textPaint's color source per style: gradient shaders for rainbow, blue and black, and
     * plain white for darkgray.
     */
    private fun setRainbowColors(
        whatToApplySticker: String?, paint: Paint, width: Float,
        activity: Context
    ) {
        val rainbowColors =
            getRainbowColors(activity)
        val colors =
            getClubColors(activity)
        val storyColors =
            getStoryColors(activity)
        if (whatToApplySticker != null) {
            if (whatToApplySticker == "rainbow") {
                // A vertical gradient over the sticker width, rotated 90 degrees by the local
                // matrix so the colors change horizontally. MIRROR reflects it beyond that span.
                val rainbowGradientForeground = LinearGradient(
                    0f, 0f, 0f, width, rainbowColors, null,
                    Shader.TileMode.MIRROR
                )
                val foregroundMatrix = Matrix()
                foregroundMatrix.setRotate(90f)
                rainbowGradientForeground.setLocalMatrix(foregroundMatrix)
                paint.shader = rainbowGradientForeground
                // Rainbow text is drawn partly transparent.
                paint.alpha = 180
            } else if (whatToApplySticker == "blue") {
                val rainbowGradientForeground = LinearGradient(
                    0f, 0f, 0f, width, colors, null,
                    Shader.TileMode.MIRROR
                )
                val foregroundMatrix = Matrix()
                foregroundMatrix.setRotate(90f)
                rainbowGradientForeground.setLocalMatrix(foregroundMatrix)
                paint.shader = rainbowGradientForeground
            } else if (whatToApplySticker == "black") {
                val rainbowGradientForeground = LinearGradient(
                    0f, 0f, 0f, width, storyColors
                    , null,
                    Shader.TileMode.MIRROR
                )
                val foregroundMatrix = Matrix()
                foregroundMatrix.setRotate(90f)
                rainbowGradientForeground.setLocalMatrix(foregroundMatrix)
                paint.shader = rainbowGradientForeground
            } else if (whatToApplySticker == "darkgray") {
                // The shader is cleared so the solid color takes effect.
                paint.shader = null
                paint.color = Color.WHITE
            }
        }
    }

    /**
     * Seven colors in spectrum order, used as the evenly spaced stops of the rainbow gradient.
     */
    private fun getRainbowColors(activity: Context): IntArray {
        val rainbowColors = intArrayOf(
            activity.resources.getColor(R.color.rainbow_violet),
            activity.resources.getColor(R.color.rainbow_indigo),
            activity.resources.getColor(R.color.rainbow_blue),
            activity.resources.getColor(R.color.rainbow_green),
            activity.resources.getColor(R.color.rainbow_dark_yellow),
            activity.resources.getColor(R.color.rainbow_orange),
            activity.resources.getColor(R.color.rainbow_red)
        )
        return rainbowColors
    }

    private fun getClubColors(activity: Context): IntArray {
        val colors = intArrayOf(
            activity.resources.getColor(R.color.clubs_background),
            activity.resources.getColor(R.color.clubs_status_bar)
        )
        return colors
    }

    private fun getStoryColors(activity: Context): IntArray {
        val colors = intArrayOf(
            activity.resources.getColor(R.color.story_start_color),
            activity.resources.getColor(R.color.story_end_color)
        )
        return colors
    }

    companion object {

        private val TAG = TextEntity::class.java.simpleName
    }

    init {
        // Build the bitmap and its source points.
        updateEntity(false)
    }
}
