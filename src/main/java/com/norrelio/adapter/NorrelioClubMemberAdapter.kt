/*
 * Shows a club's members in a RecyclerView, one row per member with photo, name, an admin label
 * and a remove icon, and sends removals and profile taps outward. refreshAdapter stores the member
 * list along with the viewer's admin, membership and club-type flags, and onBindViewHolder reads
 * those flags to decide, row by row, whether the admin label or the remove icon is visible.
 * Tapping the remove icon opens a popup menu and then a confirmation dialog. If the device is
 * online when the user confirms, the member and row position go to RemoveClubMemberHandler and the
 * icon gives way to a progress animation. removeMember drops a given member from the stored list
 * and redraws every row.
 */
package com.norrelio.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.norrelio.R
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.util.CommonUtils

/**
 * context inflates the rows, builds the dialogs and starts the profile activities, and openProfile
 * casts it to Activity for the slide transition, so it has to be an Activity when a profile is
 * opened.
 */
class NorrelioClubMemberAdapter(
    private val context: Context,
    private val sub_club_id: String,
    private val mRemoveClubMemberHandler: RemoveClubMemberHandler
) : RecyclerView.Adapter<NorrelioClubMemberAdapter.NorrelioClubMemberViewHolder>() {


    /**
     * Both typefaces are read from assets once per adapter and shared by every view holder,
     * instead of being loaded for each row.
     */
    private val RegularTypeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    private val SemiBoldTypeface =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    /**
     * Stays null until refreshAdapter is first called, and getItemCount reports 0 while it is
     * null, so the !! uses in onBindViewHolder only run after data has been set.
     */
    private var clubMemberList: List<GetSubClubMember>? = null
    /**
     * Flags set by refreshAdapter; onBindViewHolder treats isLoginUserAdmin == 1 as the viewer
     * being an admin and compares isClubPublic with 4.
     */
    private var isLoginUserAdmin = 0
    private var isClubMember = 0
    private var isClubPublic = 0

    /****
     * Refresh data
     * @param data
     */
    fun refreshAdapter(data: List<GetSubClubMember>, isAdmin: Int, isMember: Int, clubType : Int) {
        // Only the reference and the flags are replaced, and nothing here calls
        // notifyDataSetChanged, so rows already on screen keep their old binding until the caller
        // notifies the adapter.
        this.clubMemberList = data
        this.isLoginUserAdmin = isAdmin
        this.isClubMember = isMember
        this.isClubPublic = clubType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NorrelioClubMemberViewHolder {
        return NorrelioClubMemberViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.club_info_list_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Returns 0 before the first refresh, so no rows are bound yet.
        return clubMemberList?.size ?: 0
    }

    override fun onBindViewHolder(holder: NorrelioClubMemberViewHolder, position: Int) {
        // position is always below the size reported by getItemCount, so the list is non-null here
        // and the index is in range.
        val result: GetSubClubMember = clubMemberList!!.get(position)
        // Holders are reused, so this resets the row to its idle state: the animation runs, but it
        // stays hidden until a confirmed removal makes it visible while hiding the remove icon.
        holder.progressView.playAnimation()
        holder.progressView.visibility = View.INVISIBLE
        if (position == clubMemberList!!.size - 1) {
            holder.dividerView.setVisibility(View.GONE)
        } else {
            holder.dividerView.setVisibility(View.GONE)
        }



        // The listener is bound again on every bind so the popup acts on this row's current member
        // and position, and it is attached even when the icon ends up hidden below.
        setOnClickRemoveMember(holder.remove, holder.progressView, context, result, position)

        holder.name.text =
            CommonUtils.capitalize(result.fullName);

        // The SimpleDraweeView fetches and shows the photo from the photoUrl string.
        holder.profilePhoto.setImageURI(result.photoUrl);


        // the logged-in user sees "you" and cannot remove themselves
        if (NorrelioApplication.encryptedAccountId
                .equals(result.memberAccountId!!, ignoreCase = true)
        ) {
            // Overwrites the capitalized name set above for the viewer's own row; memberAccountId
            // must be non-null or the !! above throws.
            holder.name.setText(R.string.you);
            holder.remove.setVisibility(View.GONE)
        } else {
            holder.remove.setVisibility(View.VISIBLE)
        }
        // The label text is always set, and only its visibility changes per row below.
        holder.isAdmin.setText(R.string.admin)


        // In both club-type branches, an admin member shows the admin label and no remove icon,
        // and a non-admin member shows the remove icon only when the viewer is an admin; for
        // example, with isLoginUserAdmin 1 and result.isAdmin 0, remove is VISIBLE and the label
        // is GONE.
        if (isClubPublic == 4) {

            if (isLoginUserAdmin == 1) {
                if (result.isAdmin == 1) {
                    holder.isAdmin.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE)
                } else {
                    holder.remove.setVisibility(View.VISIBLE)
                    holder.isAdmin.setVisibility(View.GONE)
                }
            } else {
                if (result.isAdmin == 1) {
                    holder.isAdmin.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE)
                } else {
                    holder.remove.setVisibility(View.GONE)
                    holder.isAdmin.setVisibility(View.GONE)
                }
            }
        } else {
            if (isLoginUserAdmin == 1) {
                if (result.isAdmin == 1) {
                    holder.isAdmin.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE)
                } else {
                    holder.remove.setVisibility(View.VISIBLE)
                    holder.isAdmin.setVisibility(View.GONE)
                }
            } else {
                if (result.isAdmin == 1) {
                    holder.isAdmin.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE)
                } else {
                    holder.remove.setVisibility(View.GONE)
                    holder.isAdmin.setVisibility(View.GONE)
                }
            }
        }

        // Tapping either the name or the photo opens the same profile through openProfile.
        holder.name.setOnClickListener {
            openProfile(result)
        }
        holder.profilePhoto.setOnClickListener {
            openProfile(result)
        }
    }

    /***
     * View Holder to hold views
     */
    inner class NorrelioClubMemberViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var profilePhoto: SimpleDraweeView = itemView.findViewById(R.id.image)
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var remove: ImageView = itemView.findViewById(R.id.remove)
        internal var isAdmin: TextView = itemView.findViewById(R.id.admin)
        internal var dividerView: View = itemView.findViewById(R.id.layout_divider)
        internal var progressView: LottieAnimationView =
            itemView.findViewById(R.id.club_info_list_item_progress_view)

        /**
         * Typefaces are applied once when the holder is created, not again on each bind.
         */
        init {
            name.setTypeface(RegularTypeface)
            isAdmin.setTypeface(SemiBoldTypeface)
        }
    }

    /**
     * The flow has three steps: popup menu, confirmation dialog, then a network check before the
     * removal is handed to the handler; remove must be non-null, and progressView too once removal
     * is confirmed.
     */
    fun setOnClickRemoveMember(
        remove: ImageView?,
        progressView: LottieAnimationView?,
        context: Context,
        result: GetSubClubMember,
        position: Int
    ) {
        remove!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Creating the instance of PopupMenu
                val popup = PopupMenu(context, remove)
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                    .inflate(R.menu.action_setting, popup.menu)
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Only the delete item starts the flow, and any other item still returns
                        // true, so the click counts as handled either way.
                        if (item.itemId == R.id.delete) {
                            val mAlertDialogBuilder = AlertDialog.Builder(context)
                            mAlertDialogBuilder.setTitle(R.string.remove_member)
                            // The message joins the sure_to_remove text, the member's full name
                            // and the member_remaining_msg text, with single spaces between them.
                            mAlertDialogBuilder
                                .setMessage(
                                    CommonUtils.getStringFromResource(
                                        context,
                                        R.string.sure_to_remove
                                    ) +
                                            " " + result.fullName + " " +
                                            CommonUtils.getStringFromResource(
                                                context,
                                                R.string.member_remaining_msg
                                            )

                                )
                                .setCancelable(false)
                                .setNegativeButton(
                                    R.string.cancel_text
                                ) { dialog, id -> dialog.dismiss() }
                                .setPositiveButton(
                                    R.string.remove
                                ) { dialog, id ->
                                    if (!CommonUtils.isNetworkIsConnected(context)) {
                                        // When offline, only an OK dialog is shown; the handler is
                                        // not called and the row keeps its remove icon.
                                        Log.d("network", "not connected")
                                        val mAlertDialogBuilder = AlertDialog.Builder(context)
                                        mAlertDialogBuilder
                                            .setMessage(context.getString(R.string.no_internet))
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                R.string.ok_label
                                            ) { dialogInterface, i -> dialogInterface.dismiss() }
                                        mAlertDialogBuilder.show()
                                    } else {
                                        // remove member from club
                                        mRemoveClubMemberHandler.onRemoveMemberClick(
                                            result,
                                            position,
                                            true
                                        )
                                        // Once the request is handed off, the icon is hidden and
                                        // the progress animation shown, and both are reset when
                                        // the row is bound again.
                                        remove.setVisibility(View.INVISIBLE)
                                        progressView!!.setVisibility(View.VISIBLE)
                                    }
                                }

                            // AlertDialog.getButton returns the buttons only after show(), so the
                            // red text colours have to be applied after the dialog is shown.
                            val alertDialog = mAlertDialogBuilder.create()
                            alertDialog.show()
                            val nbutton =
                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            nbutton.setTextColor(Color.RED)
                            val pbutton =
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            pbutton.setTextColor(Color.RED)
                        }
                        return true
                    }
                })
                //displaying the popup
                popup.show()
            }
        })
    }

    /**
     * The viewer's own account opens NewProfileStreamActivity with the app-wide account id, and
     * any other account opens NewOtherProfileStreamActivity with the member's id, both under the
     * extra key "encryptedAccountId"; the id comparison ignores case.
     */
    private fun openProfile(result: GetSubClubMember) {
        if (!NorrelioApplication.encryptedAccountId
                .equals(result.memberAccountId!!, ignoreCase = true)
        ) {
            val i = Intent(
                context,
                NewOtherProfileStreamActivity::class.java
            )
            i.putExtra(
                "encryptedAccountId",
                result.memberAccountId
            )
            context.startActivity(i)
        } else {
            val i = Intent(
                context,
                NewProfileStreamActivity::class.java
            )
            i.putExtra(
                "encryptedAccountId",
                NorrelioApplication.encryptedAccountId
            )
            context.startActivity(i)
        }
        (context as Activity?)?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /*****
     * Remove  member from club
     * @param member
     */
    fun removeMember(member: GetSubClubMember?) {
        // The member is removed by equality, so a member that is not in the list removes nothing,
        // yet the full redraw still happens; after a removal, the positions of the rows that
        // follow shift down by one.
        if (clubMemberList != null) {
            (clubMemberList as MutableCollection<GetSubClubMember?>).remove(member)
        }
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen that owns the adapter; onRemoveMemberClick receives the member,
     * the row position and true from the confirm step.
     */
    interface RemoveClubMemberHandler {
        fun onRemoveMemberClick(result: GetSubClubMember, position: Int, isRemoveMember: Boolean)
        fun showLoader(visible: Boolean)
    }

    companion object {
        private val TAG = NorrelioClubMemberAdapter::class.java.simpleName
    }
}
