/*
 * Binds a list of Story items into tappable story tiles in a RecyclerView. Position 0 is always
 * drawn as the signed-in user's own tile, and every other position as another person's latest
 * story. Callers fill the list through refreshAdapter, then push the user's story and profile
 * photo separately through updateMyStory and updateProfilePhoto; both of these redraw only
 * position 0. On release, a tile plays a shared spring scale animation, and after 200 ms the
 * tapped Story is forwarded to the registered OnHandleClickRecentStory.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.alexvasilkov.android.commons.ui.Views
import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.PersonType
import com.norrelio.glide.GlideApp
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.mystory.MyStory
import com.norrelio.model.recent.story.Story
import com.norrelio.util.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * The recyclerView constructor value is not used for layout here; it is passed unchanged to every
 * click callback.
 */
class OtherPeopleRecentStoryAdapter
    (private val mContext: Context,
     private var onHandleClickRecentPeopleStory: OnHandleClickRecentStory?,
     val recyclerView: RecyclerView?) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    // Stays null until getProfilePhoto finishes, so tile 0 binds with a null URL and shows the
    // circular placeholder until then.
    private var myProfilePhoto: String? = null

    // A null story is handled the same as a count of 0: the add icon is shown and clicks report
    // isFromMyStoryMenu as true.
    private var myStory: MyStory? = null

    // Index 0 must hold a Story entry even though its content is not displayed, because
    // onBindViewHolder reads mList[0] and passes it to the click callback.
    private val mList: MutableList<Story> = ArrayList()

    companion object {
        val TAG = OtherPeopleRecentStoryAdapter::class.java.simpleName

        // The safe cast returns null when the holder is of another type instead of throwing.
        fun getImage(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, pos: Int): View? {
            val viewHolder = holder as? OtherPeopleRecentStoryViewHolder
            return viewHolder?.parentLayout
        }

        fun getImage(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder): ImageView? {
            val viewHolder = holder as? OtherPeopleRecentStoryViewHolder
            return viewHolder?.myStoryImage
        }
    }

    private fun getProfilePhoto() {
        // The URL is assigned inside the callable on the IO thread. observeOn delivers onSuccess
        // afterwards on the main thread, so the field is already set when tile 0 is redrawn.
        val observable = Observable.fromCallable {
            myProfilePhoto = NorrelioAppDatabaseManager.db.personDao()
                    .findPersonByAccountIdAndType(NorrelioApplication.encryptedAccountId, PersonType.MYSELF.value).profilePhotoUrl
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(this::onSuccess, this::onFailure)
    }

    fun updateProfilePhoto() {
        getProfilePhoto()
    }

    // The callable's result is the assignment, which is Unit, so there is no value to use; only
    // the redraw of tile 0 matters.
    private fun onSuccess(value: Unit) {
        notifyItemChanged(0)
    }

    // A failed lookup is only logged, and myProfilePhoto keeps its previous value.
    private fun onFailure(error: Throwable) {
        Timber.e(error)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return OtherPeopleRecentStoryViewHolder(parent)
    }

    fun setListener(onHandleClickRecentPeopleStory: OnHandleClickRecentStory) {
        this.onHandleClickRecentPeopleStory = onHandleClickRecentPeopleStory
    }

    // Replaces the whole list and rebinds every tile, including the user's own tile at position 0.
    fun refreshAdapter(dataList: List<Story>) {
        mList.clear()
        mList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun updateMyStory(story: MyStory?) {
        myStory = story
        notifyItemChanged(0)
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The unchecked cast holds because onCreateViewHolder only ever creates this holder type.
        val personHeader = holder as OtherPeopleRecentStoryViewHolder
        val item = mList[position]

        // The first item is the user's own story
        if (position == 0) {
            personHeader.mStoryRecentPersonName.text = mContext.resources.getString(R.string.my_story_title)

            // Holders are recycled between positions, so the 4 dp padding applied to other
            // people's tiles must be reset to zero here.
            personHeader.myStoryImage.setPadding(0, 0, 0, 0)
            val bmp = BitmapFactory.decodeResource(mContext.resources, R.drawable.user_placeholder)
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.resources, bmp)
            circularBitmapDrawable.isCircular = true
            GlideApp.with(personHeader.myStoryImage).load(myProfilePhoto)
                    .thumbnail(0.2f)
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform().error(circularBitmapDrawable).placeholder(circularBitmapDrawable))
                    .into(personHeader.myStoryImage)

            // Clears any ring background left by a recycled holder, so the user's own tile loads
            // no unseen or seen drawable.
            GlideApp.with(personHeader.storyBg).clear(personHeader.storyBg)

            personHeader.myStoryImage.visibility = View.VISIBLE
            personHeader.storyBg.visibility = View.VISIBLE

            // The add-story icon is hidden only when the user's story has a positive count. For
            // example, a count of 3 hides it, while a count of 0 or no story shows it.
            myStory?.let {
                if (it.count > 0) {
                    personHeader.addStoryImage.visibility = View.INVISIBLE
                } else {
                    personHeader.addStoryImage.visibility = View.VISIBLE
                }
            } ?: run {
                personHeader.addStoryImage.visibility = View.VISIBLE
            }

        } else {
            // Explicitly hidden because a recycled holder may have come from position 0 with the
            // icon visible.
            personHeader.addStoryImage.visibility = View.INVISIBLE

            val padding = CommonUtils.convertDpToPx(mContext, 4)
            personHeader.myStoryImage.setPadding(padding, padding, padding, padding)
            val bmp = BitmapFactory.decodeResource(mContext.resources, R.drawable.user_placeholder)
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.resources, bmp)
            circularBitmapDrawable.isCircular = true
            GlideApp.with(personHeader.myStoryImage).load(item.recentPost?.owner?.profilePhotoUrl)
                    .thumbnail(0.2f)
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform().error(circularBitmapDrawable).placeholder(circularBitmapDrawable))
                    .into(personHeader.myStoryImage)

            // Chooses custom_background when totalUnseenPosts is above 0, so 2 unseen posts get
            // custom_background and 0 unseen posts get alt_custom_background.
            val drawable = if (item.totalUnseenPosts > 0) R.drawable.custom_background else R.drawable.alt_custom_background
            GlideApp.with(personHeader.storyBg).load(drawable)
                    .into(personHeader.storyBg)

            personHeader.myStoryImage.visibility = View.VISIBLE
            personHeader.storyBg.visibility = View.VISIBLE
            personHeader.mStoryRecentPersonName.text = CommonUtils.capitalize(item.recentPost?.owner?.firstName)
        }

        setOnClickOtherPeopleRecentStory(personHeader.itemHolder, item, position)
    }

    private fun setOnClickOtherPeopleRecentStory(storyImage: View, item: Story, pos: Int) {
        // Returning true for ACTION_DOWN is what makes the view keep receiving the gesture, so
        // ACTION_UP arrives. Any other action, such as MOVE or CANCEL, returns false.
        storyImage.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                }

                MotionEvent.ACTION_UP -> {
                    // The spring animation belongs to FacebookReboundListener and is shared by all
                    // tiles. Each release attaches it to this view and drives it toward 0.2, and
                    // the delayed block sets it back to 0.0.
                    FacebookReboundListener.setViewListenerOnView(storyImage)
                    FacebookReboundListener.scaleSpring.endValue = 0.2

                    // Let the scale animation play before handling the click
                    storyImage.postDelayed({
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                        // This value becomes the callback's shouldOpenCamera argument. It is true
                        // when myStory is null or has a count of 0, so a count of 5 gives false.
                        val isFromMyStoryMenu = (myStory?.count ?: 0) == 0
                        onHandleClickRecentPeopleStory?.onClickRecentStory(item, pos, recyclerView, isFromMyStoryMenu, false)
                    }, 200)
                }

                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }
    }

    // Inflates the item layout into the parent and looks up each child view once per holder.
    class OtherPeopleRecentStoryViewHolder(parent: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(Views.inflate<View>(parent, R.layout.other_people_recent_story_recyclerview_item)) {
        internal var myStoryImage: ImageView = Views.find(itemView, R.id.my_story_icon)
        internal var storyBg: ImageView = Views.find(itemView, R.id.storyBg)
        internal var addStoryImage: AppCompatImageView = Views.find(itemView, R.id.addStoryImage)

        internal var mStoryRecentPersonName: TextView
        internal var parentLayout: RelativeLayout
        internal val itemHolder: RelativeLayout

        var regular: Typeface? = null
        var semibold: Typeface? = null

        init {
            mStoryRecentPersonName = Views.find(itemView, R.id.mStoryRecentPersonName)
            parentLayout = Views.find(itemView, R.id.layout_list_item)
            itemHolder = Views.find(itemView, R.id.itemHolder)

            // The typefaces are read from assets each time a holder is created, and only the
            // regular one is applied to the name label.
            regular = Typeface.createFromAsset(storyBg.context.assets, "fonts/OpenSans_Regular.ttf")
            semibold = Typeface.createFromAsset(storyBg.context.assets, "fonts/OpenSans_SemiBold.ttf")

            mStoryRecentPersonName.typeface = regular
        }
    }

    // Clicks from this adapter always pass false for isComingFromNotification.
    interface OnHandleClickRecentStory {
        fun onClickRecentStory(story: Story, position: Int, recyclerView: RecyclerView?, shouldOpenCamera: Boolean, isComingFromNotification: Boolean)
    }
}
