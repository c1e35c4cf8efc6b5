/*
 * Shows a searchable RecyclerView of clubs and people, with an avatar, a name, a subtitle and a
 * type icon on each row. refreshData stores the master list, but rows are read only from
 * filteredList. filteredList is replaced only when the Filter returned by getFilter publishes its
 * results. Until a non-empty query has been filtered, the list shows nothing. Tapping a person
 * opens either the current user's profile or another user's profile, and tapping a club opens its
 * club stream.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.glide.GlideApp
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.suggested_search_people.SuggestedSearchPeopleList
import com.norrelio.util.RoundedImageView

import java.util.ArrayList

class SuggestedPeopleAdapter(private val mContext: Context) :
        RecyclerView.Adapter<SuggestedPeopleAdapter.SuggestedPeopleViewHolder>(), Filterable {

    /**
     * Master list built by refreshData and read by performFiltering; it is never bound directly.
     */
    private var mSuggestedSearchPeopleList: List<Any> = java.util.ArrayList()
    /**
     * Rows actually displayed; only publishResults assigns it.
     */
    private var filteredList: List<Any> = java.util.ArrayList()
    /**
     * Loaded from assets once per adapter and applied to both text views in every view holder.
     */
    private val mTypefaceRegular: Typeface = Typeface.createFromAsset(mContext.assets,
            "fonts/OpenSans_Regular.ttf")

    /**
     * Clubs are placed before people; for example, 2 clubs and 3 people give master positions 0–1
     * for clubs and 2–4 for people. Filtered results keep this order. filteredList is left
     * untouched, so the visible rows change only after the filter runs again.
     */
    fun refreshData(suggestedSearchPeopleList: List<SuggestedSearchPeopleList>,
                    clubList: List<NewClubParent>) {
        val list = java.util.ArrayList<Any>()
        list.addAll(clubList)
        list.addAll(suggestedSearchPeopleList)

        mSuggestedSearchPeopleList = list
        notifyDataSetChanged()
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): SuggestedPeopleViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.suggestedpeople, parent, false)
        return SuggestedPeopleViewHolder(itemView)
    }

    override fun onBindViewHolder(@NonNull holder: SuggestedPeopleViewHolder, position: Int) {
        // Items are untyped, so the runtime type of each item chooses the binding branch; an item
        // of any other type leaves the recycled row as it was.
        val suggestedSearchPeople = filteredList[position]
        if (suggestedSearchPeople is SuggestedSearchPeopleList) {
            holder.profileName.text = suggestedSearchPeople.personName
            // A null or empty photo URL loads the placeholder drawable itself instead of a remote
            // image.
            if (suggestedSearchPeople.personPhotoUrl != null) {
                if (suggestedSearchPeople.personPhotoUrl.isNotEmpty()) {
                    // thumbnail(0.2f) first shows a copy at a fifth of full size while the full
                    // image loads.
                    GlideApp.with(holder.profileImageView)
                            .load(suggestedSearchPeople.personPhotoUrl)
                            .thumbnail(0.2f)
                            .placeholder(R.drawable.user_placeholder)
                            .into(holder.profileImageView)
                } else {

                    GlideApp.with(holder.profileImageView)
                            .load(R.drawable.user_placeholder)
                            .thumbnail(0.2f)
                            .into(holder.profileImageView)
                }
            } else {
                GlideApp.with(holder.profileImageView)
                        .load(R.drawable.user_placeholder)
                        .thumbnail(0.2f)
                        .into(holder.profileImageView)
            }

            // A case-insensitive match with the signed-in account id sends the tap to the
            // own-profile screen, and any other id goes to the other-profile screen; both receive
            // the id under "encryptedAccountId".
            holder.mRelativeLayout.setOnClickListener {
                if (suggestedSearchPeople.encryptedAccountID.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                    val i = Intent(mContext, NewProfileStreamActivity::class.java)
                    i.putExtra("encryptedAccountId", suggestedSearchPeople.encryptedAccountID)
                    mContext.startActivity(i)
                    (mContext as Activity?)?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
                } else {
                    val i = Intent(mContext, NewOtherProfileStreamActivity::class.java)
                    i.putExtra("encryptedAccountId", suggestedSearchPeople.encryptedAccountID)
                    mContext.startActivity(i)
                    (mContext as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
                }
            }


            holder.inType.setImageResource(R.drawable.new_person_search)

            // The username is set or hidden on every bind, so a recycled row never keeps an
            // earlier item's "@handle".
            if (suggestedSearchPeople.personUsername != null && suggestedSearchPeople.personUsername.isNotEmpty()) {
                holder.userName.visibility = View.VISIBLE
                holder.userName.text = "@" + suggestedSearchPeople.personUsername
            } else {
                holder.userName.visibility = View.GONE
            }

        } else if (suggestedSearchPeople is NewClubParent) {
            // Evaluates to null when the club or its url object is missing, which selects the
            // default club image below.
            val clubImage = if (suggestedSearchPeople.club != null && suggestedSearchPeople.club?.url != null)
                suggestedSearchPeople.club?.url?.imageUrl else null

            if (clubImage == null || clubImage.isEmpty()) {
                Picasso.get()
                        .load(R.drawable.default_club_new)
                        .placeholder(R.drawable.default_club_new)
                        .into(holder.profileImageView)
            } else {
                // The URL expression is the same one used for clubImage, so it is non-empty in
                // this branch.
                Picasso.get()
                        .load(if (suggestedSearchPeople.club != null && suggestedSearchPeople.club?.url != null)
                            suggestedSearchPeople.club?.url?.imageUrl else null)
                        .placeholder(R.drawable.default_club_new)
                        .into(holder.profileImageView)
            }

            holder.profileName.text = suggestedSearchPeople.club?.name

            holder.inType.setImageResource(R.drawable.new_club_search)
            // The club stream is told the search screen opened it and receives the club id under
            // "subclubid".
            holder.mRelativeLayout.setOnClickListener{view ->
                val mIntent = Intent(mContext, ClubStreamActivity::class.java)
                mIntent.putExtra("coming_from", "search")
                mIntent.putExtra("subclubid", suggestedSearchPeople.club?.clubId)
                mContext.startActivity(mIntent)
            }


            // Both parts must be non-empty for the subtitle to show, for example "Music - Jazz";
            // otherwise the view is hidden so recycled rows stay consistent.
            if (suggestedSearchPeople.club?.categoryName != null && suggestedSearchPeople.club?.categoryName?.isNotEmpty()!!
                    && suggestedSearchPeople.club?.subCategoryName != null && suggestedSearchPeople.club?.subCategoryName?.isNotEmpty()!!) {
                holder.userName.visibility = View.VISIBLE
                holder.userName.text = suggestedSearchPeople.club?.categoryName + " - " + suggestedSearchPeople.club?.subCategoryName
            } else {
                holder.userName.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return if (filteredList.isEmpty()) {
            0
        } else filteredList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching is a case-insensitive substring test on the display name; for example, the
             * query "ann" matches "Joanna".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                results.values = ArrayList<Any>()
                // A null or empty query produces an empty list with a count of 0, so clearing the
                // search text empties the visible rows.
                if (null == constraint || constraint.isEmpty()) {
                    synchronized(this) {
                        results.count = 0
                    }
                } else {
                    val filterPattern = constraint.toString().toLowerCase()
                    // When the master list is empty, the default empty list set above is returned.
                    if (!mSuggestedSearchPeopleList.isEmpty()) {
                        val ar = ArrayList<Any>()

                        for (list in mSuggestedSearchPeopleList) {
                            if (list is SuggestedSearchPeopleList) {
                                // People without a name are skipped
                                if (list.personName != null && list.personName.isNotEmpty()) {
                                    val personName = list.personName.toLowerCase()
                                    if (personName.contains(filterPattern)) {
                                        ar.add(list)
                                    }
                                }
                            } else if (list is NewClubParent) {
                                // A club with a null club or name compares null to true, so it is
                                // never matched.
                                if (list.club?.name?.toLowerCase()?.contains(filterPattern) == true) {
                                    ar.add(list)
                                }
                            }
                        }

                        results.count = ar.size
                        results.values = ar
                    }
                }
                return results
            }

            /**
             * Swaps in the matched list and redraws all rows; the cast relies on performFiltering
             * always setting values to an ArrayList.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                filteredList = results.values as MutableList<Any>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Declared inner so its init block can reach the adapter's shared typeface.
     */
    inner class SuggestedPeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val profileImageView: RoundedImageView
        val profileName: TextView
        val userName: TextView
        val mRelativeLayout: RelativeLayout
        val inType: ImageView

        init {

            profileImageView = itemView.findViewById<View>(R.id.suggested_person_imageview) as RoundedImageView
            profileName = itemView.findViewById<View>(R.id.suggested_person_name) as TextView
            userName = itemView.findViewById<View>(R.id.suggested_person_username) as TextView
            mRelativeLayout = itemView.findViewById<View>(R.id.suggested_search_parent_layout) as RelativeLayout
            inType = itemView.findViewById(R.id.iv_type)

            profileName.typeface = mTypefaceRegular
            userName.typeface = mTypefaceRegular

        }
    }

}
