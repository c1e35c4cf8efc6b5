package com.norrelio.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.fragments.PeopleToFollowFragment

/**
 * The in-app notifications list. PeopleToFollowFragment holds the whole screen: the list, follow
 * back, opening the post, club or profile a row refers to, and closing.
 */
class NotificationActivity : AppCompatActivity() {

    private var notificationFragment: PeopleToFollowFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = PeopleToFollowFragment.newInstance("", 0)
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment, PeopleToFollowFragment.TAG)
                    .commit()
            notificationFragment = fragment
        } else {
            notificationFragment = supportFragmentManager.findFragmentByTag(PeopleToFollowFragment.TAG) as PeopleToFollowFragment?
        }
    }

    override fun onBackPressed() {
        val fragment = notificationFragment
        if (fragment != null) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
