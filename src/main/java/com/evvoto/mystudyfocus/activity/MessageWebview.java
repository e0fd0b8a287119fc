/*
 * Shows a web page whose address and toolbar title arrive as intent extras, inside a screen with a
 * custom-font toolbar and, for users without a paid plan, a banner ad. onCreate sets up the
 * toolbar, records an analytics screen view, picks the ad slot by screen size, configures the
 * WebView and starts the load. The inner PageLoadClient then shows the progress view while a page
 * loads and hides it when the load finishes or fails. The "msf_pro" preference, which the
 * subscription screen writes, decides whether an ad is requested at all.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.ProgressView;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class MessageWebview extends AppCompatActivity {
    Toolbar toolbar;
    Typeface font;
    WebView webView;
    String url;
    ProgressView progressView;
    ProgressDialog loadingDialog;
    AdView adView;
    SharedPreferences prefs;

    /**
     * Wraps the whole title in one span so the toolbar draws it in the bundled font; the support
     * action bar must already be set, so this only works after setSupportActionBar.
     */
    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once instead of stepping back through the WebView's page
        // history.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.AppTheme_d_purple);
        setContentView(R.layout.webview);
        font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Expects the launching intent to carry extras with a "title" string; getExtras() returns
        // null for an intent without extras, and this line would then throw.
        setToolbarTitle(getIntent().getExtras().getString("title"));

        Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName("Message Webview");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // The default "0" is used when the key is absent, so only a stored plan level other than
        // "0" skips the ad request.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            // Masking screenLayout leaves just the size category: small and normal screens load
            // into the inline adView, while large and xlarge screens first reveal the "bann"
            // container and load into adView2.
            int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (size != Configuration.SCREENLAYOUT_SIZE_LARGE && size != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                final LinearLayout adlayout = (LinearLayout) findViewById(R.id.bann);
                adlayout.setVisibility(View.VISIBLE);
                adView = (AdView) findViewById(R.id.adView2);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            // The listener goes on whichever view was chosen above, and that view is made visible
            // only once an ad has actually arrived.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }


        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please Wait... Loading webview");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);

        font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        webView = (WebView) findViewById(R.id.webView);
        progressView = (ProgressView) findViewById(R.id.progress);
        url = getIntent().getExtras().getString("url");
        // The client is installed before loadUrl so the first page's start and finish callbacks
        // reach it.
        webView.setWebViewClient(new PageLoadClient());

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every menu item, including the home/up arrow, simply closes the screen.
        finish();
        return true;
    }

    /**
     * Keeps the progress view in step with loading: visible from onPageStarted until
     * onPageFinished or onReceivedError, with the options menu rebuilt at each change.
     */
    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressView.setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        // network URLs load in the WebView, any other scheme is blocked
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView the navigation was handled here, and since nothing
            // else is done, a link such as mailto: goes nowhere; an https: link returns false and
            // loads in place.
            if (!URLUtil.isNetworkUrl(url)) {
                return true;
            }
            return false;
        }
    }


}
