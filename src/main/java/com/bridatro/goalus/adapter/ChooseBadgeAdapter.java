/*
 * Lays out a badge picker with four badges per row. In mixed mode, rows 0–17 hold free badges and
 * rows 18–22 hold gold badges; in gold-only mode there are 5 gold rows. Each image's drawable id
 * is found by reading the R.drawable field with the built name, then the image is tagged with a
 * badge id and wired to the shared click listener. For gold rows, badges whose id is not in
 * badgesOwned get their background and price views made visible.
 */
package com.bridatro.goalus.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChooseBadgeAdapter extends BaseAdapter {

	private Activity context;
	private View.OnClickListener listener;
	@SuppressWarnings("rawtypes")
	private Class res;
	/**
	 * These are row counts, not badge counts: 18 rows hold 72 free badges and 5 rows hold 20 gold
	 * badges.
	 */
	private int mNumOfFreeBadges = 18;
	private int mNumOfGoldBadges = 5;
	
	private boolean goldBadgesOnly;
	private ArrayList<String> badgesOwned;

	public ChooseBadgeAdapter(Activity context, View.OnClickListener listener, boolean loadgolds, ArrayList<String> badgesOwned) {
		this.listener = listener;
		this.context = context;
		this.badgesOwned = badgesOwned;
		goldBadgesOnly = loadgolds;
		Log.d("test", "owned:"+badgesOwned);
	}

	@Override
	public int getCount() {
		
		// Gold-only mode shows 5 rows; mixed mode shows 18 + 5 = 23 rows.
		return goldBadgesOnly ? mNumOfGoldBadges : mNumOfFreeBadges + mNumOfGoldBadges;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private String getFreeBadgeName(int position, int incr) {
		
		// Free badges are numbered from 0 by row and column, with incr 0–3. For example, row 2
		// gives teambadge_8_105px through teambadge_11_105px.
		return "teambadge_" + (position * 4 + incr) + "_105px";
	}
	
	private String getGoldBadgeName(int position, int incr) {
		
		// Gold rows are counted from the first gold row, and incr runs 1–4 so numbering starts at
		// 1. For example, mixed row 19 or gold-only row 1 gives teambadge_gold_5_large through
		// teambadge_gold_8_large.
		return "teambadge_gold_" + (Math.abs(position - (goldBadgesOnly ? 0 : mNumOfFreeBadges)) * 4 + incr) + "_large";
		
	}
	
	/**
	 * Gold tags are 1000 plus the number in the drawable name, and free tags equal the free
	 * number. For example, gold-only row 1 with incr 0 gives 1*4+0+1+1000 = 1005, which matches
	 * teambadge_gold_5_large. The mixed path gets the same value by parsing "5" out of the gold
	 * name built with incr+1.
	 */
	private int getTag(int position, int incr) {
		
		int tag;
		
		if (goldBadgesOnly) {
			tag = position * 4 + incr + 1+1000; // plus one, starts with 1 (id)
		} else {
			if (position < mNumOfFreeBadges) {
				tag = position * 4 + incr;
			} else {
				// Splitting "teambadge_gold_5_large" on "_" gives
				// ["teambadge","gold","5","large"], so index 2 holds the badge number.
				tag = Integer.parseInt(getGoldBadgeName(position, incr + 1).split("_")[2]) + 1000;
			}
		}
		
		return tag;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate layout
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A recycled row is used as it is; only a new row is inflated, and it has no parent.
			rowView = inflater.inflate(R.layout.item_of_choose_budge, null, false);
		}

		ImageView img1 = (ImageView) rowView.findViewById(R.id.image_g1);
		ImageView img2 = (ImageView) rowView.findViewById(R.id.image_g2);
		ImageView img3 = (ImageView) rowView.findViewById(R.id.image_g3);
		ImageView img4 = (ImageView) rowView.findViewById(R.id.image_g4);

		// Get the names of images which are to be inserted to the arrangement
		String s1 ;
		String s2 ;
		String s3 ;
		String s4 ;
			
		// Mixed-mode rows below 18 get free names, and all other rows get gold names with incr
		// 1–4.
		if (!goldBadgesOnly) {
			if (position < mNumOfFreeBadges) {
				s1 = getFreeBadgeName(position, 0);
				s2 = getFreeBadgeName(position, 1);
				s3 = getFreeBadgeName(position, 2);
				s4 = getFreeBadgeName(position, 3);
			} else {
				s1 = getGoldBadgeName(position, 1);
				s2 = getGoldBadgeName(position, 2);
				s3 = getGoldBadgeName(position, 3);
				s4 = getGoldBadgeName(position, 4);
			}
		} else {
			s1 = getGoldBadgeName(position, 1);
			s2 = getGoldBadgeName(position, 2);
			s3 = getGoldBadgeName(position, 3);
			s4 = getGoldBadgeName(position, 4);
		}
		
		try {

			res = R.drawable.class;
			
			// getField looks up the static R.drawable field by name, and getInt(null) reads its
			// id. An unknown name throws, which jumps to the catch and skips the rest of the row's
			// images.
			Field field = res.getField(s1);
			int drawableId = field.getInt(null);
			img1.setImageResource(drawableId);
			img1.setTag(getTag(position, 0));
			img1.setOnClickListener(listener);

			res = R.drawable.class;
			field = res.getField(s2);
			drawableId = field.getInt(null);
			img2.setImageResource(drawableId);
			img2.setTag(getTag(position, 1));
			img2.setOnClickListener(listener);

			res = R.drawable.class;
			field = res.getField(s3);
			drawableId = field.getInt(null);
			img3.setImageResource(drawableId);
			img3.setTag(getTag(position, 2));
			img3.setOnClickListener(listener);

			res = R.drawable.class;
			field = res.getField(s4);
			drawableId = field.getInt(null);
			img4.setImageResource(drawableId);
			img4.setTag(getTag(position, 3));
			img4.setOnClickListener(listener);
			
			// so this a row with golds, let's see which are not owned
			if (goldBadgesOnly || (!goldBadgesOnly && position >= mNumOfFreeBadges)) {
				int badgeId1 = Integer.parseInt(getGoldBadgeName(position, 1).split("_")[2])+1000;
				int badgeId2 = Integer.parseInt(getGoldBadgeName(position, 2).split("_")[2])+1000;
				int badgeId3 = Integer.parseInt(getGoldBadgeName(position, 3).split("_")[2])+1000;
				int badgeId4 = Integer.parseInt(getGoldBadgeName(position, 4).split("_")[2])+1000;
				ImageView back;
				TextView price;
				if (!isBadgeOwned(badgeId1)) {
					back = (ImageView) rowView.findViewById(R.id.badge1_background);
					price = (TextView) rowView.findViewById(R.id.price1);
					back.setVisibility(View.VISIBLE);
					price.setVisibility(View.VISIBLE);
				}
				if (!isBadgeOwned(badgeId2)) {
					back = (ImageView) rowView.findViewById(R.id.badge2_background);
					price = (TextView) rowView.findViewById(R.id.price2);
					back.setVisibility(View.VISIBLE);
					price.setVisibility(View.VISIBLE);
				}
				if (!isBadgeOwned(badgeId3)) {
					back = (ImageView) rowView.findViewById(R.id.badge3_background);
					price = (TextView) rowView.findViewById(R.id.price3);
					back.setVisibility(View.VISIBLE);
					price.setVisibility(View.VISIBLE);
				}
				if (!isBadgeOwned(badgeId4)) {
					back = (ImageView) rowView.findViewById(R.id.badge4_background);
					price = (TextView) rowView.findViewById(R.id.price4);
					back.setVisibility(View.VISIBLE);
					price.setVisibility(View.VISIBLE);
				}
				
			}
			

		} catch (Exception e) {

			e.printStackTrace();
		}

		return rowView;
	}
	
	/**
	 * Scans the owned list linearly with exact string equality, so 1005 matches only an entry of
	 * exactly "1005".
	 */
	private boolean isBadgeOwned(int badgeId) {
		
		String bId = String.valueOf(badgeId);
		int size = badgesOwned.size(); 
		for(int a = 0; a < size ; a++) {
			
			String id = badgesOwned.get(a);
			if (id.equals(bId)) {
				Log.d("test", "owns:"+bId);
				return true;
			}
		}
		Log.d("test", "does not own:"+bId);
		return false;
	}
	
}
