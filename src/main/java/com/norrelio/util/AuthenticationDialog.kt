/*
 * Drives a supplied WebView through a browser sign-in flow and hands the access token from the
 * redirect URL's fragment to the listener. Construction clears cookies and cache, loads the start
 * URL and installs a client that inspects each navigation. The token is taken in
 * shouldOverrideUrlLoading, or in onPageFinished if that path missed it. A shared authComplete
 * flag keeps the second path from reporting the token again.
 */
package com.norrelio.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.norrelio.listener.AuthenticationListener

import timber.log.Timber

class AuthenticationDialog(
    private val context: Context,
    private val url: String,
    private val listener: AuthenticationListener,
    private val web_view: WebView
) {

    init {
        initializeWebView()
    }


    fun initializeWebView() {
        CookieManager.getInstance().removeAllCookie()
        web_view.clearCache(true)
        web_view.loadUrl(url)
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        web_view.webViewClient = object : WebViewClient() {
            var authComplete = false
            var access_token: String? = null
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("#access_token=")) {
                    val uri = Uri.parse(url)
                    access_token = uri.getEncodedFragment()
                    // Keeps the text after the last '=' in the fragment; for example, the fragment
                    // "access_token=abc" gives "abc".
                    access_token = access_token!!.substring(access_token!!.lastIndexOf("=") + 1)
                    Timber.d("Access token received")
                    authComplete = true
                    listener.onCodeReceived(access_token)
                    return true
                } else if (url.equals("https://www.instagram.com/", ignoreCase = true)) {
                    // Sends a landing on the site root back to the start URL, which restarts the
                    // sign-in. Returning true stops the WebView from loading the root page itself.
                    web_view.loadUrl(this@AuthenticationDialog.url);
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Catches redirects that finish loading without passing through
                // shouldOverrideUrlLoading. The flag check prevents a second callback with the
                // same token.
                if (url.contains("#access_token=") && !authComplete) {
                    val uri = Uri.parse(url)
                    access_token = uri.getEncodedFragment()
                    access_token = access_token!!.substring(access_token!!.lastIndexOf("=") + 1)
                    Timber.d("Access token received")
                    authComplete = true
                    listener.onCodeReceived(access_token)
                } else if (url.contains("?error")) {
                    // On an error URL only a toast is shown, and the listener is not called.
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

}
