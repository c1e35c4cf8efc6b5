/*
 * Drives a sectioned RecyclerView of clubs, with an optional upload-progress row first and then
 * stories, recent clubs, featured clubs, the user's clubs and follow suggestions. Callers push
 * each section's data through the refresh and add methods, which store a header plus entries in a
 * sorted map keyed by section index. updateList flattens that map into list in ascending key
 * order, puts the upload-progress row first while SharedData says a post is uploading, and calls
 * notifyDataSetChanged. Holders are created from each row's view type and bound by casting the row
 * back to its model. Taps go to touch-listener classes and HandleOnClick callbacks, and binding
 * the footer requests more recent clubs.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.constants.SharedData
import com.norrelio.fragments.ClubsFragment
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.FooterModel
import com.norrelio.model.HeaderModel
import com.norrelio.model.club.Club
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.new_peopletofollow.NewContent
import com.norrelio.model.recent.story.Story
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewHolderType

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference
import java.util.Date

import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * Takes the hosting Context and an optional HandleOnClick. The profile-row listener casts the
 * Context to Activity. Most handler calls use ?. and do nothing when it is null. The story binder
 * instead casts the handler to ClubsFragment, so that bind throws unless the handler is that
 * fragment.
 */
class ClubsAdapter(private val context: Context, internal val clickHandler: HandleOnClick?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isClubsAvailable = false
    private var isStoriesAvailable = false

    private var myStory: MyStory? = null
    /**
     * Held weakly so the adapter does not keep the nested story RecyclerView, and the holder
     * around it, alive after the view is torn down. It is filled on the first story bind and
     * filled again only after the referent has been collected.
     */
    private var otherPeopleRecentStoryRecyclerViewWeakRef: WeakReference<RecyclerView>? = null
    /**
     * Section store keyed by section index: 0 stories, 1 recent clubs, 2 featured, 3 my clubs, 4
     * follow suggestions. It is declared as MutableMap but built with sortedMapOf, so iteration
     * runs in ascending key order, and that order fixes the order of sections in list. A non-empty
     * value starts with its HeaderModel.
     */
    private var map: MutableMap<Int, MutableList<CustomViewHolderType>> = sortedMapOf()
    /**
     * Flattened rows that RecyclerView shows, rebuilt from map by updateList, with the
     * upload-progress row optionally at index 0. Binders index into it by adapter position and
     * cast the element to the model type expected for that holder.
     */
    internal var list: MutableList<CustomViewHolderType> = mutableListOf()
    /**
     * Only decides whether the footer view is visible when it is bound. It does not stop the
     * footer bind from calling loadMoreClubs.
     */
    var isMoreClubAvailable: Boolean = true
    /**
     * The three typefaces are loaded from assets once per adapter and reused by every bind instead
     * of being created per row.
     */
    val bold: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    val regular: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    val extraBold: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")

    /**
     * Keyed by encryptedAccountId. The follow-suggestion binder reads it to choose between
     * progress, success animation and follow button, and a missing key is shown as not yet
     * followed.
     */
    private val followUnFollowStateHashMap: HashMap<String, FollowUnFollowState> = HashMap()
    private val manager: SharedPreferenceManager = SharedPreferenceManager.getInstance()
    private var positionValue = -1
    private val apiService: ApiService =
        Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Backing state for the create-club row. creatingClub, createClub and defaultCreateClub switch
     * it between the idle texts and the in-progress texts, and onBindCreateClubHolder renders
     * whichever is current.
     */
    private val createClubModel: CreateClubModel = CreateClubModel(
        title = context.resources?.getString(R.string.title_create_club),
        description = context.resources?.getString(R.string.join_club_desc),
        isJoiningClub = false
    )
    /**
     * Copy of the last stories passed to addRecentStory, taken before that method adds its
     * placeholder. recentStory exposes it as a read-only List.
     */
    private var storyItems: MutableList<Story> = mutableListOf()
    val recentStory: List<Story>
        get() = storyItems

    /**
     * Removes the row only from the flattened list and sends no notification. map keeps the entry,
     * so the next updateList brings the row back, and the caller has to notify RecyclerView
     * itself.
     */
    fun removeItem(position: Int) {
        list.removeAt(position)
    }

    /**
     * Adds or drops the upload-progress row to match SharedData, then refreshes position 0, where
     * that row sits.
     */
    fun updatePostUploadingCount() {
        updatePosting()
        notifyItemChanged(0)
    }

    /**
     * Replaces the stories section (key 0) with header, placeholder Story, then the items. The
     * placeholder is inserted into the caller's own list, so items grows by one, while storyItems
     * was copied first and lacks it. Example: stories s1, s2 give map[0] = [header, Story(), s1,
     * s2] and storyItems = [s1, s2].
     */
    fun addRecentStory(items: MutableList<Story>) {
        storyItems.clear()
        storyItems.addAll(items)
        isStoriesAvailable = true
        // This local list shadows the adapter's list field; it is the one stored as map[0].
        val list: MutableList<CustomViewHolderType> = mutableListOf()
        list.clear()
        val s = context.resources?.getString(R.string.title_stories)
        val model = HeaderModel()
        model.title = s
        list.add(model)
        items.add(0, Story()) // Empty placeholder entry at the head of the story list

        list.addAll(items)
        map[0] = list
        updateList()
    }

    /**
     * Stored here and handed to the nested story adapter on the next story bind. The full refresh
     * is what makes that row rebind.
     */
    fun updateMyStory(story: MyStory?) {
        myStory = story
        notifyDataSetChanged()
    }

    /**
     * Only forces a full rebind. The story binder then calls updateProfilePhoto on the nested
     * adapter.
     */
    fun updateProfilePhoto() {
        notifyDataSetChanged()
    }

    /**
     * Resets the create-club row to its idle texts and rebuilds the whole list, unlike createClub,
     * which only refreshes position 0.
     */
    fun defaultCreateClub() {
        createClubModel.title = context.resources?.getString(R.string.title_create_club)
        createClubModel.description = context.resources?.getString(R.string.join_club_desc)
        createClubModel.isJoiningClub = false
        updateList()
    }

    /**
     * Builds or extends the recent-clubs section (key 1). page 1 discards stored entries. An empty
     * section gets header, items and a FooterModel at the end. A later page inserts its items at
     * size - 1, ahead of the current last element. Example: a stored [header, c1, c2, footer] plus
     * page items [c3] inserts c3 at index 3, just before footer. Any page number other than 1 adds
     * to what is already stored.
     */
    fun refreshRecentClubs(items: List<NewClubParent>, page: Int) {
        val index = 1
        isClubsAvailable = true
        val list = map[index] ?: mutableListOf<CustomViewHolderType>()
        if (page == 1) list.clear()
        if (list.isEmpty()) {

            val model = HeaderModel()
            model.title = context.resources.getString(R.string.title_recents)
            list.add(model)
            list.addAll(items)
            list.add(FooterModel())
        } else {
            list.addAll(list.size - 1, items)
        }
        if (items.isNotEmpty()) {
            list.remove(FooterModel())
        }
        map[index] = list
        updateList()
    }

    /**
     * Empties the featured section in place, if one was ever stored, so updateList adds nothing
     * for key 2 until refreshFeaturedClubs refills it.
     */
    fun hideFeaturedClubs() {
        map[2]?.clear()
        updateList()
    }

    /**
     * Replaces the featured section wholesale. An empty items list leaves key 2 present but empty,
     * so no header row appears for it.
     */
    fun refreshFeaturedClubs(items: List<Content>) {
        val list = map[2] ?: mutableListOf<CustomViewHolderType>()
        list.clear()
        if (items.isNotEmpty()) {

            val model = HeaderModel()
            model.title = context.resources.getString(R.string.title_featured)
            list.add(model)
            list.addAll(items)
        }
        map[2] = list
        updateList()
    }

    /**
     * Same replace-or-empty rule as refreshFeaturedClubs, for key 3 with the my-clubs header.
     */
    fun refreshMyClubs(items: List<Club>) {
        val list = map[3] ?: mutableListOf<CustomViewHolderType>()
        list.clear()
        if (items.isNotEmpty()) {

            val model = HeaderModel()
            model.title = context.resources.getString(R.string.title_my_clubs)
            list.add(model)
            list.addAll(items)
        }
        map[3] = list
        updateList()
    }

    /**
     * Same replace-or-empty rule for key 4 with the follow-suggestions header. Its NewContent
     * entries are what onBindPTFViewHolder casts back.
     */
    fun refreshPTF(items: List<NewContent>) {
        val list = map[4] ?: mutableListOf<CustomViewHolderType>()
        list.clear()
        if (items.isNotEmpty()) {

            val model = HeaderModel()
            model.title = context.resources.getString(R.string.follow_suggestions)
            list.add(model)
            list.addAll(items)
        }
        map[4] = list
        updateList()

    }

    /**
     * Toggles the progress row in place without rebuilding sections. The row is always inserted at
     * index 0, here and in updateList, which is why removal can use removeAt(0).
     * UploadPostProgress does not override equals, so contains matches only the uploadPostProgress
     * instance.
     */
    private fun updatePosting() {
        if (SharedData.IS_POSTING_IN_PROGRESS && !list.contains(uploadPostProgress)) {
            list.add(0, uploadPostProgress)
        } else if (!SharedData.IS_POSTING_IN_PROGRESS && list.contains(uploadPostProgress)) {
            list.removeAt(0)
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds list from scratch: the progress row first while SharedData.IS_POSTING_IN_PROGRESS
     * is true, then each section in ascending key order, then a full notifyDataSetChanged. Every
     * refresh method ends here, so direct edits to list are lost on the next call.
     */
    private fun updateList() {
        list.clear()
        if (SharedData.IS_POSTING_IN_PROGRESS && !(list.contains(uploadPostProgress))) {
            list.add(uploadPostProgress)
        } else if ((list.contains(uploadPostProgress))) {
            list.removeAt(0)
        }

        // The stories section contributes only its first two entries; the full story list
        // is bound in onBindViewHolderOtherPeopleRecentStory
        map.forEach {
            // addRecentStory always stores at least the header and the placeholder, so subList(0,
            // 2) is in range for a non-empty stories section. Only those two rows enter list.
            if (it.key == 0 && it.value.isNotEmpty()) {
                list.addAll(it.value.subList(0, 2))
            } else {
                list.addAll(it.value)
            }
        }
        notifyDataSetChanged()
    }

    fun creatingClub() {
        createClubModel.title = context.resources?.getString(R.string.title_creating_club)
        createClubModel.description = context.resources?.getString(R.string.desc_creating_club)
        createClubModel.isJoiningClub = true
        // Sends createClubModel as the payload for position 0. The payload overload never reads
        // payloads, so this reruns the normal binder for whatever holder sits at position 0.
        notifyItemChanged(0, createClubModel)
    }

    fun createClub() {
        createClubModel.title = context.resources?.getString(R.string.title_create_club)
        createClubModel.description = context.resources?.getString(R.string.join_club_desc)
        createClubModel.isJoiningClub = false
        notifyItemChanged(0, createClubModel)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each row supplies its own view type through CustomViewHolderType. A position at or past the
     * end gets the last row's type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < list.size) return list[position].customViewHolderType
        else return list[list.size - 1].customViewHolderType
    }

    /**
     * Maps view types to holders: 19 footer, 2 header, 20 upload progress (the type
     * UploadPostProgress reports), 8 nested story list, 3 recent club. Any other type gets a
     * RecentClubViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            19 -> {
                viewHolder = ClubsAdapter.FooterViewHolder(parent)
            }
            2 -> {
                viewHolder = ClubsAdapter.HeaderViewHolder(parent)
            }
            20 -> {
                viewHolder =
                    UploadPostProgressViewHolder(
                        parent
                    )
            }
            8 -> {
                viewHolder = OtherPeopleRecentStoryViewHolder(parent)
            }
            3 -> {
                viewHolder =
                    RecentClubViewHolder(parent)
            }
            else -> {
            }
        }
        return viewHolder ?: RecentClubViewHolder(parent)
    }

    /**
     * Dispatches on the holder's runtime class rather than the view type. A holder with no
     * matching branch is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UploadPostProgressViewHolder -> {
                onBindUploadPostProgressViewHolder(
                    holder,
                    position
                )
            }
            is OtherPeopleRecentStoryViewHolder -> {
                onBindViewHolderOtherPeopleRecentStory(
                    holder,
                    position
                )
            }
            is HeaderViewHolder -> {
                onBindHeaderViewHolder(holder, position)
            }
            is RecentClubViewHolder -> {
                onBindRecentClubViewHolder(holder, position)
            }
            is FooterViewHolder -> {
                onBindFooterViewModel(holder, position)
            }
        }
    }

    /**
     * Renders from SharedData, not from the row model. While posting, a failure shows only the
     * failure text; otherwise the spinner, the uploading text and a count are shown. When not
     * posting, a count of -1 or 0 hides the whole row, a failure shows the failure state, and any
     * other case keeps the visibility the holder already had.
     */
    private fun onBindUploadPostProgressViewHolder(
        holder: UploadPostProgressViewHolder,
        position: Int
    ) {

        if (SharedData.IS_POSTING_IN_PROGRESS) {
            if (SharedData.IS_POST_FAILED) {
                holder.uploadingPostMainLayout.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.uploadingCount.visibility = View.GONE
                holder.uploading.visibility = View.GONE
                holder.uploadingFailed.visibility = View.VISIBLE
            } else {
                // Example: POSTING_COUNT 3 gives "3 " followed by the uploading_left string, while
                // 0 or below gives an empty count.
                val leftCount =
                    if (SharedData.POSTING_COUNT > 0) "${SharedData.POSTING_COUNT} ${context.getString(
                        R.string.uploading_left
                    )}" else ""
                holder.uploadingCount.text = leftCount
                holder.uploadingPostMainLayout.visibility = View.VISIBLE
                holder.progressBar.visibility = View.VISIBLE
                holder.uploadingCount.visibility = View.VISIBLE
                holder.uploadingFailed.visibility = View.GONE
                holder.uploading.visibility = View.VISIBLE
            }
        } else {
            if (SharedData.POSTING_COUNT == -1 || SharedData.POSTING_COUNT == 0) {
                holder.uploadingPostMainLayout.visibility = View.GONE
            } else if (SharedData.IS_POST_FAILED) {
                holder.uploadingPostMainLayout.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.uploadingCount.visibility = View.GONE
                holder.uploading.visibility = View.GONE
                holder.uploadingFailed.visibility = View.VISIBLE
            }
        }

        // Tapping the row in any of these states goes to the handler's onClickUploadingPost.
        holder.uploadingPostMainLayout.setOnClickListener {
            clickHandler?.onClickUploadingPost()
        }
    }

    /**
     * Footer binding doubles as the pagination trigger. Each bind at position 5 or later calls
     * loadMoreClubs, so it fires again on every rebind of the footer. A footer bound at positions
     * 0 to 4 requests nothing.
     */
    private fun onBindFooterViewModel(holder: FooterViewHolder, position: Int) {
        Timber.d("footer==$position")
        if (isMoreClubAvailable) {
            holder.footerView.visibility = View.VISIBLE
        } else {
            holder.footerView.visibility = View.GONE
        }
        if (position > 4) {
            clickHandler?.loadMoreClubs()
        }
    }

    /**
     * Partial-bind overload. The payloads list is never read, so a payload update runs the same
     * per-holder binders as a full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        when (holder) {
            is UploadPostProgressViewHolder -> {
                onBindUploadPostProgressViewHolder(
                    holder,
                    position
                )
            }
            is OtherPeopleRecentStoryViewHolder -> {
                onBindViewHolderOtherPeopleRecentStory(
                    holder,
                    position
                )
            }
            is HeaderViewHolder -> {
                onBindHeaderViewHolder(holder, position)
            }
            is RecentClubViewHolder -> {
                onBindRecentClubViewHolder(holder, position)
            }
            is FooterViewHolder -> {
                onBindFooterViewModel(holder, position)
            }
        }

    }

    /**
     * Feeds the nested horizontal story adapter from map[0] without its header, that is the
     * placeholder Story followed by the stories. It then pushes myStory and asks the nested
     * adapter to refresh the profile photo. The cast of clickHandler to ClubsFragment makes this
     * bind throw for any other handler, including null.
     */
    private fun onBindViewHolderOtherPeopleRecentStory(
        holder: OtherPeopleRecentStoryViewHolder,
        position: Int
    ) {
        // Filled only when empty or collected, so the RecyclerView of the first bound story holder
        // is the one kept.
        if (otherPeopleRecentStoryRecyclerViewWeakRef?.get() == null) {
            otherPeopleRecentStoryRecyclerViewWeakRef =
                WeakReference(holder.otherPeopleStoryRecyclerView)
        }
        holder.otherPeopleRecentStoryAdapter?.setListener(clickHandler as ClubsFragment)
        val list: MutableList<CustomViewHolderType> = map[0] ?: mutableListOf()
        // Unchecked cast: every entry after the header is a Story, as stored by addRecentStory.
        holder.otherPeopleRecentStoryAdapter?.refreshAdapter(list.subList(1, list.size) as List<Story>)
        holder.otherPeopleRecentStoryAdapter?.updateMyStory(myStory)
        holder.otherPeopleRecentStoryAdapter?.updateProfilePhoto()
    }

    private fun onBindPTFViewHolder(holder: PTFViewHolder, position: Int) {
        val item = list[position] as NewContent
        val size = itemCount
        // Only the row at the last adapter position hides its divider.
        if (position == size - 1) {
            holder.dividerView.visibility = View.INVISIBLE
        }
        holder.profileName.typeface = regular
        holder.profileUsername.typeface = regular
        holder.profileDescription.typeface = regular
        val description = item.description
        val username = item.username
        if (description.isNullOrEmpty() || username.isNullOrEmpty()) {
            holder.profileDescription.visibility = View.GONE
            holder.profileUsername.visibility = View.GONE
            val profileName =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            profileName.setMargins(0, 8, 0, 0)
            holder.profileName.layoutParams = profileName

        } else {
            holder.profileDescription.visibility = View.VISIBLE
            holder.profileUsername.visibility = View.VISIBLE
        }
        if (item.description.isNullOrEmpty()) {
            holder.profileDescription.visibility = View.GONE
            val profileName =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            profileName.setMargins(0, 3, 0, 0)
            holder.profileName.layoutParams = profileName
            val usernameParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            usernameParams.addRule(RelativeLayout.BELOW, holder.profileName.id)
            usernameParams.setMargins(0, 8, 0, 0)
            holder.profileUsername.layoutParams = usernameParams

        } else {
            holder.profileDescription.visibility = View.VISIBLE
            holder.profileDescription.text = item.description
        }
        if (username.isNullOrEmpty()) {
            holder.profileUsername.visibility = View.GONE
            val profileName =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            profileName.setMargins(0, 3, 0, 0)
            holder.profileName.layoutParams = profileName
            val usernameParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            usernameParams.addRule(RelativeLayout.BELOW, holder.profileName.id)
            usernameParams.setMargins(0, 8, 0, 0)
            holder.profileDescription.layoutParams = usernameParams
        } else {
            holder.profileUsername.visibility = View.VISIBLE
            holder.profileUsername.text = "@" + item.username!!
            val descriptionParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            descriptionParams.addRule(RelativeLayout.BELOW, holder.profileUsername.id)
            descriptionParams.setMargins(0, 3, 0, 0)
            holder.profileDescription.layoutParams = descriptionParams
        }

        holder.profileName.text = CommonUtils.capitalize(item.name)
        holder.profileIcon.setImageURI(item.thumbUrl)
        // Follow state: in progress shows only the spinner; success hides the button and plays the
        // thumb animation; no entry, or neither flag set, shows the follow button.
        val followUnFollowState =
            followUnFollowStateHashMap[item.encryptedAccountId]
        if (followUnFollowState?.isFollowOnProgress == true) {
            holder.clubsFollowTextLayout.visibility = View.GONE
            holder.clubThumbAnimation.visibility = View.GONE
            holder.clubProgressView.visibility = View.VISIBLE
        } else if (followUnFollowState?.isFollowSuccess == true) {
            holder.clubsFollowTextLayout.visibility = View.GONE
            holder.clubProgressView.visibility = View.GONE
            holder.clubThumbAnimation.playAnimation()
            holder.clubThumbAnimation.visibility = View.VISIBLE
        } else {
            holder.clubProgressView.visibility = View.GONE
            holder.clubThumbAnimation.visibility = View.GONE
            holder.clubsFollowTextLayout.visibility = View.VISIBLE
        }
        setOnClickOnProfileDetail(holder.parentLayout, item, position)
    }

    /**
     * SharedData.isClicked is a process-wide guard. The first tap sets it and opens the profile,
     * passing the account id under the key "encryptedAccountId". Later taps on anything that
     * checks the flag do nothing until it is cleared. context is cast to Activity to apply the
     * slide transition, so it must be an Activity here.
     */
    private fun setOnClickOnProfileDetail(
        parentLayout: RelativeLayout,
        item: NewContent,
        position: Int
    ) {
        parentLayout.setOnClickListener {
            if (SharedData.isClicked) {
                return@setOnClickListener
            }
            SharedData.isClicked = true
            val otherProfileIntent = Intent(context, NewOtherProfileStreamActivity::class.java)
            otherProfileIntent.putExtra("encryptedAccountId", item.encryptedAccountId)
            context.startActivity(otherProfileIntent)
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_to_left
            )
        }
    }

    /**
     * Touch handling is handed to FeaturedClubTouchListener, which gets this adapter, the frame,
     * the content and its position.
     */
    private fun setOnClickOnFeaturedClub(
        featuredFrame: FrameLayout,
        position: Int,
        content: Content
    ) {
        featuredFrame.setOnTouchListener(
            FeaturedClubTouchListener(
                this,
                featuredFrame,
                content,
                position
            )
        )
    }

    /**
     * Binds a my-clubs row from a Club. The image is rounded as a circle with a white border 8
     * wide. The overlay drawable differs between clubs with unseen posts and clubs without.
     */
    private fun onBindMyClubsViewHolder(holder: MyClubsViewHolder, position: Int) {
        val club = list[position] as Club
        setOnClickOnMyClubMainLayout(club, holder.clubImage, holder.layoutMain, position)
        val params: RoundingParams = RoundingParams.fromCornersRadius(5f).apply {
            setRoundAsCircle(true)
        }
        // The params are applied before the border is added and again afterwards, at the later
        // line, so the hierarchy ends up with the version that has the border.
        holder.clubImage.getHierarchy().roundingParams = params
        val hierarchy = holder.clubImage.getHierarchy()
        if (club.hasUnseen) {
            val color: Int = context.resources.getColor(R.color.white)
            hierarchy.setOverlayImage(ContextCompat.getDrawable(context, R.drawable.custom_background))
            params.setBorder(color, 8f)
        } else {
            val color: Int = context.resources.getColor(R.color.white)
            hierarchy.setOverlayImage(ContextCompat.getDrawable(context, R.drawable.alt_custom_background))
            params.setBorder(color, 8f)
        }
        holder.clubImage.hierarchy.roundingParams = params
        holder.clubName.visibility = View.VISIBLE
        // A null or empty imageUrl falls back to the bundled default club drawable.
        if (!club.imageUrl.isNullOrEmpty()) {
            holder.clubImage.setImageURI(club.imageUrl)
        } else {
            holder.clubImage.setActualImageResource(R.drawable.default_club_new)
        }
        holder.photoCount.typeface = regular
        holder.memberCount.typeface = regular
        holder.clubName.typeface = extraBold
        holder.clubType.typeface = regular
        holder.clubName.text = club.name
        var photo: String
        // More than one post uses photos_label, exactly one uses photo_label and shows the count,
        // and zero hides the count even though its text is still set. Example: postCount 5 gives
        // the locale form of "5", a space, then the photos text.
        if (club.postCount > 1) {
            photo = context.getString(R.string.photos_label)
            holder.photoCount.visibility = View.VISIBLE
        } else {
            if (club.postCount == 0) {
                holder.photoCount.visibility = View.GONE
            } else {
                holder.photoCount.visibility = View.VISIBLE
            }
            photo = context.getString(R.string.photo_label)
        }
        holder.photoCount.text =
            CommonUtils.getIntegerTextFromSelectedLocale(
                context,
                club.postCount.toString()
            ) + " " + photo
        // The label is plural only above one, so 0 and 1 both use the singular member string.
        val member =
            if (club.membersCount > 1) context.getString(R.string.members) else context.getString(
                R.string.member
            )
        // The two leading spaces separate the member count from a visible photo count. With photos
        // hidden, the count starts without them.
        if (holder.photoCount.visibility == View.VISIBLE) {
            holder.memberCount.text =
                "  " + CommonUtils.getIntegerTextFromSelectedLocale(
                    context,
                    club.membersCount.toString()
                ) + " " + member
        } else {
            holder.memberCount.text =
                CommonUtils.getIntegerTextFromSelectedLocale(
                    context,
                    club.membersCount.toString()
                ) + " " + member
        }
        holder.memberCount.visibility = View.VISIBLE
        // club.type picks the label: 1 private, 4 public, 5 followers. Any other value leaves it
        // blank.
        when (club.type) {
            1 -> holder.clubType.text = context.getString(R.string.private_label)
            4 -> holder.clubType.text = context.getString(R.string.public_label)
            5 -> holder.clubType.text = context.getString(R.string.followers_label)
            else -> holder.clubType.text = ""
        }
    }

    /**
     * MyClubTouchListener is set on the whole row layout and gets this adapter, the club image
     * view, the club and its position.
     */
    private fun setOnClickOnMyClubMainLayout(
        item: Club,
        imageView: ImageView,
        mMyClubsListMainLayout: RelativeLayout,
        position: Int
    ) {
        mMyClubsListMainLayout.setOnTouchListener(
            MyClubTouchListener(
                this,
                imageView,
                item,
                position
            )
        )
    }

    /**
     * Headers titled stories or recents stay in list and take up positions, but their text is
     * hidden. The comparison ignores case and uses the resource strings read at bind time.
     */
    private fun onBindHeaderViewHolder(holder: ClubsAdapter.HeaderViewHolder, position: Int) {
        holder.headerView.typeface = bold
        val item = list[position] as HeaderModel
        holder.headerView.text = item.title

        if (item.title.equals(
                CommonUtils.getStringFromResource(
                    context,
                    R.string.title_stories
                ), true
            )
            || item.title.equals(
                CommonUtils.getStringFromResource(context, R.string.title_recents),
                true
            )
        ) {
            holder.headerView.visibility = View.GONE
        } else {
            holder.headerView.visibility = View.VISIBLE
        }
    }

    /**
     * Renders createClubModel rather than the row at position. While isJoiningClub is set, the
     * icon and its container are hidden and the progress bar is shown. The description stays
     * visible in both states.
     */
    private fun onBindCreateClubHolder(holder: CreateClubViewHolder, position: Int) {
        holder.layoutMain.setOnClickListener {
            clickHandler?.onClickCreateClub()
        }
        holder.createClubTitle.typeface = bold
        holder.createOrJoinClubDescription.typeface = regular
        holder.createClubTitle.text = createClubModel.title
        holder.createOrJoinClubDescription.text = createClubModel.description
        if (createClubModel.isJoiningClub) {
            holder.createClubIcon.visibility = View.GONE
            holder.createOrJoinClubDescription.visibility = View.VISIBLE
            holder.layoutCreateClubIcon.visibility = View.GONE
            holder.createClubProgressBar.visibility = View.VISIBLE
        } else {
            holder.createClubIcon.visibility = View.VISIBLE
            holder.createOrJoinClubDescription.visibility = View.VISIBLE
            holder.layoutCreateClubIcon.visibility = View.VISIBLE
            holder.createClubProgressBar.visibility = View.GONE
        }
    }

    /**
     * Binds a recent-club tile from a NewClubParent. Size comes from screen width minus 40 dp,
     * with integer division. Example: a 1080 px screen where 40 dp is 120 px gives 960, so width
     * is 480 and height is 960*2/3 = 640 minus 20 dp (60 px) = 580.
     */
    private fun onBindRecentClubViewHolder(holder: RecentClubViewHolder, position: Int) {
        val recentClub: NewClubParent = list[position] as NewClubParent
        holder.clubName.typeface = extraBold
        holder.timestamp.typeface = regular
        holder.momentName.typeface = bold
        holder.sharedWithName.typeface = bold
        holder.momentLocation.typeface = regular
        val windowWidth = context.resources.displayMetrics.widthPixels -
                CommonUtils.convertDpToPx(context, 40)
        val mClubImageWidth = windowWidth / 2
        val mClubImageHeight =
            (windowWidth * 2 / 3) -
                    CommonUtils.convertDpToPx(context, 20)
        val params = RelativeLayout.LayoutParams(mClubImageWidth, mClubImageHeight)
        // Margins alternate by position parity. The upload-progress row takes position 0 and
        // shifts every later position by one, so parity is inverted while it is present. Without
        // it, an odd position gets a 15 dp left margin and an even one gets 10 dp left and 15 dp
        // right; with it, the two are swapped.
        if (list.contains(uploadPostProgress)) {
            if (position % 2 != 0) {
                params.setMargins(
                    CommonUtils.convertDpToPx(context, 10),
                    CommonUtils.convertDpToPx(context, 0),
                    CommonUtils.convertDpToPx(context, 15),
                    0
                )
            } else {
                params.setMargins(
                    CommonUtils.convertDpToPx(context, 15),
                    CommonUtils.convertDpToPx(context, 0), 0, 0
                )
            }

        } else {
            if (position % 2 != 0) {
                params.setMargins(
                    CommonUtils.convertDpToPx(context, 15),
                    CommonUtils.convertDpToPx(context, 0), 0, 0
                )
            } else {
                params.setMargins(
                    CommonUtils.convertDpToPx(context, 10),
                    CommonUtils.convertDpToPx(context, 0),
                    CommonUtils.convertDpToPx(context, 15),
                    0
                )

            }
        }

        holder.frameLayout.layoutParams = params

        // Touch handling is attached before the content is bound, and the listener captures this
        // recentClub and position.
        setOnClickOnItem(recentClub, holder, position)

        holder.clubName.visibility = View.VISIBLE
        val recentPost = recentClub.recentPost
        CommonUtils.getFileFromUrl(context, recentPost?.recentMediaUrl.toString())

        // recentClub.club and its count must be non-null, or the !! throws. The unseen badge shows
        // only for a positive unseen count.
        if (recentClub.club?.count!!.totalUnseenPostCount > 0) {
            holder.photoCount.visibility = View.VISIBLE

        } else {
            holder.photoCount.visibility = View.GONE
        }
        // Light grey placeholder while loading, center crop, no animation and automatic disk
        // caching, with the request scoped to the image view's context.
        Glide.with(holder.clubImage.context).load(recentClub.recentPost?.recentMediaUrl)
            .placeholder(R.color.light_grey).apply(
            RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        ).into(holder.clubImage)

        holder.clubName.text = recentClub.club?.name
        val momentLocation: String?
        val prettyTime = PrettyTime()
        // modifyTimestamp is in seconds while Date takes milliseconds, hence the * 1000L. A null
        // recentPost or timestamp throws at the !!. PrettyTime turns the date into relative text,
        // which CommonUtils then adapts to the selected locale.
        val timestamp = recentClub.recentPost?.modifyTimestamp!! * 1000L
        val date = Date(timestamp)
        momentLocation = prettyTime.format(date)
        val getTime = CommonUtils.getTimeStringForLocale(context, momentLocation)
        holder.timestamp.text = getTime
        // Hidden only when count is present and postCount is 0. A null count leaves the timestamp
        // visible.
        if(recentClub.club?.count !==null && recentClub.club?.count?.postCount==0){
            holder.timestamp.visibility = View.GONE
        }else{
            holder.timestamp.visibility = View.VISIBLE
        }
        // The poster name is hidden when it is null or empty.
        val recentsPoster = recentClub.recentPost?.recentsPoster
        if (recentsPoster.isNullOrEmpty()) {
            holder.sharedWithName.visibility = View.GONE
        } else {
            holder.sharedWithName.visibility = View.VISIBLE
            holder.sharedWithName.text = recentClub.recentPost?.recentsPoster
        }
    }

    /**
     * ClubItemTouchListener is set on the tile frame and gets the adapter, holder, club entry and
     * position.
     */
    private fun setOnClickOnItem(
        recentClub: NewClubParent,
        holder: RecentClubViewHolder,
        position: Int
    ) {
        holder.frameLayout.setOnTouchListener(
            ClubItemTouchListener(
                this,
                holder,
                recentClub,
                position
            )
        )
    }

    /**
     * The position argument is not passed on. The listener gets only the text view, the given
     * context and the club.
     */
    private fun setOnClickOnMoment(
        item: Club,
        recentClubLayout: TextView,
        position: Int,
        context: Context
    ) {
        recentClubLayout.setOnTouchListener(ClubMomentTouchListener(recentClubLayout, context, item))
    }

    private fun setOnClickOnClubName(
        item: Club, recentClubLayout: TextView,
        position: Int,
        context: Context
    ) {
        recentClubLayout.setOnTouchListener(
            ClubNameTouchListener(
                recentClubLayout,
                context,
                item
            )
        )
    }

    /**
     * Returns the club_icon_parent view inside the given view. The result is null when view is
     * null or has no such child.
     */
    fun getView(view: View?): View? {
        return view?.findViewById<View>(R.id.club_icon_parent)
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows before it are added or removed, for
     * example when the upload-progress row appears.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holder for the create-club row. All its views are looked up once, when it is created.
     */
    private class CreateClubViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_create_club
        )
    ) {
        internal val layoutMain: RelativeLayout
        internal val clubIconParent: RelativeLayout
        internal val layoutCreateClubIcon: RelativeLayout
        internal val createClubIcon: ImageView
        internal val createClubProgressBar: ProgressBar
        internal val textLayout: RelativeLayout
        internal val createClubTitle: TextView
        internal val createOrJoinClubDescription: TextView

        init {
            layoutMain = Views.find(itemView, R.id.layoutMain)
            clubIconParent = Views.find(itemView, R.id.club_icon_parent)
            layoutCreateClubIcon = Views.find(itemView, R.id.layoutCreateClubIcon)
            createClubIcon = Views.find(itemView, R.id.createClubIcon)
            createClubProgressBar = Views.find(itemView, R.id.createClubProgressBar)
            textLayout = Views.find(itemView, R.id.text_layout)
            createClubTitle = Views.find(itemView, R.id.createClubTitle)
            createOrJoinClubDescription = Views.find(itemView, R.id.createOrJoinClubDescription)
        }
    }

    /**
     * Holder for a recent-club tile. The dark gray text shadows (radius 10, no offset) are set
     * once at creation, so binders do not redo them.
     */
    internal class RecentClubViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_recent_club
        )
    ) {
        internal val frameLayout: RoundKornerFrameLayout =
            Views.find(itemView, R.id.frame_layout)
        internal val clubImage: ImageView = Views.find(itemView, R.id.club_image)
        internal val clubName: TextView =
            Views.find(itemView, R.id.club_name)
        internal val photoCount: CircleImageView =
            Views.find(itemView, R.id.photo_count)
        internal val timestamp: TextView = Views.find(itemView, R.id.timestamp)
        internal val momentLocation: TextView =
            Views.find(itemView, R.id.moment_location)
        internal val momentName: TextView = Views.find(itemView, R.id.moment_name)
        internal val sharedWithName: TextView =
            Views.find(itemView, R.id.shared_with_name)
        internal val backgroundView: View = Views.find(itemView, R.id.background_view)

        init {
            val context = clubImage.context
            clubName.setShadowLayer(
                10f,
                0f,
                0f,
                context.resources.getColor(R.color.dark_gray)
            )
            sharedWithName.setShadowLayer(
                10f,
                0f,
                0f,
                context.resources.getColor(R.color.dark_gray)
            )
            momentLocation.setShadowLayer(
                10f,
                0f,
                0f,
                context.resources.getColor(R.color.dark_gray)
            )
            timestamp.setShadowLayer(
                10f,
                0f,
                0f,
                context.resources.getColor(R.color.dark_gray)
            )
            momentName.setShadowLayer(
                10f,
                0f,
                0f,
                context.resources.getColor(R.color.dark_gray)
            )
            val params: RoundingParams = RoundingParams.fromCornersRadius(40f).apply {
                setRoundAsCircle(false)
            }

        }
    }

    /**
     * Each instance creates its own horizontal OtherPeopleRecentStoryAdapter on its RecyclerView.
     * The RecyclerView's context must be a ClubBaseActivity, or the casts throw.
     */
    private class OtherPeopleRecentStoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_recent_story
        )
    ) {
        internal val otherPeopleStoryRecyclerView: RecyclerView =
            Views.find(itemView, R.id.otherPeopleRecentStoryRecyclerView)
        /**
         * Declared nullable but assigned in init, so it is non-null after construction; binders
         * still reach it with ?. .
         */
        internal var otherPeopleRecentStoryAdapter: OtherPeopleRecentStoryAdapter?

        init {
            otherPeopleRecentStoryAdapter = OtherPeopleRecentStoryAdapter(
                (otherPeopleStoryRecyclerView.context as Activity) as ClubBaseActivity,
                null,
                otherPeopleStoryRecyclerView
            )
            otherPeopleStoryRecyclerView.layoutManager =
                LinearLayoutManager(
                    (otherPeopleStoryRecyclerView.context as Activity) as ClubBaseActivity,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            otherPeopleStoryRecyclerView.adapter = otherPeopleRecentStoryAdapter
        }
    }

    /**
     * Holder for a my-clubs row, filled by onBindMyClubsViewHolder.
     */
    private class MyClubsViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_myclub
        )
    ) {
        internal var clubImage: SimpleDraweeView = Views.find(itemView, R.id.club_image)
        internal var clubName: TextView = Views.find(itemView, R.id.club_name)
        internal var photoCount: TextView = Views.find(itemView, R.id.photos_count)
        internal var memberCount: TextView = Views.find(itemView, R.id.members_count)
        internal var clubType: TextView = Views.find(itemView, R.id.club_type)
        internal var layoutMain: RelativeLayout = Views.find(itemView, R.id.layout_main)
        internal var dividerView: View = Views.find(itemView, R.id.layout_divider)
    }

    /**
     * Holder for a featured-club tile. Its featuredFrame is what getImage returns for this holder
     * type.
     */
    private class FeaturedClubsViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_featured_club
        )
    ) {
        internal var featuredImageView: RoundedImageView =
            Views.find(itemView, R.id.featured_image1)
        internal var featuredText: TextView =
            Views.find(itemView, R.id.featured_first_text)
        internal var featuredFrame: FrameLayout =
            Views.find(itemView, R.id.featured_frame)
        internal var featuredTopImageView: ImageView =
            Views.find(itemView, R.id.featured_imageView)
        internal var overlayView: View = Views.find(itemView, R.id.overlay_view)
    }

    /**
     * Holder for the upload-progress row. Its three text views share one typeface, loaded from
     * assets per holder rather than taken from the adapter.
     */
    private class UploadPostProgressViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        Views.inflate(parent, R.layout.upload_post_progress_item)
    ) {
        internal var uploadingPostMainLayout: ConstraintLayout =
            Views.find(itemView, R.id.uploadingPostMainLayout)
        internal var progressBar: LottieAnimationView =
            Views.find(itemView, R.id.progressBar)
        internal var uploadingCount: TextView = Views.find(itemView, R.id.uploadingCount)
        internal var uploadingFailed: TextView = Views.find(itemView, R.id.uploadingFailed)
        internal var uploading: TextView = Views.find(itemView, R.id.uploading)

        /**
         * The font is read through the inflated view's context, since this nested class has no
         * access to the adapter's typefaces.
         */
        init {
            val context = uploadingPostMainLayout.context

            val headerTypeface =
                Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
            uploadingCount.typeface = headerTypeface
            uploadingFailed.typeface = headerTypeface
            uploading.typeface = headerTypeface
        }

    }

    /**
     * Holder for a section header, bound by onBindHeaderViewHolder.
     */
    private class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.item_header
        )
    ) {
        internal val headerView: TextView = Views.find(itemView, R.id.headerView)
    }

    /**
     * Holder for the recent-clubs footer. Binding it sets footer visibility and can request more
     * clubs.
     */
    private class FooterViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.footer_layout
        )
    ) {
        internal val footerView: ConstraintLayout = Views.find(itemView, R.id.footerLayout)
    }

    /**
     * Holder for a follow-suggestion row, bound by onBindPTFViewHolder.
     */
    private class PTFViewHolder(parent: View) : RecyclerView.ViewHolder(
        Views.inflate(
            parent,
            R.layout.people_to_follow
        )
    ) {
        internal var layoutProfileDetail: RelativeLayout = Views.find(itemView, R.id.layoutProfileDetail)
        internal var profileIcon: SimpleDraweeView = Views.find(itemView, R.id.profile_icon)
        internal var profileName: TextView = Views.find(itemView, R.id.profile_name)
        internal var profileUsername: TextView = Views.find(itemView, R.id.profile_username)
        internal var profileDescription: TextView = Views.find(itemView, R.id.profile_description)
        internal var dividerView: View = Views.find(itemView, R.id.ptf_divider)
        internal var clubsFollowTextLayout: RelativeLayout = Views.find(itemView, R.id.btn_clubs_follow_layout)
        internal var clubProgressView: LottieAnimationView = Views.find(itemView, R.id.club_view_progressBar)
        internal var clubThumbAnimation: LottieAnimationView = Views.find(itemView, R.id.club_follow_animation)
        internal var parentLayout: RelativeLayout = Views.find(itemView, R.id.ptf_parent_layout)
    }

    /**
     * Callbacks from the adapter to its host. This class calls onClickUploadingPost,
     * onClickCreateClub and loadMoreClubs itself. The touch listeners receive the adapter and can
     * reach clickHandler through its internal property.
     */
    interface HandleOnClick {
        fun onFeaturedClubInflated(position: Int)
        fun onOtherPeopleRecentInflated(recyclerView: RecyclerView)
        fun onClickFeaturedClub(content: Content, position: Int, isComingFromNotification: Boolean)
        fun onClickMyClub(item: Club, position: Int)
        fun onClickRecentClub(item: NewClubParent, position: Int)
        fun onClickCreateClub()
        fun onClickUploadingPost()
        fun loadMoreClubs()
    }

    /**
     * Model behind the create-club row. Its texts and isJoiningClub flag are mutable so the
     * adapter can switch states without replacing it.
     */
    private class CreateClubModel(
        var title: String?,
        var description: String?,
        var isJoiningClub: Boolean = false
    ) : CustomViewHolderType {
        /**
         * Reported as the row's view type.
         */
        var viewHolderType: Int = 1

        override fun getCustomViewHolderType(): Int {
            return viewHolderType
        }
    }

    companion object {
        private val TAG = ClubsAdapter::class.java.simpleName

        /**
         * Returns the frame of a recent-club or featured-club holder, and null for any other
         * holder type.
         */
        fun getImage(holder: RecyclerView.ViewHolder, pos: Int): View? {
            return if (holder is RecentClubViewHolder) {
                holder.frameLayout
            } else if (holder is FeaturedClubsViewHolder) {
                holder.featuredFrame
            } else null

        }
    }

    fun updateOnLanguageChange(items: List<Content>) {
    }

    /**
     * Marker row for upload progress. Type 20 maps to UploadPostProgressViewHolder in
     * onCreateViewHolder. With no equals override, list lookups match only the exact instance
     * stored in uploadPostProgress.
     */
    class UploadPostProgress : CustomViewHolderType {
        override fun getCustomViewHolderType(): Int {
            return viewHolderType
        }

        var viewHolderType: Int = 20
    }

    /**
     * Single instance used by updatePosting, updateList and the recent-club margin check.
     * Replacing it while a row is shown would make contains miss the row already in list.
     */
    internal var uploadPostProgress: UploadPostProgress = UploadPostProgress()
}
