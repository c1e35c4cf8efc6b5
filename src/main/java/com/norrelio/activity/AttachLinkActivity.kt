/*
 * Lets the user choose a web link to attach: it previews pages in a WebView, accepts typed
 * addresses or search terms, and hands the chosen link back to the calling activity as its result.
 * onCreate reads an optional "linkUrl" extra; when it is present the page loads at once and the
 * button offers removal, otherwise the input field takes focus. The linkUrl field sets the
 * button's state through showAttachOrRemoveLink, and MyWebClient clears it once the user browses
 * to another page. Both touch targets animate on press and act 200 ms after release, and
 * sendResult returns a "link" extra with RESULT_OK before finishing.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.RoundedWebView
import java.util.regex.Pattern

class AttachLinkActivity : AppCompatActivity() {
    /**
     * Link passed in by the caller, where an empty string means no link is attached; it is cleared
     * on navigation away or on removal, and showAttachOrRemoveLink reads it to pick the button's
     * label.
     */
    private var linkUrl:String = ""
    /**
     * Set only by the remove action, so that close returns the emptied linkUrl as a result instead
     * of finishing without one.
     */
    private var isLinkRemoved = false

    companion object {
        val TAG:String = AttachLinkActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.attach_link_activity)

        Log.d(TAG, "onCreate")

        // createFromAsset throws if the font asset is missing, so the path must match a file under
        // assets.
        val typeFaceBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<TextView>(R.id.attachLink)?.typeface = typeFaceBold
        findViewById<TextView>(R.id.close)?.typeface = typeFaceBold

        //getting detection link, if was found before
        linkUrl = intent.getStringExtra("linkUrl") ?: ""

        // Clients and settings are set before the first loadUrl below, so the first page already
        // drives the progress bar and the input field.
        setWebViewSettings()

        //if link is empty, hiding attach view and asking for input
        if(linkUrl != "") {
            showAttachView(true)
            loadUrl(linkUrl)
        } else {
            showAttachView(false)

            // With no link to show, the field gets focus and the keyboard so the user can type
            // straight away.
            findViewById<EditText>(R.id.searchLinkEditText).requestFocus()

            showKeyBoard(findViewById<EditText>(R.id.searchLinkEditText))
        }

        // Listeners are attached after the initial view state is chosen.
        setEditorActionListener()
        setOnClickOnClose()
        setOnClickOnAttachLink()
    }


    private fun setWebViewSettings() {
        // Each line looks the view up again by id; because of the safe calls, a layout without
        // webView skips every setting without error.
        findViewById<RoundedWebView>(R.id.webView)?.webViewClient = MyWebClient()
        findViewById<RoundedWebView>(R.id.webView)?.webChromeClient = MyWebChromeClient()
        findViewById<RoundedWebView>(R.id.webView)?.settings?.javaScriptEnabled = true
        findViewById<RoundedWebView>(R.id.webView)?.settings?.allowContentAccess = true
        findViewById<RoundedWebView>(R.id.webView)?.isVerticalScrollBarEnabled = true
        findViewById<RoundedWebView>(R.id.webView)?.isHorizontalScrollBarEnabled = true
        // Renders page text at 70 percent of its normal size.
        findViewById<RoundedWebView>(R.id.webView)?.settings?.textZoom = 70
        findViewById<RoundedWebView>(R.id.webView)?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // Uses a hardware layer on KitKat (API 19) and above, and a software layer below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            findViewById<RoundedWebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            findViewById<RoundedWebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }


    internal fun setSearchText(url: String) {
        findViewById<EditText>(R.id.searchLinkEditText).setText(url)
    }

    /**
     * Receives values from MyWebChromeClient, usually 0 to 100.
     */
    private fun updateProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.webProgressBar)?.progress = progress
    }


    private fun showWebProgress(show: Boolean) {
        when (show) {
            true -> findViewById<ProgressBar>(R.id.webProgressBar)?.visibility = View.VISIBLE
            false -> findViewById<ProgressBar>(R.id.webProgressBar)?.visibility = View.GONE
        }
    }

    inner class MyWebClient : WebViewClient() {

        /**
         * Returning true after loading the url here keeps followed links inside this WebView
         * rather than passing them to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Hiding the bar and resetting it to 0 means the next page's bar starts empty.
            showWebProgress(false)
            updateProgress(0)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Any page other than the link passed in clears linkUrl, so the button switches from
            // "remove link" to "attach link" once the user navigates away. Before a page has
            // shown (an empty history), the page started is the passed link's own redirect or
            // normalised address, which keeps it.
            if(linkUrl != "" && url != linkUrl && view.copyBackForwardList().size > 0){
                linkUrl = ""
            }

            // Copies the page's current address into the field, so the attach action sends
            // whatever page is shown.
            setSearchText(view.url)
            showAttachView(true)
            // Runs after the possible reset of linkUrl above, so the label already reflects it.
            showAttachOrRemoveLink()
            showLinkHint(false)

            showWebProgress(true)
            updateProgress(0)
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            updateProgress(newProgress)
        }
    }


    /**
     * A null view does nothing; flag 0 requests a plain hide.
     */
    internal fun hideKeyBoard(view: View?){
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    /**
     * toggleSoftInputFromWindow toggles the keyboard for the view's application window, forcing it
     * shown when it is hidden; a null view does nothing.
     */
    internal fun showKeyBoard(view: View?){
        if (view != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInputFromWindow(view.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
        }
    }


    private fun isValidUrl(url: String, pattern: Pattern = Patterns.WEB_URL): Boolean {
        // matches() needs the whole string to fit the pattern: "example.com" passes, while "red
        // shoes" fails because of its space.
        return pattern.matcher(url).matches()
    }


    internal fun loadUrl(url:String){
        // The url is parsed and turned back into a string before loading; the remove action passes
        // an empty string through here.
        findViewById<RoundedWebView>(R.id.webView)?.loadUrl(Uri.parse(url).toString())
    }


    private fun setEditorActionListener() {
        findViewById<EditText>(R.id.searchLinkEditText)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the GO action is handled; any other editor action falls through to return
                // false.
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    var editTextValue = findViewById<EditText>(R.id.searchLinkEditText)?.text.toString()

                    if(editTextValue != "") {
                        if (isValidUrl(editTextValue, Patterns.WEB_URL)) {
                            if(!editTextValue.startsWith("http://") && !editTextValue.startsWith("https://")){
                                val prefix = editTextValue.substring(startIndex = 0, endIndex = 4)
                                if(prefix.equals(other = "www.", ignoreCase = true)) {
                                    editTextValue = "https://" + editTextValue
                                } else {
                                    editTextValue = "https://www." + editTextValue
                                }
                            }
                            editTextValue = Uri.parse(editTextValue).toString()
                        } else {
                            editTextValue = Uri.parse("https://www.google.com/#q=" + editTextValue).toString()
                        }

                        loadUrl(editTextValue)
                        showKeyBoard(findViewById<EditText>(R.id.searchLinkEditText))
                        showAttachView(true)
                        // linkUrl is unchanged here, so the label still says remove until
                        // onPageStarted sees a different address and clears it.
                        showAttachOrRemoveLink()
                        showLinkHint(false)
                    }
                }

                // Returning false lets the editor's default handling run for every action, GO
                // included.
                return false
            }

        })
    }


    internal fun showLinkHint(show:Boolean){
        when (show) {
            true -> {
                findViewById<ImageView>(R.id.searchLinkSuggestionIcon)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.searchLinkHint)?.visibility = View.VISIBLE
            }
            false -> {
                findViewById<ImageView>(R.id.searchLinkSuggestionIcon)?.visibility = View.GONE
                findViewById<TextView>(R.id.searchLinkHint)?.visibility = View.GONE
            }
        }
    }


    internal fun showAttachView(show: Boolean) {
        when (show) {
            true -> findViewById<RelativeLayout>(R.id.layoutAttachLink)?.visibility = View.VISIBLE
            false -> findViewById<RelativeLayout>(R.id.layoutAttachLink)?.visibility = View.GONE
        }
    }


    /**
     * A non-empty linkUrl shows the cancel icon and the remove label; an empty one shows the link
     * icon and the attach label.
     */
    internal fun showAttachOrRemoveLink() {
        if(linkUrl != ""){
            findViewById<ImageView>(R.id.attachLinkIcon)?.setImageResource(R.drawable.cancel_url_image)
            findViewById<TextView>(R.id.attachLink)?.text = resources.getString(R.string.remove_link)
        } else {
            findViewById<ImageView>(R.id.attachLinkIcon)?.setImageResource(R.drawable.link_image)
            findViewById<TextView>(R.id.attachLink)?.text = resources.getString(R.string.attach_link)
        }
    }


    private fun setOnClickOnClose() {
        findViewById<TextView>(R.id.close)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // DOWN sets the spring's end value to 0.4 and UP sets it back to 0.0; any other
                // action returns false, so that touch is not consumed.
                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        (FacebookReboundListener).setViewListenerOnView(findViewById<TextView>(R.id.close))
                        (FacebookReboundListener).scaleSpring.endValue = 0.4
                    }
                    MotionEvent.ACTION_UP -> {
                        (FacebookReboundListener).scaleSpring.endValue = 0.0

                        // The close action runs 200 ms after release.
                        findViewById<TextView>(R.id.close)?.postDelayed({
                                hideKeyBoard(findViewById<EditText>(R.id.searchLinkEditText))
                                // After a removal linkUrl stays empty, so the caller gets an empty
                                // "link"; without a removal the activity finishes with no result
                                // set.
                                if(isLinkRemoved){
                                    sendResult(linkUrl)
                                } else {
                                    closeActivity()
                                }
                        }, 200)

                    }
                    else -> {
                        return false
                    }
                }

                return true
            }
        })
    }


    private fun setOnClickOnAttachLink() {
        findViewById<RelativeLayout>(R.id.layoutAttachLink)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        (FacebookReboundListener).setViewListenerOnView(findViewById<RelativeLayout>(R.id.layoutAttachLink))
                        (FacebookReboundListener).scaleSpring.endValue = 0.4
                    }
                    MotionEvent.ACTION_UP -> {
                        (FacebookReboundListener).scaleSpring.endValue = 0.0

                        findViewById<RelativeLayout>(R.id.layoutAttachLink)?.postDelayed({
                            // The action is chosen by comparing the label text with the two string
                            // resources; any other text does nothing.
                            val linkType = findViewById<TextView>(R.id.attachLink)?.text?.toString() ?: ""
                            if(linkType == resources.getString(R.string.attach_link)) {
                                var editTextValue = findViewById<EditText>(R.id.searchLinkEditText)?.text.toString()
                                // Sends the field's text, which onPageStarted keeps in step with
                                // the page shown, or the raw typed text if no page has started.
                                sendResult(editTextValue)
                            }
                            else if(linkType == resources.getString(R.string.remove_link)){
                                // Removing clears linkUrl and sets isLinkRemoved, then resets the
                                // field, the page and the button, and shows the hint with the
                                // keyboard so a new link can be typed.
                                linkUrl = ""
                                isLinkRemoved = true
                                setSearchText(linkUrl)
                                loadUrl(linkUrl)
                                showAttachView(false)
                                showAttachOrRemoveLink()
                                showLinkHint(true)
                                showKeyBoard(findViewById<EditText>(R.id.searchLinkEditText))
                                findViewById<EditText>(R.id.searchLinkEditText).requestFocus()
                            }
                        }, 200)
                    }
                    else -> {
                        return false
                    }
                }

                return true
            }
        })
    }


    /**
     * The result carries the link under the key "link"; an empty string is sent as it is.
     */
    internal fun sendResult(link:String) {
        val intent = Intent()
        intent.putExtra("link", link)
        setResult(Activity.RESULT_OK, intent)

        closeActivity()
    }


    override fun onBackPressed() {
        // Back only moves through the WebView's history; when there is none, the press does
        // nothing, so close is the way out.
        if(findViewById<RoundedWebView>(R.id.webView).canGoBack()){
            findViewById<RoundedWebView>(R.id.webView).goBack()
        }
    }

    internal fun closeActivity() {
        finish()
        // The fade transition is set right after finish so it applies to this activity's exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        Process.killProcess(Process.myPid())
        super.onDestroy()
    }

}
