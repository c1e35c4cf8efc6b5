/*
 * Feeds a RecyclerView with notification rows followed by four fixed link rows, all kept in one
 * list and told apart by the created field. Values 0 to 3 pick a link row, while anything else,
 * including null, is a notification whose created value is read as a timestamp in seconds.
 * addFollowLink puts the link rows at the end, and addItem inserts new notifications just before
 * them, so the four links stay last. Binding fills one shared row layout, choosing images, padding
 * and visible views by notificationId. Taps and reaching the end are reported to the
 * HandleOnClickOnInvite callback.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.view.SimpleDraweeView
import com.norrelio.R
import com.norrelio.model.notification.NotificationPayload
import com.norrelio.util.CommonUtils
import java.util.Date
import org.ocpsoft.prettytime.PrettyTime

class PeopleToFollowAdapter(
    private val context: Context, val onClickHandle: HandleOnClickOnInvite?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list shared by every adapter method; after construction it always ends with the four
     * link entries in the order Play Store, Instagram, Facebook, WhatsApp.
     */
    private var myList: MutableList<NotificationPayload> = ArrayList()
    internal var layout: LinearLayout? = null

    // The fixed link entries use "created" as a marker:
    // 0 Instagram, 1 Facebook, 2 Play Store, 3 WhatsApp.
    private var followUsOnInStaGram: NotificationPayload = NotificationPayload().apply {
        created = 0
    }
    private var likeUsOnFaceBook: NotificationPayload = NotificationPayload().apply {
        created = 1
    }
    private var rateUsOnPlayStore: NotificationPayload = NotificationPayload().apply {
        created = 2
    }
    private var inviteViaWhatsApp: NotificationPayload = NotificationPayload().apply {
        created = 3
    }

    /**
     * Fonts are loaded from assets once per adapter; ItemViewHolder applies regular to the name
     * and timestamp text.
     */
    val bold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    val regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    val extraBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Bold.ttf")

    init {
        // Must run before any addItem call, since addItem inserts at size minus 4; on an empty
        // list that index would be -4 and addAll would throw.
        addFollowLink()
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
    }

    /**
     * Appends the link entries in display order; the same four instances are reused after each
     * refreshData rather than recreated.
     */
    private fun addFollowLink() {
        myList.add(rateUsOnPlayStore)
        myList.add(followUsOnInStaGram)
        myList.add(likeUsOnFaceBook)
        myList.add(inviteViaWhatsApp)
    }

    /**
     * Inserts the batch ahead of the trailing link entries: with 10 notifications plus 4 links
     * (size 14), a batch of 5 lands at index 10 and the links move to indices 15 to 18. A null
     * list is ignored, and no notify call is made here, so the caller has to tell the RecyclerView
     * about the change.
     */
    fun addItem(list: List<NotificationPayload>?) {
        if (list != null) {
            myList.addAll(myList.size - 4, list)
        }
    }

    /**
     * Replaces all notifications by clearing, re-adding the links, then inserting the payload
     * before them; a null payload leaves the current list untouched rather than emptying it.
     */
    fun refreshData(payload: List<NotificationPayload>?) {
        if (payload != null) {
            myList.clear()
            addFollowLink()
            addItem(payload)
        }
    }

    /**
     * Every position uses the same ItemViewHolder; viewType is ignored, and link and notification
     * rows differ only in how onBindItemViewHolder fills them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return myList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindItemViewHolder(holder, position)
        // Reaching the last row asks the screen for more.
        if (position == myList.size - 1) {
            // Because the links sit last, this fires when the WhatsApp row is bound, passing its
            // index (13 with 10 notifications), and again every time that row is rebound.
            onClickHandle?.loadMoreData(position)
        }
    }

    private fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = myList[position]
        val itemHolder = holder as ItemViewHolder
        // created doubles as the row kind and, for notifications, as epoch seconds.
        val type = item.created
        val myPayLoad = item.payload
        // Notification rows: created is null or any value outside 0 to 3.
        if (type == null || type != 0 && type != 1 && type != 2 && type != 3) {
            // This bottom padding is replaced by the setPadding call in whichever notificationId
            // branch runs below.
            itemHolder.followersName.setPadding(0, 0, 0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 2))

            // Ids 70 and 87 show only the avatar and text with 15 dp right padding, as the media
            // image is hidden; the other branches reserve 40 dp for the media image.
            if (myPayLoad?.notificationId == 70 || myPayLoad?.notificationId == 87) {
                itemHolder.followerImage.setImageURI(myPayLoad?.followerImage)
                itemHolder.followersName.text = myPayLoad?.message
                itemHolder.followersName.setPadding(0, 0, CommonUtils.convertDpToPx(context, 15), 0)
                itemHolder.mediaImage.visibility = View.GONE
                itemHolder.followRelativeLayout.visibility = View.GONE
                itemHolder.followTxt.text = CommonUtils.getStringFromResource(context, R.string.follow)
            } else if (myPayLoad?.notificationId == 89 || myPayLoad?.notificationId == 90) {
                itemHolder.followerImage.setImageURI(myPayLoad?.profile_image)
                itemHolder.followersName.setPadding(0, 0, CommonUtils.convertDpToPx(context, 40), 0)
                itemHolder.followersName.text = myPayLoad?.message
                itemHolder.mediaImage.visibility = View.VISIBLE
                itemHolder.mediaImage.setImageURI(myPayLoad?.post_image)
                itemHolder.followRelativeLayout.visibility = View.GONE
            } else if (myPayLoad?.notificationId == 109) {
                itemHolder.followerImage.setImageURI(myPayLoad?.user_profile_image)
                itemHolder.followersName.setPadding(0, 0, CommonUtils.convertDpToPx(context, 40), 0)
                itemHolder.followersName.text = myPayLoad?.message
                itemHolder.mediaImage.visibility = View.VISIBLE
                itemHolder.mediaImage.setImageURI(myPayLoad?.post_image)
                itemHolder.followRelativeLayout.visibility = View.GONE
            } else if (myPayLoad?.notificationId == 71) {
                itemHolder.followerImage.setImageURI(myPayLoad?.admin_profile_url)
                itemHolder.followersName.setPadding(0, 0, CommonUtils.convertDpToPx(context, 40), 0)
                itemHolder.followersName.text = myPayLoad?.message
                itemHolder.mediaImage.visibility = View.VISIBLE
                itemHolder.mediaImage.setImageURI(myPayLoad?.post_image)
                itemHolder.followRelativeLayout.visibility = View.GONE
            } else {
                itemHolder.followerImage.setImageURI(myPayLoad?.followerImage)
                itemHolder.followersName.setPadding(0, 0, CommonUtils.convertDpToPx(context, 40), 0)
                itemHolder.followersName.text = myPayLoad?.message
                itemHolder.mediaImage.visibility = View.VISIBLE
                itemHolder.mediaImage.setImageURI(myPayLoad?.post_image)
                itemHolder.followRelativeLayout.visibility = View.GONE
            }

            // Any non-null created shows the timestamp; a null one moves the text down with 40 dp
            // top padding and hides the timestamp.
            if (type != null && type.toString().isNotEmpty()) {
                itemHolder.timeStamp.visibility = View.VISIBLE
            } else {
                itemHolder.followersName.setPadding(0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 40), 0, 0)
                itemHolder.timeStamp.visibility = View.GONE
            }

            try {
                val p = PrettyTime()
                // created is seconds since the epoch, so 1,000 becomes Date(1,000,000)
                // milliseconds; multiplying by 1000L widens to Long first, so a large Int cannot
                // overflow. When created is null, !! throws, the catch logs it, and the hidden
                // timestamp text is not set.
                val d = Date(type!! * 1000L)
                val timeStamp = CommonUtils.getTimeStringForLocale(context, p.format(d))
                itemHolder.timeStamp.text = timeStamp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (type == 0) {
            // Link rows hide the timestamp and media and use bundled drawables and resource
            // strings; only the Instagram and Facebook rows set followTxt, though the follow
            // button is hidden for all four.
            itemHolder.followersName.setPadding(0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 4), 0, 0)
            itemHolder.timeStamp.visibility = View.GONE
            itemHolder.followersName.text = CommonUtils.getStringFromResource(itemHolder.followersName.context, R.string.insta_ptf_text)
            itemHolder.followerImage.setActualImageResource(R.drawable.insta)
            itemHolder.followRelativeLayout.visibility = View.GONE
            itemHolder.mediaImage.visibility = View.GONE
            itemHolder.followTxt.text = CommonUtils.getStringFromResource(context, R.string.follow)
        } else if (type == 1) {
            itemHolder.followersName.setPadding(0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 4), 0, 0)
            itemHolder.followersName.text = CommonUtils.getStringFromResource(itemHolder.followersName.context, R.string.fb_ptf_text)
            itemHolder.timeStamp.visibility = View.GONE
            itemHolder.followerImage.setActualImageResource(R.drawable.fb)
            itemHolder.followRelativeLayout.visibility = View.GONE
            itemHolder.mediaImage.visibility = View.GONE
            itemHolder.followTxt.text = CommonUtils.getStringFromResource(context, R.string.like)
        } else if (type == 2) {
            itemHolder.followersName.setPadding(0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 4), 0, 0)
            itemHolder.timeStamp.visibility = View.GONE
            itemHolder.followersName.text = CommonUtils.getStringFromResource(itemHolder.followersName.context, R.string.playstore_ptf_text)
            itemHolder.followerImage.setActualImageResource(R.drawable.playstore)
            itemHolder.followRelativeLayout.visibility = View.GONE
            itemHolder.mediaImage.visibility = View.GONE
        } else if (type == 3) {
            itemHolder.followersName.setPadding(0, CommonUtils.convertDpToPx(itemHolder.followersName.context, 4), 0, 0)
            itemHolder.timeStamp.visibility = View.GONE
            itemHolder.followersName.text = CommonUtils.getStringFromResource(itemHolder.followersName.context, R.string.invite_via_whatsapp)
            itemHolder.followerImage.setActualImageResource(R.drawable.whatsapp_share)
            itemHolder.followRelativeLayout.visibility = View.GONE
            itemHolder.mediaImage.visibility = View.GONE
        }

        // Listeners are reassigned on each bind, so a recycled view reports the position and item
        // it was last bound with.
        itemHolder.followRelativeLayout.setOnClickListener {
            if (onClickHandle != null) {
                onClickHandle.onClickFollow(position, item)
            }
        }

        itemHolder.parentLayout.setOnClickListener {
            if (onClickHandle != null) {
                onClickHandle.onClickOnItem(position, item)
            }
        }
    }

    /**
     * Inflates the shared row layout against the parent view; as an inner class it reads the
     * adapter's fonts, so it can only be built through an adapter instance.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(Views.inflate(view, R.layout.notification_activity_list_item)) {
        internal val parentLayout: RelativeLayout = Views.find(itemView, R.id.parent_layout)
        internal val followerImage: SimpleDraweeView = Views.find(itemView, R.id.followers_photo)
        internal val followersName: TextView = Views.find(itemView, R.id.followers_name)
        internal val timeStamp: TextView = Views.find(itemView, R.id.timestamp)
        internal val mediaImage: SimpleDraweeView = Views.find(itemView, R.id.mediaIcon)
        internal val followRelativeLayout: RelativeLayout = Views.find(itemView, R.id.btn_ptf_follow_layout)
        internal val followTxt: TextView = Views.find(itemView, R.id.btn_ptf_follow)

        init {
            followersName.typeface = regular
            timeStamp.typeface = regular
        }
    }

    /**
     * Switches one row's follow button to the following look; the holder must be an
     * ItemViewHolder, otherwise the cast throws, and a null holder also fails.
     */
    fun setView(holder: RecyclerView.ViewHolder?) {
        val itemHolder = holder as ItemViewHolder
        itemHolder.followRelativeLayout.setBackgroundResource(R.drawable.following_background)
        itemHolder.followTxt.text = CommonUtils.getStringFromResource(context, R.string.following)
    }

    /**
     * Callbacks the hosting screen implements; onClickFollow and onClickOnItem receive the bound
     * position and its payload, and loadMoreData receives the index of the last row.
     */
    interface HandleOnClickOnInvite {
        fun onClickInvite()

        fun loadMoreData(position: Int)

        fun onClickFollow(position: Int, myPayload: NotificationPayload)

        fun onClickOnItem(position: Int, myItem: NotificationPayload)
    }

    companion object {
        private val TAG = PeopleToFollowAdapter::class.java.simpleName
    }
}
