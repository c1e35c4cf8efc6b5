/*
 * Shows search results for the text in the "search_text" extra across two tabs, clubs first and
 * people second; each tab is a fragment that gets the same text as its argument. A Lottie progress
 * animation starts visible and is hidden when onSearchCallback runs. onCreate must read
 * mSearchText before calling addTabs, because addTabs copies it into the fragment arguments.
 * Swiping from the left edge closes the screen through Slidr.
 */
package com.norrelio.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.norrelio.R
import com.norrelio.adapter.SearchViewPagerAdapter
import com.norrelio.fragments.SearchByClubFragment
import com.norrelio.fragments.SearchByPeopleFragment
import com.norrelio.locale.LocaleManager
import com.norrelio.locale.MyContextWrapper
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.SearchCallbackListener

class NewPeopleBySearchActivity : AppCompatActivity(), SearchCallbackListener {

    /**
     * This is null when the extra is missing, and then both fragments get a null argument and the
     * title stays blank.
     */
    private var mSearchText: String? = null
    private lateinit var slidrInterface: SlidrInterface

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_people_by_search)
        // Only sets up the left-edge swipe-to-close; no camera view is involved here.
        animateCameraPreview()

        initView()

        intent?.let {
            mSearchText = it.getStringExtra("search_text")
        }

        // The animation stays visible until onSearchCallback hides it.
        findViewById<LottieAnimationView>(R.id.search_progressBar)!!.let { searchProgressBar ->
            searchProgressBar.playAnimation()
            searchProgressBar.visibility = View.VISIBLE
        }

        // Tabs are bound after the adapter is filled so they take their titles from addFrag.
        addTabs(findViewById<ViewPager>(R.id.viewpager))
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<ImageView>(R.id.nav_icon)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.nav_title)?.let { navTitle ->
            navTitle.text = mSearchText
        }
    }

    private fun initView() {
        val myCustomFont = Typeface.createFromAsset(assets,
                "fonts/OpenSans_SemiBold.ttf")
        findViewById<TextView>(R.id.nav_title)?.let { navTitle ->
            navTitle.typeface = myCustomFont
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, LocaleManager.getLanguage()))
    }

    /**
     * Each fragment gets its own Bundle. With two pages, offscreenPageLimit 2 keeps both alive.
     * Fragments are added after the adapter is attached, so notifyDataSetChanged is needed for the
     * pager to show them.
     */
    fun addTabs(viewPager: ViewPager?) {
        val adapter = SearchViewPagerAdapter(supportFragmentManager)
        val peoleBySearchFragment = SearchByPeopleFragment()
        val arg = Bundle()
        arg.putString("search_text", mSearchText)
        peoleBySearchFragment.arguments = arg

        val clubFragment = SearchByClubFragment()
        val clubArguments = Bundle()
        clubArguments.putString("search_text", mSearchText)
        clubFragment.arguments = clubArguments
        viewPager!!.offscreenPageLimit = 2
        viewPager.adapter = adapter
        val clubStr: String = CommonUtils.getStringFromResource(this, R.string.clubs)
        val peopleStr: String = CommonUtils.getStringFromResource(this, R.string.people)


        adapter.addFrag(clubFragment, clubStr)
        adapter.addFrag(peoleBySearchFragment, peopleStr)

        adapter.notifyDataSetChanged()

    }

    /**
     * If the progress view cannot be found, nothing happens.
     */
    override fun onSearchCallback() {
        findViewById<LottieAnimationView>(R.id.search_progressBar)?.let { searchProgressBar ->
            searchProgressBar.visibility = View.GONE
        }
    }

    /**
     * The swipe starts at the left edge, limited to the edge region at edgeSize 0.40. It closes at
     * 0.25 of the distance or at 2400 velocity, while the black scrim fades from 0.8 to 0 alpha.
     */
    fun animateCameraPreview() {
        val config: SlidrConfig = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.40f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {
                    }

                    // A finished swipe goes through onBackPressed; the other three callbacks do
                    // nothing.
                    override fun onSlideClosed() {
                        onBackPressed()
                    }
                })
                .build()

        // Attach the Slidr Mechanism to this activity
        slidrInterface = Slidr.attach(this, config)
    }

}
