/*
 * Hosts a WebView for a page given by URL_KEY, or a fixed ad-server link when no URL is passed.
 * onCreate builds the WebView in code, wires link handling and window callbacks, and starts the
 * load. Only after that does it show a cancellable loading dialog, which onPageFinished dismisses.
 * Back steps through page history before closing, tel: links go to the dialer, and a page that
 * closes its window or hides a custom view closes the activity.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatro.goalus.R;

public class BetfredActivity extends Activity
{

	private WebView webview;
	private String url;
	private Dialog dialogLoading;
	private Activity self;

	/**
	 * Extra holding the page to open; when it is present the home button is also hidden.
	 */
	public static final String URL_KEY = "URL_KEY";
	/**
	 * Only the presence of this key is checked; its value is ignored.
	 */
	public static final String NEAD_HOME_BUTTON = "NEAD_HOME_BUTTON";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back walks the WebView history first and closes the activity only when no history is
	    // left. Other keys go on to the default handling.
	    if (KeyEvent.KEYCODE_BACK == keyCode)
		{
	        if (webview.canGoBack())
			{
	            webview.goBack();
	        } 
			else
			{
	            finish();
	        }
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_betfred);
		
		self = this;
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null && bundle.containsKey(NEAD_HOME_BUTTON))
			((ImageView)findViewById(R.id.btn_title_home)).setVisibility(View.INVISIBLE);
		
		webview = new WebView(this);

		LinearLayout container = (LinearLayout) findViewById(R.id.browser_webview_container);
		container.addView(webview);

		// Enable Javascript
		webview.getSettings().setJavaScriptEnabled(true);

		
		webview.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				
			
				// Both branches return true, so the WebView never follows a link on its own. tel:
				// links go to the dialer and every other link is loaded here, which keeps
				// navigation in this WebView's history.
				if(url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				    startActivity(intent); 
				}
				else
				{   
			        webview.loadUrl(url);
				}
				
			  
			     	
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{

				// Runs on the main thread after onCreate has returned, so showProgressDialog has
				// already set the dialog. It fires again for later pages, when the dialog may
				// already be gone and dismissing it again has no effect.
				dialogLoading.dismiss();
			}

		});
		
	      
	    webview.getSettings().setBuiltInZoomControls(true);
	    
	    // close this activity when the page closes its window or hides a custom view
	    webview.setWebChromeClient(new WebChromeClient() {
	        
	        @Override
	        public void onCloseWindow(WebView window) { 
	        	// close current activity
	        	self.finish();
	        } 
	        
	        @Override
	        public void onHideCustomView() {
	        	self.finish();
	        }
	    });
	    
		Bundle b = getIntent().getExtras();
		
		if (b != null && b.containsKey(URL_KEY))
		{
			url = b.getString(URL_KEY);
			// As with the NEAD_HOME_BUTTON check, passing a URL hides the home button.
			findViewById(R.id.btn_title_home).setVisibility(View.INVISIBLE);
		}
		else
		{
			url = "http://adserver.example/C.ashx?btag=YOUR_BTAG&affid=YOUR_AFFILIATE_ID&siteid=YOUR_SITE_ID&adid=YOUR_AD_ID&c=";
		}
		
		
		// Load a webpage
		webview.loadUrl(url);

		showProgressDialog();
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed before teardown so it isn't left attached to a finishing window.
		if(dialogLoading.isShowing())
			dialogLoading.dismiss();
		
		super.onDestroy();
		webview.destroy();	
	}
	
	public void onHomeClick(View v)
	{
		finish();
	}
	
	public void showProgressDialog()
	{
		 
	    // Each call creates a new dialog and replaces the field that onPageFinished and onDestroy
	    // use.
	    dialogLoading = new Dialog(this, R.style.NewDialog);

	    View view = LayoutInflater.from(this)
	            .inflate(R.layout.dialog_alertbox_loading, null);

	    dialogLoading.setContentView(view);
	    dialogLoading.setCancelable(true);
	    // Cancelling, for example with Back while the dialog shows, stops the load and closes the
	    // whole activity rather than just the dialog.
	    dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				webview.stopLoading();
				dialogLoading.dismiss();
				BetfredActivity.this.finish();
			}
		});
	    
	    dialogLoading.show();
	}
}
