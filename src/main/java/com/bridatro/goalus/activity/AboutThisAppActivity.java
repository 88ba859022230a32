/*
 * Shows the about page by loading a fixed remote help article into the layout's WebView when the
 * activity is created.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bridatro.goalus.R;

public class AboutThisAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_about_this_app);

        String url = "http://content.app.example/helpimages/android/0/help_article_about.html";
        WebView myWebView = (WebView) findViewById(R.id.web_help_about);
        // Both settings are applied before loadUrl, so they take effect on this first and only
        // page load.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setAppCacheEnabled(false);
        myWebView.loadUrl(url);
    }
}
