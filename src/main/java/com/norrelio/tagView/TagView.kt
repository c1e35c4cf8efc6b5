/*
 * Lays out chip-style TextViews in wrapping rows. setTags appends one chip per item, built by
 * createTag from the DataTransform, with spacing carried in TagLayoutParams. onMeasure and
 * onLayout walk the visible children with the same row-break rule, so the measured size matches
 * the placed rows. A chip's icon comes from a drawable resource, and when a URL is given, the
 * image Glide loads later replaces that icon on the same chip.
 */
package com.norrelio.tagView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.max

/**
 * Shows items as rounded tag chips that wrap onto further rows. A [DataTransform] gives each chip
 * its text, a local icon and an icon URL that replaces the local one once loaded; a tapped chip is
 * reported to the [TagClickListener].
 */
class TagView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface TagClickListener<T> {
        fun onTagClick(item: T)
    }

    private var clickListener: TagClickListener<T>? = null
    private val density = resources.displayMetrics.density

    fun setClickListener(listener: TagClickListener<T>?) {
        clickListener = listener
    }

    fun setTags(items: List<T>?, transform: DataTransform<T>) {
        // Tags are appended, so clear() must come first to replace them; null items add nothing.
        items?.forEach { item -> addView(createTag(item, transform), TagLayoutParams(dp(8), dp(8))) }
    }

    fun clear() {
        removeAllViews()
    }

    private fun createTag(item: T, transform: DataTransform<T>): TextView {
        val tag = TextView(context)
        tag.text = transform.transfer(item)
        tag.setTextColor(TEXT_COLOR)
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tag.gravity = Gravity.CENTER_VERTICAL
        tag.setPadding(dp(12), dp(6), dp(12), dp(6))
        tag.compoundDrawablePadding = dp(6)
        tag.background = GradientDrawable().apply {
            setColor(BACKGROUND_COLOR)
            cornerRadius = dp(16).toFloat()
        }
        val iconSize = dp(18)
        val image = transform.image(item)
        // A resource id of 0 means the chip has no local icon.
        if (image != 0) {
            setIcon(tag, ContextCompat.getDrawable(context, image), iconSize)
        }
        val url = transform.networkImage(item)
        // A null or blank URL skips Glide. Otherwise the image loads asynchronously at iconSize
        // and replaces the local icon when ready.
        if (!url.isNullOrBlank()) {
            Glide.with(tag).load(url).into(object : CustomTarget<Drawable>(iconSize, iconSize) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setIcon(tag, resource, iconSize)
                }

                // Nothing is done on clear, so the icon already set stays on the chip.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
        tag.setOnClickListener { clickListener?.onTagClick(item) }
        return tag
    }

    private fun setIcon(tag: TextView, icon: Drawable?, size: Int) {
        // The icon's bounds are set here because setCompoundDrawablesRelative draws drawables at
        // the bounds they already have.
        icon?.setBounds(0, 0, size, size)
        tag.setCompoundDrawablesRelative(icon, null, null, null)
    }

    /**
     * Truncates toward zero; at a density of 2.75, dp(8) gives 22 px.
     */
    private fun dp(value: Int) = (value * density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an UNSPECIFIED width there is no limit, so every chip stays in one row.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var rowWidth = 0
        var rowHeight = 0
        var usedWidth = 0
        var usedHeight = 0
        forEachTag { child, horizontalSpacing, verticalSpacing ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The rowWidth > 0 check always puts the first chip of a row in that row, even if it
            // is wider than maxWidth. With maxWidth 300, 120 px chips and 22 px spacing, rowWidth
            // goes 0, 142, 284, and the third chip (284 + 120 > 300) starts a new row.
            if (rowWidth > 0 && rowWidth + child.measuredWidth > maxWidth) {
                usedHeight += rowHeight + verticalSpacing
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += child.measuredWidth + horizontalSpacing
            rowHeight = max(rowHeight, child.measuredHeight)
            // rowWidth includes the spacing after the row's last chip, so usedWidth does too.
            usedWidth = max(usedWidth, rowWidth)
        }
        // Adds the last row's height, since breaks only add the rows before it; with no visible
        // children the height is just the padding.
        usedHeight += rowHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        forEachTag { child, horizontalSpacing, verticalSpacing ->
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += rowHeight + verticalSpacing
                x = 0
                rowHeight = 0
            }
            val left = paddingLeft + x
            val top = paddingTop + y
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += child.measuredWidth + horizontalSpacing
            rowHeight = max(rowHeight, child.measuredHeight)
        }
    }

    private inline fun forEachTag(action: (child: View, horizontalSpacing: Int, verticalSpacing: Int) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Children without TagLayoutParams get no spacing.
            val params = child.layoutParams as? TagLayoutParams
            action(child, params?.horizontalSpacing ?: 0, params?.verticalSpacing ?: 0)
        }
    }

    companion object {
        private val TEXT_COLOR = Color.parseColor("#424242")
        private val BACKGROUND_COLOR = Color.parseColor("#EEEEEE")
    }
}
