/*
 * Shows the quick reaction layout and focuses its comment field on creation; leaving the screen
 * plays a fade instead of the default transition.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.norrelio.R
import com.norrelio.view.CustomEditText

class QuickReactionActivity : androidx.appcompat.app.AppCompatActivity() {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quick_reaction_activity)

        val editText = findViewById<CustomEditText>(R.id.quick_comment_edittext)
        editText?.requestFocus()
    }

    private fun showKeyBoard(view: View?) {
        view?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.toggleSoftInputFromWindow(it.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
        }
    }

    private fun sendResult(caption: String?) {
        // A null caption sets no result, so the caller keeps the default cancelled result; either
        // way the screen closes through onBackPressed.
        if (caption != null) {
            Intent().apply {
                putExtra("caption", caption)
            }.also { intent ->
                setResult(Activity.RESULT_OK, intent)
            }
        }
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the fade-in and fade-out animations replace the default exit
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        val TAG = QuickReactionActivity::class.java.simpleName
    }
}
