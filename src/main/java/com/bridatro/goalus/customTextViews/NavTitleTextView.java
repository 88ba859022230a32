/*
 * Text view that draws its text in the ElektraText.ttf font from the app's assets. Each of the
 * three constructors runs init, so the font applies whether the view is inflated from XML or built
 * in code.
 */
package com.bridatro.goalus.customTextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NavTitleTextView extends TextView {

    public NavTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NavTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavTitleTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ElektraText.ttf");
        setTypeface(tf);
    }
}
