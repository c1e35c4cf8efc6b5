/*
 * Feeds a pager with one sticker fragment per StickerContent entry. addTabs replaces the whole tab
 * list, and getItemPosition makes the pager rebuild its pages after each replacement.
 */
package com.norrelio.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.norrelio.fragments.StickersFragmentCopy
import com.norrelio.model.stickerpojo.StickerContent

class StickersPagerAdapterCopy(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val tabList: MutableList<StickerContent> = mutableListOf()

    /**
     * Clears the list before adding, so each call replaces the tabs instead of appending to them.
     */
    fun addTabs(tabs: List<StickerContent>) {
        this.tabList.clear()
        this.tabList.addAll(tabs)
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return  StickersFragmentCopy.newInstance(tabList[position].section,
            tabList[position].sectionData,
            tabList[position].display
        )
    }
    override fun getCount(): Int {
        return this.tabList.size
    }

    override fun getPageTitle(position: Int): String {
        return ""
    }

    /**
     * With POSITION_NONE, notifyDataSetChanged makes the pager drop every existing fragment and
     * recreate it through getItem.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
