/*
 * Shows a web page inside an embedded WebView, with a loading dialog over it until the first page
 * finishes. The page address comes from the URL_KEY extra when the caller supplies it; otherwise a
 * fixed default address is loaded. onCreate builds the WebView, installs the clients that route
 * links and close the screen, starts the load and then shows the dialog. Back steps through the
 * WebView history before leaving, and onDestroy dismisses the dialog and destroys the WebView.
 */
package com.bridatro.goalus.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bridatro.goalus.R;

/*
 * A special controller for viewing the Manager of the month page
 */
public class ManagerOfTheMonthActivity extends Activity {

	//the WebView object
	private WebView webview; 
	
	//intent extra key holding the URL for the WebView
	public static final String URL_KEY = "URL_KEY"; 
	
	//the URL loaded in the WebView
	private String url;
	
	//(self reference)
	private Activity self;
	
	//dialog used for loading
	private Dialog dialogLoading;
	
	/**
	 * Back walks the WebView's own history one page at a time and finishes the activity only when
	 * no earlier page is left. Returning true consumes the key, so the default back handling never
	 * runs for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			if(webview.canGoBack())
			{
				webview.goBack(); 
			} else {
				//we cannot go back, so finish the view
				finish(); 
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	//SuppressLint will hide the 'setJavaScriptEnabled called' warning
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //self reference
        self = this;
        
  		// A window feature must be requested before setContentView installs the content, so these
  		// two calls cannot be swapped.
  		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);        
        setContentView(R.layout.l_manager_of_the_month_banner);

        //create the webview
        webview = new WebView(this);
        
        //find the webview container
        LinearLayout wvcontainer = (LinearLayout)this.findViewById(R.id.browser_webview_container);
        
        //add the webview vlayout to the container
        wvcontainer.addView(webview);
        
        //set the webview settings
        webview.getSettings().setJavaScriptEnabled(true); 
        webview.setWebViewClient(new WebViewClient()
        {
        	// Returning true means the WebView never navigates on its own. tel: links open the
        	// dialer with the number filled in and place no call; every other link is loaded again
        	// into the same WebView, so it stays in this screen.
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        		if(url.startsWith("tel:"))
        		{
        			Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
        			startActivity(callIntent);
        		}
        		else
        			webview.loadUrl(url);
        		return true;
        	}
        	
        	// dialogLoading is only assigned in showProgressDialog, which onCreate calls right
        	// after starting the load, so this callback relies on that order.
        	public void onPageFinished(WebView view, String url)
        	{
        		dialogLoading.dismiss();
        	}
        });
        webview.getSettings().setBuiltInZoomControls(true);
        
        // Both a page closing its window and a request to hide a custom view end the whole
        // activity.
        webview.setWebChromeClient(new WebChromeClient(){
        	
        	@TargetApi(7)
            public void onCloseWindow(WebView window) {
            	self.finish();
            }
        	
        	public void onHideCustomView(){
        		//Mmk, nope.. no custom views here.
        		self.finish();
        	}
        });
        
        //get the url key
        Bundle b = this.getIntent().getExtras();
        
        // When the caller supplies an address, the home button in the title bar is hidden but
        // keeps its space.
        if((b != null) && b.containsKey(URL_KEY))
        {
        	url = b.getString(URL_KEY);
        	
        	findViewById(R.id.btn_title_home).setVisibility(View.INVISIBLE);
        }else{
        
	        // Without the extra, this fixed default address is shown.
	        url = "http://ads.example/C.ashx?btag=BTAG_PLACEHOLDER&affid=AFFID_PLACEHOLDER&siteid=SITEID_PLACEHOLDER&adid=ADID_PLACEHOLDER&c=";
        }
        	        
        webview.loadUrl(url);
        
        showProgressDialog();
        
    }
    
    @Override
    protected void onDestroy()
    {
    	// The dialog is dismissed before the activity goes away. This relies on onCreate having
    	// created it.
    	if(dialogLoading.isShowing())
    		dialogLoading.dismiss();
    	
    	super.onDestroy();
    	
    	webview.destroy(); 
    }
    
    public void onHomeClick(View v)
    {
    	
    	this.finish();
    }
    
	/**
	 * The dialog can be cancelled with the back key. Cancelling stops the page load, closes the
	 * dialog and finishes the screen. Each call creates a new dialog and replaces the field.
	 */
	public void showProgressDialog()
	{
			dialogLoading = new Dialog(this,R.style.NewDialog);
			LayoutInflater inflator = LayoutInflater.from(this);
			View v = inflator.inflate(R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(v);
			dialogLoading.setCancelable(true);
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
			        @Override
			        public void onCancel(DialogInterface dialog) 
			        {
			            webview.stopLoading();
			            dialogLoading.dismiss();
			            finish();
			        }
			    });
			dialogLoading.show();
	}
}
