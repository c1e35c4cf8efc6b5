/*
 * Supplies the sticker pager with one page per sticker section. Each page is a StickersFragment
 * built in the constructor from a section, its data and its column count.
 */
package com.norrelio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrelio.fragments.StickersFragment;
import com.norrelio.model.stickerpojo.StickerContent;

import java.util.ArrayList;
import java.util.List;

public class StickersPageAdapter extends FragmentStatePagerAdapter {

    private int NumbOfTabs;
    private List<String> Titles;
    private List<Integer> numberOfColumns;
    private List<StickerContent> stickerDetails;
    private List<Fragment> fragments = new ArrayList<>();

    public StickersPageAdapter(FragmentManager fm, List<String> Titles, int NumbOfTabsUmb, List<Integer> numberOfColumns, List<StickerContent> stickerDetails) {
        super(fm);
        this.Titles = Titles;
        this.NumbOfTabs = NumbOfTabsUmb;
        this.numberOfColumns = numberOfColumns;
        this.stickerDetails = stickerDetails;
        formDetails();
    }

    /**
     * Pairs each StickerContent with the column count at the same index, so numberOfColumns needs
     * at least as many entries as stickerDetails.
     */
    private void formDetails(){
        for (int i=0; i<stickerDetails.size(); i++) {
            StickerContent stickerContent = stickerDetails.get(i);
            fragments.add(StickersFragment.newInstance(stickerContent.getSection(), stickerContent.getSectionData(), numberOfColumns.get(i)));
        }
    }
    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    /**
     * Reports the tab count passed to the constructor; getItem can serve only positions below the
     * number of fragments built from stickerDetails.
     */
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
    /**
     * POSITION_NONE makes the pager drop and re-request every page whenever notifyDataSetChanged
     * is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    /**
     * Every page gets an empty title.
     */
    @Override
    public String getPageTitle(int position) {
        return "";
    }

}
