/*
 * Fills a badge grid. The first 72 cells are free badges numbered by position, and each later cell
 * shows one entry of the purchased list as a gold badge. Cells are square ImageViews, 85 units
 * converted by Utils, and each is tagged with its badge id so a click handler can read it back.
 */
package com.bridatro.goalus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridatro.goalus.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class BadgeGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mPurchasedBadges;
    private int mBadgeSize;

    public BadgeGridAdapter(Context c, ArrayList<String> purchasedBadges) {
        mContext = c;
        mPurchasedBadges = purchasedBadges;
        mBadgeSize = Utils.convertToDisplayMetrics(85, mContext);
    }

    @Override
    public int getCount() {
        // 72 free badges always come first, followed by one cell per purchased id.
        return 72 + mPurchasedBadges.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ImageView imageView;
        // A recycled cell keeps its size and padding; only the image and tag are set again below.
        if (v == null) {
            imageView = new ImageView(mContext);
            imageView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(mBadgeSize, mBadgeSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) v;
        }

        int badgeId = i;

        // Purchased entries are numeric ids offset by 1000. For example, "1003" at cell 72 loads
        // teambadge_gold_3_large and is tagged 1003, while cell 5 loads teambadge_5_50px and is
        // tagged 5.
        if (i >= 72) {
            badgeId = Integer.parseInt(mPurchasedBadges.get(i-72));
            imageView.setImageResource(getGoldBadgeResource(badgeId));
        } else {
            imageView.setImageResource(getBadgeResource(badgeId));
        }
        imageView.setTag(badgeId);

        return imageView;
    }

    private int getGoldBadgeResource(int position) {
        String goldBadgeName = String.format(Locale.ENGLISH, "teambadge_gold_%d_large", position - 1000);
        return Utils.getResId(goldBadgeName);
    }

    private int getBadgeResource(int position) {
        String  freeBadgeName = String.format(Locale.ENGLISH, "teambadge_%d_50px", position);
        return Utils.getResId(freeBadgeName);
    }

}
