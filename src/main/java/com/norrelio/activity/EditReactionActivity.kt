/*
 * Shows the current text, shows the save icon only for a changed, non-blank edit, and sends it
 * through UpdateReactionPresenter, which answers through the EditReactionCallback methods. The
 * trimmed text is kept in editedText when sent, so the success callback returns that same text.
 * Success ends the screen; failure brings the save icon back so the user can retry.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.presenter.UpdateReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditReactionCallback

/**
 * Edits the text of one of my reactions (extras reactionID, comment_text, position). The new text
 * goes back to the caller as comment_text with the same position.
 */
class EditReactionActivity : AppCompatActivity(), EditReactionCallback {

    private var reactionId: String = ""
    private var originalText: String = ""
    private var position: Int = -1
    private var editedText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_reaction_activity)

        reactionId = intent.getStringExtra("reactionID") ?: ""
        // comment_text is preferred, then description, then empty text.
        originalText = intent.getStringExtra("comment_text") ?: intent.getStringExtra("description") ?: ""
        // -1 when absent; returned unchanged so the caller can find its row.
        position = intent.getIntExtra("position", -1)

        val editText = findViewById<EditText>(R.id.edit_reaction_text)
        val saveIcon = findViewById<ImageView>(R.id.edit_reaction_save)
        editText.setText(originalText)
        // Puts the cursor at the end of the loaded text.
        editText.setSelection(originalText.length)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString().trim()
                // Compares trimmed text, so adding only spaces around the original or clearing the
                // field keeps the icon hidden.
                saveIcon.visibility = if (text.isNotEmpty() && text != originalText) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        saveIcon.setOnClickListener {
            if (CommonUtils.isNetworkIsConnected(this)) {
                val progress = findViewById<LottieAnimationView>(R.id.edit_reaction_progress)
                // Hiding the icon during the request stops a second tap from sending again.
                saveIcon.visibility = View.GONE
                progress.visibility = View.VISIBLE
                // Stored before start so onEditReactionCallbackAPISuccess returns the text that
                // was sent.
                editedText = editText.text.toString().trim()
                UpdateReactionPresenter(this, this, editedText, progress, reactionId).start()
            } else {
                // With no connection nothing is sent and the icon stays visible.
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageView>(R.id.edit_reaction_back).setOnClickListener { onBackPressed() }
    }

    override fun onEditReactionCallbackAPISuccess() {
        val data = Intent()
        data.putExtra("position", position)
        data.putExtra("comment_text", editedText)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onEditReactionCallbackAPIFailure(error: String?) {
        // Swaps the spinner back for the save icon so the same edit can be sent again.
        findViewById<LottieAnimationView>(R.id.edit_reaction_progress).visibility = View.GONE
        findViewById<ImageView>(R.id.edit_reaction_save).visibility = View.VISIBLE
        Toast.makeText(this, error ?: getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
    }
}
