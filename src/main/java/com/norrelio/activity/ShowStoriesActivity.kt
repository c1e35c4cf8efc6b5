/*
 * Callers build the intent with getInstance, and onCreate puts the StoryDetailPagerAdapter into
 * one of three modes from those extras. The adapter drives playback and sends taps and menu
 * actions back through the HandleClickEvent and StoryClickListener methods. Delete and report go
 * through presenters that answer on the DeletePostView and ReportPostView methods. EventBus is
 * registered only between onStart and onStop, so hold events reach the adapter only while the
 * screen is visible. Every way out goes through close(), which sends the recorded seen posts once,
 * deactivates the adapter and slides the screen down.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.norrelio.R
import com.norrelio.adapter.StoryDetailPagerAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.MediaType
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.StateModel
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.recent.story.RecentPost
import com.norrelio.model.recent.story.Story
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.presenter.DeletePostPresenter
import com.norrelio.presenter.ReportPostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.presenter.SendPostSeenStatusPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewPager
import com.norrelio.view.DeletePostView
import com.norrelio.view.ReportPostView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Shows stories full screen, one page per person: the people the user follows (from the stored
 * story list, starting at position), one person named by a notification, or the user's own story.
 * The posts of a page step on by themselves or by taps; the posts seen are sent when the screen
 * closes.
 */
class ShowStoriesActivity : AppCompatActivity(), StoryDetailPagerAdapter.HandleClickEvent,
        StoryDetailPagerAdapter.StoryClickListener, DeletePostView, ReportPostView {

    companion object {
        private val TAG = ShowStoriesActivity::class.java.simpleName
        /**
         * Stories are posted to club 2.
         */
        private const val STORY_CLUB_ID = "2"
        /**
         * Page size asked for a story opened from a notification, whose post count is unknown.
         */
        private const val DEFAULT_STORY_COUNT = 50

        /**
         * A non-null personId is what marks a notification. For example, getInstance(ctx, 3,
         * false, true, null, null) opens the followed people's stories at page 3. The hasStory
         * extra is written here but never read in this class.
         */
        fun getInstance(context: Context, position: Int, isMyRecentStory: Boolean, hasStory: Boolean,
                        postId: String?, personId: String?): Intent {
            val intent = Intent(context, ShowStoriesActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("isMyRecentStory", isMyRecentStory)
            intent.putExtra("hasStory", hasStory)
            intent.putExtra("post_id", postId)
            intent.putExtra("encryptedAccountId", personId)
            intent.putExtra("isNotification", personId != null)
            return intent
        }
    }

    private var storyAdapter: StoryDetailPagerAdapter? = null
    private var viewPager: CustomViewPager? = null
    private var isClosing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_stories_activity)

        // Missing extras fall back to position 0 and non-notification mode.
        val position = intent.getIntExtra("position", 0)
        val isMyRecentStory = intent.getBooleanExtra("isMyRecentStory", false)
        val isNotification = intent.getBooleanExtra("isNotification", false)
        val postId = intent.getStringExtra("post_id")
        val personId = intent.getStringExtra("encryptedAccountId")

        val pager = findViewById<CustomViewPager>(R.id.storyViewPager)
        viewPager = pager
        val adapter = StoryDetailPagerAdapter(this, pager)
        storyAdapter = adapter
        adapter.setClickListener(this)
        adapter.setStoryListener(this)
        adapter.setClubId(STORY_CLUB_ID)
        adapter.setPostId(postId)

        // A mutable copy of the stored list is used, and a missing list becomes empty. The copy is
        // only used in the two branches that are not the user's own story.
        val storyList: MutableList<Story> = SharedPreferenceManager.getInstance().storyList?.toMutableList() ?: ArrayList()
        if (isMyRecentStory) {
            // In the own story mode, only the notification flag is passed on; the stored list is
            // not used.
            adapter.setMyRecentStory(isNotification)
        } else if (isNotification && personId != null) {
            // Only the person of the notification is shown, on a page of its own.
            val story = storyList.firstOrNull { it.recentPost?.owner?.id == personId }
                    ?: Story(RecentPost(owner = Owner(displayAs = personId)))
            // When no stored story matches personId, a placeholder story with personId as its
            // display name is used. Its post count is not above 0, so 50 posts are asked for.
            val storyCount = if (story.totalPosts > 0) story.totalPosts else DEFAULT_STORY_COUNT
            adapter.showStoryFromNotification(postId, personId, storyCount, mutableListOf(story))
        } else {
            adapter.setRecentPeopleStory(storyList)
        }
        adapter.setActivated(true)
        // The adapter is attached before setCurrentItem, because the pager can only move to pages
        // its adapter reports.
        pager.adapter = adapter
        // The start position applies only to the followed people's list, and only within range.
        // For example, position 5 with 3 pages leaves the pager on page 0.
        if (!isMyRecentStory && !isNotification && position in 0 until adapter.count) {
            pager.setCurrentItem(position, false)
        }

        // The listener is added after the first jump, so the initial setCurrentItem does not run
        // onPageSelected.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                adapter.onPageChange(position)
                // The newly selected page is paused first and then started only if its view holder
                // already exists. A page whose holder isn't made yet does not start here.
                adapter.pauseStory(position)
                if (adapter.getViewHolder(position) != null) {
                    adapter.startPlaying(position)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop mirrors the registration in onStart. This keeps the
        // two calls paired, because EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * A finger held on the story (true) hides its details and holds the pager; lifting it (false) brings them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: StateModel) {
        storyAdapter?.hideViews(state.stateModel)
    }

    override fun onPause() {
        super.onPause()
        // Playback resumes in onRestart, not in onResume. A pause that does not reach onStop is
        // not resumed by this class.
        storyAdapter?.pauseVideo()
    }

    /**
     * Back from a screen opened here (reactors, profile, comments): the story goes on.
     */
    override fun onRestart() {
        super.onRestart()
        storyAdapter?.resumeVideo()
    }

    override fun onBackPressed() {
        close()
    }

    /**
     * Sends the ids of the posts seen here as {"2":[id,…]} before the screen goes.
     */
    private fun sendSeenStatus() {
        // Nothing is sent when there is no adapter or no recorded post. Ids must be numeric: for
        // example, ["12","15"] becomes {"2":[12,15]}. Any other id throws, and close() catches it.
        val postIds = storyAdapter?.getRecordedPostIds() ?: return
        if (postIds.isEmpty()) return
        val ids = JSONArray()
        for (id in postIds) {
            ids.put(id.toLong())
        }
        val seen = JSONObject()
        seen.put(STORY_CLUB_ID, ids)
        SendPostSeenStatusPresenter(this, seen.toString()).recordSeenStatus()
    }

    override fun close() {
        // Back, the last right tap and a deletion can all reach close(). The flag makes sure the
        // seen status is sent and finish is called only once.
        if (isClosing) return
        isClosing = true
        // A failure while sending is only logged, so the screen still closes.
        try {
            sendSeenStatus()
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The adapter is deactivated before finish, mirroring the setActivated(true) in onCreate.
        storyAdapter?.setActivated(false)
        finish()
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun onRightClick(position: Int) {
        val pager = viewPager ?: return
        // For example, with 3 pages, a right tap on page 2 finds 3 < 3 false and closes the screen
        // instead of moving on.
        if (position + 1 < (storyAdapter?.count ?: 0)) {
            pager.setCurrentItem(position + 1, true)
        } else {
            close()
        }
    }

    override fun onLeftClick(position: Int) {
        // A left tap on the first page does nothing.
        if (position > 0) {
            viewPager?.setCurrentItem(position - 1, true)
        }
    }

    override fun onClickDeletePost(clubId: String, post: Post, position: Int) {
        DeletePostPresenter(this, this, clubId, post.id.toString(), position).start()
    }

    /**
     * The index of the deleted post in its page is not known here, so the screen closes; the
     * story is read again when it is next opened.
     */
    override fun onDeletePostAPISuccess(position: Int) {
        close()
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
        // A null error falls back to the generic message. The story then goes on playing, as it
        // also does after a report.
        Toast.makeText(this, error ?: getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
        storyAdapter?.resumeVideo()
    }

    override fun onClickHidePost(clubId: String, postId: String, position: Int) {
    }

    override fun onClickReportPost(clubId: String, post: Post, position: Int) {
        ReportPostPresenter(this, this, post.id.toString(), position).start()
    }

    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {
        Toast.makeText(this, CommonUtils.getStringFromResource(this, R.string.report_post), Toast.LENGTH_SHORT).show()
        storyAdapter?.resumeVideo()
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
        Toast.makeText(this, error ?: getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
        storyAdapter?.resumeVideo()
    }

    override fun onClickEditAndShare(filePath: String, mediaType: MediaType) {
    }

    override fun onClickSharePost(filePath: String, mediaType: MediaType) {
    }

    override fun onClickSharedWithClub(position: Int, post: Post) {
    }

    override fun onClickEditClub(clubId: String, postId: String, position: Int, thumbUrl: String) {
    }

    override fun onClickPersonName(postOwnerEncId: String, loggedInUserEncId: String) {
        // The user's own stories open their own profile screen; anyone else's opens the
        // other-profile screen with their id.
        val intent = if (postOwnerEncId == NorrelioApplication.encryptedAccountId) {
            Intent(this, NewProfileStreamActivity::class.java)
        } else {
            Intent(this, NewOtherProfileStreamActivity::class.java).putExtra("encryptedAccountId", postOwnerEncId)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    override fun onClickSavePost(filePath: String, mediaType: MediaType) {
        // The second argument is true only for MediaType.VIDEO.
        SaveFilePresenter(this, filePath, mediaType == MediaType.VIDEO, true, true).start()
    }

    /**
     * encryptedId is the post owner's id.
     */
    override fun onClickLikes(postId: String, position: Int, encryptedId: String, ownerId: String, thumbUrl: String) {
        val intent = Intent(this, LikeAllActivity::class.java)
        intent.putExtra("post_id", postId)
        intent.putExtra("position_value", position)
        intent.putExtra("ownerId", encryptedId)
        intent.putExtra("thumbUrl", thumbUrl)
        intent.putExtra("isComingFromStory", true)
        startActivity(intent)
        overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
    }

    override fun loadMore(position: Int) {
    }

    override fun onClickReaction(clubId: String, postId: String, thumbUrl: String, position: Int, postOwnerId: String, postIsReadOnly: Boolean) {
        // The comments screen gets the post's club and its read-only flag along with the post and
        // owner ids.
        val intent = Intent(this, CommentsActivity::class.java)
        intent.putExtra("post_id", postId)
        intent.putExtra("thumb_url", thumbUrl)
        intent.putExtra("position_value", position)
        intent.putExtra("club_id", clubId)
        intent.putExtra("post_owner_id", postOwnerId)
        intent.putExtra("postIsReadOnly", postIsReadOnly)
        startActivity(intent)
    }
}
