/*
 * Hosts a caption-editing screen that returns the typed caption to its caller. onCreate waits for
 * the soft keyboard to open, then lifts the bottom controls by its height, and wires the done
 * button. Pressing done shrinks the button through the shared scale spring. Releasing it restores
 * the spring, then 200 ms later hides the controls, returns the caption and closes with a fade.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

import kotlinx.android.synthetic.main.add_caption_activity.*

class AddCaptionActivity: AppCompatActivity() {
    companion object {
        val TAG = AddCaptionActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_caption_activity)

        // Must follow setContentView, because the synthetic mainLayout reference needs the
        // inflated layout.
        checkKeyboardHeight(mainLayout)
        setOnClickOnDone()
    }

    private fun showKeyBoard(view: View?) {
        if (view == null)
            return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.toggleSoftInputFromWindow(view.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    private fun setOnClickOnDone() {
        done?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when(event?.action) {
                    // Returning true on down claims the gesture, so this listener also receives
                    // the matching up event.
                    MotionEvent.ACTION_DOWN -> {
                        // Animate on Done button click
                        FacebookReboundListener.setViewListenerOnView(done)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                        // The delay gives the spring time to ease the button back before the
                        // controls vanish and the activity finishes.
                        done?.postDelayed( object: Runnable {
                            override fun run() {
                                // Hide controls
                                hideControls(true)
                                // Return the caption to the caller
                                sendResult(captionAutoFitEditText?.text.toString())
                            }
                        }, 200)
                        return true
                    }

                }
                return false
            }
        })
    }

    // GONE hides the tools and also frees their layout space; false brings every one of them back.
    fun hideControls(statusValue: Boolean) {
        if (statusValue) {
            alignCaption?.visibility = View.GONE
            glowCaption?.visibility = View.GONE
            captionBackgroundColor?.visibility = View.GONE
            done?.visibility = View.GONE
            selectCaptionTextColor?.visibility = View.GONE
            colorListRecyclerView?.visibility = View.GONE
            selectCaptionTextFont?.visibility = View.GONE
            fontListRecyclerView?.visibility = View.GONE
        } else {
            alignCaption?.visibility = View.VISIBLE
            glowCaption?.visibility = View.VISIBLE
            captionBackgroundColor?.visibility = View.VISIBLE
            done?.visibility = View.VISIBLE
            selectCaptionTextColor?.visibility = View.VISIBLE
            colorListRecyclerView?.visibility = View.VISIBLE
            selectCaptionTextFont?.visibility = View.VISIBLE
            fontListRecyclerView?.visibility = View.VISIBLE
        }
    }

    private fun checkKeyboardHeight(parentLayout: View?) {
        parentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                parentLayout.getWindowVisibleDisplayFrame(r)
                val screenHeight = parentLayout.rootView.height

                // The part of the screen not covered by the visible frame is taken by the soft keypad
                // (or device buttons); it is large when the keypad is shown.
                val keypadHeight = screenHeight - (r.bottom - r.top)
                // The 15% cutoff separates a keyboard from system bars. With a 2000 px root and a
                // 1200 px visible frame, the gap is 800 > 300, so the keyboard counts as open; a
                // 120 px navigation bar stays below the cutoff.
                if (keypadHeight > screenHeight * 0.15) {
                    Log.d(TAG, "Key board open")
                    // Removing the listener on the first opening means the margin is set once, and
                    // later height changes or closing are not followed.
                    if (parentLayout.viewTreeObserver.isAlive) {
                        parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    onKeyboardOpen(keypadHeight)
                } else {
                    Log.d(TAG, "Key board closed")
                }
            }
        })
    }

    private fun onKeyboardOpen(keyboardHeight: Int) {
        if (bottomControlsLayout == null)
            return
        // Fresh params replace whatever bottomControlsLayout had from XML; a bottom margin equal
        // to the keyboard height places the controls just above it.
        val headerParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        headerParam.setMargins(0, 0, 0, keyboardHeight)
        headerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        headerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        bottomControlsLayout?.layoutParams = headerParam
    }

    // With a null caption no result is set, so the caller gets the default cancelled result; the
    // activity closes either way.
    fun sendResult(caption: String?) {
        caption?.let {
            val returnedIntent = Intent()
            returnedIntent.putExtra("caption", it)
            setResult(Activity.RESULT_OK, returnedIntent)
        }
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called right after finishing, so the closing uses a fade instead of the default window
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
