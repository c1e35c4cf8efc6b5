/*
 * Supplies the three pages of a club home pager: story feed, clubs board and chat user list. The
 * fragments are created once with the adapter and handed out again on every getItem call. Before
 * it is returned, each page gets the fab controls, and the clubs page also gets the pager. The
 * other public methods pass back presses, featured content, notification stories and camera-fab
 * clicks to the matching held fragment, so they only reach fragments this adapter created.
 */
package com.norrelio.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.norrelio.fragments.ChatUserListFragment
import com.norrelio.fragments.ClubsFragment
import com.norrelio.fragments.PeopleToFollowFragment
import com.norrelio.fragments.StoryFragment
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.recent.story.Story
import com.norrelio.util.CustomViewPager
import com.norrelio.view.HandleFabControlsInClubBaseActivity

class ClubPagerAdapter(fm: FragmentManager,
                       private val fabControls: HandleFabControlsInClubBaseActivity,
                       private val viewPager: CustomViewPager) :
        FragmentStatePagerAdapter(fm) {

    private var storyFeedFragment: StoryFragment? = StoryFragment.newInstance("StoryFeedFragment, first Instance", 1)
    private var myClubsBoardingFragment: ClubsFragment? = ClubsFragment.newInstance("MyClubsBoardingFragment, first Instance", 2)
    private var peopleToFollowFragment: PeopleToFollowFragment? = PeopleToFollowFragment.newInstance(PeopleToFollowFragment.TAG, 3)
    private var chatUserListFragment: ChatUserListFragment? = ChatUserListFragment.newInstance(ChatUserListFragment.TAG, 3)


    /**
     * A fixed count of three; getItem covers positions 0 to 2.
     */
    override fun getCount(): Int = 3

    /**
     * A position outside 0 to 2 reaches the null branch, and the trailing !! then throws
     * NullPointerException.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                storyFeedFragment?.setHandleFabControls(fabControls)
                storyFeedFragment
            }
            1 -> {
                // Only the clubs page receives the pager, so that fragment can act on the pager
                // itself.
                myClubsBoardingFragment?.setViewPager(viewPager)
                myClubsBoardingFragment?.setHandleFabControls(fabControls)
                myClubsBoardingFragment
            }
            2 -> {
                chatUserListFragment?.setHandleFabControls(fabControls)
                chatUserListFragment
            }
            else -> null
        }!!
    }

    /**
     * Returns no state, so the base class writes none of its pages' saved fragment states.
     */
    override fun saveState(): Parcelable? = null

    /**
     * Any page number other than 0 or 1 is sent to the chat list fragment.
     */
    fun onBackPressed(currentVisiblePage: Int) {
        when (currentVisiblePage) {
            0 -> storyFeedFragment?.onBackPressed()
            1 -> myClubsBoardingFragment?.onBackPressed()
            else -> chatUserListFragment?.onBackPressed()
        }

    }

    /**
     * The content is opened with position 0 and the flag true; the story path also passes null for
     * its third argument.
     */
    fun setData(content: Content, isStory: Boolean) {
        if (isStory)
            storyFeedFragment?.onClickFeaturedStory(content, 0, null, true)
        else
            myClubsBoardingFragment?.onClickFeaturedClub(content, 0, true)

    }

    /**
     * A story from a notification always goes to the story feed, at position 0 with the flag true.
     */
    fun setRecentDataFromNotification(story: Story) {
        storyFeedFragment?.onClickRecentStory(story, 0, true)
    }

    /**
     * The camera fab starts club creation in the clubs fragment, whichever page is showing.
     */
    fun onClickFabCamera() {
        myClubsBoardingFragment?.onClickCreateClub()
    }

}
