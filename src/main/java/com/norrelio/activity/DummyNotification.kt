/*
 * Activity that shows the integer passed as the "time" intent extra in its text view and logs it
 * on creation.
 */
package com.norrelio.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import com.norrelio.R
import com.norrelio.util.CommonUtils

class DummyNotification : Activity() {

    companion object {
        val TAG = DummyNotification::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so any locale change applies before the layout inflates.
        CommonUtils.checkAndUpdateLocale(this)
        setContentView(R.layout.dummy_notification)
        Log.d(TAG, "onCreate")
        // A missing extra yields 0, so the screen then shows "0".
        val time = intent.getIntExtra("time", 0).toString()
        Log.d(TAG, "time=" + time)
        val textView = findViewById<TextView>(R.id.textView)
        textView.text = time
    }
}
