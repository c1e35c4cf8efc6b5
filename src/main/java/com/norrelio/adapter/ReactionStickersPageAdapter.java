/*
 * Pages through sticker tabs, making one ReactionsStickersFragment per position from the section
 * data and column count at that index. The tab count is fixed by the constructor argument, so both
 * lists need at least that many entries. Page titles are blank.
 */
package com.norrelio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrelio.fragments.ReactionsStickersFragment;
import com.norrelio.model.stickerpojo.StickerContent;

import java.util.List;

public class ReactionStickersPageAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;

    private List<Integer> number_of_columns;
    private List<StickerContent> stickcer_details;
    List<String> Titles;

    public ReactionStickersPageAdapter(FragmentManager fm, List<String> mTitles, int mNumbOfTabsumb, List<Integer> sticker_number_of_columns, List<StickerContent> list_stickcer_details) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.number_of_columns = sticker_number_of_columns;
        this.stickcer_details = list_stickcer_details;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ReactionsStickersFragment tab = new ReactionsStickersFragment();
        // The fragment is built by newInstance from the entries at the same position in both
        // lists.
        return ReactionsStickersFragment.newInstance(stickcer_details.get(position).getSectionData(),number_of_columns.get(position));
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so changed data always shows.
        return POSITION_NONE;
    }

    @Override
    public String getPageTitle(int position) {
        return "";
    }
}
