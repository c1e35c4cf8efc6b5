/*
 * Backs a list of blocked users and lets the user unblock one of them. refreshAdpater replaces or
 * extends the backing list, and getView binds each row's name and circular avatar through Glide.
 * getView also wires the row's unblock area to a network check, a one-item popup menu and a
 * confirmation dialog. Confirming hides the unblock area, plays a progress animation and starts an
 * UnBlockUserPresenter with the row's account id and position, reporting to the
 * UnBlockUserInterface given to the constructor. Neither refreshAdpater nor remove notifies the
 * list, so redrawing rests with whoever calls them.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.glide.GlideApp
import com.norrelio.model.block_user.BlockUserList
import com.norrelio.presenter.UnBlockUserPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.UnBlockUserInterface
import java.util.ArrayList

class BlockUserDataAdapter(internal val mContext: Context, mUnBlockUserInterface: UnBlockUserInterface?) : BaseAdapter() {
    /**
     * Loaded once in init and applied to every newly inflated name view.
     */
    private val regular: Typeface
    private var acctID: String? = null
    /**
     * Starts empty, so getCount is 0 before the first refresh.
     */
    private var mBlockUserList: MutableList<BlockUserList>? = ArrayList()
    internal var mUnBlockUserPresenter: UnBlockUserPresenter? = null
    internal var mUnBlockUserInterface: UnBlockUserInterface? = null

    init {
        this.mUnBlockUserInterface = mUnBlockUserInterface
        regular = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")

    }

    /**
     * Without isLoadMore the given list becomes the backing list by reference, so later appends
     * and removals change the caller's list as well; with isLoadMore items go on the end, so 20
     * rows plus a page of 10 gives 30.
     */
    fun refreshAdpater(blockUserList: List<BlockUserList>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            mBlockUserList = blockUserList as MutableList<BlockUserList>
        } else {
            mBlockUserList!!.addAll(blockUserList)
        }
    }

    override fun getCount(): Int {
        // A null list and an empty list both count as 0 rows.
        return if (mBlockUserList != null && !mBlockUserList!!.isEmpty()) {
            mBlockUserList!!.size
        } else {
            0
        }
    }

    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getView(position: Int, view: View?, viewGroup:ViewGroup) : View? {
        val holder: ViewHolder
        var view = view
        // Only new rows are inflated and searched for their child views; recycled rows reuse the
        // holder kept in the tag.
        if (view == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.block_user_list_item, null)
            holder = ViewHolder()
            holder.userName = view!!.findViewById<View>(R.id.block_user_profile_name) as TextView
            holder.unBlockImageView = view.findViewById<View>(R.id.unblock_options) as ImageView
            holder.unBlockFrameLayout = view.findViewById<View>(R.id.unblock_layout) as FrameLayout
            holder.mProfilePhoto = view.findViewById<ImageView>(R.id.blocked_profile_photo)
            holder.mProgressView = view.findViewById<View>(R.id.progressView) as LottieAnimationView
            holder.userName!!.typeface = regular
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // Each bind resets progress to hidden and the unblock area to visible, because a recycled
        // row may still show the state left by an earlier unblock.
        holder.mProgressView!!.visibility = View.INVISIBLE
        holder.unBlockImageView!!.visibility = View.VISIBLE
        holder.unBlockFrameLayout!!.visibility = View.VISIBLE
        // A null or empty name leaves the TextView as it was.
        if (mBlockUserList!![position].name != null && (mBlockUserList!![position].name?.let { it.length > 0 })!!) {
            holder.userName!!.text = mBlockUserList!![position].name
        }
        // The circular placeholder serves both while loading and on error, so the fallback matches
        // the circle-cropped avatar.
        val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.user_placeholder)
        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.resources, bitmap)
        circularBitmapDrawable.isCircular = true
        // thumbnail(0.2f) first shows a version at 20% of full size.
        GlideApp.with(mContext)
                .load(mBlockUserList!![position].thumbUrl)
                .thumbnail(0.2f).centerCrop()
                .apply(RequestOptions.circleCropTransform().error(circularBitmapDrawable).placeholder(circularBitmapDrawable))
                .into(holder.mProfilePhoto!!)
        // The listener is set again on every bind so it captures this row's name, account id and
        // position.
        setOnClickOnUnBlockImageView(holder.unBlockFrameLayout!!, mBlockUserList!![position].name!!, mBlockUserList!![position].accountId!!, position, holder.mProgressView)

        return view
    }

    private fun setOnClickOnUnBlockImageView(unBlockFrameLayout: FrameLayout, name: String, acctId: String, position: Int, progressView: LottieAnimationView?) {
        unBlockFrameLayout.setOnClickListener( {
            // When offline only a toast appears and no menu opens.
            if (!CommonUtils.isNetworkIsConnected(mContext)) {
                Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            } else {
                val popup = PopupMenu(mContext, it)
                // The menu has just one item, so any item click means unblock.
                popup.menu.add(CommonUtils.getStringFromResource(mContext, R.string.unblock) + " " + name)
                popup.show()

                popup.setOnMenuItemClickListener {
                    val builder = AlertDialog.Builder(mContext)
                    builder.setMessage(CommonUtils.getStringFromResource(mContext, R.string.confirm_unblocking))
                    builder.setCancelable(false)
                    // Confirming swaps the unblock area for the animation and creates a new
                    // presenter per request, passing the row position along with the account id.
                    builder.setPositiveButton(R.string.unblock) { di, i ->
                        unBlockFrameLayout.visibility = View.GONE
                        progressView!!.visibility = View.VISIBLE
                        progressView.playAnimation()
                        mUnBlockUserPresenter = UnBlockUserPresenter(mContext, mUnBlockUserInterface!!, acctId, position)
                        mUnBlockUserPresenter?.start()
                    }
                    builder.setNegativeButton(R.string.cancel_text) { dialog, which ->
                        dialog.dismiss()
                    }
                    val alert = builder.create()
                    alert.show()
                    // getButton returns the dialog's buttons only after show, so the colors are
                    // set afterwards.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
                    // Returning true marks the menu click as handled.
                    true
                }

            }
        })
    }

    fun remove(position: Int) {
        // Later rows shift down by one, and rows bound earlier keep their old positions until
        // getView runs for them again.
        mBlockUserList!!.removeAt(position)
    }

    /**
     * Holds one row's child views, stored in that row's tag so lookups happen once per inflated
     * view.
     */
    inner class ViewHolder {
        internal var userName: TextView? = null
        internal var unBlockImageView: ImageView? = null
        internal var mProgressView: LottieAnimationView? = null
        internal var unBlockFrameLayout: FrameLayout? = null
        internal var mProfilePhoto: ImageView? = null
    }
}
