/*
 * GetStickerPresenter loads the stored sticker details and downloads them if those gave no
 * stickers. Each answer comes back to onStickerApiSuccess, which builds one pager page per content
 * section and names the tabs. The TabLayout is bound to the ViewPager before any adapter exists,
 * and tab titles are set after each new adapter, because binding rebuilds the tabs from the
 * adapter. Both the Done button and a back press cancel the dialog, which is what reaches
 * onCancel.
 */
package com.norrelio.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.norrelio.R
import com.norrelio.adapter.ReactionStickersPageAdapter
import com.norrelio.model.stickerpojo.Sticker
import com.norrelio.presenter.GetStickerPresenter
import com.norrelio.view.SendStickInterface
import timber.log.Timber

/**
 * The sticker picker of the comments screen: one tab per sticker section. The stored sticker
 * details are shown at once, and the server's are asked for when none are stored. Closing it
 * without a sticker tells the host through ReactionsStickersFragment.CallBackListener.
 */
class ReactionFragment : DialogFragment(), SendStickInterface {

    /**
     * Set by onStickerApiSuccess. It can prevent the download only if the local load has called
     * back by the time loadLocalData returns.
     */
    private var hasStickers = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so that the style applies when the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sticker_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.done).setOnClickListener { dialog?.cancel() }
        view.findViewById<TabLayout>(R.id.stickerTabs).setupWithViewPager(view.findViewById<ViewPager>(R.id.stickerViewPager))

        val presenter = GetStickerPresenter(requireActivity(), this)
        presenter.loadLocalData()
        if (!hasStickers) {
            presenter.startDownload(false)
        }
    }

    override fun onStickerApiSuccess(sticker: Sticker) {
        // Returns without change when the answer has no contents or the view is already gone.
        val contents = sticker.contents ?: return
        val view = view ?: return
        hasStickers = true
        val titles = contents.map { it.section ?: "" }
        val columns = contents.map { it.display }
        val viewPager = view.findViewById<ViewPager>(R.id.stickerViewPager)
        viewPager.adapter = ReactionStickersPageAdapter(childFragmentManager, titles, contents.size, columns, contents)
        // Every section page is kept alive, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = contents.size
        // The pager gives no titles, so each tab is named after its section.
        val tabs = view.findViewById<TabLayout>(R.id.stickerTabs)
        for (i in titles.indices) {
            tabs.getTabAt(i)?.text = titles[i]
        }
    }

    override fun onStickerApiFailure(error: String) {
        Timber.e("Sticker details failed: %s", error)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only a host activity that implements ReactionsStickersFragment.CallBackListener is told;
        // any other host is not.
        super.onCancel(dialog)
        (activity as? ReactionsStickersFragment.CallBackListener)?.onCallBack()
    }

    companion object {
        fun newInstance(): ReactionFragment {
            return ReactionFragment()
        }
    }
}
