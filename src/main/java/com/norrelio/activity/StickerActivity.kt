/*
 * Sticker picker: a ViewPager and TabLayout are filled by StickersPagerAdapterCopy when
 * GetStickerPresenter reports a Sticker through SendStickInterface. When recent sticker URLs are
 * stored, a "Recent" tab is placed first. onCreate wires the views and then has the presenter load
 * local data and start a download; onStickerApiSuccess gives each section a tab icon and hands the
 * list to addStickerTab. The selected tab's icon is opaque and the others are half transparent.
 * EventBus is registered in onStart and unregistered in onDestroy; a DynamicLocationSticker event
 * closes the picker, and Back hides the controls and posts SelectedStickerModel(true) before
 * finishing.
 */
package com.norrelio.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.norrelio.R
import com.norrelio.adapter.StickersPagerAdapterCopy
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.dynamic.sticker.DynamicLocationSticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.model.stickerpojo.Sticker
import com.norrelio.model.stickerpojo.StickerContent
import com.norrelio.model.stickerpojo.StickerContentSectionData
import com.norrelio.presenter.GetStickerPresenter
import com.norrelio.view.SendStickInterface
import com.norrelio.listener.FacebookReboundListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StickerActivity : AppCompatActivity(), SendStickInterface {

    private var stickersPagerAdapter: StickersPagerAdapterCopy? = null
    /**
     * Set true only by getRecentTab when stored URLs exist; addStickerTab uses it to choose which
     * tab opens first.
     */
    private var isRecentStickerAvailable = false

    /**
     * Icons are matched to sticker.contents by index, so the response may hold at most seven
     * sections.
     */
    private val tabIcons = intArrayOf(
        R.drawable.quotes_sticker_icon,
        R.drawable.characters_stickers_icon,
        R.drawable.desi_sticker_icon,
        R.drawable.emoji_sticker_icon,
        R.drawable.pop_sticker_icon,
        R.drawable.dress_stikcer_icon,
        R.drawable.callouts_sticker_icon
    )


    companion object {
        val TAG = StickerActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sticker_activity)
        setFontStyle()


        stickersPagerAdapter = StickersPagerAdapterCopy(supportFragmentManager)
        val stickerViewPager = findViewById<ViewPager>(R.id.stickerViewPager)
        // The adapter is attached before setupWithViewPager, so the tabs are built from it.
        stickerViewPager?.adapter = stickersPagerAdapter

        val stickerTabLayout = findViewById<TabLayout>(R.id.stickerTabs)
        stickerTabLayout?.setupWithViewPager(findViewById<ViewPager>(R.id.stickerViewPager))

        setOnClickOnDone()

        addViewPagerListener()
        // The activity is passed both as the context and as the SendStickInterface that receives
        // the results.
        val presenter = GetStickerPresenter(this, this)
        presenter.loadLocalData()
        presenter.startDownload(false)
    }

    override fun onStart() {
        super.onStart()
        try {
            // Registration runs on every start, and EventBus throws when a subscriber is already
            // registered; the catch only prints that.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setFontStyle() {
        // The semibold face is used for Done and the bold face for the title.
        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val typefaceBold = Typeface.createFromAsset(assets, "fonts/OpenSans_Bold.ttf")

        val done = findViewById<TextView>(R.id.done)
        done?.typeface = typeface

        val stickerText = findViewById<TextView>(R.id.stickerText)
        stickerText?.typeface = typefaceBold
    }

    private fun addViewPagerListener() {
        val stickerViewPager = findViewById<ViewPager>(R.id.stickerViewPager)
        stickerViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the tab highlight in step with swipes; the first highlight is set directly in
            // addStickerTab.
            override fun onPageSelected(position: Int) {
                highLightCurrentTab(position)
            }

        })
    }

    private fun setOnClickOnDone() {
        val done = findViewById<TextView>(R.id.done)
        done?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // ACTION_DOWN attaches the spring to Done and drives it to 0.4. ACTION_UP returns
                // it to 0 and calls onBackPressed 200 ms later so the rebound can play. Any other
                // action returns false.
                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {

                        FacebookReboundListener.setViewListenerOnView(findViewById<TextView>(R.id.done)!!)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0

                        findViewById<TextView>(R.id.done)?.postDelayed({
                            onBackPressed()
                        }, 200)

                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * true hides the title, Done, pager and tabs, and false shows them; here it is only called
     * with true.
     */
    private fun hideControls(isReset: Boolean) {

        if (isReset) {
            findViewById<TextView>(R.id.stickerText)?.visibility = View.GONE
            findViewById<TextView>(R.id.done)?.visibility = View.GONE

            findViewById<ViewPager>(R.id.stickerViewPager)?.visibility = View.GONE
            findViewById<TabLayout>(R.id.stickerTabs)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.stickerText)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.done)?.visibility = View.VISIBLE

            findViewById<ViewPager>(R.id.stickerViewPager)?.visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.stickerTabs)?.visibility = View.VISIBLE
        }

    }

    override fun onStickerApiSuccess(sticker: Sticker) {

        // Icons are assigned by position before the Recent tab is inserted, so Recent's own icon
        // is unaffected.
        sticker?.contents?.forEachIndexed { position, stickerContent ->
            stickerContent.sectionIconResId = tabIcons[position]
        }

        // Copying into a mutable list lets Recent go in at index 0 without changing
        // sticker.contents; if contents is null, no tabs are added.
        sticker?.contents
            ?.toMutableList()
            ?.apply {
                this@StickerActivity.getRecentTab()?.let { this.add(0, it) }
            }
            ?.let { addStickerTab(it) }
    }

    override fun onStickerApiFailure(error: String) {

    }

    private fun getRecentTab(): StickerContent? {
        // A null list means no recent stickers: no Recent tab is made and isRecentStickerAvailable
        // keeps its value.
        var list = SharedPreferenceManager.getInstance().stickerUrls
        var stickerContent: StickerContent? = null
        if (list != null) {
            isRecentStickerAvailable = true
            stickerContent = StickerContent()
            stickerContent.setSection("Recent")
            stickerContent.setDisplay(4)
            val stickerContentSectionData: MutableList<StickerContentSectionData> =
                ArrayList<StickerContentSectionData>()
            var stickerContentSectionDataI = StickerContentSectionData()
            // All stored URLs go into a single section-data entry.
            stickerContentSectionDataI.setSectionData(list)
            stickerContentSectionData.add(stickerContentSectionDataI)
            stickerContent.setSectionData(stickerContentSectionData)
            stickerContent.sectionIconResId = R.drawable.recent_sticker_icon
        }

        return stickerContent
    }

    private fun addStickerTab(list: List<StickerContent>) {
        // Icons are set by list index after the adapter receives the list, so list item i must
        // match tab i.
        stickersPagerAdapter?.addTabs(list)
        list.forEachIndexed { position, stickerTab ->
            findViewById<TabLayout>(R.id.stickerTabs)?.getTabAt(position)
                ?.setIcon(stickerTab?.sectionIconResId!!)
        }

        //offscreen page limit required
        findViewById<ViewPager>(R.id.stickerViewPager)?.setOffscreenPageLimit(list.size)

        // With Recent present the list is [Recent, first section, ...], so index 1 opens the first
        // downloaded section; without it index 0 does.
        val currentStickerTab =
            if (isRecentStickerAvailable) 1 else 0

        findViewById<ViewPager>(R.id.stickerViewPager)?.currentItem = currentStickerTab
        // Called directly because setting currentItem to the page already shown does not fire
        // onPageSelected.
        highLightCurrentTab(currentStickerTab)
    }

    private fun highLightCurrentTab(currentTab: Int) {
        findViewById<TabLayout>(R.id.stickerTabs)?.let {
            for (i in 0 until it.tabCount) {
                // 255 is fully opaque and 128 is about half, e.g. with three tabs and currentTab 1
                // the alphas are 128, 255, 128.
                it.getTabAt(i)?.icon?.alpha = if (i == currentTab) 255 else 128
            }
        }
    }

    /**
     * Delivered on the main thread; any DynamicLocationSticker event closes the picker whatever it
     * contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: DynamicLocationSticker) {

        finish()

    }

    override fun onBackPressed() {
        // The controls are hidden before the event is posted and the activity finishes, so they
        // are not visible during the fade.
        hideControls(true)
        EventBus.getDefault().post(SelectedStickerModel(true))
        super.onBackPressed()
        // Called after super.onBackPressed so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        try {
            // Unregistering only here means events still arrive while the activity is stopped,
            // until it is destroyed.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

}
