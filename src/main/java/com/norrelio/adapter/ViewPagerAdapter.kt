/*
 * Supplies the pages of a fragment state pager, each a new PhotosFragment whose arguments describe
 * one club. Featured content and club parents are kept in two lists, and mIsFeatured picks which
 * one both getCount and getItem read, so the flag and its list must agree before pages are
 * requested. Club mode also needs selectedPosition to be a valid index in mClubList whenever a
 * page is built.
 */
package com.norrelio.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.norrelio.fragments.PhotosFragment
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.util.CalligraphyTypefaceSpan
import com.norrelio.util.CustomStreamViewPager

class ViewPagerAdapter(manager: FragmentManager, streamViewPager: CustomStreamViewPager, comingFrom: String, mIsOtherProfile: Boolean) : FragmentStatePagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()
    var mClubList: MutableList<NewClubParent> = ArrayList()
    var selectedPosition = 0
    private val mFragmentTitleList = ArrayList<String>()
    val streamViewPager: CustomStreamViewPager = streamViewPager
    val comingFrom: String = comingFrom
    val mIsOtherProfile: Boolean = mIsOtherProfile
    private var mTypeface: Typeface? = null
    var featuredClubList: MutableList<Content> = ArrayList()
    var mIsFeatured = false

    fun addSearchedSubClub(item: NewClubParent) {
        mClubList.add(item)
        notifyDataSetChanged()
    }

    /**
     * A null or empty list changes nothing and skips the notify.
     */
    fun addSubClubsPages(list: List<NewClubParent>?) {
        if (list != null && list.isNotEmpty()) {
            mClubList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Only stores the flag; the pager sees the new mode at its next count or item request.
     */
    fun setFeaturedClub(isFeaturedClub: Boolean) {
        mIsFeatured = isFeaturedClub
    }

    fun addFeaturedClubsPages(featuredClub: List<Content>) {
        featuredClubList.addAll(featuredClub)
        notifyDataSetChanged()
    }

    fun addFeaturedClubsPages(featuredClub: Content) {
        featuredClubList.add(featuredClub)
        notifyDataSetChanged()
    }

    /**
     * The pager is notified here, so it drops the pages at once.
     */
    fun clear() {
        mIsFeatured = false
        mClubList.clear()
        featuredClubList.clear()
        notifyDataSetChanged()
    }

    /**
     * The fragment is linked to the parent pager before its arguments are attached.
     */
    override fun getItem(position: Int): Fragment {
        val mFragment = PhotosFragment()
        mFragment.setParentViewpager(streamViewPager)
        val args = Bundle()

        if (mIsFeatured) {
            val featuredData = featuredClubList[position]

            args.putParcelable("featured_data", featuredData)
            args.putString("coming_from", comingFrom)
            args.putInt("position", position)
            args.putInt("featuredType", featuredData.type)
            args.putString("club_name", featuredData.name)
            args.putString("titleUrl", featuredData.coverMediaUrl)
            args.putString("bgUrl", featuredData.bannerMediaUrl)

        } else {
            args.putParcelable("club_data", mClubList[position])
            args.putInt("position", position)
            args.putString("coming_from", comingFrom)
            // Club pages take the club id at selectedPosition, not at their own position, so they
            // all carry the same selected_club value.
            val club = mClubList[selectedPosition].club
            args.putString("selected_club", club?.clubId)
        }
        mFragment.arguments = args
        return mFragment
    }

    override fun getCount(): Int {
        return if (mIsFeatured) {
            featuredClubList.size
        } else {
            mClubList.size
        }
    }

    /**
     * Records a fragment and title in their own lists; getItem, getCount and getPageTitle read
     * neither list.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Every page gets the same title; the span covers characters 0 to 6, exactly "Photos", and
        // mTypeface stays null until setTitleFont is called.
        val typefaceSpan = CalligraphyTypefaceSpan(mTypeface)
        val text = SpannableStringBuilder()
        text.append("Photos")
        text.setSpan(typefaceSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return SpannableString.valueOf(text)
    }

    fun setTitleFont(typeface: Typeface) {
        mTypeface = typeface
    }
}
