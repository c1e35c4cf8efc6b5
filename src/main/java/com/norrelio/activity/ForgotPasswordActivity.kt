/*
 * Shows a web page inside a WebView that the user can pull down to dismiss; the page address comes
 * from the launching intent's FORGOT_PASSWORD_URL extra. onCreate inflates the layout, applies
 * settings and clients through setWebViewSettings, and then loads the page. The inner
 * WebViewClient keeps every link navigation inside the same WebView, and the chrome client only
 * logs load progress. Two SharedData flags are touched: isClicked is set on creation, and
 * IS_FORGOT_PASSWORD_CLICKED is cleared either when the pull-down completes or when the activity
 * is destroyed.
 */
package com.norrelio.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.liuguangqiang.swipeback.SwipeBackLayout
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.util.CommonUtils

class ForgotPasswordActivity : AppCompatActivity() {

    companion object {
        private val TAG = ForgotPasswordActivity::class.java.simpleName
    }

    var url: String? = null
    var webView: WebView? = null
    var swipeDownLayout: SwipeBackLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        SharedData.isClicked = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forgot_password_activity_new)

        // getStringExtra returns null when the intent has no such extra, and the value goes
        // straight to loadUrl below.
        url = intent?.getStringExtra("FORGOT_PASSWORD_URL")

        webView = findViewById(R.id.webview)
        swipeDownLayout = findViewById(R.id.swipe_down_layout)

        // Settings and clients are applied before loadUrl, so the very first page load already
        // uses them.
        setWebViewSettings()
        webView?.loadUrl(url)

        swipeDownLayout?.setOnPullToBackListener(object : SwipeBackLayout.SwipeBackListener {
            override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
                // Both fractions reach 1 only once the layout has been dragged fully to its anchor
                // and across the whole screen. At that point the flag is cleared and the soft
                // keyboard is hidden; currentFocus can be null, in which case a null token is
                // passed.
                if (fractionAnchor == 1f && fractionScreen == 1f) {
                    SharedData.IS_FORGOT_PASSWORD_CLICKED = false
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            }
        })
    }

    /**
     * Turns JavaScript on and scales text to 70 percent of normal. Lays pages out to the wide
     * viewport, zoomed out to fit the screen, and allows file and content URLs.
     */
    private fun setWebViewSettings() {
        webView?.setWebChromeClient(WebChromeClientDemo())
        webView?.setWebViewClient(MyWebClient())
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.isVerticalScrollBarEnabled = true
        webView?.isHorizontalScrollBarEnabled = true
        webView?.settings?.textZoom = 70
        webView?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView?.settings?.setAllowFileAccess(true)
        webView?.settings?.setAllowContentAccess(true)
        webView?.settings?.setLoadWithOverviewMode(true)
        webView?.settings?.setUseWideViewPort(true)

        // KitKat and later render the WebView through a hardware layer; older releases use a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * Wraps the base context with the locale chosen by CommonUtils, so resources load in that
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // Clearing the flag here as well covers exits that do not go through the pull-down, such
        // as the back button.
        SharedData.IS_FORGOT_PASSWORD_CLICKED = false
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
        finish()
    }

    inner class MyWebClient : WebViewClient() {

        /**
         * Loading the URL into the same view and returning true keeps navigation inside this
         * WebView rather than handing links to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Log.d(TAG, "onReceivedError")
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    private inner class WebChromeClientDemo : WebChromeClient() {
        /**
         * Only logs the progress value, which runs from 0 to 100.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            Log.d(TAG, "Webpage loaded=$progress%")
        }
    }
}
