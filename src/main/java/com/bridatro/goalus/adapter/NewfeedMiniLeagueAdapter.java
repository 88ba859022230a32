/*
 * Binds mini-league newsfeed items to list rows, reusing recycled rows through a holder of child
 * views stored as each row's tag. getView fills the row from the NewsItem at the given position
 * and tags every clickable view with that item. Clicks are forwarded to the hosting activity,
 * which must be a MinileagueBanterActivity because each listener casts to it. Manager status posts
 * show the manager's name, quoted comment and a photo loaded through Picasso, while topic and poll
 * items show a title and a fixed drawable. Which of the two comment buttons appears depends on the
 * item's comment count.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.MinileagueBanterActivity;
import com.bridatro.goalus.model.NewsItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewfeedMiniLeagueAdapter extends ArrayAdapter<NewsItem> {
    /**
     * Serves as the context for Picasso, strings and drawables, and as the target of every click
     * callback.
     */
    private Activity c;
    private LayoutInflater li;

    public NewfeedMiniLeagueAdapter(Activity context, List<NewsItem> items) {
        super(context, R.layout.item_of_newfeed, items);
        c = context;
        li = context.getLayoutInflater();
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups; one holder
     * is created per inflated row.
     */
    static class ViewHolderItem {
        Button commentBtn;
        Button commentsBtn;
        ImageView badge;
        TextView title;
        TextView desc;
        TextView created;
        LinearLayout articleClickArea;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // Passing a throwaway LinearLayout as root attaches the inflated layout to it, so the
            // returned row is that wrapper and the findViewById calls below search into its child.
            convertView = li.inflate(R.layout.item_of_newfeed, new LinearLayout(c));

            // well set up the ViewHolder
            viewHolder = new ViewHolderItem();
            viewHolder.articleClickArea = (LinearLayout) convertView.findViewById(R.id.articleClickArea);
            viewHolder.badge = (ImageView) convertView.findViewById(R.id.img_newsfeed_manager_photo);
            viewHolder.created = (TextView) convertView.findViewById(R.id.text_newsfeed_created_time);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.text_newsfeed_description);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_newsfeed_title);
            viewHolder.commentBtn = (Button) convertView.findViewById(R.id.btn_newsfeed_start_comments);
            viewHolder.commentsBtn = (Button) convertView.findViewById(R.id.btn_newsfeed_add_comments);

            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resourse everytime
            // just use the viewHolder
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // When getItem returns null, the row's views are left as they are.
        NewsItem data = this.getItem(position);
        if (data != null) {
            viewHolder.created.setText(data.created);

            // set onClick on layout that allows to click on the whole newsitem
            viewHolder.articleClickArea.setTag(data);
            viewHolder.articleClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MinileagueBanterActivity) c).onReadClick(view);
                }
            });

            // A recycled row may still have a Picasso load pending for the previous item's photo;
            // cancelling it and clearing the image stops that old picture from appearing in this
            // row.
            Picasso.with(c).cancelRequest(viewHolder.badge);
            viewHolder.badge.setImageDrawable(null);
            viewHolder.badge.setTag(data);
            viewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MinileagueBanterActivity) c).onLoadMngProfile(view);
                }
            });

            viewHolder.commentBtn.setTag(data);
            viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MinileagueBanterActivity) c).onStartCommentsClick(view);
                }
            });

            viewHolder.commentsBtn.setTag(data);
            viewHolder.commentsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MinileagueBanterActivity) c).onStartCommentsClick(view);
                }
            });

            // numOfComments must hold a decimal integer, or parseInt throws NumberFormatException.
            // With 0 only the start button shows; with 3 only the count button shows, formatted
            // with 3 and the plural string; with 1 the plural argument is an empty string.
            int numComments = Integer.parseInt(data.numOfComments);
            if (numComments > 0) {
                viewHolder.commentBtn.setVisibility(View.GONE);
                viewHolder.commentsBtn.setVisibility(View.VISIBLE);
                viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), numComments, (numComments > 1) ? c.getString(R.string.plural) : ""));
            } else {
                viewHolder.commentBtn.setVisibility(View.VISIBLE);
                viewHolder.commentsBtn.setVisibility(View.GONE);
            }

            // Only these three types change the title, description and badge.
            if (data.type.equals(NewsItem.NewsItemType.USER_TEAM_STATUS)) {
                viewHolder.title.setText(String.format("%s %s", data.managerFirstname, data.managerLastname));
                viewHolder.desc.setText("\"" + data.comment + "\"");
                viewHolder.desc.setVisibility(View.VISIBLE);

                String imgurl = data.managerImage;
                // managerImage must be non-null here; an empty URL falls back to the blank profile
                // drawable.
                if (imgurl.length() > 0) {
                    // A URL under this prefix gains an 's' right after 'http' (index 4), so it
                    // becomes an https address with the same host and path.
                    if (imgurl.startsWith("http://graph.facebook.com")) imgurl = new StringBuilder(imgurl).insert(4, "s").toString();
                    Picasso.with(c)
                            .load(imgurl)
                            .resize(60, 60)
                            .centerCrop()
                            .into(viewHolder.badge);
                } else {
                    viewHolder.badge.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.blank_profile_image));
                }
                viewHolder.badge.setVisibility(View.VISIBLE);

            } else if (data.type.equals(NewsItem.NewsItemType.ML_TOPIC_ITEM)) {
                viewHolder.title.setText(data.title);
                viewHolder.desc.setText("");
                viewHolder.desc.setVisibility(View.GONE);
                // Topic and poll badges are fixed drawables looked up by name through
                // Utils.getResId.
                viewHolder.badge.setImageDrawable(ContextCompat.getDrawable(c, Utils.getResId("fit_newsfeed_profilepic_topic")));
                viewHolder.badge.setVisibility(View.VISIBLE);

            } else if (data.type.equals(NewsItem.NewsItemType.ML_POLL_ITEM)) {
                viewHolder.title.setText(data.title);
                viewHolder.desc.setText("");
                viewHolder.desc.setVisibility(View.GONE);
                viewHolder.badge.setImageDrawable(ContextCompat.getDrawable(c, Utils.getResId("fit_newsfeed_profilepic_poll")));
                viewHolder.badge.setVisibility(View.VISIBLE);

            }
        }

        return convertView;
    }
}
