/*
 * Keeps one process-wide registry of banner requests and turns each server response into a ready
 * banner view. requestBannerWithDetails builds a URL from a BannerModel, gives the request a new
 * id, records it in activeBanners and starts an async GET. When the reply arrives,
 * handleBannerResponse parses the JSON, inflates a banner_view layout and chooses an in-house
 * WebView banner, a MoPub banner or a Google DFP banner from its bannertype. The delegate is told
 * through bannerLoaded or bannerError under the returned id. removeBanner destroys a banner's ad
 * views and drops it from the registry, so a reply that arrives later is ignored.
 */
package com.bridatro.goalus.bannermanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.BuildConfig;
import com.bridatro.goalus.FiTApplication;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.LinkManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static BannerManager instance = null;

    private final static String TAG = BannerManager.class.getCanonicalName();
    /**
     * Pre-incremented before use, so the first banner gets id 2; ids keep rising and are not
     * reused while the process runs.
     */
    private int bannerid = 1;

    /**
     * Membership in this list is what lets a response be handled; removeBanner takes items out of
     * it.
     */
    private ArrayList<BannerItem> activeBanners = new ArrayList<>();

    private BannerManager() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
    }

    /**
     * Returns the new id at once, before any response, so callers can match later delegate
     * callbacks or a removeBanner call to this request.
     */
    public int requestBannerWithDetails(BannerModel bannerModel, BannerManagerDelegate delegate, Context context) {
        String requestUrl = bannerModel.getRequestUrlForBanner(context);
        ++bannerid;

        final BannerItem bannerItem = new BannerItem();

        bannerItem.setBannerId(bannerid);
        bannerItem.setObserver(delegate);
        bannerItem.setRequestUrl(requestUrl);

        // Registered before the request starts, so the response handler finds the item in
        // activeBanners.
        activeBanners.add(bannerItem);

        RequestManager.get(requestUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // If parsing fails, jo stays null and the finally block still stores it, so the
                // item goes down the bannerError path.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    bannerItem.setResponse(jo);
                    handleBannerResponse(bannerItem);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport failure the handler is called without storing a response.
                handleBannerResponse(bannerItem);
            }
        });
        return bannerid;
    }

    /**
     * Stops at the first matching id; an unknown id changes nothing.
     */
    public void removeBanner(int aBannerId) {
        for (BannerItem item : activeBanners) {
            if (item.getBannerId() == aBannerId) {
                // The banner view exists only after a response was handled, so a banner removed
                // earlier has no ad views to destroy.
                if (item.getBanner() != null) {

                    MoPubView mopubView = (MoPubView) item.getBanner().findViewById(R.id.mopubView);
                    if (mopubView != null) {
                        mopubView.destroy();
                    }
                    WebView webView = (WebView) item.getBanner().findViewById(R.id.bannerWebView);
                    if (webView != null) {
                        webView.destroy();
                    }
                    PublisherAdView googleAdView = (PublisherAdView) item.getBanner().findViewById(R.id.googleAdView);
                    if (googleAdView != null) {
                        googleAdView.destroy();
                    }
                }
                // Breaking right after the removal means the for-each loop never advances on the
                // changed list, which would throw ConcurrentModificationException.
                activeBanners.remove(item);
                break;
            }
        }
    }

    /**
     * A banner removed before its response arrives is ignored. Otherwise a non-null response
     * always inflates a fresh view. If bannertype is missing or matches no
     * branch, neither delegate callback fires.
     */
    private void handleBannerResponse(final BannerItem bannerItem) {
        if (!activeBanners.contains(bannerItem)) {
            return;
        }
        if (bannerItem.getResponse() != null) {
            JSONObject response = bannerItem.getResponse();
            View bannerView = inflateBannerView();
            bannerItem.setBanner(bannerView);

            String bannerType = response.optString("bannertype", "");
            if (bannerType.equalsIgnoreCase("Betfred")) {
                createInhouseBanner(bannerView, bannerItem);
            } else if (bannerType.equalsIgnoreCase("AerServe") || bannerType.equalsIgnoreCase("MoPub")) {
                createMoPubBanner(bannerView, bannerItem);
            } else if (bannerType.equalsIgnoreCase("GoogleDFP")) {
                createGoogleBanner(bannerView, bannerItem);
            }
        } else {
            // A null response means the request failed or the body was not JSON, and the delegate
            // gets bannerError with the id.
            Log.v(TAG, "Banner request failed for banner " + bannerItem.getRequestUrl());
            bannerItem.getObserver().bannerError(bannerItem.getBannerId());
        }
    }

    /**
     * Does anything only when the response's "type" is "st"; any other type leaves the view
     * unfilled and fires no delegate callback. With a non-empty "html" field the markup is wrapped
     * and loaded as data. Otherwise "android_image" is loaded as a URL, and taps open the
     * response's "url" field.
     */
    private void createInhouseBanner(final View aBannerView, final BannerItem bannerItem) {
        // A one-element array lets the anonymous WebViewClient below change the flag from inside
        // its callbacks.
        final boolean[] loaded = {false};
        final JSONObject response = bannerItem.getResponse();

        if (response != null && response.optString("type", "").equalsIgnoreCase("st")) {
            final WebView webView = (WebView) aBannerView.findViewById(R.id.bannerWebView);
            String htmlString = response.optString("html", "");
            if (htmlString.length() > 0) {
                // Wraps the markup in a page with a device-width viewport, a black zero-margin
                // body and a centred div.
                htmlString = "<head><meta name=\"viewport\" content=\"width=device-width\"></head><body style=\"background:black; margin:0; padding:0;\"><div align=\"center\">" + response.optString("html", "") + "</div></body>";
                webView.setInitialScale(1);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
            } else {
                htmlString = response.optString("android_image", "");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
            }

            // Branches on the same "html" test as above, so the client that is installed matches
            // the way the content was prepared.
            if (response.optString("html", "").length() > 0) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Log.v(TAG, "Webview started loading url for banner");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Set once the first page finishes; from then on, navigations are sent to
                        // LinkManager instead of loading inside the banner.
                        loaded[0] = true;
                        webView.setVisibility(View.VISIBLE);
                        bannerItem.getObserver().bannerLoaded(bannerItem.getBannerId(), aBannerView);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean retVal = true;
                        // Before the first page has finished, returning false lets the WebView
                        // load the request itself, so the banner's own loads are not treated as
                        // clicks.
                        if (loaded[0]) {
                            try {
                                Activity activity = Utils.getTopActivity();
                                // A link opens externally only when "external" is exactly "1"; a
                                // missing field defaults to "0".
                                boolean external = (response.optString("external", "0").equalsIgnoreCase("1"));
                                if (activity != null) {
                                    LinkManager.getInstance().openLink(url, true, false, external);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            retVal = false;
                        }

                        return retVal;
                    }
                });
                // Passing a null encoding leaves the WebView to use its default for the data.
                webView.loadData(htmlString, "text/html", null);
            } else {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Log.v(TAG, "Webview started loading url for banner");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        webView.setVisibility(View.VISIBLE);
                        bannerItem.getObserver().bannerLoaded(bannerItem.getBannerId(), aBannerView);
                    }
                });
                // In this branch htmlString holds the "android_image" value, which is loaded as a
                // URL.
                webView.loadUrl(htmlString);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // Moves are ignored; only a finger release counts as a click.
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            // moves are ignored, only a release counts as a click
                        } else {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // An empty or missing "url" makes a release do nothing.
                                String url = response.optString("url", "");
                                if (url.length() > 0) {
                                    Activity activity = null;
                                    try {
                                        activity = Utils.getTopActivity();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (activity != null) {
                                        try {
                                            // A ClassCastException here is caught, so neither the
                                            // analytics calls nor the link opening happen.
                                            FiTApplication application = (FiTApplication) activity.getApplication();
                                            Tracker mTracker = FiTApplication.getDefaultTracker(activity);
                                            mTracker.setScreenName("Betfred Banner");
                                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                                            // Labels the click event with the response's
                                            // "bannerid" and a value of 1.
                                            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                                                    .setCategory("Banner")
                                                    .setAction("Click")
                                                    .setLabel(response.optString("bannerid", ""))
                                                    .setValue(1L);

                                            // Build and send an Event.
                                            mTracker.send(event.build());

                                            FiTGATracker.trackEvent(FiTGATracker.kGAPartnerClick, FiTGATracker.kGAParamClick, "1");

                                            boolean external = (response.optString("external", "0").equalsIgnoreCase("1"));
                                            LinkManager.getInstance().openLink(url, true, false, external);
                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Returning false leaves the touch to the WebView's own handling as well.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Loads a Google DFP banner into the googleAdView child when an ad unit id is configured; an
     * empty or null id leaves the banner unfilled. Debug builds add a test device to the request.
     * A failed load only hides the view and does not call bannerError. An IllegalStateException
     * raised during setup is caught and printed.
     */
    private void createGoogleBanner(final View aBannerView, final BannerItem bannerItem) {
        try {
            String googleBannerAdId = FiTConfig.kGoogleBannerAdId();
            if (googleBannerAdId != null && googleBannerAdId.length() > 0) {
                PublisherAdRequest picksAdRequest;
                if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
                    picksAdRequest = new PublisherAdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .build();
                } else {
                    picksAdRequest = new PublisherAdRequest.Builder().build();
                }

                final PublisherAdView picksAdView = (PublisherAdView) aBannerView.findViewById(R.id.googleAdView);

                picksAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        picksAdView.setVisibility(View.VISIBLE);
                        bannerItem.getObserver().bannerLoaded(bannerItem.getBannerId(), aBannerView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        picksAdView.setVisibility(View.GONE);
                    }
                });
                picksAdView.loadAd(picksAdRequest);
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Loads a MoPub banner with the configured ad unit id and keywords from
     * Utils.constructKeywords; without an ad id nothing happens. A failure hides the view without
     * calling bannerError, and a click is tracked with an empty parameter value.
     */
    private void createMoPubBanner(final View aBannerView, final BannerItem bannerItem) {
        String adId = FiTConfig.MoPubAdUnitId();
        if (adId != null && adId.length() > 0) {
            MoPubView moPubView = (MoPubView) aBannerView.findViewById(R.id.mopubView);
            moPubView.setAdUnitId(adId);
            moPubView.setKeywords(Utils.constructKeywords());
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    banner.setVisibility(View.VISIBLE);
                    bannerItem.getObserver().bannerLoaded(bannerItem.getBannerId(), aBannerView);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    FiTGATracker.trackEvent(FiTGATracker.kGAPartnerClick, FiTGATracker.kGAParamClick, "");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });
            moPubView.loadAd();
        }
    }

    /**
     * Each call inflates a new banner_view from the application context with no parent; every
     * create method fills one of the three ad views it holds.
     */
    private View inflateBannerView() {
        Context c = ApplicationContext.get();
        LayoutInflater li = LayoutInflater.from(c);
        return li.inflate(c.getResources().getLayout(R.layout.banner_view), null);
    }

    /**
     * Callbacks are keyed by the id that requestBannerWithDetails returned.
     */
    public interface BannerManagerDelegate {
        public void bannerLoaded(int bannerid, View bannerView);

        public void bannerError(int bannerid);
    }
}
