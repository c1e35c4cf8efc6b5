/*
 * Shows a page in a WebView, taking its address and toolbar title from the launching intent, with
 * a back control and a loading animation. onCreate styles the status bar, attaches swipe-to-close,
 * reads the extras and loads the page. myWebClient keeps link navigation inside the WebView, opens
 * an email chooser for mailto links and hides the animation when a page finishes. Every lifecycle
 * callback from onCreate through onStop sets the static SharedData.isNeedToOpenCamera flag to
 * true.
 */
package com.norrelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.slidr.Slidr;
import com.norrelio.slidr.SlidrPosition;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.RoundedWebView;

/**
 * web view screen, e.g. for the forgot password
 */
public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private Toolbar mForgotPasswordToolBar;
    private TextView mTitle;
    private RoundedWebView mWebView;
    private LottieAnimationView mProgressImageView;
    private RelativeLayout back_layout;

    /**
     * set the content view
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        Window window = this.getWindow();
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // From Lollipop the status bar gets a color from resources and the light-status-bar flag;
        // older devices get only a translucent status bar.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.border_color));
        } else {
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SlidrPosition position = SlidrPosition.RIGHT; //Position that you want to use for sliding.
        // Attaches slide-to-dismiss behavior to this activity.
        Slidr.attach(this);
        // Both extras are read without checks, so the intent must carry a Bundle with "url";
        // "coming_from" becomes the toolbar title text.
        String url = getIntent().getExtras().getString("url");
        String comingFrom = getIntent().getExtras().getString("coming_from");
        mForgotPasswordToolBar = (Toolbar) findViewById(R.id.forgot_password_toolbar_actionbar);
        mTitle = (TextView) findViewById(R.id.webview_activity_title);
        mProgressImageView = (LottieAnimationView) findViewById(R.id.progress_image_view);
        // The animation plays until onPageFinished hides it.
        mProgressImageView.playAnimation();
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_SemiBold.ttf");
        mTitle.setTypeface(font);
        mForgotPasswordToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        mTitle.setText(comingFrom);
        // Set here and again in onStart, onResume, onPause and onStop, so any change made
        // elsewhere between these callbacks is overwritten each time this screen changes state.
        SharedData.isNeedToOpenCamera = true;
        back_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // Called right after finish so the slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right);
            }
        });
        mWebView = (RoundedWebView) findViewById(R.id.webView);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // Without a custom client, clicked links would go to the system; myWebClient decides what
        // happens to each URL.
        mWebView.setWebViewClient(new myWebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // File and content scheme access are enabled along with JavaScript for every page this
        // view loads.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // To set wide view port
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(url);
    }

    /**
     * called on activity start
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        SharedData.isNeedToOpenCamera = true;
    }

    /**
     * called on activity resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        SharedData.isNeedToOpenCamera = true;
    }

    /**
     * attached the base context
     *
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase));
    }

    /**
     * called on activity pause
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        SharedData.isNeedToOpenCamera = true;
    }

    /**
     * called on activity stop
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        SharedData.isNeedToOpenCamera = true;
    }

    /**
     * called on activity destroy
     */
    @Override
    protected void onDestroy() {
        // Logs before calling super, while the other callbacks call super first.
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * will handle the hardware back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-out transition as the toolbar back control.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right);
    }

    /**
     * key perform on down key
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the WebView's history; only with no history left
        // does it finish the screen, and then without the slide transition that onBackPressed
        // adds.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // Returning true consumes the key press so the default key handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * we are using WebViewClient to set/resolve certain actions.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only defers to the default; the progress animation is not shown again when later
            // pages start.
            super.onPageStarted(view, url, favicon);
        }

        /**
         * this is for redirection url
         *
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every clicked URL except mailto is loaded into this same WebView. Returning true
            // keeps the system from handing links to another app.
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().getAllowContentAccess();
            // A non-mailto link is loaded in place; a mailto link goes to the block below instead.
            if (!url.startsWith("mailto:")) {
                view.loadUrl(url);
            }
            if (url.startsWith("mailto:")) {
                // The intent's data is the bare "mailto:" scheme, so the recipient comes from
                // EXTRA_EMAIL, not from the address in the clicked link.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setType("text/html");
                mailIntent.setData(Uri.parse("mailto:"));
                mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@mail.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Not received forgot password email");
                String chooserTitle = CommonUtils.getStringFromResource(WebViewActivity.this, R.string.choose_email_client);
                // Wrapping the intent in a chooser asks the user to pick a mail app each time,
                // with a title taken from resources.
                startActivity(Intent.createChooser(mailIntent, chooserTitle));
            }
            return true;
        }

        /**
         * this is for html/css webpage load
         *
         * @param view
         * @param url
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * this will call on the page finished
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the animation after the first page finishes; nothing shows it again, so later
            // loads run without it.
            mProgressImageView.setVisibility(View.GONE);
        }
    }


}
