package com.norrelio.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.liuguangqiang.swipeback.SwipeBackLayout
import com.norrelio.R
import com.norrelio.util.AnimatingProgressBar
import com.norrelio.util.CommonUtils

/**
 * Activity that opens the link from the "coming_from" extra in a WebView, with a retry button
 * after load errors and swipe-to-close.
 */
class WebLinkDialogFragment : AppCompatActivity() {

    var url: String? = null
    var webView: WebView? = null
    var customProgressBar: AnimatingProgressBar? = null
    var swipeDownLayout: SwipeBackLayout? = null
    var retry: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so any locale change is in place when the layout is
        // inflated.
        CommonUtils.checkAndUpdateLocale(this)
        setContentView(R.layout.link)

        // took the data/arguments to load in webview
        val intent = intent
        this.url = intent?.getStringExtra("coming_from")

        // Non-null casts: the link layout must contain all four views or onCreate throws.
        this.webView = findViewById<View>(R.id.instagram_link_open_webview) as WebView
        this.customProgressBar = findViewById<View>(R.id.customProgressBar) as AnimatingProgressBar
        this.retry = findViewById<View>(R.id.retry) as ImageView
        this.swipeDownLayout = findViewById<View>(R.id.swipe_down_layout) as SwipeBackLayout

        setWebViewSettings()

        this.webView?.loadUrl(this.url)

        this.retry?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                Log.d(TAG, "retrying..")
                retry?.visibility = View.GONE
                customProgressBar?.visibility = View.VISIBLE
                // Without a connection a toast is shown, retry returns and the webview stays hidden.
                if (CommonUtils.isNetworkIsConnected(this@WebLinkDialogFragment)) {
                    // the webview was hidden by the failed load
                    webView?.visibility = View.VISIBLE
                    webView?.reload()
                } else {
                    customProgressBar?.visibility = View.GONE
                    retry?.visibility = View.VISIBLE
                    Toast.makeText(this@WebLinkDialogFragment, resources.getString(R.string.no_internet), Toast
                            .LENGTH_SHORT).show()
                }
            }
        })

        // go back if the user swipes the layout away
        // == 1 for 100% before it goes back
        this.swipeDownLayout?.setOnSwipeBackListener { f, f1 ->
            if (f == java.lang.Float.valueOf(1f) && f1 == java.lang.Float.valueOf(1f)) {
                finish()
            }
        }
    }

    override fun finish() {
        // Every exit through finish(), swipe-away included, reports RESULT_OK with an empty
        // Intent.
        setResult(RESULT_OK, Intent())
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        // The locale is checked again on every resume, not just on creation.
        CommonUtils.checkAndUpdateLocale(this)
    }

    private fun setWebViewSettings() {

        // progressbar max
        customProgressBar?.max = 89

        // webview client setting to override the url
        webView?.webViewClient = MyWebClient()
        webView?.webChromeClient = WebChromeClientDemo()

        // enabling java script is must for every web view which is displaying is web
        // pages
        webView?.settings?.javaScriptEnabled = true

        // allow access to content:// urls
        webView?.settings?.allowContentAccess = true


        // show scroll bar
        webView?.isVerticalScrollBarEnabled = true
        webView?.isHorizontalScrollBarEnabled = true

        // to make it sensible we customize the zoom of webview
        webView?.settings?.textZoom = 70

        webView?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // hardware layer on API 19+, software layer otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

    }

    inner class MyWebClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // we need to override the overview url (for redirect url etc)
            view?.loadUrl(url)
            // Returning true cancels the WebView's own handling, so the explicit loadUrl keeps
            // every redirect and link inside this WebView.
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            customProgressBar?.visibility = View.GONE
            // 89 matches the max set in setWebViewSettings, so a finished page leaves the bar
            // full.
            customProgressBar?.progress = 89
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            customProgressBar?.visibility = View.GONE
            // Each new page starts the bar from 0.
            customProgressBar?.progress = 0
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Log.d(TAG, "onReceivedError")
            // Hidden here; the retry listener shows it again only when the network is connected.
            view?.visibility = View.GONE
            retry?.visibility = View.VISIBLE
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    private inner class WebChromeClientDemo : WebChromeClient() {

        // custom progress bar implementation
        override fun onProgressChanged(view: WebView, progress: Int) {
            customProgressBar?.progress = progress
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    companion object {
        private val TAG = WebLinkDialogFragment::class.java.simpleName
    }

}
