/*
 * Adapts forum news items to feed rows. Each row has a type icon, a title, a creation time,
 * comment buttons and a read button. Poll items and topic items use one layout but report
 * different view types, so recycling keeps them apart. The comment count picks which of two
 * comment buttons shows and, when above zero, the button's singular or plural label. Several
 * buttons get the row's item as their tag, so a tap reveals its item.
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

import com.androidquery.AQuery;
import com.bridatro.goalus.R;
import com.bridatro.goalus.model.NewsItem;

import java.lang.reflect.Field;
import java.util.List;

public class NewfeedForumAdapter extends ArrayAdapter<NewsItem> {
	private Activity context;

	public NewfeedForumAdapter(Activity context, List<NewsItem> list) {
		super(context, R.layout.item_of_forumfeed, list);
		this.context = context;
	}

	// Polls restyle the read button, so poll rows and topic rows are recycled apart.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Polls map to type 1 and every other type to 0, which keeps each value below the count of
		// 2 returned above.
		return getItem(position).type == NewsItem.NewsItemType.POLL_ITEM ? 1 : 0;
	}

	public View getView(int position, View view, ViewGroup parent) {

		NewsItem data = this.getItem(position);
		View rowView = view;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_of_forumfeed, null, false);
		}

		ImageView mngImg = (ImageView) rowView.findViewById(R.id.img_newsfeed_manager_photo);
		// The image is cleared before the lookup, so a failed lookup leaves it empty and not
		// showing a recycled row's icon.
		mngImg.setImageBitmap(null);
		mngImg.setImageDrawable(null);
		mngImg.setTag(data);
		try {

			// Only the item type decides the icon: polls get the poll picture and every other type
			// gets the topic picture.
			String drwableName = data.type == NewsItem.NewsItemType.POLL_ITEM ? 
									"fit_newsfeed_profilepic_poll" : 
									"fit_newsfeed_profilepic_topic";
			Field f = R.drawable.class.getField(drwableName);

			int drawableId = f.getInt(null);
			Drawable drawable = context.getResources().getDrawable(drawableId);
            mngImg.setImageDrawable(drawable);
		} catch (Exception e) {
			Log.e("NewfeedTransfersAdapter", "twitter icon dont load");
		}

		// AQuery wraps the row so each id(...).text(...) pair finds a child view and sets its
		// text.
		AQuery aq = new AQuery(rowView);

		aq.id(R.id.text_newsfeed_title).text(data.title);
		aq.id(R.id.text_newsfeed_created_time).text(data.created);

		// numOfComments arrives as a string and must be numeric, since Integer.parseInt throws on
		// anything else. "0" shows the start button, while "1" and "3" show the add button.
		int numOfComments = Integer.parseInt(data.numOfComments);
		if (numOfComments == 0) {
			Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_start_comments);
			tempBtn.setVisibility(View.VISIBLE);
			tempBtn.setTag(data);
			rowView.findViewById(R.id.btn_newsfeed_add_comments).setVisibility(View.GONE);
		} else {
			Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_add_comments);
			tempBtn.setVisibility(View.VISIBLE);
			tempBtn.setTag(data);
			rowView.findViewById(R.id.btn_newsfeed_start_comments).setVisibility(View.GONE);

            StringBuilder sb = new StringBuilder();
            String btnText;
            // Exactly one comment uses the singular label, e.g. "1 " plus it; any other count,
            // e.g. 3, gives "3 " plus the plural label.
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

		// The read button is set up on every row, and only poll rows are restyled.
		Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_read);

		if (data.type == NewsItem.NewsItemType.POLL_ITEM) {
        	tempBtn.setBackgroundResource(com.bridatro.goalus.R.drawable.floating_btn_green);
        	tempBtn.setTextColor(context.getResources().getColor(R.color.kOctonaryColourOFF));
        	tempBtn.setText(context.getString(R.string.vote));
            tempBtn.setVisibility(View.VISIBLE);
		}


		// This sets visibility and the tag for every row type, poll or not.
		tempBtn.setVisibility(View.VISIBLE);
		tempBtn.setTag(data);

		return rowView;
	}
}
