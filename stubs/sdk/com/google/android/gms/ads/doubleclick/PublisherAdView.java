// Stand-in for Google Mobile Ads' DoubleClick banner view: loads nothing and reports failure.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports no fill at once, while the real view first requests an ad.
     */
    public void loadAd(PublisherAdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void destroy() {
    }
}
