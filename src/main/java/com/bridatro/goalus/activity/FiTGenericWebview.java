/*
 * Shows a web page, whose address comes from the "url" intent extra, in a WebView with JavaScript
 * on and caching off, plus a banner below. The WebViewClient hands links with the app's own URL
 * scheme to LinkManager and lets other links load in place. It shows the loading view only while
 * the main URL loads.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.manager.LinkManager;

public class FiTGenericWebview extends Activity implements BannerManager.BannerManagerDelegate {
	
	private WebView mWebview;
	private String mMainUrl;
	private Context mContext;
	
	private LinearLayout bannerLayout;
	private int bannerId;
	
	private String TAG = FiTGenericWebview.class.getCanonicalName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_fit_webview);
		mContext = this;
		
		Bundle b = getIntent().getExtras();
		mMainUrl = b.getString("url");
		
		mWebview = (WebView)findViewById(R.id.fitwebview);
		mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every load fetch from the network.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(true);
		
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL. A link back to mMainUrl
				// is consumed here, and links starting with the url_scheme string go to
				// LinkManager. Any other URL returns false and loads in the WebView.
				boolean handled = true;
				if (!url.equalsIgnoreCase(mMainUrl)) {
					if (url.startsWith(mContext.getString(R.string.url_scheme))) {
						LinkManager.getInstance().openLink(url, false, false, false);
					} else {
						// let the webview load other links itself
						handled = false;
					}
				}
				return handled;
			}
			
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.equalsIgnoreCase(mMainUrl)) {
					Log.v(TAG, "Started loading page: " + url);
					LoadingView.showLoading(mContext, true);
				}
		    }
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	// The loading view is dismissed when any page finishes, main or not.
		    	if (url.equalsIgnoreCase(mMainUrl)) {
		    		Log.v(TAG, "Finished loading page: " + url);
		    		LoadingView.dismissLoading();
		    	} else {
		    		LoadingView.dismissLoading();
		    	}
		    }
		});
		
		mWebview.loadUrl(mMainUrl);
		
		bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
		BannerModel bannerModel = new BannerModel(null, null, "NewsArticle", BannerManagerConstants.BannerSizes.EBanner53);
		bannerId = BannerManager.getInstance().requestBannerWithDetails( bannerModel, this, mContext);
		
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
	
	@Override
	public void finish() {
	    // Removes all views from the window's decor view before the activity closes.
	    ViewGroup view = (ViewGroup)getWindow().getDecorView(); 
	    view.removeAllViews(); 
	    super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BannerManager.getInstance().removeBanner(bannerId);
		// The WebView is destroyed after the banner is released.
		mWebview.destroy();
	}

	@Override
	public void bannerLoaded(int aBannerId, View aBanner) {
		if(aBannerId == this.bannerId && aBanner != null){
			if(bannerLayout.getChildCount() > 0) {
				bannerLayout.removeAllViews();
			}
			bannerLayout.addView(aBanner);
			bannerLayout.invalidate();
		}
	}

	@Override
	public void bannerError(int aBannerId) {
	}
	
}
