/*
 * Runs once the tap delay ends on a sticker cell. It first lets the shared scale spring settle
 * back to rest. It then uses the cell's section title and position to decide what to hand to the
 * adapter's listener. In a section whose title contains "star", positions 0 to 5 give dynamic
 * stickers (time, location dialog, first name, three day-of-week variants), and higher positions
 * index into the adapter's list. "emoji" and all other sections index the list by position
 * directly, and each list pick is also passed to CommonUtils.addStickerOnTop. All inputs are read
 * from the touch listener and its adapter when the runnable runs, not when it was posted.
 */
package com.norrelio.adapter

import android.app.Activity
import android.graphics.Color
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.dynamic.sticker.DynamicDaySticker
import com.norrelio.model.dynamic.sticker.DynamicFirstNameSticker
import com.norrelio.model.dynamic.sticker.DynamicTimeSticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.util.CommonUtils
import timber.log.Timber

class SetOnClickImageRunnable(private val touchListener: SetOnClickImageTouchListener) : Runnable {

    override fun run() {
        // Returns the spring to 0.0 after the touch listener drove it to 0.4. This runs before the
        // title check, so the press animation is undone even when nothing is selected.
        FacebookReboundListener.scaleSpring.setEndValue(0.0)

        // A null title ends the tap here without notifying the listener.
        val title = touchListener.title ?: return
        val adapter = touchListener.adapter
        val position = touchListener.position
        if (title.contains("star")) {
            when (position) {
                0 -> {
                    // The time sticker is built from the adapter's current dateTime, at size 120f
                    // in white; the first-name sticker below uses the same size and colour.
                    adapter.listener?.onSelectTimeSticker(DynamicTimeSticker(adapter.dateTime, 120f, Color.WHITE))
                }
                1 -> {
                    // The dialog is shown only if it is not already added and a context exists.
                    // The context is cast to Activity inside the try, so a failed cast or show is
                    // logged by Timber rather than thrown.
                    if (!adapter.locationDialogFragment.isAdded && adapter.context != null) {
                        try {
                            adapter.locationDialogFragment.show((adapter.context as Activity).fragmentManager, "locationFragment")
                        } catch (e: Exception) {
                            Timber.e(e)
                        }

                    }
                }
                2 -> {
                    adapter.listener?.onSelectFirstNameSticker(DynamicFirstNameSticker(adapter.userFirstName, 120f, Color.WHITE))
                }
                3 -> {
                    // Days 1 to 7 map Sunday through Saturday, and positions 3, 4 and 5 pick
                    // variant 1, 2 or 3. For example, position 4 with day 3 gives tue_2. Any other
                    // day value sends nothing.
                    when (adapter.day) {
                        1 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sun_1))
                        2 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.mon_1))
                        3 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.tue_1))
                        4 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.wed_1))
                        5 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.thu_1))
                        6 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.fri_1))
                        7 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sat_1))
                    }
                }
                4 -> {
                    when (adapter.day) {
                        1 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sun_2))
                        2 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.mon_2))
                        3 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.tue_2))
                        4 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.wed_2))
                        5 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.thu_2))
                        6 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.fri_2))
                        7 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sat_2))
                    }
                }
                5 -> {
                    when (adapter.day) {
                        1 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sun_3))
                        2 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.mon_3))
                        3 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.tue_3))
                        4 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.wed_3))
                        5 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.thu_3))
                        6 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.fri_3))
                        7 -> adapter.listener?.onSelectDaySticker(DynamicDaySticker(R.drawable.sat_3))
                    }
                }
                else -> {
                    // The first six positions are dynamic stickers, so list entries start at offset 6
                    adapter.listener?.onSelectSticker(SelectedStickerModel(false, false, adapter.list[position - 6]))
                    if (adapter.list.size > position - 6) {
                        CommonUtils.addStickerOnTop(adapter.list[position - 6],adapter.context)
                    }
                }
            }

        } else if (title.contains("emoji")) {
            // Emoji selections set the second flag to true and use position as the list index with
            // no offset.
            adapter.listener?.onSelectSticker(SelectedStickerModel(false, true, adapter.list[position]))
            CommonUtils.addStickerOnTop(adapter.list[position],adapter.context)
        } else {
            // Every other section sets both flags false and also indexes the list by position
            // directly.
            adapter.listener?.onSelectSticker(SelectedStickerModel(false, false, adapter.list[position]))
            CommonUtils.addStickerOnTop(adapter.list[position],adapter.context)
        }

    }
}
