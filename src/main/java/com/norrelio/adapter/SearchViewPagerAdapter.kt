/*
 * Keeps fragments and titles in two parallel lists that addFrag always extends together, so index
 * n of one matches index n of the other.
 */
package com.norrelio.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Search result tabs: one fragment and one title per addFrag call, in that order.
 */
class SearchViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    /**
     * Nothing here notifies the pager, so tabs are meant to be added before the adapter is
     * attached.
     */
    fun addFrag(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    override fun getPageTitle(position: Int): CharSequence = mFragmentTitleList[position]
}
