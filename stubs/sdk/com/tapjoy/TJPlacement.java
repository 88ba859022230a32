// Stand-in for a Tapjoy offer placement: content never loads.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

    private final TJPlacementListener listener;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails at once, while a real placement requests content from Tapjoy.
     */
    public void requestContent() {
        if (listener != null) {
            listener.onRequestFailure(this, new TJError());
        }
    }

    public void showContent() {
    }
}
