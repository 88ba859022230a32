/*
 * Shows a web page whose address arrives in the "url" intent extra; HelpV2 uses it for the terms
 * and privacy pages. The WebViewClient keeps navigation inside the WebView and logs page start and
 * finish. Closing removes the window's views before finishing, and onDestroy destroys the WebView.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridatro.goalus.R;

public class HelpV2Web extends Activity
{
    private static final String TAG = HelpV2Web.class.getCanonicalName();

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_v2_web);

        String url = getIntent().getStringExtra("url");

        mWebview = ((WebView)findViewById(R.id.helpWebview));
        // LOAD_DEFAULT uses cached responses only as normal HTTP caching rules allow.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                Log.v(TAG, "Started loading page");
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.v(TAG, "Finished loading page");
            }
        });

        // A missing or empty URL leaves the WebView blank.
        if (url != null && url.length() > 0)
        {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public void finish()
    {
        // Detaches the whole view tree, the WebView included, from the window before the activity
        // finishes.
        ViewGroup view = (ViewGroup)getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs after super.onDestroy. mWebview is assigned in onCreate, so it is set by this
        // point.
        mWebview.destroy();
    }

    public void helpCloseBtnPressed(View view)
    {
        finish();
    }

}
