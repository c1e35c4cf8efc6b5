/*
 * Shows a post's reactors, paging through LikesListPresenter. onCreate sets up the list and starts
 * the presenter at page 1. The presenter answers through onLikeAllAPISuccess or
 * onLikeAllAPIFailure, and the adapter asks for more pages through onLazyLoadRequested. isLoading
 * allows one page request at a time. hasMoreData is cleared for good by an empty page or a
 * failure. reactorCount totals the real items received and decides whether the no-reactions text
 * shows.
 */
package com.norrelio.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.norrelio.R
import com.norrelio.adapter.LikeAllAdapter
import com.norrelio.model.quick_react_model.QuickReactItem
import com.norrelio.presenter.LikesListPresenter
import com.norrelio.view.LikeAllView
import timber.log.Timber

/**
 * Who reacted to a post (extras post_id, position_value, ownerId, thumbUrl), a page at a time.
 * The adapter treats the last row as the loader of the next page, so each page is handed to it
 * with an empty item at the end; an empty page removes that row and ends the paging.
 */
class LikeAllActivity : AppCompatActivity(), LikeAllView, LikeAllAdapter.LazyLoadingCallback {

    private var likesListPresenter: LikesListPresenter? = null
    private var likeAllAdapter: LikeAllAdapter? = null
    private var isLoading = false
    /**
     * Once false, onLazyLoadRequested ignores every further request.
     */
    private var hasMoreData = true
    /**
     * Counts real reactors only, never the appended empty item.
     */
    private var reactorCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.like_all_activity)

        // A missing post id becomes an empty string and is still given to the presenter.
        val postId = intent.getStringExtra("post_id") ?: ""
        val position = intent.getIntExtra("position_value", 0)
        val thumbUrl = intent.getStringExtra("thumbUrl")
        // ownerId is read only for this log line.
        Timber.d("Reactors of post %s by %s", postId, intent.getStringExtra("ownerId"))

        findViewById<SimpleDraweeView>(R.id.like_all_post_thumb).setImageURI(thumbUrl)
        findViewById<ImageView>(R.id.like_all_back).setOnClickListener { onBackPressed() }

        val adapter = LikeAllAdapter(this)
        // Defaults to false when the extra is absent.
        adapter.setComingFromStory(intent.getBooleanExtra("isComingFromStory", false))
        adapter.setLazyLoadingListener(this)
        likeAllAdapter = adapter
        val recyclerView = findViewById<RecyclerView>(R.id.like_all_list)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // Set before the first request, so a lazy-load call that comes before the first page is
        // ignored.
        isLoading = true
        likesListPresenter = LikesListPresenter(this, postId, this, position, 0)
        // The presenter reports back through this activity as its view; start(1) asks for the
        // first page.
        likesListPresenter?.start(1)
    }

    override fun onLikeAllAPISuccess(quickReactBase: MutableList<QuickReactItem>?, position: Int, parentPosition: Int) {
        isLoading = false
        findViewById<ProgressBar>(R.id.like_all_progress).visibility = View.GONE
        if (quickReactBase != null && quickReactBase.isNotEmpty()) {
            // For example, pages of 20 and then 5 items give 25; a later empty page adds nothing.
            reactorCount += quickReactBase.size
            // Copied, so the appended empty item never enters the presenter's list.
            val page: MutableList<QuickReactItem> = ArrayList(quickReactBase)
            page.add(QuickReactItem())
            likeAllAdapter?.refreshData(page)
        } else {
            hasMoreData = false
            likeAllAdapter?.refreshWithoutLazyLoading()
        }
        // Checked after every page, so the text shows only when no page has brought any reactor.
        findViewById<TextView>(R.id.like_all_no_reactions).visibility = if (reactorCount == 0) View.VISIBLE else View.GONE
    }

    override fun onLikeAllAPIFailure(error: String?, position: Int) {
        isLoading = false
        // A failure also ends the paging, so the adapter stops asking for more.
        hasMoreData = false
        findViewById<ProgressBar>(R.id.like_all_progress).visibility = View.GONE
        likeAllAdapter?.refreshWithoutLazyLoading()
        Toast.makeText(this, getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    override fun onLazyLoadRequested(count: Int) {
        // Ignored while a page is in flight or after the paging has ended.
        if (!isLoading && hasMoreData) {
            isLoading = true
            likesListPresenter?.loadMoreData()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }
}
