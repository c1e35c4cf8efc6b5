/*
 * Renders a comment thread in which every row inflates one layout holding six variants: text,
 * sticker and giphy, each in a sender form and a receiver form. getView shows exactly one variant
 * per row. It picks the form by comparing the comment's encryptedAccountId with the account id
 * captured at construction, then picks the variant by mediaType, and the comment's status adds
 * progress or retry indicators on the sender variants. The comment list is shared state that the
 * add, remove, failed, refresh and update methods change, and getView reads it on the next bind.
 * Long presses open one of three item dialogs whose listener classes receive this adapter, while
 * reportReaction and deleteReaction enqueue apiService requests whose callbacks also receive it.
 */
package com.norrelio.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.squareup.picasso.Picasso
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.glide.GlideApp
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.util.CommonUtils
import com.norrelio.util.RoundedCornerUtilClass

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * Extends BaseAdapter directly, so the list view drives it through getCount, getItem, getItemId
 * and getView. None of the list-changing methods below call notifyDataSetChanged, so the owner
 * must call it after any change for rows to redraw.
 */
class NewCommentListAdapter : BaseAdapter {
    lateinit var context: Context
    /**
     * Starts as an empty ArrayList but is a public nullable var. getCount treats null as zero
     * rows, while most other members dereference it with !! and would throw.
     */
    var list: MutableList<CommentContent>? = ArrayList()
    /**
     * Passed with !! to callCommentsRetry from the retry clicks, so it must be set before a failed
     * comment is tapped. The second constructor leaves it null.
     */
    var mPostId: String? = null
    var mCurrentPostPosition = 0
    /**
     * Read at the moment of each long press, not at bind time, to decide whether the current user
     * gets the delete-only owner menu on other people's comments.
     */
    private var mPostOwnerId: String? = null
    var isStream = false
    private var screenWidth = 0
    private var halfScreenWidth = 0
    private var glide: RequestManager? = null
    private var actualScreenWidth = 0
    /**
     * Compared with each comment's encryptedAccountId in getView to choose the sender or receiver
     * form. Only the first constructor sets it.
     */
    private var accountID: String? = null
    /**
     * Built from the shared Retrofit2Manager.retrofit instance by both constructors, and used only
     * by reportReaction and deleteReaction.
     */
    private lateinit var apiService: ApiService
    var mSubClubId: String? = null

    /**
     * The account id is read here once, so later changes in NorrelioApplication are not seen by row
     * ownership checks.
     */
    constructor(context: Context, glide: RequestManager, postId: String, position: Int, postOwnerId: String, subClubId: String, isStream: Boolean) {
        this.context = context
        this.glide = glide
        this.mPostId = postId
        this.mCurrentPostPosition = position
        this.mPostOwnerId = postOwnerId
        this.mSubClubId = subClubId
        this.isStream = isStream
        accountID = NorrelioApplication.encryptedAccountId
        // Creating the service here means every adapter instance holds its own ApiService proxy
        // over the same Retrofit configuration.
        apiService = Retrofit2Manager.retrofit.create<ApiService>(ApiService::class.java)

    }

    /**
     * Sets only context and apiService. The list field keeps its empty default and accountID stays
     * null, so getView treats a comment as the sender form only when its encryptedAccountId is
     * also null.
     */
    constructor(context: Context, list: List<CommentContent>) {
        this.context = context
        apiService = Retrofit2Manager.retrofit.create<ApiService>(ApiService::class.java)
    }


    /**
     * Takes effect on the next long press without a rebind, because the long-press listener reads
     * mPostOwnerId when it fires.
     */
    fun setPostOwnerID(ownerID: String) {
        mPostOwnerId = ownerID
    }

    /**
     * Puts the new items in front of the existing ones. For example, a list [c, d] plus items [a,
     * b] becomes [a, b, c, d]. A null or empty argument, or a null list, leaves everything
     * unchanged, and duplicates are not filtered.
     */
    fun addItems(items: List<CommentContent>?) {
        if (items != null) {
            if (!items.isEmpty()) {
                // A snapshot is needed because clear() on the next step empties the same list
                // object that the old items would otherwise be read back from.
                val mCopyOfList = if (this.list != null) {
                    list!!.toMutableList()
                } else {
                    null
                }
                // Order matters here: clear, then the new items, then the snapshot, which yields
                // new-before-old.
                this.list?.clear()
                this.list?.addAll(items)
                // When list is null, the snapshot is null too, so neither addAll runs.
                mCopyOfList?.let { this.list?.addAll(it) }
            }
        }
    }

    /**
     * Appends to the end, the opposite order from addItems. It does nothing when list is null and
     * does not check for duplicates.
     */
    fun addItem(items: List<CommentContent>) {
        if (this.list != null) {
            this.list!!.addAll(items)
        }
    }

    /**
     * The timestamp string must parse as a Long, otherwise NumberFormatException escapes to the
     * caller. Comments are matched by dateTime, not by id.
     */
    fun remove(timeStamp: String) {
        val timeStampLong = java.lang.Long.parseLong(timeStamp)
        // find returns only the first comment with that dateTime, so when two share a second-level
        // timestamp only one is removed. No match means no change.
        val itemToRemove = list!!.find { it.dateTime == timeStampLong }
        itemToRemove?.let { this.list!!.remove(it) }

    }

    /**
     * Same dateTime lookup as remove, but parse errors and a null list are caught and printed
     * instead of thrown.
     */
    fun failed(timeStamp: String) {
        try {
            val timeStampLong = java.lang.Long.parseLong(timeStamp)
            val itemToRemove = list!!.find { it.dateTime == timeStampLong }
            // Status 2 is the value getView maps to the retry labels. The row shows it only after
            // the owner triggers a redraw.
            itemToRemove?.status = 2
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Replaces the whole contents in place. A null or empty argument keeps the old contents, so
     * this method cannot clear the list to zero rows.
     */
    fun refreshAdapter(list: List<CommentContent>?) {
        if (list != null) {
            if (!list.isEmpty()) {
                this.list!!.clear()
                this.list!!.addAll(list)
            }
        }
    }


    /**
     * Caches every view lookup for one inflated row. Because the single layout holds all six
     * variants, the holder carries fields for all of them, and getView toggles their visibility
     * instead of inflating different layouts.
     */
    internal class ViewHolder {
        internal var mSenderLayout: RelativeLayout? = null
        internal var mReceiverLayout: RelativeLayout? = null
        internal var mSenderProfilePhoto: CircleImageView? = null
        internal var mReceiverProfilePhoto: CircleImageView? = null
        internal var mSenderName: TextView? = null
        internal var mSenderTextLayout: RelativeLayout? = null
        internal var mReceiverName: TextView? = null
        internal var mTvSendersCommentsDescription: TextView? = null
        internal var mTvReceiversCommentsDescription: TextView? = null
        internal var mReceiverDateTime: TextView? = null
        internal var mSenderDateTime: TextView? = null
        internal var mReceiverTextLayout: LinearLayout? = null
        internal var progressView: LottieAnimationView? = null
        internal var mReceiverStickerTextView: TextView? = null
        internal var mSenderStickerTextView: TextView? = null
        internal var mReceiverStickerDateTime: TextView? = null
        internal var mSenderStickerDateTime: TextView? = null
        internal var mGiphySenderImageView: SimpleDraweeView? = null
        internal var mGiphyReceiverImageView: SimpleDraweeView? = null
        internal var mGiphySenderProfilePhoto: CircleImageView? = null
        internal var mGiphySenderTextView: TextView? = null
        internal var mGiphyReceiverProfilePhoto: CircleImageView? = null
        internal var mGiphyReceiverTextView: TextView? = null
        internal var mReceiverGiphyDateTime: TextView? = null
        internal var mSenderGiphyDateTime: TextView? = null
        internal var mGiphyReceiverLayout: RelativeLayout? = null
        internal var mGiphyReceiverImageLayout: LinearLayout? = null
        internal var mGiphySenderLayout: RelativeLayout? = null
        internal var mGiphySenderImageLayout: LinearLayout? = null
        internal var mStickerSenderImageView: SimpleDraweeView? = null
        internal var mStickerReceiverImageView: ImageView? = null
        internal var mStickerSenderProfilePhoto: CircleImageView? = null
        internal var mStickerReceiverProfilePhoto: ImageView? = null
        internal var mStickerReceiverLayout: RelativeLayout? = null
        internal var mStickerReceiverImageLayout: RelativeLayout? = null
        internal var mStickerSenderLayout: RelativeLayout? = null
        internal var mStickerSenderImageLayout: RelativeLayout? = null
        internal var mTextProgressBar: ProgressBar? = null
        internal var mGiphyProgressBar: ProgressBar? = null
        internal var mStickerProgressBar: ProgressBar? = null
        internal var mTvSenderGiphyRetry: TextView? = null
        internal var mTvStickerSenderRetry: TextView? = null
        internal var mTvSenderRetry: TextView? = null
        internal var mDeleteProgressSenderGiphy: LottieAnimationView? = null
        internal var mDeleteProgressReceiverGiphy: LottieAnimationView? = null
        internal var mDeleteProgressSenderSticker: LottieAnimationView? = null
        internal var mDeleteProgressReceiverSticker: LottieAnimationView? = null
        internal var mDeleteProgressReceiverText: LottieAnimationView? = null
        internal var mDeleteProgressText: LottieAnimationView? = null
    }

    /**
     * A null list reports zero rows, so the list view never calls getView in that state.
     */
    override fun getCount(): Int {
        if (list == null)
            return 0
        else
            return list!!.size
    }

    /**
     * Throws on a null list or an index outside 0 until getCount().
     */
    override fun getItem(i: Int): Any {
        return list!![i]
    }

    /**
     * Every row reports id 0, so nothing here lets the list view track rows by id across data
     * changes.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * Either inflates and prepares a new row or reuses convertView's holder, then binds the
     * comment at position. Binding picks one variant, fills its name, time, avatar and media,
     * applies the status indicators, and rebinds all click and long-click listeners so they refer
     * to this position's comment.
     */
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {

        // Corner radii handed to RoundedCornerUtilClass for sticker and giphy media. Both are 7,
        // so the sender and receiver images get the same rounding.
        val mSenderStickerImageRadius = 7
        val mReceiverStickerImageRadius = 7
        val viewHolder: ViewHolder

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View? = null
        // Only new rows pay for the view lookups, typeface loading and size setup below. Recycled
        // rows skip straight to binding.
        if (convertView == null) {
            // Inflated with a null parent, so the list view later supplies the row's LayoutParams
            // itself.
            view = layoutInflater.inflate(R.layout.new_comments_list_item, null)
            viewHolder = ViewHolder()


            // Each cast assumes the layout defines the id with exactly this view class. A mismatch
            // throws ClassCastException on the first inflation.
            viewHolder.progressView = view!!.findViewById(R.id.progress_reaction) as LottieAnimationView
            viewHolder.mGiphySenderImageView = view.findViewById(R.id.sender_giphy_image) as SimpleDraweeView
            viewHolder.mGiphyReceiverImageView = view.findViewById(R.id.receiver_giphy_image) as SimpleDraweeView
            viewHolder.mSenderProfilePhoto = view.findViewById(R.id.sender_profile_photo) as CircleImageView
            viewHolder.mGiphyReceiverProfilePhoto = view.findViewById(R.id.giphy_receiver_profile_photo) as CircleImageView
            viewHolder.mGiphySenderProfilePhoto = view.findViewById(R.id.giphy_sender_profile_photo) as CircleImageView
            viewHolder.mGiphyReceiverLayout = view.findViewById(R.id.giphy_receiver_layout) as RelativeLayout
            viewHolder.mGiphyReceiverImageLayout = view.findViewById(R.id.giphy_receiver_image_layout) as LinearLayout
            viewHolder.mGiphySenderLayout = view.findViewById(R.id.giphy_sender_layout) as RelativeLayout
            viewHolder.mGiphySenderImageLayout = view.findViewById(R.id.giphy_sender_image_layout) as LinearLayout
            viewHolder.mGiphySenderTextView = view.findViewById(R.id.giphy_sender_textView) as TextView
            viewHolder.mGiphyReceiverTextView = view.findViewById(R.id.receiver_giphy_textView) as TextView
            viewHolder.mSenderGiphyDateTime = view.findViewById(R.id.sender_giphy_time) as TextView
            viewHolder.mReceiverGiphyDateTime = view.findViewById(R.id.receiver_giphy_time) as TextView
            viewHolder.mTvSenderRetry = view.findViewById(R.id.sender_retry) as TextView
            viewHolder.mTvSenderGiphyRetry = view.findViewById(R.id.sender_giphy_retry) as TextView
            viewHolder.mTvStickerSenderRetry = view.findViewById(R.id.sender_sticker_retry) as TextView
            viewHolder.mDeleteProgressSenderGiphy = view.findViewById(R.id.delete_progress_reaction_sender_giphy) as LottieAnimationView
            viewHolder.mDeleteProgressReceiverGiphy = view.findViewById(R.id.delete_progress_reaction_receiver_giphy) as LottieAnimationView


            viewHolder.mTextProgressBar = view.findViewById(R.id.sender_progressbar) as ProgressBar
            viewHolder.mGiphyProgressBar = view.findViewById(R.id.sender_giphy_progressbar) as ProgressBar
            viewHolder.mStickerProgressBar = view.findViewById(R.id.sender_sticker_progressbar) as ProgressBar

            viewHolder.mStickerReceiverLayout = view.findViewById(R.id.sticker_receiver_layout) as RelativeLayout
            viewHolder.mStickerReceiverImageLayout = view.findViewById(R.id.sticker_receiver_image_layout) as RelativeLayout
            viewHolder.mStickerSenderLayout = view.findViewById(R.id.sticker_sender_layout) as RelativeLayout
            viewHolder.mStickerSenderImageLayout = view.findViewById(R.id.sticker_sender_image_layout) as RelativeLayout
            viewHolder.mSenderStickerDateTime = view.findViewById(R.id.sender_sticker_time) as TextView
            viewHolder.mReceiverStickerDateTime = view.findViewById(R.id.receiver_sticker_time) as TextView
            viewHolder.mSenderStickerTextView = view.findViewById(R.id.sticker_sender_textView) as TextView
            viewHolder.mReceiverStickerTextView = view.findViewById(R.id.sticker_receiver_textView) as TextView
            viewHolder.mStickerSenderImageView = view.findViewById(R.id.sender_sticker_image) as SimpleDraweeView
            viewHolder.mStickerReceiverImageView = view.findViewById(R.id.receiver_sticker_image) as ImageView?
            viewHolder.mStickerReceiverProfilePhoto = view.findViewById(R.id.sticker_receiver_profile_photo) as ImageView?
            viewHolder.mStickerSenderProfilePhoto = view.findViewById(R.id.sticker_sender_profile_photo) as CircleImageView

            viewHolder.mDeleteProgressSenderSticker = view.findViewById(R.id.delete_progress_reaction_sender_sticker) as LottieAnimationView
            viewHolder.mDeleteProgressReceiverSticker = view.findViewById(R.id.delete_progress_reaction_receiver_sticker) as LottieAnimationView



            viewHolder.mSenderDateTime = view.findViewById(R.id.sender_time) as TextView
            viewHolder.mReceiverDateTime = view.findViewById(R.id.receiver_time) as TextView
            viewHolder.mReceiverLayout = view.findViewById(R.id.receiver_layout) as RelativeLayout
            viewHolder.mReceiverTextLayout = view.findViewById(R.id.receiver_text_layout) as LinearLayout
            viewHolder.mSenderLayout = view.findViewById(R.id.sender_layout) as RelativeLayout
            viewHolder.mSenderTextLayout = view.findViewById(R.id.sender_text_layout) as RelativeLayout
            viewHolder.mSenderName = view.findViewById(R.id.sender_name) as TextView
            viewHolder.mTvSendersCommentsDescription = view.findViewById(R.id.tv_senders_comments_description) as TextView
            viewHolder.mReceiverName = view.findViewById(R.id.receiver_name) as TextView
            viewHolder.mTvReceiversCommentsDescription = view.findViewById(R.id.tv_receivers_comments_description) as TextView
            viewHolder.mReceiverProfilePhoto = view.findViewById(R.id.receiver_profile_photo) as CircleImageView
            viewHolder.mSenderProfilePhoto = view.findViewById(R.id.sender_profile_photo) as CircleImageView
            viewHolder.mDeleteProgressText = view.findViewById(R.id.delete_progress_reaction_sender_text) as LottieAnimationView
            viewHolder.mDeleteProgressReceiverText = view.findViewById(R.id.delete_progress_reaction_receiver_text) as LottieAnimationView

            // A single RoundingParams object is shared by both giphy drawee views, and
            // setRoundAsCircle makes them circular regardless of the 1f corner radius.
            val params = RoundingParams.fromCornersRadius(1f)
            params.setRoundAsCircle(true)

            viewHolder.mGiphySenderImageView!!.hierarchy.roundingParams = params
            viewHolder.mGiphyReceiverImageView!!.hierarchy.roundingParams = params


            // Fonts are read from assets once per inflated row, not once per bind, since this
            // block runs only when convertView is null.
            val openSansSemiBold = Typeface.createFromAsset(context.assets,
                    "fonts/OpenSans_SemiBold.ttf")
            val openSans = Typeface.createFromAsset(context.assets,
                    "fonts/OpenSans_Regular.ttf")
            val openSansBold = Typeface.createFromAsset(context.assets,
                    "fonts/OpenSans_SemiBold.ttf")


            viewHolder.mSenderName!!.typeface = openSansSemiBold
            viewHolder.mReceiverName!!.typeface = openSansSemiBold
            viewHolder.mTvSendersCommentsDescription!!.typeface = openSans
            viewHolder.mTvReceiversCommentsDescription!!.typeface = openSans
            viewHolder.mReceiverDateTime!!.typeface = openSans
            viewHolder.mSenderDateTime!!.typeface = openSans

            viewHolder.mSenderStickerTextView!!.typeface = openSansSemiBold
            viewHolder.mReceiverStickerTextView!!.typeface = openSansSemiBold

            viewHolder.mSenderStickerDateTime!!.typeface = openSans
            viewHolder.mReceiverStickerDateTime!!.typeface = openSans

            viewHolder.mGiphySenderTextView!!.typeface = openSansSemiBold
            viewHolder.mGiphyReceiverTextView!!.typeface = openSansSemiBold

            viewHolder.mReceiverGiphyDateTime!!.typeface = openSans
            viewHolder.mSenderGiphyDateTime!!.typeface = openSans


            // Widths are recomputed only when a row is inflated, but they stay in adapter fields,
            // so recycled rows still see them. screenWidth is 65% of the width in dp, e.g. 360 dp
            // gives 234. That dp count, like halfScreenWidth, is then passed to convertDpToPx.
            screenWidth = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt() * 65 / 100
            halfScreenWidth = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt() / 2
            actualScreenWidth = context.resources.displayMetrics.widthPixels
            // The text sender and receiver layouts get 65% of the screen width, converted back
            // from dp to px by CommonUtils.
            viewHolder.mSenderLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, screenWidth)
            viewHolder.mReceiverLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, screenWidth)
            // Both giphy boxes start as 180 dp squares. The receiver box is resized per comment
            // further down, while the sender box is never resized after this.
            viewHolder.mGiphySenderImageLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, 180)
            viewHolder.mGiphySenderImageLayout!!.layoutParams.height = CommonUtils.convertDpToPx(context, 180)
            viewHolder.mGiphyReceiverImageLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, 180)
            viewHolder.mGiphyReceiverImageLayout!!.layoutParams.height = CommonUtils.convertDpToPx(context, 180)


            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled row.
            view.tag = viewHolder

        } else {
            view = convertView
            // Assumes every recycled row came from this adapter's inflation path, since any other
            // tag would fail the cast.
            viewHolder = view.tag as ViewHolder
        }


        // Captured by the listeners set later, so their clicks act on the comment bound at this
        // moment.
        val items = list!![position]
        // Dereferenced with !! in the sender branches, so a null loginUser throws when an own
        // comment is bound.
        val loginUserProfile = NorrelioApplication.loginUser
        // Kotlin's nullable String.equals with ignoreCase returns true for two nulls. So when
        // accountID is null, only comments whose encryptedAccountId is also null take the sender
        // form.
        if (accountID.equals(items.encryptedAccountId, ignoreCase = true)) {
            // mediaType "3" selects the giphy variants and "2" the sticker variants; anything
            // else, including null, falls to the text variant. Each branch sets all six visibility
            // flags because a recycled row may still show a different variant.
            if (items.mediaType != null && items.mediaType!!.equals("3", ignoreCase = true)) {
                viewHolder.mSenderLayout!!.visibility = View.GONE
                viewHolder.mGiphySenderLayout!!.visibility = View.VISIBLE
                viewHolder.mStickerSenderLayout!!.visibility = View.GONE
                viewHolder.mStickerReceiverLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.GONE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.GONE


                // The try/catch covers both a null user (the !!) and an empty one (substring(0,
                // 1)). On failure the name view keeps its previous text.
                var name = items.user
                try {
                    // Upper-cases only the first character and keeps the rest, so "xyz" becomes
                    // "Xyz" and "xYZ" becomes "XYZ".
                    name = name!!.substring(0, 1).toUpperCase() + name.substring(1)
                    viewHolder.mGiphySenderTextView!!.text = name
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // dateTime is treated as seconds. Multiplying by 1000 gives milliseconds for Date,
                // PrettyTime turns that into a relative phrase, and CommonUtils maps the phrase
                // for the current locale.
                val prettyTime = PrettyTime()
                val date = Date(items.dateTime * 1000)
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mSenderGiphyDateTime!!.text = prettyTimeFormat


                // The circular placeholder is decoded from resources on every bind of this variant
                // and serves as both the placeholder and the error image.
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.user_placeholder)
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                roundedBitmapDrawable.isCircular = true

                // The sender avatar comes from the logged-in user's profile, not from the
                // comment's profilePhotoUrl.
                GlideApp.with(viewHolder.mGiphySenderProfilePhoto!!)
                        .load(loginUserProfile!!.profilePhotoUrl)
                        .thumbnail(0.2f)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform().error(roundedBitmapDrawable).placeholder(roundedBitmapDrawable))
                        .into(viewHolder.mGiphySenderProfilePhoto!!)

                val imageHeight = items.giphyHeight.toInt()
                val imageWidth = items.giphyWidth.toInt()


                // No media request is made when mediaUrl is null or empty.
                if (items.mediaUrl != null && !items.mediaUrl.isEmpty()) {
                    Glide.with(context)
                            .load(items.mediaUrl)
                            .thumbnail(0.2f)
                            .apply(RequestOptions().transform(RoundedCornerUtilClass(context, mSenderStickerImageRadius, 0)))
                            .into(viewHolder.mGiphySenderImageView!!)
                }

            } else if (items.mediaType != null && items.mediaType!!.equals("2", ignoreCase = true)) {
                // Sticker sender: the same six-way visibility reset, with only the sticker sender
                // layout shown.
                viewHolder.mSenderLayout!!.visibility = View.GONE
                viewHolder.mGiphySenderLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.GONE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.GONE
                viewHolder.mStickerSenderLayout!!.visibility = View.VISIBLE
                viewHolder.mStickerReceiverLayout!!.visibility = View.GONE

                var name = items.user
                // Unlike the giphy and text branches, a null or empty user is skipped by this
                // check instead of being caught as an exception.
                if (name != null && !name.isEmpty()) {
                    name = name.substring(0, 1).toUpperCase() + name.substring(1)
                    viewHolder.mSenderStickerTextView!!.text = name
                }
                val prettyTime = PrettyTime()
                val date = Date(items.dateTime * 1000)
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mSenderStickerDateTime!!.text = prettyTimeFormat

                // halfScreenWidth is in dp, so it passes through convertDpToPx before being used
                // as a pixel width.
                viewHolder.mSenderStickerTextView!!.layoutParams.width = CommonUtils.convertDpToPx(context, halfScreenWidth)

                // Three outcomes: a non-empty URL other than a single space loads the URL, while a
                // single space, an empty string or null all load the user_placeholder drawable.
                // default_club_new is shown while loading.
                if (loginUserProfile!!.profilePhotoUrl != null && !loginUserProfile.profilePhotoUrl!!.isEmpty()) {
                    if (!loginUserProfile.profilePhotoUrl!!.equals(" ", ignoreCase = true)) {
                        Picasso.get()
                                .load(loginUserProfile.profilePhotoUrl)
                                .placeholder(context.resources.getDrawable(R.drawable.default_club_new))
                                .into(viewHolder.mStickerSenderProfilePhoto)
                    } else {
                        Picasso.get()
                                .load(R.drawable.user_placeholder)
                                .placeholder(context.resources.getDrawable(R.drawable.default_club_new))
                                .into(viewHolder.mStickerSenderProfilePhoto)
                    }
                } else {
                    Picasso.get()
                            .load(R.drawable.user_placeholder)
                            .placeholder(context.resources.getDrawable(R.drawable.default_club_new))
                            .into(viewHolder.mStickerSenderProfilePhoto)
                }


                // The sticker image is loaded without any transform, unlike the giphy media, which
                // gets rounded corners.
                if (items.mediaUrl != null && !items.mediaUrl.isEmpty()) {
                    Picasso.get()
                            .load(items.mediaUrl)
                            .into(viewHolder.mStickerSenderImageView)
                }

            } else {
                // Text sender: only the plain sender layout is shown.
                viewHolder.mSenderLayout!!.visibility = View.VISIBLE
                viewHolder.mGiphySenderLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.GONE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.GONE
                viewHolder.mStickerSenderLayout!!.visibility = View.GONE
                viewHolder.mStickerReceiverLayout!!.visibility = View.GONE


                // Same seconds-to-milliseconds conversion as the other branches. The extra toLong
                // makes no difference when dateTime is already a Long.
                val prettyTime = PrettyTime()
                val date = Date((items.dateTime * 1000).toLong())
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mSenderDateTime!!.text = prettyTimeFormat


                var name = items.user
                try {
                    name = name!!.substring(0, 1).toUpperCase() + name.substring(1)
                    viewHolder.mSenderName!!.text = name
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // A null or empty description leaves the TextView's existing text untouched.
                if (items.description != null && !items.description!!.isEmpty()) {
                    viewHolder.mTvSendersCommentsDescription!!.text = items.description
                }

                // Same three-way avatar choice as the sticker sender branch, but user_placeholder
                // is used as the loading placeholder too.
                if (loginUserProfile!!.profilePhotoUrl != null && !loginUserProfile.profilePhotoUrl!!.isEmpty()) {
                    if (!loginUserProfile.profilePhotoUrl!!.equals(" ", ignoreCase = true)) {
                        Picasso.get()
                                .load(loginUserProfile.profilePhotoUrl)
                                .placeholder(context.resources.getDrawable(R.drawable.user_placeholder))
                                .into(viewHolder.mSenderProfilePhoto)
                    } else {
                        Picasso.get()
                                .load(R.drawable.user_placeholder)
                                .placeholder(context.resources.getDrawable(R.drawable.user_placeholder))
                                .into(viewHolder.mSenderProfilePhoto)
                    }
                } else {
                    Picasso.get()
                            .load(R.drawable.user_placeholder)
                            .placeholder(context.resources.getDrawable(R.drawable.user_placeholder))
                            .into(viewHolder.mSenderProfilePhoto)
                }
            }
        } else {
            // Receiver forms start here: the comment belongs to someone else, so its own
            // profilePhotoUrl and user fields are shown.
            if (items.mediaType != null && items.mediaType!!.equals("3", ignoreCase = true)) {
                viewHolder.mSenderLayout!!.visibility = View.GONE
                viewHolder.mGiphySenderLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.GONE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.VISIBLE
                viewHolder.mStickerSenderLayout!!.visibility = View.GONE
                viewHolder.mStickerReceiverLayout!!.visibility = View.GONE

                // The receiver giphy box is fitted to the image's aspect ratio, with its longer
                // side held at 180 dp.
                val imageHeight = items.giphyHeight.toInt()
                val imageWidth = items.giphyWidth.toInt()
                if (imageHeight > imageWidth) {
                    // Integer math scales the shorter side. For example, if 180 dp converts to 540
                    // px, an image 300 wide by 600 high gets a width of 300 × 540 / 600 = 270 px
                    // and a height of 540 px. The divisor here is the larger dimension, so it is
                    // nonzero whenever the dimensions are non-negative.
                    val minimizeWidth = imageWidth * CommonUtils.convertDpToPx(context, 180) / imageHeight
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.width = minimizeWidth
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.height = CommonUtils.convertDpToPx(context, 180)
                } else if (imageHeight < imageWidth) {
                    val minimizeHeight = imageHeight * CommonUtils.convertDpToPx(context, 180) / imageWidth
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, 180)
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.height = minimizeHeight
                } else if (imageWidth == imageHeight) {
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.width = CommonUtils.convertDpToPx(context, 180)
                    viewHolder.mGiphyReceiverImageLayout!!.layoutParams.height = CommonUtils.convertDpToPx(context, 180)
                }

                // A null or empty photo URL loads the placeholder drawable directly, without a
                // separate loading placeholder.
                if (items.profilePhotoUrl != null && !items.profilePhotoUrl!!.isEmpty()) {
                    Picasso.get()
                            .load(items.profilePhotoUrl)
                            .placeholder(context.resources.getDrawable(R.drawable.user_placeholder))
                            .into(viewHolder.mGiphyReceiverProfilePhoto)
                } else {
                    Picasso.get()
                            .load(R.drawable.user_placeholder)
                            .into(viewHolder.mGiphyReceiverProfilePhoto)
                }

                // Not guarded: a null user throws NullPointerException and an empty one throws
                // StringIndexOutOfBoundsException, and either exception escapes getView. The same
                // holds for the other receiver branches below.
                val name = items.user!!.substring(0, 1).toUpperCase() + items.user!!.substring(1)
                viewHolder.mGiphyReceiverTextView!!.text = name

                val prettyTime = PrettyTime()
                val date = Date((items.dateTime * 1000).toLong())
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mReceiverGiphyDateTime!!.text = prettyTimeFormat


                if (items.mediaUrl != null && !items.mediaUrl.isEmpty()) {
                    // The receiver giphy is center-cropped into its resized box first and then
                    // rounded.
                    Glide.with(context)
                            .load(items.mediaUrl)
                            .thumbnail(0.2f)
                            .apply(RequestOptions().transforms(CenterCrop(), RoundedCornerUtilClass(context, mReceiverStickerImageRadius, 0)))
                            .into(viewHolder.mGiphyReceiverImageView!!)
                }

            } else if (items.mediaType != null && items.mediaType!!.equals("2", ignoreCase = true)) {
                // Sticker receiver: only the sticker receiver layout is shown.
                viewHolder.mSenderLayout!!.visibility = View.GONE
                viewHolder.mGiphySenderLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.GONE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.GONE
                viewHolder.mStickerSenderLayout!!.visibility = View.GONE
                viewHolder.mStickerReceiverLayout!!.visibility = View.VISIBLE

                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.user_placeholder)
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                roundedBitmapDrawable.isCircular = true

                // With a null profilePhotoUrl, Glide fails the request and shows the circular
                // error drawable. Because no fallback drawable is set, the placeholder image
                // appears either way.
                GlideApp.with(viewHolder.mStickerReceiverProfilePhoto!!)
                        .load(items.profilePhotoUrl)
                        .thumbnail(0.2f)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform().error(roundedBitmapDrawable).placeholder(roundedBitmapDrawable))
                        .into(viewHolder.mStickerReceiverProfilePhoto!!)


                val prettyTime = PrettyTime()
                val date = Date((items.dateTime * 1000).toLong())
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mReceiverStickerDateTime!!.text = prettyTimeFormat

                // Same half-width sizing as the sticker sender name.
                viewHolder.mReceiverStickerTextView!!.layoutParams.width = CommonUtils.convertDpToPx(context, halfScreenWidth)

                val name = items.user!!.substring(0, 1).toUpperCase() + items.user!!.substring(1)
                viewHolder.mReceiverStickerTextView!!.text = name

                // No null check on mediaUrl here, unlike the other media loads. A null URL is
                // handed to Glide, which fails the request.
                GlideApp.with(viewHolder.mStickerReceiverImageView!!)
                        .load(items.mediaUrl)
                        .thumbnail(0.2f)
                        .centerCrop()
                        .apply(RequestOptions().transform(RoundedCornerUtilClass(context, mSenderStickerImageRadius, 0)))
                        .into(viewHolder.mStickerReceiverImageView!!)

            } else {
                // Text receiver: only the plain receiver layout is shown.
                viewHolder.mSenderLayout!!.visibility = View.GONE
                viewHolder.mGiphySenderLayout!!.visibility = View.GONE
                viewHolder.mReceiverLayout!!.visibility = View.VISIBLE
                viewHolder.mGiphyReceiverLayout!!.visibility = View.GONE
                viewHolder.mStickerSenderLayout!!.visibility = View.GONE
                viewHolder.mStickerReceiverLayout!!.visibility = View.GONE

                val name = items.user!!.substring(0, 1).toUpperCase() + items.user!!.substring(1)
                viewHolder.mReceiverName!!.text = name

                val prettyTime = PrettyTime()
                val date = Date((items.dateTime * 1000).toLong())
                val prettyTimeFormat = CommonUtils.getTimeStringForLocale(context, prettyTime.format(date))
                viewHolder.mReceiverDateTime!!.text = prettyTimeFormat



                // As in the sender branch, an empty description leaves the previous text in place.
                if (items.description != null && !items.description!!.isEmpty()) {
                    viewHolder.mTvReceiversCommentsDescription!!.text = items.description
                }

                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.user_placeholder)
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                roundedBitmapDrawable.isCircular = true

                // Uses the same circular placeholder-as-error setup as the sticker receiver
                // avatar.
                GlideApp.with(viewHolder.mReceiverProfilePhoto!!)
                        .load(items.profilePhotoUrl)
                        .thumbnail(0.2f)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform().error(roundedBitmapDrawable).placeholder(roundedBitmapDrawable))
                        .into(viewHolder.mReceiverProfilePhoto!!)
            }
        }

        // Status only touches the sender-side progress bars, retry labels and time views. Status 0
        // shows the times, 1 shows progress bars in place of the times, and 2 shows retry labels.
        // Any other value changes nothing, so a recycled row keeps whatever indicators it had.
        if (items.status == 0) {
            viewHolder.mSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mGiphySenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mStickerSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mGiphyProgressBar!!.visibility = View.GONE
            viewHolder.mTextProgressBar!!.visibility = View.GONE
            viewHolder.mStickerProgressBar!!.visibility = View.GONE
            viewHolder.mTvSenderGiphyRetry!!.visibility = View.GONE
            viewHolder.mTvStickerSenderRetry!!.visibility = View.GONE
            viewHolder.mTvSenderRetry!!.visibility = View.GONE
            viewHolder.mSenderDateTime!!.visibility = View.VISIBLE
            viewHolder.mSenderGiphyDateTime!!.visibility = View.VISIBLE
            viewHolder.mSenderStickerDateTime!!.visibility = View.VISIBLE
        } else if (items.status == 1) {
            viewHolder.mSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mGiphySenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mStickerSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mSenderDateTime!!.visibility = View.GONE
            viewHolder.mSenderGiphyDateTime!!.visibility = View.GONE
            viewHolder.mSenderStickerDateTime!!.visibility = View.GONE
            viewHolder.mTvSenderGiphyRetry!!.visibility = View.GONE
            viewHolder.mTvStickerSenderRetry!!.visibility = View.GONE
            viewHolder.mTvSenderRetry!!.visibility = View.GONE
            viewHolder.mGiphyProgressBar!!.visibility = View.VISIBLE
            viewHolder.mTextProgressBar!!.visibility = View.VISIBLE
            viewHolder.mStickerProgressBar!!.visibility = View.VISIBLE


        } else if (items.status == 2) {

            // Status 2 is the value set by failed(). The retry labels replace the time views, and
            // the click listeners below act only in this state.
            viewHolder.mSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mGiphySenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mStickerSenderLayout!!.setBackgroundColor(context.resources.getColor(R.color.border_color))
            viewHolder.mGiphyProgressBar!!.visibility = View.GONE
            viewHolder.mTextProgressBar!!.visibility = View.GONE
            viewHolder.mStickerProgressBar!!.visibility = View.GONE
            viewHolder.mSenderGiphyDateTime!!.visibility = View.GONE
            viewHolder.mSenderStickerDateTime!!.visibility = View.GONE
            viewHolder.mSenderDateTime!!.visibility = View.GONE
            viewHolder.mTvStickerSenderRetry!!.visibility = View.VISIBLE
            viewHolder.mTvSenderRetry!!.visibility = View.VISIBLE
            viewHolder.mTvSenderGiphyRetry!!.visibility = View.VISIBLE


        }

        // The giphy sender layout gets a dedicated listener class that receives this adapter, the
        // comment and the holder, instead of an inline lambda like the other two sender layouts.
        viewHolder.mGiphySenderLayout!!.setOnClickListener(CommentRetryClickListener(this, items, viewHolder))


        // Rebound on every bind, so a recycled row always acts on its current comment.
        viewHolder.mSenderLayout!!.setOnClickListener {
            // Taps on comments in any other status do nothing. The item's status is not changed
            // here, only the row's indicators.
            if (items.status == 2) {
                viewHolder.mTvSenderRetry!!.visibility = View.GONE
                viewHolder.mTextProgressBar!!.visibility = View.VISIBLE
                // The hosting context must be a CommentsActivity, or the cast throws, and mPostId
                // must be non-null.
                val mCallBack = context as CommentsActivity
                mCallBack.callCommentsRetry(items, mPostId!!)
            }
        }


        // Sticker sender mirrors the text sender retry, switching the sticker retry label and
        // progress bar.
        viewHolder.mStickerSenderLayout!!.setOnClickListener {
            if (items.status == 2) {
                viewHolder.mTvStickerSenderRetry!!.visibility = View.GONE
                viewHolder.mStickerProgressBar!!.visibility = View.VISIBLE
                val mCallBack = context as CommentsActivity
                mCallBack.callCommentsRetry(items, mPostId!!)
            }
        }


        // Listeners are attached to the views of all six variants, visible or not, each with the
        // current comment's account id. Rebinding replaces the listeners left from an earlier
        // position.
        setOnClickOnProfilePhoto(viewHolder.mStickerSenderProfilePhoto!!, items.encryptedAccountId)
        setOnClickOnProfilePhoto(viewHolder.mStickerReceiverProfilePhoto!!, items.encryptedAccountId)
        setOnClickOnProfilePhoto(viewHolder.mReceiverProfilePhoto!!, items.encryptedAccountId)
        setOnClickOnProfilePhoto(viewHolder.mSenderProfilePhoto!!, items.encryptedAccountId)
        setOnClickOnProfilePhoto(viewHolder.mGiphySenderProfilePhoto!!, items.encryptedAccountId)
        setOnClickOnProfilePhoto(viewHolder.mGiphyReceiverProfilePhoto!!, items.encryptedAccountId)

        setOnClickOnProfileUserName(viewHolder.mSenderStickerTextView!!, items.encryptedAccountId)
        setOnClickOnProfileUserName(viewHolder.mReceiverStickerTextView!!, items.encryptedAccountId)
        setOnClickOnProfileUserName(viewHolder.mGiphySenderTextView!!, items.encryptedAccountId)
        setOnClickOnProfileUserName(viewHolder.mGiphyReceiverTextView!!, items.encryptedAccountId)
        setOnClickOnProfileUserName(viewHolder.mSenderName!!, items.encryptedAccountId)
        setOnClickOnProfileUserName(viewHolder.mReceiverName!!, items.encryptedAccountId)



        // Each target is paired with the delete animation of the same variant and side, so the
        // animation that plays is the one inside the row's visible variant.
        setOnLongClickOnComment(viewHolder.mStickerSenderProfilePhoto!!, items, viewHolder.mDeleteProgressSenderSticker, position)
        setOnLongClickOnComment(viewHolder.mGiphySenderProfilePhoto!!, items, viewHolder.mDeleteProgressSenderGiphy, position)
        setOnLongClickOnComment(viewHolder.mSenderProfilePhoto!!, items, viewHolder.mDeleteProgressText, position)
        setOnLongClickOnComment(viewHolder.mReceiverProfilePhoto!!, items, viewHolder.mDeleteProgressReceiverText, position)
        setOnLongClickOnComment(viewHolder.mGiphyReceiverProfilePhoto!!, items, viewHolder.mDeleteProgressReceiverGiphy, position)
        setOnLongClickOnComment(viewHolder.mStickerReceiverProfilePhoto!!, items, viewHolder.mDeleteProgressReceiverSticker, position)
        setOnLongClickOnComment(viewHolder.mStickerSenderLayout!!, items, viewHolder.mDeleteProgressSenderSticker, position)
        setOnLongClickOnComment(viewHolder.mSenderLayout!!, items, viewHolder.mDeleteProgressText, position)
        setOnLongClickOnComment(viewHolder.mGiphySenderLayout!!, items, viewHolder.mDeleteProgressSenderGiphy, position)
        setOnLongClickOnComment(viewHolder.mStickerReceiverLayout!!, items, viewHolder.mDeleteProgressReceiverSticker, position)
        setOnLongClickOnComment(viewHolder.mReceiverLayout!!, items, viewHolder.mDeleteProgressReceiverText, position)
        setOnLongClickOnComment(viewHolder.mGiphyReceiverLayout!!, items, viewHolder.mDeleteProgressReceiverGiphy, position)




        // Non-null in practice: it is either the inflated view or convertView.
        return view
    }

    /**
     * The name click compares with the live NorrelioApplication.encryptedAccountId at click time,
     * not with the accountID captured at construction.
     */
    private fun setOnClickOnProfileUserName(user_name: TextView, encryptedAccountId: String) {
        user_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // An own comment opens the user's own profile screen with no extras. Anyone else's
                // comment opens the other-profile screen.
                if (NorrelioApplication.encryptedAccountId.equals(encryptedAccountId, ignoreCase = true)) {
                    val intent = Intent(context, NewProfileStreamActivity::class.java)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, NewOtherProfileStreamActivity::class.java)
                    // The receiving screen reads the account under the key "encryptedAccountId".
                    intent.putExtra("encryptedAccountId", encryptedAccountId)
                    context.startActivity(intent)
                }
            }
        })
    }

    /**
     * Same routing as the name click, plus a slide transition.
     */
    private fun setOnClickOnProfilePhoto(profile_photo: ImageView, encryptedAccountId: String) {
        profile_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (NorrelioApplication.encryptedAccountId.equals(encryptedAccountId, ignoreCase = true)) {
                    val intent = Intent(context, NewProfileStreamActivity::class.java)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, NewOtherProfileStreamActivity::class.java)
                    intent.putExtra("encryptedAccountId", encryptedAccountId)
                    context.startActivity(intent)
                }
                (context as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
            }
        })
    }


    /**
     * Builds the menu for the user's own comment: Delete, then Edit only when the description is
     * non-empty, then Cancel. A sticker or giphy comment with an empty description therefore gets
     * [Delete, Cancel]. The listener receives the same array, so the positions it sees match this
     * order.
     */
    fun takeActionOnCardDelete(view: View, context: Context?, item: CommentContent, progressbar: LottieAnimationView?, position: Int) {
        val mActions: MutableList<CharSequence> = java.util.ArrayList()
        mActions.add(CommonUtils.getStringFromResource(context, R.string.delete_reaction))
        // Edit is offered only when there is text, which keeps it away from media-only comments.
        if (item.description != null && !item.description!!.isEmpty()) {
            mActions.add(CommonUtils.getStringFromResource(context, R.string.edit_reaction))
        }
        mActions.add(CommonUtils.getStringFromResource(context, R.string.cancel_text))
        // setItems needs an array, so the list is copied into one of the same size.
        val actionArray = arrayOfNulls<CharSequence>(mActions.size)
        for (i in actionArray.indices) {
            actionArray[i] = mActions[i]
        }
        // The dialog context is the one passed in, which the long-press handler supplies as the
        // adapter's context.
        AlertDialog.Builder(context).setItems(actionArray, TakeActionOnCardDeleteListener(this, actionArray, context, item, view, progressbar, position)).show()
    }

    /**
     * Post owners acting on someone else's comment get exactly two entries, Delete and Cancel. The
     * position is not passed to this listener.
     */
    fun takeActionOnCardDeleteOwner(view: View, context: Context?, item: CommentContent, progressbar: LottieAnimationView?, position: Int) {
        val mActions: MutableList<CharSequence> = java.util.ArrayList()
        mActions.add(CommonUtils.getStringFromResource(context, R.string.delete_reaction))
        mActions.add(CommonUtils.getStringFromResource(context, R.string.cancel_text))
        val actionArray = arrayOfNulls<CharSequence>(mActions.size)
        for (i in actionArray.indices) {
            actionArray[i] = mActions[i]
        }
        // The listener receives the same two-item array and the row's progress animation.
        val builder = AlertDialog.Builder(context)
        builder.setItems(actionArray,
                DeleteOwnerListener(this, actionArray, context, item, view, progressbar))
        builder.show()
    }


    /**
     * Fixed two-entry menu, Report and Cancel, for comments that are neither the user's own nor on
     * a post the user owns.
     */
    fun takeActionOnCardReport(view: View, context: Context?, item: CommentContent, progressbar: LottieAnimationView?, position: Int) {
        // The array is built directly here because its size never varies.
        val mActions = arrayOfNulls<CharSequence>(2)
        mActions[0] = CommonUtils.getStringFromResource(context, R.string.report_reaction)
        mActions[1] = CommonUtils.getStringFromResource(context, R.string.cancel_text)
        val builder = AlertDialog.Builder(context)
        builder.setItems(mActions,
                ReportListener(this, mActions, context, view, item, progressbar))
        builder.show()

    }


    /**
     * Requires a non-null context, because both the tracking call and the network check
     * dereference it with !!.
     */
    fun reportReaction(view: View?, context: Context?, item: CommentContent, progressBar: LottieAnimationView?) {
        // Analytics tracking happens only when SharedData.IS_LIVE is set, and before the
        // connectivity check, so it is recorded even offline.
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(context!!.getString(R.string.report_reaction), "", "", null)
        }

        // When offline, no request is sent and only an OK dialog is shown. The progress animation
        // is not started.
        if (!CommonUtils.isNetworkIsConnected(context!!)) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(R.string.no_internet)
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.ok_label, ReportReactionDismissListener())
            val alert11 = builder.create()
            alert11.show()
            alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)

        } else {
            // The animation starts before the request is enqueued, so it runs while the call is in
            // flight. The callback is given the same animation.
            val callBack = ReportReactionCallback(this, progressBar, context, item)
            // Dereferences the animation, so callers reaching this branch must pass a non-null
            // progressBar.
            progressBar!!.playAnimation()
            progressBar.visibility = View.VISIBLE

            // params.clear() on a freshly created map has no effect; the request is fully
            // described by the five entries below.
            val params = java.util.HashMap<String, String>()
            params.clear()
            params["request"] = "reportAbuse"
            // The comment's own id is sent as post_id for this request.
            params["post_id"] = item.id
            params["api_key"] = NorrelioApplication.apiKey
            params["account_id"] = NorrelioApplication.encryptedAccountId
            params["version"] = "2.2"

            // enqueue runs the call asynchronously, and the result reaches ReportReactionCallback
            // rather than returning here.
            apiService.reportReaction(params).enqueue(callBack)
        }
    }


    /**
     * Sends a delete for the comment without touching the list. Removing the row is left to
     * whatever handles the callback or the caller.
     */
    fun deleteReaction(view: View?, context: Context?, item: CommentContent, progressBar: LottieAnimationView) {

        // The animation is required non-null here, unlike in reportReaction's signature.
        progressBar.playAnimation()
        progressBar.visibility = View.VISIBLE
        val cb = DeleteReactionCallback(this, progressBar, item, context)
        var params: MutableMap<String, String>

        params = HashMap()
        // The API request name is "deletePost" even for a comment; comment_id identifies the
        // target.
        params["request"] = "deletePost"
        params["account_id"] = NorrelioApplication.encryptedAccountId
        params["comment_id"] = item.id
        // is_parent "0" is sent together with comment_id for this comment delete.
        params["is_parent"] = "0"
        params["operation_type"] = "delete"
        params["api_key"] = NorrelioApplication.apiKey
        params["version"] = "2.2"

        // Asynchronous: DeleteReactionCallback receives the result along with this adapter, the
        // animation, the comment and the context.
        apiService.deleteReaction(params).enqueue(cb)
    }


    /**
     * Own comments get the delete/edit menu, and the post owner gets delete-only on anyone's
     * comment. Everyone else gets the report menu. Returning true consumes the long press, so
     * a click listener on the same view does not also fire when the finger lifts.
     */
    private fun setOnLongClickOnComment(view: View, item: CommentContent, progressbar: LottieAnimationView?, position: Int) {
        // The three checks run in order, so an author who also owns the post always gets the
        // author menu with Edit, never the owner menu.
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Compares with the live application account id, not with accountID.
                if (item.encryptedAccountId.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                    takeActionOnCardDelete(v, context, item, progressbar, position)
                } else if (mPostOwnerId != null && mPostOwnerId!!.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                    takeActionOnCardDeleteOwner(v, context, item, progressbar, position)
                } else {
                    takeActionOnCardReport(v, context, item, progressbar, position)
                }
                return true
            }
        })
    }

    /**
     * Only logs. The row index is ignored and the list is not changed here.
     */
    fun onDeleteReactionSuccess(row: Int) {
        Timber.d("******** DeleteReactionSuccess *********")
    }

    /**
     * Only logs a fixed message; the throwable is not logged.
     */
    fun onDeleteReactionError(t: Throwable) {
        Timber.e("DeleteReactionError")
    }

    /**
     * Logging only, with no effect on the list or views.
     */
    fun onComplete() {
        Timber.d("onComplete")
    }


    /**
     * Edits the comment object in place at an index that must be valid. The row shows the new text
     * only after the owner redraws the list.
     */
    fun updateItemAtPosition(position: Int, description: String) {
        list!![position].description = description
    }


    /**
     * Declares the same callCommentsRetry(comment, postId) shape that the sender retry clicks
     * invoke on CommentsActivity.
     */
    interface CommentsRetry {
        fun callCommentsRetry(commentContent: CommentContent, postId: String)
    }


    /**
     * TAG holds the class's simple name for logging.
     */
    companion object {
        private val TAG = NewCommentListAdapter::class.java.simpleName
    }
}
