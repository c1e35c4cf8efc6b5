/*
 * Supplies a pager with one page per title, three in all. Each page is a ProfileClubsFragment
 * built from its position plus comingFrom and accountId. Tab titles come from string resources and
 * are returned as spans that carry the font given to setTitleFont. Because getItemPosition reports
 * every fragment as no longer present, notifyDataSetChanged makes the pager rebuild all pages.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AlignmentSpan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.norrelio.R
import com.norrelio.fragments.ProfileClubsFragment
import com.norrelio.util.CalligraphyTypefaceSpan
import com.norrelio.util.CommonUtils

class ProfileClubsSectionViewPager(
    val context: Context,
    fm: FragmentManager,
    val comingFrom:String?,
    val accountId:String?
)  :

    FragmentStatePagerAdapter(fm) {
    /**
     * Stays null until setTitleFont is called, and titles built before then carry a span with a
     * null typeface.
     */
    private var mTypeface: Typeface? = null
    /**
     * The list order defines the page positions, and getItem passes the same index to the fragment
     * it creates.
     */
    private val titleList: List<String> = listOf(
        CommonUtils.getStringFromResource(
            context,
            R.string.post_caps
        ),
        CommonUtils.getStringFromResource(
            context,
            R.string.clubs
        ),
        CommonUtils.getStringFromResource(
            context,
            R.string.new_subscribed
        )
    )


    /**
     * Normal alignment and the stored font are both applied across the whole title. A position
     * outside 0..2 throws when titleList is read.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val title = "${titleList[position]}"
        val font = CalligraphyTypefaceSpan(mTypeface)
        val ssb = SpannableStringBuilder()
        ssb.append(title)
        ssb.setSpan(
            AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            font,
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return SpannableString.valueOf(ssb)

    }

    override fun getItem(position: Int): Fragment {
        // Each call creates a new fragment that receives the page index along with comingFrom and
        // accountId.
        return ProfileClubsFragment().newInstance(position,comingFrom,accountId)
    }

    override fun getCount(): Int {
        return titleList.size
    }

    fun setTitleFont(typeface: Typeface) {
        mTypeface = typeface
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE
    }


}
