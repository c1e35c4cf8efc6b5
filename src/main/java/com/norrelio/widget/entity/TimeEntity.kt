/*
 * Renders a text layer's string into a bitmap with a rounded background and exposes it as a
 * movable entity drawn through the inherited matrix. Construction and the public updateEntity()
 * both go through createBitmap, which sizes the bitmap from the measured text; the old bitmap is
 * then reused or recycled, and holyScale and srcPoints are reset from the new size. clockWidth and
 * clockHeight are shared state: createBitmap sets them from the text, while initClock overwrites
 * them with a fixed 200 for the analog-dial helpers reached from drawWatch, which all draw with
 * the shared paint, radius and padding. release recycles the current bitmap.
 */
package com.norrelio.widget.entity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import com.norrelio.viewmodel.TextLayer
import java.util.Calendar

class TimeEntity(textLayer: TextLayer, canvasWidth: Int, canvasHeight: Int): MotionEntity(textLayer, canvasWidth, canvasHeight) {

    // The Bitmap that holds everything
    private var timeBitmap: Bitmap? = null

    // Bitmap dimensions
    override fun getWidth(): Int = timeBitmap?.width ?: 0

    // Bitmap dimensions
    override fun getHeight(): Int = timeBitmap?.height ?: 0

    // Text layer instance
    override fun getLayer(): TextLayer = super.getLayer() as TextLayer

    // Paint instance
    private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Transparent grey paint for background
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Clock dimensions
    private var clockWidth: Int = 0
    private var clockHeight: Int = 0

    init {
        // There is no earlier position to return to yet, so the entity is not re-centred.
        updateEntity(false)
    }

    override fun drawContent(canvas: Canvas, drawingPaint: Paint?) {
        timeBitmap?.let {
            // Nothing is drawn until a bitmap exists; the matrix carries the entity's placement
            // onto the target canvas.
            canvas.drawBitmap(it, matrix, drawingPaint)
            canvas.save()
        }
    }

    private fun updateEntity(moveToPrevCenter: Boolean) {
        // The center is captured before the bitmap changes so that a refresh can put the entity
        // back where it was.
        val oldCenter = absoluteCenter()

        val newBitmap = createBitmap(getLayer(), timeBitmap)

        timeBitmap?.let {
            // The identity check stops recycling a bitmap that createBitmap reused and returned as
            // the new one.
            if (it != newBitmap && !it.isRecycled) {
                it.recycle()
            }
        }

        timeBitmap = newBitmap

        val w = newBitmap.width.toFloat()
        val h = newBitmap.height.toFloat()

        // Fit-to-canvas scale, e.g. a 1080x1920 canvas and a 600x260 bitmap give min(1.8, 7.38) =
        // 1.8.
        holyScale = minOf(canvasWidth * 1F / w, canvasHeight * 1F / h)

        // The corners are listed clockwise from the top-left: (0,0), (w,0), (w,h), (0,h).
        srcPoints[0] = 0F
        srcPoints[1] = 0F
        srcPoints[2] = w
        srcPoints[3] = 0F
        srcPoints[4] = w
        srcPoints[5] = h
        srcPoints[6] = 0F
        srcPoints[7] = h
        srcPoints[8] = 0F
        srcPoints[8] = 0F

        if (moveToPrevCenter) {
            moveCenterTo(oldCenter)
        }
    }

    private fun createBitmap(textLayer: TextLayer, reuseBmp: Bitmap?): Bitmap {

        timePaint.style = Paint.Style.FILL_AND_STROKE

        // Typeface and background depend on the layer's typeface position
        if (textLayer.getTypefacePosition() == 0) {
            val face = "fonts/OstrichSans-Heavy.otf"
            timePaint.typeface = Typeface.createFromAsset(textLayer.context.assets, face)
            backgroundPaint.color = Color.LTGRAY
            // An alpha of 160 out of 255 makes the grey semi-transparent; other positions keep
            // whatever background colour the paint last had.
            backgroundPaint.alpha = 160
        } else if (textLayer.getTypefacePosition() == 1) {
            val face = "fonts/digital_clock.ttf"
            timePaint.typeface = Typeface.createFromAsset(textLayer.context.assets, face)
            backgroundPaint.color = Color.TRANSPARENT
        }

        // The text size is fixed, so the bitmap size follows from the text and not from the
        // canvas.
        timePaint.textSize = 200F
        timePaint.color = textLayer.textColor

        timePaint.isAntiAlias = true
        timePaint.textAlign = Paint.Align.LEFT

        backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.isAntiAlias = true
        backgroundPaint.textAlign = Paint.Align.CENTER

        // Account for text width
        val h2 = 20
        // ascent() is negative, so h is the baseline, 20 px below the top of the tallest glyphs.
        val h = h2 - timePaint.ascent()
        // The text is drawn at x = 22, so the extra 30 leaves about 22 px on the left and 8 px on
        // the right.
        clockWidth = (timePaint.measureText(textLayer.getText()) + 30).toInt()
        clockHeight = (h + timePaint.descent() * 1 + 25).toInt()

        val bitmapH: Int = clockHeight

        // The bitmap is at least 13% of the canvas height, e.g. clockHeight 200 on a 1920 canvas
        // gives 0.104, which is raised to 0.13, so bitmapHeight is 249.
        val relativeH = maxOf(0.13F, bitmapH * 1F / canvasHeight)

        val bitmapHeight = (canvasHeight * relativeH).toInt()

        // Reuse needs both dimensions to match; eraseColor clears the previous time's pixels
        // first.
        val bitmap = if (reuseBmp != null && (reuseBmp.width == clockWidth && reuseBmp.height == bitmapHeight)) {
            reuseBmp.eraseColor(Color.TRANSPARENT)
            reuseBmp
        } else {
            Bitmap.createBitmap(clockWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        canvas.save()

        if (bitmapH < bitmapHeight) {
            // Centres the content vertically, e.g. (249 - 200) / 2 = 24 with integer division.
            canvas.translate(0F, ((bitmapHeight - bitmapH) / 2).toFloat())
        }

            if (textLayer.getTypefacePosition() == 0 || textLayer.getTypefacePosition() == 1){

                // The background covers only the clock's own height, not the padded bitmap height.
                val bgDims = RectF(0f,0f,clockWidth.toFloat(),clockHeight.toFloat())
                val cornerRadius = 22f
                canvas.drawRoundRect(bgDims, cornerRadius, cornerRadius, backgroundPaint)

            canvas.drawText(textLayer.getText(), 22F, h, timePaint)
        }

        // Undoes the centring translate.
        canvas.restore()

        return bitmap
    }

    /**
     * Public refresh that keeps the entity centred where it was before the bitmap was rebuilt.
     */
    fun updateEntity() {
        updateEntity(true)
    }

    override fun release() {
        // Free up resources
        timeBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    private var numbers = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
    private val numeralSpacing = 10
    private var handTruncation: Int = 0
    var hourHandTruncation: Int = 0
    private var radius: Int = 0
    private var padding: Int = 0
    private var paint: Paint? = null
    private var rect = Rect()
    private var isInit = false

    private fun drawWatch(textLayer: TextLayer, canvas: Canvas) {

        // Dial geometry is set up lazily, once.
        if (!isInit) {
            initClock(textLayer)
        }

        canvas.drawColor(Color.TRANSPARENT)
        drawCircle(canvas)
        drawCenter(canvas)
        drawNumeral(textLayer, canvas)
        drawHands(canvas)

    }

    private fun initClock(textLayer: TextLayer) {
        clockHeight = 200
        clockWidth = 200
        // With a 200 square, padding is 30, radius is 70, handTruncation is 10 and
        // hourHandTruncation is 28.
        padding = numeralSpacing + 20
        val minAttr = minOf(clockHeight, clockWidth)
        radius = minAttr / 2 - padding
        handTruncation = minAttr / 20
        hourHandTruncation = minAttr / 7
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.isFilterBitmap = true
        isInit = true
    }

    // loc is measured in minute ticks (0..60) starting at twelve o'clock
    private fun drawHand(canvas: Canvas, loc: Double, isHour: Boolean) {
        paint?.isAntiAlias = true
        // Screen y grows downward, so loc 0 gives -π/2 and points up, and loc 15 gives 0 and
        // points right.
        val angle = Math.PI * loc / 30 - Math.PI / 2
        val handRadius =
            if (isHour) radius - handTruncation - hourHandTruncation else radius - handTruncation
        canvas.drawLine(
            clockWidth / 2F, clockHeight / 2F,
            ((clockWidth / 2).toDouble() + Math.cos(angle) * handRadius).toFloat(),
            ((clockHeight / 2).toDouble() + Math.sin(angle) * handRadius).toFloat(), paint
        )
    }

    private fun drawHands(canvas: Canvas) {
        val c = Calendar.getInstance()
        var hour = c.get(Calendar.HOUR_OF_DAY)
        // Hours 13 to 23 become 1 to 11; 0 and 12 both point to the top.
        hour = if (hour > 12) hour - 12 else hour
        // The hour hand moves between numerals, e.g. 3:30 gives (3 + 0.5) * 5 = 17.5 ticks.
        drawHand(canvas, (hour + c.get(Calendar.MINUTE) / 60.0) * 5, true)
        drawHand(canvas, c.get(Calendar.MINUTE).toDouble(), false)

    }

    private fun drawNumeral(textLayer: TextLayer, canvas: Canvas) {
        paint?.isAntiAlias = true
        paint?.color = Color.WHITE
        paint?.textSize = 20F
        paint?.typeface = Typeface.createFromAsset(textLayer.context.assets, "fonts/OstrichSans-Heavy.otf")

        for (number in numbers) {
            val tmp = number.toString()

            paint?.getTextBounds(tmp, 0, tmp.length, rect)
            // Numeral 3 gives an angle of 0 (right) and 12 gives 3π/2 (top).
            val angle = Math.PI / 6 * (number - 3)
            val x =
                (clockWidth / 2 + Math.cos(angle) * radius - rect.width() / 2).toFloat()
            val y =
                (clockHeight / 2 + Math.sin(angle) * radius + rect.height() / 2).toFloat()
            canvas.drawText(tmp, x, y, paint)
        }
    }

    private fun drawCenter(canvas: Canvas) {
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.FILL
        paint?.color = Color.WHITE

        canvas.drawCircle(clockWidth / 2F, clockHeight / 2F, 5F, paint)
    }

    private fun drawCircle(canvas: Canvas) {
        // drawCircle runs first in drawWatch, so resetting here clears the text size and typeface
        // left by the previous frame's numerals.
        paint?.reset()
        paint?.isAntiAlias = true
        paint?.color = Color.DKGRAY
        paint?.style = Paint.Style.FILL_AND_STROKE

        canvas.drawCircle(
            clockWidth / 2F, clockHeight /
                    2F, (radius + padding - 10).toFloat(), paint
        )
    }
}
