/*
 * Feeds a staggered grid of club channel posts: a "top posts" header with its posts, a "recent
 * posts" header with its posts, and a load-more footer. Posts live in viewMap, a sorted map where
 * key 0 holds the top section and key 1 the recent section. updateList flattens the map in key
 * order into list, which getItemCount, getItemViewType and every bind read. Binding fills each
 * post card with the owner name, a compact age stamp, like and comment counts and a Glide image
 * sized to half the screen width, then wires taps to comments, likers, the like animation and the
 * host's onClickPhoto. Pressing a video card plays it muted and looping through the application's
 * proxy, and playingPosition records the playing position so the previous card can be stopped
 * first.
 */
package com.norrelio.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.activity.LikeAllActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.model.FooterModel
import com.norrelio.model.HeaderModel
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewHolderType
import com.norrelio.util.TextureVideoView
import com.norrelio.view.QuickReactCallback

import java.util.Date

import org.ocpsoft.prettytime.Duration
import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * The suppression covers the touch listener on itemHolder, which returns false without calling
 * performClick; the view then handles the event itself, so clicks still reach its click listener.
 */
@SuppressLint("ClickableViewAccessibility")
class ChannelsViewAdapter(
    private val context: Context, private val recyclerView: RecyclerView,
    private val mSubClubId: String, private val clickListener: PhotoAdapterListener, private val clubName: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuickReactCallback {

    /**
     * These hold only the last batch passed to addTopPosts or addRecentPosts; what is drawn comes
     * from viewMap through list.
     */
    private val topPosts: MutableList<ChannelPost> = ArrayList()
    private val recentPosts: MutableList<ChannelPost> = ArrayList()

    /**
     * Receives onVideoPrepared(position, mSubClubId) 400 ms after a video post is bound; while it
     * is null, nothing is sent.
     */
    private var listener: WaterFallViewAdapter.VideoPreparedListener? = null

    /**
     * sortedMapOf keeps keys ascending, so updateList always emits section 0 before section 1.
     */
    private var viewMap: MutableMap<Int, MutableList<CustomViewHolderType>> = sortedMapOf()

    /**
     * Adapter positions index into this flat copy; structural changes reach the screen only
     * through updateList, which ends with notifyDataSetChanged.
     */
    private var list: MutableList<CustomViewHolderType> = ArrayList<CustomViewHolderType>()

    /**
     * Loaded once per adapter and applied to the header text on every header bind.
     */
    val bold: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    val regular: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    /**
     * Read once at construction; both bind and playback size their views from half of this width,
     * so the width is not recomputed if the display changes.
     */
    val metrics = context.resources.displayMetrics
    val mScreenWidth = metrics.widthPixels

    /**
     * -1 means nothing is playing; it is set only inside the video view's prepared callback and
     * reset by pausePreviousVideo.
     */
    private var playingPosition = -1

    private var quickReact: QuickReactionPresenter? = null

    /**
     * Each section list starts with its header, so both headers appear once updateList first runs,
     * even if a section has no posts; until then list is empty and nothing is drawn.
     */
    init {
        quickReact = QuickReactionPresenter(context, this)
        val topHeaderList: MutableList<CustomViewHolderType> = ArrayList<CustomViewHolderType>()
        val topHeader = HeaderModel()
        topHeader.title = CommonUtils.getStringFromResource(context, R.string.top_posts)
        topHeaderList.add(topHeader)
        viewMap[0] = topHeaderList

        val recentHeaderList: MutableList<CustomViewHolderType> = ArrayList<CustomViewHolderType>()
        val recentHeader = HeaderModel()
        recentHeader.title = CommonUtils.getStringFromResource(context, R.string.recent_posts)
        recentHeaderList.add(recentHeader)
        viewMap[1] = recentHeaderList
    }

    /**
     * Appends to section 0 but does not call updateList, so the posts appear only on the next
     * updateList, which addRecentPosts and updateRecentPosts trigger. The unchecked cast does not
     * filter out null elements.
     */
    fun addTopPosts(posts: List<ChannelPost?>?) {
        if (posts != null) {
            topPosts.clear()
            topPosts.addAll(posts as Collection<ChannelPost>)
            val list: MutableList<CustomViewHolderType>? = viewMap[0]
            list?.addAll(topPosts)
        }
    }

    /**
     * Fills section 1, closes it with a FooterModel and rebuilds list; a null argument changes
     * nothing.
     */
    fun addRecentPosts(posts: List<ChannelPost>?) {
        if (posts != null) {
            recentPosts.clear()
            recentPosts.addAll(posts)
            val list: MutableList<CustomViewHolderType>? = viewMap[1]
            list?.addAll(recentPosts)
            // The footer is the last item, and binding it asks the host for more posts.
            list?.add(FooterModel())
            updateList()
        }
    }

    /**
     * Appends a page to section 1: the old footer is removed, the page goes at the end and a fresh
     * footer follows. For example, [header, p1..p10, footer] plus 10 posts gives [header, p1..p20,
     * footer]. viewMap[1] is created in init, so the !! holds; an empty section is left untouched.
     */
    fun updateRecentPosts(posts: List<ChannelPost>?) {
        if (posts != null) {
            val list: MutableList<CustomViewHolderType> = viewMap[1]!!
            if (list.isNotEmpty()) {
                // contains and remove match by equals, so the existing footer is found only if
                // FooterModel instances compare equal.
                if (list.contains(FooterModel())) {
                    list.remove(FooterModel())
                }
                list.addAll(list.size, posts)
                list.add(FooterModel())
                updateList()
            }
        } else {
            // A null page only removes the footer and redraws, so no further load-more request
            // comes from binding it.
            val list: MutableList<CustomViewHolderType> = viewMap[1]!!
            if (list.isNotEmpty()) {
                if (list.contains(FooterModel())) {
                    list.remove(FooterModel())
                    updateList()
                }
            }
        }
    }

    /**
     * Concatenates sections in key order. For example, [top header, 3 posts] and [recent header,
     * 10 posts, footer] give 16 items, with the recent header at position 4. All rows are then
     * redrawn.
     */
    private fun updateList() {
        list.clear()
        for (entry in viewMap.entries) {
            list.addAll(entry.value)
        }
        notifyDataSetChanged()
    }

    fun setVideoPreparedListener(listener: WaterFallViewAdapter.VideoPreparedListener) {
        this.listener = listener
    }

    /**
     * Applies a comment-count or like-toggle change to the item at post.position. This happens
     * only when holder is a PostsViewHolder and post.clubId equals mSubClubId. post.position must
     * index a ChannelPost in list, or the cast throws. The same change is then copied to every
     * other entry with the same id, as updateOtherPosts does. A count of -1 leaves that count
     * unchanged.
     */
    fun updatePostAt(
        post: PostModified,
        holder: RecyclerView.ViewHolder?
    ) {
        if (holder is PostsViewHolder) {
            Timber.d("Is Channels ViewHolder")
        } else {
            Timber.d("Not Channels ViewHolder")
        }
        var holder1 = holder as? PostsViewHolder
        if (holder1 != null) {
            val channelPost: ChannelPost = list.get(post.position) as ChannelPost

            if (mSubClubId.equals(post.clubId)) {
                if (post.isCommentsRemoved) {
                    if (post.reactionCount != -1) {
                        channelPost.setTotalComments(post.reactionCount)
                    }
                } else if (post.isPostLiked) {
                    Timber.d("Inside update post at%s", post.position)
                    if (post.likeCount != -1) {
                        channelPost.setQuickReactCount(post.likeCount)
                    }
                    // Toggle: any positive react type becomes 0 (not liked); 0 or a negative type
                    // becomes 1.
                    if (channelPost.getQuickReactType() > 0) {
                        channelPost.setQuickReactType(0)
                    } else {
                        channelPost.setQuickReactType(1)
                    }
                }
                // The passed holder is redrawn directly; other copies of the post are redrawn
                // through notifyItemChanged below.
                updateLikeAndComment(holder1, channelPost)
                val id = channelPost.id
                var position = -1
                for (i in list.indices) {
                    if (list[i] is ChannelPost) {
                        val post1: ChannelPost = list[i] as ChannelPost
                        if (post1.id.equals(id) && i != post.position && mSubClubId.equals(
                                post.clubId
                            )
                        ) {
                            if (post.isCommentsRemoved) {
                                if (post.reactionCount != -1) {
                                    post1.setTotalComments(post.reactionCount)
                                }
                            } else if (post.isPostLiked) {
                                Timber.d("Inside update post at%s", post.position)
                                if (post.likeCount != -1) {
                                    post1.setQuickReactCount(post.likeCount)
                                }
                                if (post1.getQuickReactType() > 0) {
                                    post1.setQuickReactType(0)
                                } else {
                                    post1.setQuickReactType(1)
                                }
                            }
                            // position keeps the last matching index, so at most one
                            // notifyItemChanged is issued per call.
                            position = i
                        }
                    }
                }
                if (position != -1) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Each item reports its own customViewHolderType, which onCreateViewHolder maps to a holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].customViewHolderType
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 builds a header holder and 19 a footer holder; every other value gets a post
        // card.
        return when (viewType) {
            2 -> { HeaderViewHolder(parent)
            }
            19 -> { FooterViewHolder(parent)
            }
            else -> { PostsViewHolder(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Dispatch is by holder class, so each holder is bound by the method matching the class
     * onCreateViewHolder gave it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            onBindHeaderViewHolder(holder, position)
        } else if (holder is PostsViewHolder) {
            onBindPostsViewHolder(holder, position)
        } else if (holder is FooterViewHolder) {
            onBindFooterViewHolder(holder)
        }
    }

    private fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val layoutParams =
            holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Headers span all grid columns; post cards set this to false so they flow in the
        // staggered columns.
        layoutParams.isFullSpan = true
        holder.headerView.setTypeface(bold)
        val model = list[position] as HeaderModel
        holder.headerView.text = model.title
    }

    /**
     * Runs for fresh and recycled cards alike, so every view property and listener is reset here.
     * The image is cleared and requested again, any leftover MediaPlayer is stopped and released,
     * the video view is hidden, and click and touch listeners are replaced with ones capturing
     * this post and position.
     */
    private fun onBindPostsViewHolder(holder: PostsViewHolder, position: Int) {
        val layoutParams =
            holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = false
        val post = list[position] as ChannelPost
        holder.loadingPost.setVisibility(View.GONE)
        var mImageHeight: Int
        // Card width is half the screen minus 10 dp and 25 px; for example, a 1080-px screen at 3x
        // density gives 540 - 30 - 25 = 485 px.
        val mImageWidth = mScreenWidth / 2 - CommonUtils.convertDpToPx(context, 10) - 25
        // Stored so playListVideo can tell whether this card still shows the post whose media it
        // is about to play.
        holder.url = post.media?.url
        holder.mImageView.setImageResource(R.color.new_norrelio_grey)
        holder.postByText.setText(post.owner?.firstName + " " + post.owner?.lastName)
        holder.postByText.setShadowLayer(
            2F,
            2F,
            2F,
            Color.argb(100, 51, 51, 51)
        )
        val time = PrettyTime()
        val datetimeText: String
        // dateTime is treated as seconds and multiplied by 1000 for the milliseconds Date takes.
        val date = Date(post.dateTime * 1000)
        val duration: Duration =
            time.approximateDuration(date)

        // Shorten the PrettyTime text to a compact stamp such as "3w" or "5d"
        datetimeText = if (duration.delta == 0L && !time.approximateDuration(date).isInPast) {
            "now"
        } else {
            // The text is cut four characters past its first space, so "3 weeks ago" becomes "3
            // wee" and "2 months ago" becomes "2 mon"; a zero delta that is not in the past is
            // shown as "now".
            val prettyTime = time.format(date)
            prettyTime.substring(0, prettyTime.indexOf(" ") + 4)
        }
        // Months become weeks at 4 per month, so "2 mon" gives "8w".
        if (datetimeText.contains("mon")) {
            val numberOfMonths = datetimeText.substring(0, datetimeText.indexOf(" "))
            val numberOfWeeks = numberOfMonths.toInt() * 4
            holder.timeStamp.text = "${numberOfWeeks}w"
        } else if (!datetimeText.contains("now")) {
            // Other stamps keep the number and the first letter of the unit, so "3 wee" becomes
            // "3w" and "5 day" becomes "5d"; text containing "moments" is shown as "now".
            val list = datetimeText.split(" ").toTypedArray()
            if (list.isNotEmpty()) {
                if (datetimeText.contains("moments")) holder.timeStamp.text = "now"
                else {
                    holder.timeStamp.text = "${list[0]} ${list[1].substring(0, 1)}"
                        .replace(" ", "")
                }
            } else {
                holder.timeStamp.text = datetimeText
            }
        } else {
            holder.timeStamp.text = datetimeText
        }
        // Top posts hide the age stamp; recent posts show it.
        if (post.isTopPost) {
            holder.timeStamp.visibility = View.GONE
        } else {
            holder.timeStamp.visibility = View.VISIBLE
        }
        updateLikeAndComment(holder, post)

        // Height keeps the media aspect ratio; for example, 485 px wide for 1080x1920 media gives
        // 485*1920/1080 = 862 px. With no media or a height of 0, the card is square.
        mImageHeight = if (post.media == null || post.media!!.height == 0L) {
            mImageWidth
        } else {
            (mImageWidth.toLong() * post.media!!.height!! / post.media!!.width!!).toInt()
        }

        // Cancels any Glide load still pending for this recycled ImageView, so an older post's
        // image cannot land on it.
        Glide.with(context).clear(holder.mImageView)
        try {
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.stop()
                holder.mediaPlayer!!.release()
            }
        } catch (e: Exception) {
        }
        holder.mediaPlayer = null
        holder.mImageView.setVisibility(View.VISIBLE)
        // Tapping the card stops its video first, then hands the post, club id, adapter position
        // and club name to the host.
        holder.itemHolder.setOnClickListener {
            pauseListVideo(holder)
            clickListener.onClickPhoto(post, mSubClubId, position, clubName)
        }
        try {
            if (holder.mediaPlayer != null) {
                holder.mediaPlayer!!.stop()
                holder.mediaPlayer!!.release()
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        } catch (e: Exception) {
            Timber.e(e)
        }
        holder.mediaPlayer = null
        holder.mVideoView.visibility = View.GONE
        holder.mImageView.visibility = View.VISIBLE

        if (post.media != null && post.media!!.height != 0L) {
            mImageHeight = (mImageWidth.toLong() * post.media!!.height!! / post.media!!.width!!).toInt()
        }

        // Without a media url only YouTube posts still show their thumbnail; others get a grey square
        if ((post.media == null || post.media!!.url == null || post.media!!.url!!.isEmpty())
            && (post.media == null || post.media!!.type.toInt() != MediaType.YOUTUBE.value)
        ) {
            // No usable url and not YouTube: a square grey cell, with disk caching off and the
            // memory cache skipped.
            holder.mImageView.layoutParams.width = mImageWidth
            holder.mImageView.layoutParams.height = mImageWidth

            val options = RequestOptions()
                .dontAnimate()
                .placeholder(R.color.new_norrelio_grey)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(context).load(R.color.new_norrelio_grey).apply(options).skipMemoryCache(true).into(holder.mImageView)
        } else {
            holder.mImageView.layoutParams.width = mImageWidth
            holder.mImageView.layoutParams.height = mImageHeight
            val url: String?
            if (post.media != null && post.media!!.type.toInt() == MediaType.PHOTO.value) {
                url = post.media?.url
                holder.loadingVideo.visibility = View.GONE
                try {
                    if (holder.mediaPlayer != null) {
                        holder.mediaPlayer!!.stop()
                        holder.mediaPlayer!!.release()
                    }
                } catch (e: IllegalStateException) {
                    Timber.e(e)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                holder.mediaPlayer = null
            } else {
                url = post.media?.thumbUrl
                holder.loadingVideo.visibility = View.VISIBLE
                if (post.media != null && post.media!!.type.toInt() == MediaType.YOUTUBE.value) {
                    holder.loadingVideo.setImageResource(R.drawable.ic_youtube_icon)
                } else {
                    holder.loadingVideo.setImageResource(R.drawable.videocam_white)
                }
            }
            if (post.media != null && post.media!!.height == 0L) {
                Glide.with(context)
                    .load(url)
                    .apply(
                        RequestOptions().centerCrop()
                            .dontAnimate()
                            .placeholder(R.color.new_norrelio_grey)
                            .diskCacheStrategy(
                                DiskCacheStrategy.AUTOMATIC
                            )
                    )
                    .into(holder.mImageView)
            } else {
                Glide.with(context)
                    .load(url)
                    .apply(
                        RequestOptions().centerCrop()
                            .dontAnimate()
                            .placeholder(R.color.new_norrelio_grey)
                            .diskCacheStrategy(
                                DiskCacheStrategy.AUTOMATIC
                            )
                    )
                    .into(holder.mImageView)
            }
        }

        // ACTION_DOWN starts playback before a click is recognised. Returning false leaves the
        // event to the view, so a completed tap also runs the click listener above, which pauses
        // the video and opens the post.
        holder.itemHolder.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            Timber.d("Motion event: %s", motionEvent.action)
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                playListVideo(holder)
            }
            false
        }

        // The like is applied only when the bounce animation ends; see animateLike.
        holder.mLikeImageView.setOnClickListener {
            animateLike(
                holder,
                post,
                position
            )
        }

        // Opens comments for this post with its id, thumbnail, position, club and owner. context
        // must be an Activity, or the transition call after startActivity throws.
        holder.mReactImageView.setOnClickListener {
            val intent = Intent(context, CommentsActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("thumb_url", post.media?.thumbUrl)
            intent.putExtra("position_value", position)
            intent.putExtra("club_id", mSubClubId)
            intent.putExtra("post_owner_id", post.owner?.id)
            intent.putExtra("postIsReadOnly", post.isReadOnly)
            intent.putExtra("coming_from", "featured_story")
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.stay,
                R.anim.abc_slide_out_bottom
            )
        }

        // Opens the list of users who liked this post; context must likewise be an Activity for
        // the transition call.
        holder.mLikeCount.setOnClickListener {
            val intent = Intent(context, LikeAllActivity::class.java)
            intent.putExtra("post_id", post.id.toString())
            intent.putExtra("position_value", position)
            intent.putExtra("ownerId", post.owner?.id)
            intent.putExtra("thumbUrl", post.media?.thumbUrl)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.stay,
                R.anim.abc_slide_out_bottom
            )
        }

        // 400 ms after a video post is bound, the host is told its position; nothing happens if no
        // listener was set.
        if (post.isVideo) {
            recyclerView.postDelayed(
                { listener?.onVideoPrepared(position, mSubClubId) }, 400
            )
        }
    }

    /**
     * Copies a like toggle or comment count to every entry in list, other than newPost.position,
     * that has the same post id, such as a post shown in both sections. Nothing changes unless
     * newPost.clubId equals mSubClubId, and a count of -1 leaves that count unchanged.
     */
    private fun updateOtherPosts(newPost: PostModified, post: ChannelPost) {
        val id = post.id
        var position = -1
        for (i in list.indices) {
            if (list[i] is ChannelPost) {
                val post1: ChannelPost = list[i] as ChannelPost
                if (post1.id.equals(id) && i != newPost.position && mSubClubId.equals(
                        newPost.clubId
                    )
                ) {
                    if (newPost.isCommentsRemoved) {
                        if (newPost.reactionCount != -1) {
                            post1.setTotalComments(newPost.reactionCount)
                        }
                    } else if (newPost.isPostLiked) {
                        Timber.d("Inside update post at%s", newPost.position)
                        if (newPost.likeCount != -1) {
                            post1.setQuickReactCount(newPost.likeCount)
                        }
                        if (post1.getQuickReactType() > 0) {
                            post1.setQuickReactType(0)
                        } else {
                            post1.setQuickReactType(1)
                        }
                    }
                    position = i
                }
            }
        }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }


    /**
     * Counts above 999 go through CommonUtils.coolFormat. In that branch, the count is shown and
     * the like icon follows the react type.
     */
    private fun updateLikeAndComment(holder: PostsViewHolder, post: ChannelPost) {
        val totalComments = post.totalComments
        val likedCount: Int = post.quickReactCount
        if (totalComments > 999) {
            val readAbleNumber = CommonUtils.coolFormat(post.totalComments, 0)
            holder.mReactionCount.visibility = View.VISIBLE
            holder.mReactionCount.text = readAbleNumber
        } else {
            // Up to 999 the exact comment count is shown; zero hides it but keeps its space,
            // because INVISIBLE is used rather than GONE.
            if (post.totalComments == 1) {
                holder.mReactionCount.visibility = View.VISIBLE
                holder.mReactionCount.text = post.totalComments.toString()
            } else if (post.totalComments == 0) {
                holder.mReactionCount.visibility = View.INVISIBLE
            } else {
                holder.mReactionCount.visibility = View.VISIBLE
                holder.mReactionCount.text = post.totalComments.toString()
            }
        }

        //like count
        if (likedCount > 999) {
            val readAbleNumber = CommonUtils.coolFormat(post.quickReactCount, 0)
            holder.mLikeImageView.setImageResource(
                if (post.quickReactType == 1) R.drawable.ic_liked else R.drawable.ic_like
            )
            holder.mLikeCount.visibility = View.VISIBLE
            holder.mLikeCount.text = readAbleNumber
        } else {
            // Type 0 or -1 means not liked: outline icon, with the count shown only when it is at
            // least 1. Type 1 means liked: filled icon and a visible count. Any other type shows
            // the outline icon and hides the count.
            if (post.quickReactType == 0 || post.quickReactType == -1) {
                holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                if (post.quickReactCount > 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = post.quickReactCount.toString()
                } else if (post.quickReactCount == 1) {
                    holder.mLikeCount.visibility = View.VISIBLE
                    holder.mLikeCount.text = post.quickReactCount.toString()
                } else {
                    holder.mLikeCount.visibility = View.INVISIBLE
                    holder.mLikeCount.text = ""
                }
            } else if (post.quickReactType == 1) {
                holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                holder.mLikeCount.visibility = View.VISIBLE
                if (post.quickReactCount > 1) {
                    holder.mLikeCount.text = post.quickReactCount.toString()
                } else if (post.quickReactCount == 1) {
                    holder.mLikeCount.text = post.quickReactCount.toString()
                }
            } else {
                holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                holder.mLikeCount.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Scales the like icon from 20% to full size in 200 ms with overshoot. Only when the animation
     * ends is the like toggled, so each tap flips the state once when its own animation finishes.
     */
    private fun animateLike(holder: PostsViewHolder, post: ChannelPost, position: Int) {
        val animatorSet = AnimatorSet()
        val bounceAnimX = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleX", 0.2f, 1f)
        bounceAnimX.duration = 200
        bounceAnimX.interpolator = OvershootInterpolator()
        val bounceAnimY = ObjectAnimator.ofFloat(holder.mLikeImageView, "scaleY", 0.2f, 1f)
        bounceAnimY.duration = 200
        bounceAnimY.interpolator = OvershootInterpolator()
        bounceAnimY.addListener(object : AnimatorListenerAdapter() {})
        animatorSet.play(bounceAnimX).with(bounceAnimY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                holder.mLikeImageView.clearAnimation()
                val likedCount: Int
                // A liked post (type above 0) becomes unliked with one like fewer; otherwise it
                // becomes liked with one more, for example 4 becomes 5. The post object changes in
                // place, so later binds show the new state.
                if (post.quickReactType > 0) {
                    post.quickReactCount = post.quickReactCount - 1
                    likedCount = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_like)
                    post.quickReactType = 0
                } else {
                    post.quickReactCount = post.quickReactCount + 1
                    likedCount = post.quickReactCount
                    holder.mLikeImageView.setImageResource(R.drawable.ic_liked)
                    post.quickReactType = 1
                }
                updateLikeAndComment(holder, post)
                // updateOtherPosts reads this object's position, club id and like fields to update
                // duplicates of the post.
                val newPost = PostModified(
                    false, false, true,
                    -1, -1, position, likedCount, null, mSubClubId, true
                )
                updateOtherPosts(newPost, post)
                // The new count and type go to QuickReactionPresenter.start; the callbacks below
                // do not touch the view.
                if (quickReact != null) {
                    quickReact?.start(
                        likedCount, post.getQuickReactType(),
                        post.getQuickReactType(), post.id.toString(), mSubClubId
                    )
                }
            }
        })
        animatorSet.start()
    }

    /**
     * Returns the card to its still image and shows the video badge, then stops the video view and
     * the MediaPlayer. Nothing happens if the holder has no MediaPlayer, which is set only once a
     * video has prepared. A holder of another class makes the cast throw, and the catch below
     * takes it.
     */
    private fun pauseListVideo(holder: RecyclerView.ViewHolder?) {
        try {
            val myHolder = holder as PostsViewHolder?

            if (myHolder?.mediaPlayer != null) {
                myHolder.mVideoView.visibility = View.GONE
                myHolder.mImageView.visibility = View.VISIBLE
                myHolder.loadingPost.visibility = View.GONE
                myHolder.loadingVideo.visibility = View.VISIBLE
                myHolder.loadingVideo.clearAnimation()
                myHolder.mVideoView.stopPlayback()
                myHolder.mediaPlayer?.stop()
                myHolder.mediaPlayer?.release()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets the host stop the card at playingPosition.
     */
    fun pauseVideo() {
        pausePreviousVideo()
    }

    /**
     * findViewHolderForAdapterPosition returns null for -1 or for a position with no attached
     * card, so only a shown playing card is paused; playingPosition is cleared either way.
     */
    private fun pausePreviousVideo() {
        val playingHolder: RecyclerView.ViewHolder? =
            recyclerView.findViewHolderForAdapterPosition(playingPosition)
        if (playingHolder is PostsViewHolder) {
            pauseListVideo(playingHolder)
        }
        playingPosition = -1
    }

    /**
     * Goes ahead only for VIDEO media at a valid adapter position other than the one already
     * playing. It stops the previous card, pulses the badge, sizes and shows the TextureVideoView,
     * and sets the proxied path. Playback starts in the prepared callback.
     */
    private fun playListVideo(holder: RecyclerView.ViewHolder) {
        val playHolder = holder as PostsViewHolder
        val position = playHolder.adapterPosition
        if (position >= 0) {
            val post: ChannelPost? = list[position] as? ChannelPost
            val imageMargin = 10
            // This width subtracts 20 px rather than 25, giving for example 490 px on a 1080-px,
            // 3x screen, 5 px wider than the image set at bind.
            val imageWidth =
                mScreenWidth / 2 - CommonUtils.convertDpToPx(context, imageMargin) - 20
            var imageHeight: Int
            if (post != null) {
                if (post.media != null && post.media!!.type.toInt() == MediaType.VIDEO.value) {
                    if (playingPosition != position || playingPosition == -1) {
                        pausePreviousVideo()

                        playHolder.loadingVideo.visibility = View.VISIBLE
                        // The badge fades in over 500 ms and back, repeating until the prepared
                        // callback clears it.
                        val anim = AlphaAnimation(0.0f, 1.0f)
                        anim.duration = 500
                        anim.startOffset = 20
                        anim.repeatMode = Animation.REVERSE
                        anim.repeatCount = Animation.INFINITE
                        playHolder.loadingVideo.startAnimation(anim)

                        // A holder bound to another post only gets stopped
                        if (playHolder.url != post.media!!.url) {
                            try {
                                playHolder.mVideoView
                                    .visibility = View.GONE
                                playHolder.mVideoView.stopPlayback()
                                playHolder.mediaPlayer?.stop()
                                playHolder.mediaPlayer?.release()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return
                        }
                        // A missing media height or width gives a fixed 100-px video view.
                        imageHeight = 100
                        if (post.media!!.height != 0L && post.media!!.width != 0L) {
                            // For example, 490 px wide for 1280x720 media gives 490*720/1280 = 275
                            // px.
                            imageHeight = (imageWidth.toLong() * post.media!!.height!! / post.media!!.width!!).toInt()
                        }

                        playHolder.mVideoView.layoutParams.width =
                            imageWidth
                        playHolder.mVideoView.layoutParams.height = imageHeight
                        playHolder.mVideoView.visibility = View.VISIBLE

                        // Video is played muted and looping through the caching proxy
                        playHolder.mVideoView.setOnPreparedListener { mp ->
                            playHolder.loadingVideo.clearAnimation()
                            playHolder.loadingVideo.visibility = View.GONE
                            playHolder.loadingPost.visibility = View.GONE
                            // Kept so pauseListVideo and later binds can stop and release it.
                            playHolder.mediaPlayer = mp
                            mp.isLooping = true
                            playHolder.mediaPlayer?.setVolume(0f, 0f)
                            mp.start()

                            // Only a video that has prepared marks its position as playing.
                            playingPosition = position
                            playHolder.mVideoView.alpha = 1.0f
                        }
                        if (SharedData.DEBUG) {
                            Timber.d("position=%s", position)
                        }
                        try {
                            // Stops any earlier playback in this view before the new path is set.
                            playHolder.mVideoView.stopPlayback()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val proxy =
                            NorrelioApplication.getProxy()
                        // getProxyUrl turns the remote url into a proxy address, so the view reads
                        // the video through the application's proxy.
                        val proxyUrl = proxy.getProxyUrl(post.media?.url)
                        playHolder.mVideoView.setVideoPath(proxyUrl)
                    }
                }
            }
        }
    }

    /**
     * Every footer bind asks the host for more posts, passing recentPosts.size. That is the size
     * of the last addRecentPosts batch, because updateRecentPosts does not change recentPosts.
     */
    private fun onBindFooterViewHolder(holder: FooterViewHolder) {
        val layoutParams =
            holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        layoutParams.isFullSpan = true
        clickListener.loadMoreDataForChannels(recentPosts.size)
    }

    /**
     * Pauses this card's player. It opens the user's own profile when the owner id matches
     * NorrelioApplication.encryptedAccountId, ignoring case, and otherwise opens the other-user
     * profile with the owner id as an extra.
     */
    private fun showProfile(holder: PostsViewHolder, post: ChannelPost) {
        holder.mediaPlayer?.pause()
        val intent: Intent
        if (post.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
            intent = Intent(context, NewProfileStreamActivity::class.java)
        } else {
            intent = Intent(context, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", post.owner?.id)
        }
        context.startActivity(intent)
    }

    /**
     * Ids are positions, so they shift whenever updateList inserts or reorders items.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Inflates waterfall_layout_item and looks up its views once; mediaPlayer and url are per-card
     * state that binds and playback read and reset.
     */
    class PostsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.waterfall_layout_item)) {

        internal val parent: ViewGroup
        internal var mediaPlayer: MediaPlayer? = null
        internal var url: String? = null
        internal var mImageView: ImageView = Views.find(itemView, R.id.post_image_view)
        internal val postByText: TextView = Views.find(itemView, R.id.byText)
        internal val mReactImageView: ImageView = Views.find(itemView, R.id.photo_list_react)
        internal val mLikeImageView: ImageView = Views.find(itemView, R.id.photo_list_like)
        internal val mLikeCount: TextView = Views.find(itemView, R.id.photos_likeCount)
        internal val mReactionCount: TextView = Views.find(itemView, R.id.photos_reactionCount)
        internal val timeStamp: TextView = Views.find(itemView, R.id.timeStamp)
        internal val loadingPost: ProgressBar = Views.find(itemView, R.id.loadingPost)
        internal val rootView: RelativeLayout = Views.find(itemView, R.id.photo_list_parent_layout)
        internal val loadingVideo: ImageView = Views.find(itemView, R.id.postVideo)
        internal val mVideoView: TextureVideoView = Views.find(itemView, R.id.post_video_view)
        internal val itemHolder: RoundKornerRelativeLayout = Views.find(itemView, R.id.photo_list_card_layout)

        init {
            // These fonts are loaded from assets again for each holder created.
            val bold = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_SemiBold.ttf")
            val regular = Typeface.createFromAsset(mVideoView.context.assets, "fonts/OpenSans_Regular.ttf")
            postByText.setTypeface(regular)
            mLikeCount.setTypeface(bold)
            mReactionCount.setTypeface(bold)
            this.parent = parent
        }
    }

    private class FooterViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.footer_layout)) {
        internal val footerView: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }

    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.channel_header)) {
        internal val headerView: TextView = Views.find(itemView, R.id.headerView)

        private val extraBold: Typeface = Typeface.createFromAsset(
            headerView.context.assets,
            "fonts/OpenSans_Bold.ttf"
        )

        /**
         * Semi-bold is set here, and again on every bind from the adapter's bold typeface.
         */
        init {
            headerView.setTypeface(Typeface.createFromAsset(
                headerView.context.assets,
                "fonts/OpenSans_SemiBold.ttf"
            ))
        }
    }

    /**
     * With empty bodies, presenter results change nothing on screen; the counts shown stay those
     * set in animateLike.
     */
    override fun onQuickReactCallbackAPISuccess(
        parentPosition: Int,
        postPosition: Int,
        reactionType: Int,
        likeCount: Int
    ) {
    }

    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {

    }

    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postID: String?) {

    }

    /**
     * Host callbacks: onClickPhoto runs on a card tap, and loadMoreDataForChannels runs each time
     * the footer is bound.
     */
    interface PhotoAdapterListener {
        fun onClickPhoto(post: ChannelPost, mSubClubId: String?, position: Int, clubName: String?)
        fun loadMoreDataForChannels(position: Int)
    }
}
