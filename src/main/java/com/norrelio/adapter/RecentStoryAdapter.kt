/*
 * Feeds one vertical RecyclerView from several sections that are refreshed separately. Each
 * section is its own list in a map keyed by section number, and all of them are flattened into a
 * single list that RecyclerView indexes by position. A refresh method writes one section, usually
 * as a HeaderModel followed by its items, then calls updateList, which rebuilds the flat list in
 * ascending key order and notifies the whole data set. Each item's customViewHolderType picks a
 * view holder, and binding casts the item at that position back to its model class. A follow
 * tapped in a suggestion row goes through FollowPresenter, which reports back through the
 * FollowView callbacks with the row position. Per-account progress is kept in
 * followUnFollowStateHashMap and setFollowData results in booleanMap; binding reads both, and taps
 * are passed to the HandleOnClick given to the constructor.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonElement
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.DetailTagItemActivity
import com.norrelio.enums.PersonType
import com.norrelio.fragments.StoryFragment
import com.norrelio.glide.GlideApp
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.HeaderModel
import com.norrelio.model.clubcategory.ClubCategory
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.recent.story.Story
import com.norrelio.model.recommended.story.model.Datum
import com.norrelio.presenter.FollowPresenter
import com.norrelio.tagView.DataTransform
import com.norrelio.tagView.TagView
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewHolderType
import com.norrelio.view.FollowView

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference
import java.util.Date

import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * The context supplies resources, assets, the window service and toasts. clickHandler may be null,
 * in which case taps are dropped; the featured-story row needs it to be a StoryFragment.
 */
class RecentStoryAdapter(private val mContext: Context, internal val clickHandler: HandleOnClick?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FollowView {
    /**
     * Index in list of the first ClubCategory, set by updateCategoryPosition after each rebuild.
     * Category tiles subtract it to find their column. When the list holds no category, it keeps
     * its previous value.
     */
    private var categoryStartPosition = 0
    /**
     * Held weakly so the adapter does not keep the nested featured RecyclerView alive once its row
     * view is dropped. It is filled on the featured bind when empty or cleared, and handed out by
     * getFeaturedRecyclerView.
     */
    private var featuredRecyclerViewWeakRef: WeakReference<RecyclerView>? = null

    /**
     * The position-indexed list that RecyclerView reads. Only updateList fills it and removeItem
     * shrinks it; any direct change is lost at the next rebuild from map.
     */
    private val list = mutableListOf<CustomViewHolderType>()
    /**
     * Follow progress per account id, written when a follow button is tapped and by the FollowView
     * callbacks. Both refreshRecommendedStory and refreshPeopleToFollow clear it, so states still
     * in flight are forgotten when either section reloads.
     */
    private val followUnFollowStateHashMap: HashMap<String, FollowUnFollowState?> = HashMap()
    /**
     * SemiBold face, used for names, category labels and featured text. It is loaded once in init
     * instead of on every bind.
     */
    private val bold: Typeface?
    private val openSansRegular: Typeface
    /**
     * Bold face, applied only to section headers.
     */
    private val extraBold: Typeface
    /**
     * Loaded from the same font file as openSansRegular; only the my-story description uses it.
     */
    private val regular: Typeface
    /**
     * Replaced by refreshMyStory; init starts it as an empty MyStory.
     */
    private var myStory: MyStory
    /**
     * Follow result per account id, set by setFollowData. When an entry exists it takes precedence
     * over followUnFollowStateHashMap in the people-to-follow bind. Nothing here removes entries,
     * and no refresh clears it.
     */
    private var booleanMap = HashMap<String, Boolean>()
    /**
     * Side in pixels of each square club-category tile, computed once in init from the display
     * width.
     */
    private var width = 0

    // section key to the items shown in that section
    private var map: MutableMap<Int, MutableList<CustomViewHolderType>> = sortedMapOf()

    /**
     * Each model carries its own view-type code, so a section can hold header and content rows
     * side by side. onCreateViewHolder turns the code into a holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].customViewHolderType
    }

    /**
     * Every position reports the same id, 0.
     */
    override fun getItemId(position: Int): Long {
        return 0

    }

    /**
     * Stores the new story, then rebuilds the flat list and sends a full data-set notification.
     */
    fun refreshMyStory(myStory: MyStory) {
        this.myStory = myStory
        updateList()
    }

    /**
     * Retitles the leading header of sections 1 to 4 with strings for the current locale, then
     * rebuilds section 2 from items the same way refreshFeaturedStory does. A null or empty items
     * leaves section 2 empty, which hides the featured row. The new section 2 title is overwritten
     * right away, because that section is cleared and rebuilt below. Section 5 is not retitled.
     */
    fun updateOnLanguageChange(items: List<Content>?) {
        // The safe cast skips a section whose first entry is not a HeaderModel, such as a
        // club-category list stored under key 4.
        if (map[1] != null) {
            (map[1])?.run {
                if (isNotEmpty()) {
                    (this[0] as? HeaderModel)?.title = mContext.resources.getString(R.string.title_recents)
                }
            }
        }
        if (map[2] != null) {
            (map[2])?.run {
                if (isNotEmpty()) {
                    (this[0] as? HeaderModel)?.title = mContext.resources.getString(R.string.title_featured_stories)
                }
            }
        }
        if (map[3] != null) {
            (map[3])?.run {
                if (isNotEmpty()) {
                    (this[0] as? HeaderModel)?.title = mContext.resources.getString(R.string.title_viewed)
                }
            }
        }
        if (map[4] != null) {
            (map[4])?.run {
                if (isNotEmpty()) {
                    (this[0] as? HeaderModel)?.title = mContext.resources.getString(R.string.title_recommended)
                }
            }
        }
        // This local shadows the adapter's list field. Only map[2] is changed here, reusing the
        // existing section list in place, and updateList then rebuilds the field.
        val list = map[2] ?: ArrayList()
        list.clear()
        if (items?.isNotEmpty() == true) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.title_featured_stories)
            list.apply {
                add(header)
                addAll(items)
            }
        }
        map[2] = list
        updateList()
    }

    /**
     * Replaces section 1. With an empty items no header is written either, so the whole section
     * disappears from the flat list.
     */
    fun refreshRecentStory(items: List<Story>) {
        val list = map[1] ?: ArrayList()
        list.clear()
        if (items.isNotEmpty()) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.title_recents)
            list.apply {
                add(header)
                // list here is the local section list, not the adapter field, because the local
                // declaration above shadows the field.
                list.addAll(items)
            }
        }
        map[1] = list
        updateList()
    }

    /**
     * Empties section 2 in place. updateList then skips that section because it is empty, so
     * neither its header nor the featured row is shown.
     */
    fun hideFeaturedStory() {
        map[2]?.clear()
        updateList()
    }

    /**
     * Replaces section 2 with a header plus every featured item, or with nothing when items is
     * empty. Only the header and the first item reach the flat list; the featured bind reads the
     * rest straight from map[2].
     */
    fun refreshFeaturedStory(items: List<Content>) {
        val list = map[2]
                ?: ArrayList()
        list.clear()
        if (items.isNotEmpty()) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.title_featured_stories)
            list.apply {
                add(header)
                addAll(items)
            }
        }
        map[2] = list
        updateList()
    }

    /**
     * Replaces section 3 with viewed stories, with a header only when there are stories.
     * refreshFeaturedEvent writes the same key, so whichever of the two runs last decides what
     * section 3 holds.
     */
    fun refreshViewedStory(items: List<Story>) {
        val list = map[3] ?: ArrayList()
        list.clear()
        if (items.isNotEmpty()) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.title_viewed)
            list.add(header)
        }
        list.addAll(items)
        map[3] = list
        updateList()
    }

    /**
     * Replaces section 4 with recommended stories under the quick_add title. The follow states are
     * cleared as well, so a row whose request was still running shows the follow button again on
     * its next bind. refreshClubCategory shares key 4.
     */
    fun refreshRecommendedStory(items: List<Datum>) {
        val list = map[4]
                ?: ArrayList()
        list.clear()
        if (items.isNotEmpty()) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.quick_add)
            list.apply {
                add(header)
                addAll(items)
            }
        }
        followUnFollowStateHashMap.clear()
        map[4] = list
        updateList()
    }

    /**
     * Replaces section 5 with follow suggestions under the quick_add title, and clears the follow
     * states just as refreshRecommendedStory does.
     */
    fun refreshPeopleToFollow(items: List<NewFollowersDetails>) {
        val list = map[5]
                ?: ArrayList()
        list.clear()
        if (items.isNotEmpty()) {
            val header = HeaderModel()
            header.title = mContext.resources.getString(R.string.quick_add)
            list.apply {
                add(header)
                addAll(items)
            }
        }
        followUnFollowStateHashMap.clear()
        map[5] = list
        updateList()
    }

    /**
     * Unlike the other refresh methods, this one always writes a header. Section 3 therefore shows
     * the public_clubs header even when items is empty.
     */
    fun refreshFeaturedEvent(items: List<Content>) {
        val list = map[3] ?: ArrayList()
        list.clear()
        val header = HeaderModel()
        header.title = mContext.resources.getString(R.string.public_clubs)
        list.add(header)
        if (items.isNotEmpty()) {
            list.addAll(items)
        }
        map[3] = list
        updateList()
    }

    /**
     * Stores the categories in section 4 with no header. updateCategoryPosition later finds where
     * they begin in the flat list.
     */
    fun refreshClubCategory(data: List<ClubCategory>) {
        val list = map[4]
                ?: ArrayList()
        list.clear()
        if (data.isNotEmpty()) {
            list.addAll(data)
        }
        map[4] = list
        updateList()
    }

    /**
     * Flattens map in ascending key order, since map is a sorted map. Example: section 1 holds a
     * header and 3 stories (4 entries), section 2 a header and 5 featured items (6), and section 5
     * a header and 1 suggestion (2). The result is 4 + 2 + 2 = 8 rows, because section 2
     * contributes only 2.
     */
    private fun updateList() {
        list.clear()
        for (entry in map.entries) {
            // Section 2 adds only its header and its first item. That item's row hosts a nested
            // horizontal list showing every featured item, fed from map[2] at bind time.
            // subList(0, 2) relies on each writer of section 2 storing either nothing or a header
            // plus at least one item, which all of them here do.
            if (entry.key == 2) {
                if (entry.value.isNotEmpty()) {
                    list.addAll(entry.value.subList(0, 2))
                }
            } else {
                list.addAll(entry.value)
            }
        }
        // Must follow the rebuild, since tile columns are worked out from positions in the new
        // list.
        updateCategoryPosition()
        // A full notification is used because any section may have grown or shrunk, which shifts
        // every later position.
        notifyDataSetChanged()
    }

    /**
     * Scans from the start and leaves at the first ClubCategory through the labelled return, so
     * only the first match is recorded.
     */
    private fun updateCategoryPosition() {
        run loop@{
            list.forEachIndexed { index, any ->
                if (any is ClubCategory) {
                    categoryStartPosition = index
                    return@loop
                }
            }
        }
    }

    /**
     * Removes from the flat list only. It neither notifies the RecyclerView nor touches map, so
     * the item comes back at the next updateList.
     */
    fun removeItem(position: Int) {
        list.removeAt(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types 2, 4, 6, 9 and 15 get dedicated holders. Any other code falls back to the
        // featured-story holder, whose bind then needs section 2 to be present.
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            2 -> {
                HeaderViewHolder(parent)
            }
            4 -> {
                FeaturedClubsViewHolder(parent)
            }
            6 -> {
                PeopleToFollowViewHolder(parent)
            }
            9 -> {
                FeaturedStoryViewHolder(parent)
            }
            15 -> {
                ClubCategoryViewHolder(parent)
            }
            else -> {
                FeaturedStoryViewHolder(parent)
            }
        }
        return viewHolder
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class. A holder of any class not listed here is left as it
        // was.
        if (holder is HeaderViewHolder) onBindHeaderViewHolder(holder, position) else if (holder is FeaturedStoryViewHolder) onBindFeaturedStoryViewHolder(holder, position) else if (holder is FeaturedClubsViewHolder) onBindFeaturedClubsViewHolder(holder, position) else if (holder is ClubCategoryViewHolder) {
            onBindClubCategoryViewHolder(holder, position)
        } else if (holder is PeopleToFollowViewHolder) {
            onBindPeopleToFollowViewHolder(holder, position)
        }
    }

    /**
     * Payloads are not inspected, so every partial update of a row ends in a full bind through the
     * same dispatch as the two-argument overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder is HeaderViewHolder) onBindHeaderViewHolder(holder, position) else if (holder is FeaturedStoryViewHolder) onBindFeaturedStoryViewHolder(holder, position) else if (holder is FeaturedClubsViewHolder) onBindFeaturedClubsViewHolder(holder, position) else if (holder is ClubCategoryViewHolder) {
            onBindClubCategoryViewHolder(holder, position)
        } else if (holder is PeopleToFollowViewHolder) {
            onBindPeopleToFollowViewHolder(holder, position)
        }
    }

    /**
     * Fills a recommended-person row from a Datum. The timestamp is PrettyTime's relative phrase
     * for dateTime, passed through CommonUtils.getTimeStringForLocale. The follow area shows one
     * of three views (button, progress animation or success animation), chosen from the state
     * stored under the owner's id.
     */
    private fun onBindRecommendedPeopleStoryViewHolder(holder: RecommendedPeopleStoryViewHolder, position: Int) {
        val recommendedStory = list[position] as Datum
        holder.recommendedName.typeface = openSansRegular
        holder.recommendedUserName.typeface = openSansRegular
        holder.recommendedTimeStamp.typeface = openSansRegular
        holder.recommendedDesc.typeface = openSansRegular

        // Hides the divider only on the last row of the whole flat list, not on the last row of a
        // section.
        if (position == list.size - 1) {
            holder.recommendedListDivider.visibility = View.GONE
        } else {
            holder.recommendedListDivider.visibility = View.VISIBLE
        }

        holder.recommendedName.text = recommendedStory.owner?.firstName + " " + recommendedStory.owner?.lastName
        holder.recommendedUserName.text = recommendedStory.owner?.userName
        val p = PrettyTime()
        // Date(Long) counts milliseconds since the epoch, so dateTime has to be in milliseconds.
        val date = Date(recommendedStory.dateTime)
        var given: String = p.format(date)
        given = CommonUtils.getTimeStringForLocale(mContext, given)
        holder.recommendedTimeStamp.text = given

        // Crops the photo to a circle. The overlay drawable chosen below marks whether the owner
        // has unseen posts.
        val roundingParams = RoundingParams.fromCornersRadius(5f)
        roundingParams.setRoundAsCircle(true)
        val hierarchy = holder.recommendedProfilePhoto.hierarchy
        hierarchy.roundingParams = roundingParams
        val color = mContext.resources.getColor(R.color.white)
        // Any positive totalUnseenPosts, for example 1, picks the recommended-story overlay; 0 or
        // less picks the alternate one.
        if (recommendedStory.totalUnseenPosts > 0) {
            hierarchy.setOverlayImage(ContextCompat.getDrawable(mContext, R.drawable.recommended_story_custom_background))
        } else {
            hierarchy.setOverlayImage(ContextCompat.getDrawable(mContext, R.drawable.alt_custom_background))
        }
        roundingParams.setBorder(color, 10f)

        // Both a null and an empty thumbUrl fall back to the placeholder drawable.
        if (recommendedStory.owner?.thumbUrl != null && recommendedStory.owner?.thumbUrl?.isNotEmpty() == true) {
            holder.recommendedProfilePhoto.setImageURI(recommendedStory.owner?.thumbUrl)
        } else {
            holder.recommendedProfilePhoto.setActualImageResource(R.drawable.user_placeholder)
        }

        // With no stored state, no request has been made for this owner since the last clear, so
        // the plain follow button shows.
        val state = followUnFollowStateHashMap[recommendedStory.owner?.id]
        if (state != null) {
            if (state.isFollowOnProgress) {
                holder.storyFollowLayout.visibility = View.GONE
                holder.mStoryFollowAnimationView.visibility = View.GONE
                holder.mStoryProgressView.visibility = View.VISIBLE
            } else if (state.isFollowSuccess) {
                holder.storyFollowLayout.visibility = View.GONE
                holder.mStoryProgressView.visibility = View.GONE
                holder.mStoryFollowAnimationView.visibility = View.VISIBLE
            } else {
                holder.mStoryProgressView.visibility = View.GONE
                holder.mStoryFollowAnimationView.visibility = View.GONE
                holder.storyFollowLayout.visibility = View.VISIBLE
            }
        } else {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.storyFollowLayout.visibility = View.VISIBLE
        }

        // The whole row and the photo share one handler, so either of them starts the same spring
        // animation and callback.
        holder.recommendedMainLayout.setOnClickListener { onClickRecommendedPeople(holder, recommendedStory, position) }
        holder.recommendedProfilePhoto.setOnClickListener { onClickRecommendedPeople(holder, recommendedStory, position) }

        // Switches to the spinner at once and records an in-progress state before the request
        // starts, so a rebind during the wait keeps the spinner. The adapter passes itself as the
        // FollowView along with the row position, and that position comes back in the success or
        // failure callback.
        holder.storyFollowLayout.setOnClickListener {
            holder.storyFollowLayout.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.mStoryProgressView.visibility = View.VISIBLE
            val state = FollowUnFollowState()
            state.isFollowOnProgress = true
            state.isFollowSuccess = false
            followUnFollowStateHashMap[recommendedStory.owner?.id
                    ?: ""] = state
            FollowPresenter(mContext, this@RecentStoryAdapter, recommendedStory.owner?.id!!, position).start()
        }

    }

    /**
     * Fills a follow-suggestion row from a NewFollowersDetails. Photo, username, about text and
     * source icon each have a fallback for missing data. The follow area is decided first by
     * booleanMap and then by the request state, and the tag strip is rebuilt at the end.
     */
    private fun onBindPeopleToFollowViewHolder(holder: PeopleToFollowViewHolder, position: Int) {
        val recommendedStory = list[position] as NewFollowersDetails
        holder.recommendedName.typeface = openSansRegular
        // The username uses the SemiBold face while the name and timestamp stay regular.
        holder.recommendedUserName.typeface = bold
        holder.recommendedTimeStamp.typeface = openSansRegular


        // As in the recommended row, the divider is hidden only on the last row of the whole flat
        // list.
        if (position == list.size - 1) {
            holder.recommendedListDivider.visibility = View.GONE
        } else {
            holder.recommendedListDivider.visibility = View.VISIBLE
        }

        // Both a null and an empty profileUrl show the placeholder.
        if (!recommendedStory.profileUrl.isNullOrEmpty()) {
            holder.recommendedProfilePhoto.setImageURI(recommendedStory.profileUrl)
        } else {
            holder.recommendedProfilePhoto.setActualImageResource(R.drawable.user_placeholder)
        }
        holder.recommendedName.text = recommendedStory.name
        // The username is prefixed with @. The view is hidden when the username is null or empty,
        // so no lone @ appears.
        if (recommendedStory.username?.isNotEmpty() == true) {
            holder.recommendedUserName.visibility = View.VISIBLE
            holder.recommendedUserName.text = "@" + recommendedStory.username
        } else {
            holder.recommendedUserName.visibility = View.GONE
        }
        // The text is cleared as well as hidden, so a recycled view carries none of the previous
        // row's description.
        if (recommendedStory.about?.isNotEmpty() == true) {
            holder.recommendedDesc.visibility = View.VISIBLE
            holder.recommendedDesc.text = recommendedStory.about
        } else {
            holder.recommendedDesc.text = ""
            holder.recommendedDesc.visibility = View.GONE
        }
        // A personType matching none of these three values leaves whatever icon the recycled view
        // last showed.
        if (recommendedStory.personType == PersonType.CONTACT.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.contacts_type)
        } else if (recommendedStory.personType == PersonType.FROM_FB.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.fb_type)
        } else if (recommendedStory.personType == PersonType.PTF.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.sug_type)
        }

        // Looked up before the branches, but only read when booleanMap holds nothing for this
        // account.
        val state = followUnFollowStateHashMap[recommendedStory.acId]


        // A result stored by setFollowData outranks the request state: true shows the success
        // animation and false the button. INVISIBLE, unlike GONE, keeps the button's space in the
        // layout.
        if (booleanMap[recommendedStory.acId] != null && booleanMap[recommendedStory.acId]!!) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.VISIBLE
            holder.storyFollowLayout.visibility = View.INVISIBLE
        } else if (booleanMap[recommendedStory.acId] != null && !booleanMap[recommendedStory.acId]!!) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.storyFollowLayout.visibility = View.VISIBLE

        } else {
            // Without a stored result the request state decides: in progress shows the spinner,
            // success shows the animation, and anything else or no state at all shows the button.
            if (state != null) {
                if (state.isFollowOnProgress) {
                    holder.storyFollowLayout.visibility = View.INVISIBLE
                    holder.mStoryFollowAnimationView.visibility = View.GONE
                    holder.mStoryProgressView.visibility = View.VISIBLE
                } else if (state.isFollowSuccess) {
                    holder.storyFollowLayout.visibility = View.INVISIBLE
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.VISIBLE
                } else {
                    holder.mStoryProgressView.visibility = View.GONE
                    holder.mStoryFollowAnimationView.visibility = View.GONE
                    holder.storyFollowLayout.visibility = View.VISIBLE
                }
            } else {
                holder.mStoryProgressView.visibility = View.GONE
                holder.mStoryFollowAnimationView.visibility = View.GONE
                holder.storyFollowLayout.visibility = View.VISIBLE
            }
        }

        // A tap anywhere on the container goes through the scale-animated path in
        // onClickPeopleToFollow.
        holder.container.setOnClickListener { onClickPeopleToFollow(holder, recommendedStory, position) }

        // Same flow as in the recommended row: spinner first, state recorded, then the request.
        // The button is set GONE here, while a later bind of the same state uses INVISIBLE.
        holder.storyFollowLayout.setOnClickListener {
            holder.storyFollowLayout.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.mStoryProgressView.visibility = View.VISIBLE
            val state = FollowUnFollowState()
            state.isFollowOnProgress = true
            state.isFollowSuccess = false
            followUnFollowStateHashMap[recommendedStory.acId
                    ?: ""] = state
            FollowPresenter(mContext, this@RecentStoryAdapter, recommendedStory.acId!!, position).start()
        }

        // Done on every bind, since the tag view is reused by whichever suggestion the holder
        // shows next.
        setUpTagsView(holder.tagView, recommendedStory, position)

    }

    /**
     * Drives a spring on the profile photo toward 0.2, then after 200 ms sets it back to 0.0 and
     * only then reports the tap. The host therefore hears of the tap once the press animation has
     * played. item and position are the ones captured when the row was bound.
     */
    private fun onClickRecommendedPeople(holder: RecommendedPeopleStoryViewHolder, item: Datum, position: Int) {
        FacebookReboundListener.setViewListenerOnView(holder.recommendedProfilePhoto)
        FacebookReboundListener.scaleSpring.setEndValue(0.2)
        holder.recommendedMainLayout.postDelayed({
            FacebookReboundListener.scaleSpring.setEndValue(0.0)
            clickHandler?.onClickRecommendedPeopleStory(item, position)
        }, 200)
    }

    /**
     * Same spring-then-callback sequence as for recommended people, with the delayed action posted
     * on the container and the tap reported through onClickPeopleToFollow.
     */
    private fun onClickPeopleToFollow(holder: PeopleToFollowViewHolder, item: NewFollowersDetails, position: Int) {
        FacebookReboundListener.setViewListenerOnView(holder.recommendedProfilePhoto)
        FacebookReboundListener.scaleSpring.setEndValue(0.2)
        holder.container.postDelayed({
            FacebookReboundListener.scaleSpring.setEndValue(0.0)
            clickHandler?.onClickPeopleToFollow(item, position)
        }, 200)

    }

    /**
     * Finds the row by the position captured when the request started. If the list has since been
     * rebuilt and that position holds something else, the result is dropped. Otherwise the stored
     * state is marked successful and only that row is rebound, so it shows the success animation.
     */
    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        if (list.getOrNull(position) is NewFollowersDetails) {
            val details = list[position] as NewFollowersDetails
            val state = followUnFollowStateHashMap[details.acId]
            if (state != null) {
                state.isFollowSuccess = true
                state.isFollowOnProgress = false
            }
            followUnFollowStateHashMap[details.acId
                    ?: ""] = state
            notifyItemChanged(position)
        }
    }

    /**
     * Updates the row only if the item at position is still a NewFollowersDetails. Clearing both
     * flags brings back the follow button on the next bind.
     */
    override fun onFollowAPIFailure(error: String?, position: Int) {
        val details = list.getOrNull(position) as? NewFollowersDetails
        if (details != null) {
            val state = followUnFollowStateHashMap[details.acId]
            if (state != null) {
                state.isFollowSuccess = false
                state.isFollowOnProgress = false
            }
            followUnFollowStateHashMap[details.acId
                    ?: ""] = state
        }
        // The failure toast appears whatever the position now holds. The row itself is rebound
        // only when it still holds a NewFollowersDetails.
        mContext?.let {
            Toast.makeText(it, it.resources.getString(R.string.failed_to_follow), Toast.LENGTH_SHORT).show()
        }
        if (details != null) {
            notifyItemChanged(position)
        }
    }


    /**
     * Fills a viewed-story row with the owner's name, a relative timestamp and a photo. A missing
     * recentPost or dateTime falls back to the current time, so the stamp describes the present
     * moment.
     */
    private fun onBindViewedStoryViewHolder(holder: ViewedStoryViewHolder, position: Int) {
        val viewedStory = list[position] as Story
        holder.viewedName.typeface = openSansRegular
        holder.viewedTimeStamp.typeface = openSansRegular
        if (position == list.size - 1) {
            holder.viewedListDivider.visibility = View.GONE
        } else {
            holder.viewedListDivider.visibility = View.VISIBLE
        }
        holder.viewedName.text = viewedStory.recentPost?.owner?.firstName + " " + viewedStory.recentPost?.owner?.lastName

        val p = PrettyTime()
        val date = Date(viewedStory.recentPost?.dateTime ?: System.currentTimeMillis())
        var given: String = p.format(date)
        given = CommonUtils.getTimeStringForLocale(mContext, given)
        holder.viewedTimeStamp.text = given
        val profileUrl = viewedStory.recentPost?.owner?.thumbUrl
        // A null or empty thumbnail URL falls back to the placeholder.
        if (profileUrl?.isNotEmpty() == true) {
            holder.viewedProfilePhoto.setImageURI(profileUrl)
        } else {
            holder.viewedProfilePhoto.setActualImageResource(R.drawable.user_placeholder)
        }
        setOnClickOnViewedStory(holder, viewedStory, position)


    }

    /**
     * The listener fires the callback on ACTION_UP without checking where the finger was lifted.
     * It returns true for every event, so the layout consumes all touches and its own click and
     * pressed handling never sees them.
     */
    private fun setOnClickOnViewedStory(holder: ViewedStoryViewHolder, viewedStory: Story, position: Int) {
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clickHandler?.onClickViewedStory(viewedStory, position)
            }
            true
        }
        holder.viewedParentLayout.setOnTouchListener(listener)

    }


    /**
     * Binds the single featured row. The nested adapter gets every featured item in section 2
     * after its header, not just the item at this position. clickHandler must be a StoryFragment,
     * since it is cast before being set as the nested listener, and the host is then handed the
     * nested RecyclerView.
     */
    private fun onBindFeaturedStoryViewHolder(holder: FeaturedStoryViewHolder, position: Int) {

        // Kept only while no live reference exists, so the first holder bound after the last one
        // was collected becomes the one getFeaturedRecyclerView returns.
        if (featuredRecyclerViewWeakRef?.get() == null) {
            featuredRecyclerViewWeakRef = WeakReference<RecyclerView>(holder.featuredStoryRecyclerView)
        }
        holder.featuredStoryAdapter?.let {
            it.setListener(clickHandler as StoryFragment)
        }
        val featuredList = (map[2] ?: ArrayList())
        // subList(1, size) drops the header. With a header and 5 items, indices 1 to 5 reach the
        // nested adapter.
        holder.featuredStoryAdapter?.refreshAdapter(featuredList.subList(1, featuredList.size) as List<Content>)
        clickHandler?.onFeaturedClubInflated(holder.featuredStoryRecyclerView)
    }

    /**
     * Sizes a featured-club card from the banner's aspect ratio at full screen width, loads the
     * banner and cover images, and sets a touch handler that reports the item with its index among
     * the featured events.
     */
    private fun onBindFeaturedClubsViewHolder(holder: FeaturedClubsViewHolder, position: Int) {
        val item = list[position] as Content
        val resources: Resources = mContext.resources
        val dm: DisplayMetrics = resources.displayMetrics
        val widthPixels = dm.widthPixels
        try {
            // Example on a 1080-pixel-wide screen: a 1200 x 600 banner gives 600 * 1080 / 1200 =
            // 540 pixels of height, the overlay is 540 minus the 5 dp converted to pixels, and the
            // top image is 1080 / 4 = 270. With no dimension, both sides default to 1 and the card
            // becomes 1080 square.
            val mediaWidth = item.bannerMediaDimension?.width ?: 1
            val mediaHeight = item.bannerMediaDimension?.height ?: 1
            val actualheight = mediaHeight * widthPixels / mediaWidth
            val actualTopHeight = 1 * widthPixels / 4
            holder.featuredImageView.layoutParams.height = actualheight
            holder.overlayView.layoutParams.height = actualheight - CommonUtils.convertDpToPx(mContext, 5)
            holder.featuredTopImageView.layoutParams.height = actualTopHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }

        holder.featuredTopImageView.setBackgroundColor(mContext.resources.getColor(R.color.transparent))
        holder.featuredText.typeface = bold
        // A dark-gray shadow of radius 10 with no offset surrounds the text evenly.
        holder.featuredText.setShadowLayer(10f, 0f, 0f, mContext.resources.getColor(R.color.dark_gray))
        // The text is set only when a description exists; otherwise the recycled view keeps what
        // it held before.
        if (item.description != null && item.description?.isNotEmpty() == true) {
            holder.featuredText.text = item.description
        }


        // Glide first shows a copy at 20% size over a grey placeholder, center-crops without a
        // fade, and lets its automatic disk-cache strategy decide what to keep. Nothing is loaded
        // when the URL is null or empty.
        if (item.bannerMediaUrl != null && item.bannerMediaUrl?.isNotEmpty() == true) {
            GlideApp.with(holder.featuredImageView.context)
                    .load(item.bannerMediaUrl)
                    .thumbnail(0.2f)
                    .placeholder(R.color.new_norrelio_grey)
                    .apply(RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.featuredImageView)
        }
        // The cover image loads with the same options into the top view, also only when its URL is
        // present.
        if (item.coverMediaUrl != null && item.coverMediaUrl?.isNotEmpty() == true) {
            GlideApp.with(holder.featuredTopImageView.context)
                    .load(item.coverMediaUrl)
                    .thumbnail(0.2f)
                    .placeholder(R.color.new_norrelio_grey)
                    .apply(RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.featuredTopImageView)
        }


        // The stream screen reads this as an index into the featured events, which follow the header of section 3.
        setOnClickOnFeaturedEvent(holder.featuredFrame, item, map[3]!!.indexOf(item) - 1)


    }

    /**
     * Fills the my-story row. With no posts it invites the user to create a story and shows a
     * camera icon. Otherwise it shows the latest thumbnail and a post-new-story button. Both click
     * handlers are set on every bind whatever the count.
     */
    private fun onBindMyStoryViewHolder(holder: MyStoryViewHolder, position: Int) {
        val myStory = list[position] as MyStory
        val totalPost = myStory.count
        setOnClickOnCreateStoryLayout(holder.mCreateStoryLayout, holder.mCircularProgress, totalPost)
        setOnClickOnPostStory(holder.mPostStoryImageView)
        holder.mStoryTitle.typeface = bold
        holder.mStoryDescription.typeface = regular

        if (totalPost == 0) {
            holder.mPostStoryImageView.visibility = View.GONE
            holder.mStoryDescription.visibility = View.VISIBLE
            holder.mStoryDescription.text = mContext.resources.getString(R.string.your_story_description)
            holder.mStoryTitle.text = mContext.resources.getString(R.string.your_story)
            holder.mMyStoryPhoto.visibility = View.GONE
            holder.mMyStoryCamImageView.visibility = View.VISIBLE
        } else {
            holder.mPostStoryImageView.visibility = View.VISIBLE
            holder.mStoryDescription.visibility = View.VISIBLE

            holder.mMyStoryPhoto.visibility = View.VISIBLE
            holder.mMyStoryCamImageView.visibility = View.GONE
            holder.mStoryDescription.text = mContext.resources.getString(R.string.my_story_description)
            holder.mStoryTitle.text = mContext.resources.getString(R.string.my_story)
            // Glide is scoped to the photo view, so the request follows that view's lifecycle.
            GlideApp.with(holder.mMyStoryPhoto)
                    .load(myStory.thumbUrl)
                    .thumbnail(0.2f)
                    .into(holder.mMyStoryPhoto)
        }
    }

    /**
     * Passes the progress bar along so the host can show progress inside this row, together with
     * the post count it bound with.
     */
    private fun setOnClickOnCreateStoryLayout(createStoryLayout: RelativeLayout, circularProgress: ProgressBar, totalPost: Int) {
        createStoryLayout.setOnClickListener { clickHandler?.onClickMyStory(circularProgress, totalPost) }
    }

    /**
     * Same ACTION_UP pattern as the other touch listeners: every touch is consumed and the
     * callback fires on lift.
     */
    private fun setOnClickOnPostStory(mPostStoryImageView: ImageView) {
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clickHandler?.onClickPostStory()
            }
            true
        }
        mPostStoryImageView.setOnTouchListener(listener)
    }


    /**
     * position is the precomputed index among the featured events, not the adapter position. For a
     * section 3 of [header, A, B], item B is reported as 2 - 1 = 1.
     */
    private fun setOnClickOnFeaturedEvent(mEventClubImageView: FrameLayout, item: Content, position: Int) {
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clickHandler?.onClickFeaturedEventClub(item, position)
            }
            true
        }
        mEventClubImageView.setOnTouchListener(listener)

    }

    /**
     * All headers share the extra-bold face and the story color; only the title changes.
     */
    private fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.headerView.typeface = extraBold
        val item = list[position] as HeaderModel
        holder.headerView.setTextColor(mContext.resources.getColor(R.color.story_color))
        holder.headerView.text = item.title

    }

    /**
     * Lays recent stories out in three columns by giving each a padding pattern based on (position
     * - 1) % 3, which assumes a single header at index 0. Position 1 gives 0 (padding 5 left, 15
     * right), 2 gives 1 (15 left, 5 right), 3 gives 2 (5 and 5). Position 0 gives -1 in Kotlin,
     * which matches no branch and leaves the padding unchanged.
     */
    private fun onBindRecentStoryViewHolder(holder: RecentStoryViewHolder, position: Int) {

        val recentStory = list[position] as Story
        val position1 = (position - 1) % 3
        if (position1 == 1) {
            holder.recentStoryParentLayout.setPadding(CommonUtils.convertDpToPx(mContext, 15), CommonUtils.convertDpToPx(mContext, 10), CommonUtils.convertDpToPx(mContext, 5), 0)
        } else if (position1 == 2) {
            holder.recentStoryParentLayout.setPadding(CommonUtils.convertDpToPx(mContext, 5), CommonUtils.convertDpToPx(mContext, 10), CommonUtils.convertDpToPx(mContext, 5), 0)
        } else if (position1 == 0) {
            holder.recentStoryParentLayout.setPadding(CommonUtils.convertDpToPx(mContext, 5), CommonUtils.convertDpToPx(mContext, 10), CommonUtils.convertDpToPx(mContext, 15), 0)
        }
        holder.mStoryRecentImageView.setImageURI(recentStory.recentPost?.url)
        holder.mStoryRecentPersonName.typeface = bold
        holder.mStoryRecentTimestamp.typeface = openSansRegular
        holder.mStoryRecentPersonName.text = recentStory.recentPost?.owner?.firstName + " " + recentStory.recentPost?.owner?.lastName
        val p = PrettyTime()
        // A missing post or date falls back to the current time, as in the viewed-story row.
        val date = Date(recentStory.recentPost?.dateTime ?: System.currentTimeMillis())
        var given: String = p.format(date)
        given = CommonUtils.getTimeStringForLocale(mContext, given)
        holder.mStoryRecentTimestamp.text = given
    }


    /**
     * Places each category tile in a three-column grid from its offset after the first category.
     * Example: with categoryStartPosition 7, position 9 gives offset 2, the right column, which
     * gets 5 dp on the left and 15 dp on the right. Each tile is width pixels square and has 15 dp
     * below it.
     */
    private fun onBindClubCategoryViewHolder(holder: ClubCategoryViewHolder, position: Int) {
        val item = list[position] as ClubCategory
        val positionInList = position - categoryStartPosition
        val itemWidth = width
        val params = RelativeLayout.LayoutParams(itemWidth, itemWidth)
        when (positionInList % 3) {
            0 -> {
                params.setMargins(CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15), 0, 0, CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15))
            }
            1 -> {
                params.setMargins(CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 10), 0, 0, CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15))
            }
            2 -> {
                params.setMargins(CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 5), 0, CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15), CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15))
            }
            else -> {
                params.setMargins(CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15), 0, 0, CommonUtils.convertDpToPx(holder.clubCategoryParentLayout.context, 15))
            }
        }
        holder.clubCategoryParentLayout.layoutParams = params
        holder.mcategoryName.typeface = bold
        holder.clubCategoryImage.setImageURI(item.tagUrl)
        holder.mcategoryName.text = item.name
        setOnClickOnClubCategory(holder.clubCategoryParentLayout, item, position)
        // Fires on every bind of a tile, so the host is told about each rebind and not just the
        // first inflation.
        clickHandler?.onRecentStoryInflated(position)

    }

    /**
     * position is the adapter position captured at bind time. The listener consumes all touches
     * and reports on ACTION_UP.
     */
    private fun setOnClickOnClubCategory(recentStoryParentLayout: RelativeLayout, item: ClubCategory, position: Int) {
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                clickHandler?.onClickClubCategory(item, position)
            }
            true
        }
        recentStoryParentLayout.setOnTouchListener(listener)

    }


    /**
     * clear runs first because the tag view is reused across suggestions and must not keep the
     * previous row's tags.
     */
    private fun setUpTagsView(tagView: TagView<TagsDetail>, item: NewFollowersDetails, position: Int) {
        tagView.clear()
        tagView.setTags(item.tags, TagsDataTransform())
    }


    /**
     * Hosts the horizontal featured list. The nested adapter and layout manager are created once
     * per holder, in init, and refilled on each bind. The parent's context must be a
     * ClubBaseActivity, because init casts it.
     */
    private class FeaturedStoryViewHolder// Provide a suitable constructor (depends on the kind of dataset)
    (parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_featured_story)) {
        internal val featuredStoryRecyclerView: RecyclerView = itemView.findViewById(R.id.featuredStoryRecyclerView)
        internal var featuredStoryAdapter: FeaturedStoryAdapter? = null

        init {
            featuredStoryAdapter = FeaturedStoryAdapter(featuredStoryRecyclerView.context as ClubBaseActivity, null, featuredStoryRecyclerView)
            val mLayoutManager = LinearLayoutManager(featuredStoryRecyclerView.context as ClubBaseActivity, LinearLayoutManager.HORIZONTAL, false)
            featuredStoryRecyclerView.layoutManager = mLayoutManager
            featuredStoryRecyclerView.adapter = featuredStoryAdapter
        }


    }

    /**
     * Single text view for section titles, styled on bind.
     */
    private class HeaderViewHolder// Provide a suitable constructor (depends on the kind of dataset)
    (parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_header)) {
        internal val headerView: TextView = itemView.findViewById(R.id.headerView)

    }

    /**
     * Views of a viewed-story row. viewedParentLayout receives the touch listener, and getImage
     * returns viewedProfilePhoto for this holder.
     */
    internal class ViewedStoryViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.story_viewed_list_item)) {
        internal var viewedProfilePhoto: SimpleDraweeView = itemView.findViewById(R.id.viewed_circular_profile_photo)
        internal var viewedName: TextView = itemView.findViewById(R.id.tv_viewed_user_profile_name)
        internal var viewedTimeStamp: TextView = itemView.findViewById(R.id.tv_viewed_timestamp)
        internal val viewedParentLayout: RelativeLayout = itemView.findViewById(R.id.viewedparentLayout)
        internal val viewedListDivider: View = itemView.findViewById(R.id.viewedListDivider)

    }

    /**
     * Views of a recommended-person row, including the three follow-area views, of which binding
     * leaves only one visible.
     */
    private class RecommendedPeopleStoryViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.story_recommended_list_item)) {
        var recommendedMainLayout: LinearLayout = itemView.findViewById(R.id.recommended_list_main_layout)
        var recommendedProfilePhoto: SimpleDraweeView = itemView.findViewById(R.id.recommended_circular_profile_photo)
        var recommendedName: TextView = itemView.findViewById(R.id.tv_recommended_user_profile_name)
        var recommendedDesc: TextView = itemView.findViewById(R.id.tv_recommended_desc)
        var recommendedTimeStamp: TextView = itemView.findViewById(R.id.tv_recommended_timestamp)
        var recommendedUserName: TextView = itemView.findViewById(R.id.tv_recommended_username)
        var recommendedListDivider: View = itemView.findViewById(R.id.recommendedListDivider)
        var storyFollowLayout: RelativeLayout = itemView.findViewById(R.id.btn_stories_follow_layout)
        var mStoryProgressView: LottieAnimationView = itemView.findViewById(R.id.story_view_progressBar)
        var mStoryFollowAnimationView: LottieAnimationView = itemView.findViewById(R.id.story_follow_animation)


    }

    /**
     * Views of a follow-suggestion row. The holder also serves as the click listener for its own
     * tag view.
     */
    private class PeopleToFollowViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.story_suggestions_layout)), TagView.TagClickListener<TagsDetail> {
        var container: LinearLayout = itemView.findViewById(R.id.header)
        var recommendedProfilePhoto: SimpleDraweeView = itemView.findViewById(R.id.recommended_circular_profile_photo)
        var suggestionTypeIcon: ImageView = itemView.findViewById(R.id.suggestion_type_icon)
        var recommendedName: TextView = itemView.findViewById(R.id.tv_recommended_user_profile_name)
        var recommendedTimeStamp: TextView = itemView.findViewById(R.id.tv_recommended_timestamp)
        var recommendedUserName: TextView = itemView.findViewById(R.id.tv_recommended_username)
        var recommendedListDivider: View = itemView.findViewById(R.id.recommendedListDivider)
        var storyFollowLayout: RelativeLayout = itemView.findViewById(R.id.btn_stories_follow_layout)
        var mStoryProgressView: LottieAnimationView = itemView.findViewById(R.id.story_view_progressBar)
        var mStoryFollowAnimationView: LottieAnimationView = itemView.findViewById(R.id.story_follow_animation)

        var tagView: TagView<TagsDetail> = itemView.findViewById(R.id.tagsView)
        var followText: TextView = itemView.findViewById(R.id.btn_story_follow)
        var recommendedDesc: TextView = itemView.findViewById(R.id.tv_recommended_desc)

        /**
         * Opens DetailTagItemActivity with the tag's name and id as extras, then applies a
         * slide-in transition. The tag view's context must be an Activity, because both calls cast
         * it.
         */
        override fun onTagClick(item: TagsDetail) {
            Timber.d("tag_item==${item.name}")
            val i = Intent(tagView.context, DetailTagItemActivity::class.java)
            i.putExtra("tag_name",item.name)
            i.putExtra("tag_id",item.id)
            (tagView.context as Activity).startActivity(i)
            (tagView.context as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

        }

        /**
         * The follow text's SemiBold face is loaded from assets once per holder, when the holder
         * is created.
         */
        init {
            tagView.setClickListener(this)
            val typeFace = Typeface.createFromAsset(followText.context.assets, "fonts/OpenSans_SemiBold.ttf");
            followText.typeface = typeFace


        }


    }


    /**
     * Views of a category tile. The image gets rounded corners and the name a shadow once, here,
     * while size and margins are set on every bind.
     */
    private class ClubCategoryViewHolder internal constructor(parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.club_catagory_item_layout)) {
        internal val clubCategoryImage: SimpleDraweeView = itemView.findViewById(R.id.clubCategoryImage)
        internal val mcategoryName: TextView = itemView.findViewById(R.id.tv_categoryName)
        internal val clubCategoryParentLayout: RelativeLayout = itemView.findViewById(R.id.clubCategoryParentLayout)

        init {
            val context = clubCategoryImage.context
            mcategoryName.setShadowLayer(10f, 0f, 0f, context.resources.getColor(R.color.dark_gray))
            // A 10-pixel corner radius without circle cropping gives rounded rectangles.
            val roundingParams = RoundingParams.fromCornersRadius(10f)

            roundingParams.setRoundAsCircle(false)

            val hierarchy = clubCategoryImage.hierarchy
            hierarchy.roundingParams = roundingParams

        }


    }

    /**
     * Views of a recent-story grid cell. The cell is sized once from the display width, and the
     * image gets 10-pixel rounded corners.
     */
    private class RecentStoryViewHolder// Provide a suitable constructor (depends on the kind of dataset)
    (parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.story_recent_grid_item)) {
        internal val mStoryRecentImageView: SimpleDraweeView
        internal val mStoryRecentPersonName: TextView
        internal val mStoryRecentTimestamp: TextView
        internal val mStoryLayout: RelativeLayout
        internal val recentStoryParentLayout: RoundKornerFrameLayout

        init {
            mStoryRecentImageView = itemView.findViewById(R.id.story_recent_main_image)
            mStoryRecentPersonName = itemView.findViewById(R.id.tv_recent_user_profile_name)
            mStoryRecentTimestamp = itemView.findViewById(R.id.tv_recent_timestamp)
            mStoryLayout = itemView.findViewById(R.id.story_recent_grid_item_layout)
            recentStoryParentLayout = itemView.findViewById(R.id.recentStoryParentLayout)

            val context = mStoryRecentImageView.context
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x.toFloat()
            val height = size.y

            mStoryRecentTimestamp.setShadowLayer(10f, 0f, 0f, context.resources.getColor(R.color.dark_gray))
            mStoryRecentPersonName.setShadowLayer(10f, 0f, 0f, context.resources.getColor(R.color.dark_gray))
            // one third of the screen width, 9:16 aspect ratio
            recentStoryParentLayout.layoutParams.width = width.toInt() / 3
            // On a 1080-pixel-wide display the cell is 1080 / 3 = 360 wide and 360 * 16 / 9 = 640
            // tall, in integer math.
            recentStoryParentLayout.layoutParams.height = recentStoryParentLayout.layoutParams.width * 16 / 9
            val roundingParams = RoundingParams.fromCornersRadius(10f)
            roundingParams.setRoundAsCircle(false)
            val hierarchy = mStoryRecentImageView.hierarchy
            hierarchy.roundingParams = roundingParams


        }
    }

    /**
     * Views of a featured-club card. Heights are set on each bind from the banner's dimensions.
     */
    private class FeaturedClubsViewHolder// Provide a suitable constructor (depends on the kind of dataset)
    (parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.item_featured_club)) {
        internal var featuredImageView: RoundedImageView
        internal var featuredText: TextView
        internal var featuredFrame: FrameLayout
        internal var overlayView: View
        internal var featuredTopImageView: ImageView

        init {
            featuredImageView = itemView.findViewById(R.id.featured_image1)
            featuredText = itemView.findViewById(R.id.featured_first_text)
            featuredFrame = itemView.findViewById(R.id.featured_frame)
            featuredTopImageView = itemView.findViewById(R.id.featured_imageView)
            overlayView = itemView.findViewById(R.id.overlay_view)

        }
    }

    /**
     * Views of the my-story row. getImage returns mMyStoryPhotoLayout for this holder.
     */
    private class MyStoryViewHolder// Provide a suitable constructor (depends on the kind of data set)
    (parent: View) : RecyclerView.ViewHolder(Views.inflate(parent, R.layout.mystory_list_item)) {
        internal var mStoryTitle: TextView = itemView.findViewById(R.id.story_title)
        internal var mStoryDescription: TextView = itemView.findViewById(R.id.story_description)
        internal var mMyStoryPhotoLayout: RelativeLayout = itemView.findViewById(R.id.my_story_photo_layout)
        internal var mMyStoryPhoto: CircleImageView = itemView.findViewById(R.id.my_recent_story_photo)
        internal var mCircularProgress: ProgressBar = itemView.findViewById(R.id.circularProgressBar)
        internal var mMyStoryTextLayout: RelativeLayout = itemView.findViewById(R.id.story_text_layout)
        internal var mCreateStoryLayout: RelativeLayout = itemView.findViewById(R.id.create_story_layout)
        internal var mPostStoryImageView: ImageView = itemView.findViewById(R.id.post_new_story)
        internal var mMyStoryCamImageView: ImageView = itemView.findViewById(R.id.my_story_cam)

    }

    /**
     * Null before any featured row is bound, or after that view has been collected.
     */
    fun getFeaturedRecyclerView(): RecyclerView? {
        return featuredRecyclerViewWeakRef?.get()
    }

    /**
     * Returns null for a null view, or when the view has no descendant with that id.
     */
    fun getView(view: View?): View? {
        return view?.findViewById<View>(R.id.my_story_photo_layout)
    }

    /**
     * Records the follow result for the account, which the next people-to-follow bind prefers over
     * any request state, and rebinds only the given row.
     */
    fun setFollowData(accountId: String, isFollowing: Boolean, position: Int) {
        booleanMap[accountId] = isFollowing
        notifyItemChanged(position)
    }

    /**
     * Callbacks to the host screen. Positions are the adapter positions captured when the row was
     * bound, except for onClickFeaturedEventClub, which receives the index among featured events.
     */
    interface HandleOnClick {
        fun onClickMyStory(progressBar: ProgressBar, totalPost: Int)

        fun onClickViewedStory(story: Story, position: Int)

        fun onClickRecentStory(story: Story, position: Int, isRecent: Boolean)

        fun onClickRecommendedPeopleStory(data: Datum, position: Int)

        fun onClickPeopleToFollow(data: NewFollowersDetails, position: Int)

        fun onClickPostStory()

        fun onClickClubCategory(clubCategory: ClubCategory, position: Int)

        fun onClickFeaturedEventClub(content: Content, position: Int)

        fun onRecentStoryInflated(position: Int)

        fun onFeaturedClubInflated(recyclerView: RecyclerView)
    }

    companion object {
        private val TAG = RecentStoryAdapter::class.java.simpleName

        /**
         * Maps a holder to one view inside it: the photo layout, the recent cell, the viewed photo
         * or the featured frame. Every other holder, pos aside, gives null, and pos is not read.
         */
        fun getImage(holder: RecyclerView.ViewHolder, pos: Int): View? {
            return when (holder) {
                is MyStoryViewHolder -> {
                    holder.mMyStoryPhotoLayout
                }
                is RecentStoryViewHolder -> {
                    holder.recentStoryParentLayout
                }
                is ViewedStoryViewHolder -> {
                    holder.viewedProfilePhoto
                }
                is FeaturedClubsViewHolder -> {
                    holder.featuredFrame
                }
                else -> {
                    null
                }
            }
        }

    }

    /**
     * Loads the four faces once and starts with an empty MyStory. It then works out the tile side
     * by taking the display width minus 60 dp (converted by CommonUtils) and dividing by 3.
     */
    init {
        bold = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_SemiBold.ttf")
        openSansRegular = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
        extraBold = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Bold.ttf")
        regular = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
        myStory = MyStory()
        val display = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val height = size.y
        // Example: if the display is 1080 pixels wide and the conversion returns 180, each tile is
        // (1080 - 180) / 3 = 300 pixels square.
        this.width = (width - CommonUtils.convertDpToPx(mContext, 60)) / 3
    }
}
