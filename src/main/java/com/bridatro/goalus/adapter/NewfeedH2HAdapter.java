/*
 * Adapts head-to-head news items to feed rows, each showing a medium badge, a fixed challenge
 * title, the item's statement and its creation time. The badge is looked up by a generated name
 * through reflection on the drawable class. The comment count chooses between a start-comments
 * button and an add-comments button labelled with the count. The button left visible gets the item
 * as its tag.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.NewsItem;

import java.lang.reflect.Field;
import java.util.List;

public class NewfeedH2HAdapter extends ArrayAdapter<NewsItem> {
	private Activity context;

	public NewfeedH2HAdapter(Activity context, List<NewsItem> list) {
		super(context, R.layout.item_of_newfeed, list);
		this.context = context;
	}

	public View getView(int position, View view, ViewGroup parent) {
		NewsItem data = getItem(position);
		View rowView = view;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// With a null root the parent's layout params are not applied, and the attach flag has
			// no effect.
			rowView = inflater.inflate(R.layout.item_of_newfeed, null, false);
		}

		ImageView budge = (ImageView) rowView.findViewById(R.id.img_newsfeed_manager_photo);
		TextView title = (TextView) rowView.findViewById(R.id.text_newsfeed_title);
		TextView description = (TextView) rowView.findViewById(R.id.text_newsfeed_description);
		TextView created = (TextView) rowView.findViewById(R.id.text_newsfeed_created_time);


        // The medium badge is resolved by field name on R.drawable and made visible only when
        // found. Otherwise the badge id is logged, the image cleared and the visibility left as it was.
        String badgeName = Utils.generateBadgeName(data.budgeId, FiTConfig.Badge_Size.kMedium);

        try {
            Field fId = R.drawable.class.getField(badgeName);
            int drawableId = fId.getInt(null);
            Drawable drawable = context.getResources().getDrawable(drawableId);
            budge.setImageDrawable(drawable);
            budge.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("NewfeedTransfersAdapter", "budge dont load, budgeId = " + data.budgeId);
            budge.setImageDrawable(null);
        }

		// Every row in this feed shows the same title resource, whatever the item holds.
		title.setText(context.getString(R.string.newsfeed_h2h_item_titele_h2h_challenge));
		description.setText(data.statement);
		created.setText(data.created);

		// The count is stored as a string, so a non-numeric value makes Integer.parseInt throw
		// while the row is bound.
		int numOfComments = Integer.parseInt(data.numOfComments);
		// Zero comments hides the add button and shows the start button. The other branch does the
		// opposite, so only one is ever visible.
		if (numOfComments == 0) {
			rowView.findViewById(R.id.btn_newsfeed_add_comments).setVisibility(View.GONE);
			Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_start_comments);
			tempBtn.setVisibility(View.VISIBLE);
			tempBtn.setTag(data);
		} else {
			rowView.findViewById(R.id.btn_newsfeed_start_comments).setVisibility(View.GONE);
			Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_add_comments);
			tempBtn.setVisibility(View.VISIBLE);
			// The tag lets a tap on the visible comment button tell which item it belongs to.
			tempBtn.setTag(data);

			StringBuilder sb = new StringBuilder();
	        String btnText;
        	// A count of 1 takes the singular label ("1 " plus it), while 2 or more takes the
        	// plural, e.g. "4 " plus it.
        	if (1 == numOfComments) {
				btnText = sb.append(numOfComments).append(' ')
						.append(context.getString(R.string.newsfeed_add_comments_comennt))
							.toString();
        	} else {
        		btnText = sb.append(numOfComments).append(' ')
        				.append(context.getString(R.string.newsfeed_add_comments_comennts))
        					.toString();
        	}
			tempBtn.setText(btnText);
    	}

		return rowView;
	}
}
