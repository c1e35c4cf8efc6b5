/*
 * Shows which clubs a post was shared with, as a full-screen list that can be swiped down to
 * close. onCreate reads a thumbnail URL and a JSON SharedWith object from the intent, turns it
 * into ClubListItem rows, and gives them to a SharedClubAdapter in a vertical RecyclerView.
 * animateCameraPreview attaches the swipe through Slidr and stores the returned SlidrInterface.
 * That interface is then shared by the root touch listener and by visible(), which locks the swipe
 * unless the list shows its first row. Rows are built in a fixed order: rows for sharing option id
 * "2", then member clubs, then one summary row for non-member clubs.
 */
package com.norrelio.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.adapter.SharedClubAdapter
import com.norrelio.locale.LocaleManager
import com.norrelio.locale.MyContextWrapper
import com.norrelio.model.club.ClubListItem
import com.norrelio.model.post.model.SharedWith
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils

import de.hdodenhof.circleimageview.CircleImageView

class MomentsSharedWithActivity : AppCompatActivity(), SharedClubAdapter.ClubVisibleHandler {

    private var mSharedClubAdapter: SharedClubAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, and the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.shared_club_activity)
        // Slidr is attached right after setContentView, so slidrInterface is already set before
        // the touch listener below can call it.
        animateCameraPreview()

        val postId = intent.getStringExtra("post_id")
        val totalSharedCount = intent.getIntExtra("totalSharedCount", 0)
        val mMediaThumbUrl = intent.getStringExtra("thumb_url")
        val mSharedWithStr = intent.getStringExtra("shared_with")
        val sharedWith = Gson().fromJson(mSharedWithStr, SharedWith::class.java)
        Log.d(TAG, sharedWith.toString())
        val parentLayout = findViewById<RelativeLayout?>(R.id.parentLayout)
        // Any touch on the root layout unlocks the swipe. The listener returns false, so the event
        // still reaches the child views.
        parentLayout?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                slidrInterface!!.unlock()
                return false
            }
        })

        Picasso.get()
            .load(mMediaThumbUrl)
            .into(findViewById<CircleImageView>(R.id.postThumb))
        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val sharedWithTitle = findViewById<TextView?>(R.id.sharedWithTitle)
        sharedWithTitle?.setTypeface(typeface)

        val clubs = ArrayList<ClubListItem>()
        // Each id equal to "2" adds one fixed row with the story label, id "2", club_type "0" and
        // a fixed image. Other ids add nothing, and two "2" entries give two rows.
        if (sharedWith.sharingOptionIds != null) {
            for (sharingOptionId in sharedWith.sharingOptionIds!!) {
                if (sharingOptionId == "2") {
                    val clubListItemStory = ClubListItem()
                    clubListItemStory.name = CommonUtils.getStringFromResource(this, R.string.story)
                    clubListItemStory.id = "2"
                    clubListItemStory.image_url = "https://cdn.example/imgs-mobile/clubs-static/public-club.jpg"
                    clubListItemStory.club_type = "0"
                    clubs.add(clubListItemStory)
                }
            }
        }
        // Each member club becomes one row carrying its own name, id and image, with its type
        // converted to a string.
        if (sharedWith.subClubs?.member != null) {
            for (member in sharedWith.subClubs?.member!!) {
                val clubListItem = ClubListItem()
                clubListItem.name = member.name
                clubListItem.id = member.id
                clubListItem.image_url = member.clubImage
                clubListItem.club_type = member.type.toString()
                clubs.add(clubListItem)
            }
        }
        // Non-member clubs are counted rather than listed. For example, three non-members give one
        // row with id "-1" named "3 other clubs", while a null or empty list adds no row.
        val otherClubCount =
                if (sharedWith.subClubs?.nonMember == null) 0 else sharedWith.subClubs?.nonMember!!.size
                val clubListItem = ClubListItem()
            clubListItem.id = "-1"
            clubListItem.name = "$otherClubCount other clubs"
            if (otherClubCount > 0) {
            clubs.add(clubListItem)
            }
            findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
            // The activity is passed both as the context and as the ClubVisibleHandler, and the
            // rows are loaded before the adapter is attached.
            mSharedClubAdapter = SharedClubAdapter(this, this)
            mSharedClubAdapter!!.refreshAdapter(clubs)
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mSharedClubAdapter

        // The close icon finishes the activity with the same slide-down animation as back.
        findViewById<ImageView?>(R.id.cross_reaction)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
            }
        })
    }

    companion object {

        private val TAG = MomentsSharedWithActivity::class.java.simpleName
    }

    /**
     * The null initialiser runs at construction, before onCreate, so it does not overwrite the
     * value assigned in animateCameraPreview.
     */
    private var slidrInterface: SlidrInterface? = null     //Used to swipe down the activity

    /**
     * Implements the adapter's ClubVisibleHandler callback. Swipe-to-close stays unlocked only
     * while position 0 is the first visible row. For example, once the list is scrolled so that
     * row 3 is on top, the swipe is locked and a downward drag scrolls the list instead of closing
     * the screen.
     */
    override fun visible() {
        val firstItemVisible =
            (findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (firstItemVisible == 0) {
            slidrInterface?.unlock()
        } else {
            slidrInterface?.lock()
        }
    }

    /**
     * Configures a swipe from the top with full sensitivity, velocity threshold 2400 and distance
     * threshold 0.25, limited to an edge size of 0.7. A black scrim fades from alpha 0.8 to 0
     * during the swipe, and the listener ignores every slide event.
     */
    fun animateCameraPreview() {
        val builder = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(.25f)
            .edge(true)
            .edgeSize(0.7f)
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {

                }

                override fun onSlideChange(percent: Float) {

                }

                override fun onSlideOpened() {

                }

                override fun onSlideClosed() {

                }

            })
        slidrInterface = Slidr.attach(this, builder.build())
    }

    /**
     * Wraps the base context with the language from LocaleManager before any resources are loaded.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleManager.getLanguage()
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }
}
