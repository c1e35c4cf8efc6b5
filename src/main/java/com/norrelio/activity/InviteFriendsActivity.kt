/*
 * Lets the user pick one of the phone's contacts to invite by SMS. onCreate either calls
 * loadContacts at once, when READ_CONTACTS is already granted, or requests the permission and lets
 * onRequestPermissionsResult decide. loadContacts runs the companion's readContacts on an IO
 * thread and hands the rows to showContacts on the main thread. showContacts binds the rows to a
 * two-line SimpleAdapter and sends the tapped row's number to sendInvite. The same row maps, with
 * keys name and number, are what the companion returns to other screens.
 */
package com.norrelio.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norrelio.R
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Lists the phone contacts; tapping one opens the SMS app with an invitation to that number.
 */
class InviteFriendsActivity : AppCompatActivity() {

    /**
     * Matches the permission answer in onRequestPermissionsResult to this request.
     */
    private val REQUEST_CONTACTS = 300
    private var contactsListView: ListView? = null
    private var emptyView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_friends_activity)
        findViewById<ImageView>(R.id.invite_friends_back).setOnClickListener { onBackPressed() }
        contactsListView = findViewById(R.id.invite_friends_list)
        emptyView = findViewById(R.id.invite_friends_empty)
        // The list shows this view itself once its adapter has no rows. A denied permission leaves
        // no adapter at all, so that path shows the view directly.
        contactsListView?.emptyView = emptyView

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            // The user's answer arrives in onRequestPermissionsResult, which loads the contacts
            // only if it was granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CONTACTS) {
            // An empty grantResults, as after an interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads name and number of every phone contact off the main thread, sorted by name.
     */
    private fun loadContacts() {
        // fromCallable runs readContacts on an IO thread, and the result returns on the main
        // thread. An error is only logged and leaves the list without rows.
        Observable.fromCallable { readContacts(this) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rows -> showContacts(rows) }) { e -> Timber.e(e) }
    }

    private fun showContacts(rows: List<Map<String, String>>) {
        // The keys name and number fill text1 and text2 of the platform's two-line row layout.
        contactsListView?.adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                arrayOf("name", "number"), intArrayOf(android.R.id.text1, android.R.id.text2))
        // rows is the same list the adapter shows, so the clicked position indexes it directly.
        contactsListView?.setOnItemClickListener { _, _, position, _ ->
            sendInvite(rows[position]["number"] ?: "")
        }
    }

    private fun sendInvite(number: String) {
        // The message is the two string resources joined with nothing between them.
        val text = resources.getString(R.string.contacts_msg_text_without_username) + resources.getString(R.string.tap_to_download)
        // smsto: with the URI-encoded number addresses a single recipient, and sms_body carries
        // the prefilled text.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)))
        intent.putExtra("sms_body", text)
        // startActivity throws when no app can handle SENDTO; the user then gets a generic error
        // toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e)
            Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    companion object {
        /** Name and number of every phone contact, sorted by name; the add-members screen reads them too. */
        fun readContacts(context: Context): List<Map<String, String>> {
            // Returns an empty list when the query yields no cursor; use closes the cursor once
            // the loop ends.
            val rows = ArrayList<Map<String, String>>()
            // Queries phone-number rows, one per number, so a contact with two numbers appears
            // twice. The rows come sorted by display name in ascending order.
            context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the projection: name, then number. A missing name
                    // becomes an empty string.
                    val name = cursor.getString(0) ?: ""
                    // A row without a number is skipped, so every returned map has a number.
                    val number = cursor.getString(1) ?: continue
                    rows.add(mapOf("name" to name, "number" to number))
                }
            }
            return rows
        }
    }
}
