/*
 * Lists the comments of a news item, reusing rows through a holder of child views kept in each
 * row's tag. Each bind writes the author's name, quoted text and time, loads the author's photo
 * through Picasso, and tags the photo and every button with the comment. It then decides which
 * buttons show: report by default, and remove when the adapter was built with canDelete. When the
 * signed-in user wrote the comment, edit and remove show instead of report.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.bridatro.goalus.model.NewsComment;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class NewsCommentAdapter extends ArrayAdapter<NewsComment> {
    private Context c;
    /**
     * Fixed at construction; when true, every row shows the remove button.
     */
    private boolean canDelete;
    private LayoutInflater li;

    public NewsCommentAdapter(Activity context, List<NewsComment> items, boolean canDelete) {
        super(context, R.layout.item_of_newsfeed_comment, items);
        li = context.getLayoutInflater();
        this.canDelete = canDelete;
        c = context;
    }

    static class ViewHolderItem {
        Button report;
        Button edit;
        Button remove;
        ImageView mgrImg;
        TextView mgrName;
        TextView comment;
        TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // The throwaway LinearLayout root means the returned row is that wrapper with the
            // comment layout attached inside it.
            convertView = li.inflate(R.layout.item_of_newsfeed_comment, new LinearLayout(c));

            // well set up the ViewHolder
            viewHolder = new ViewHolderItem();
            viewHolder.mgrImg = (ImageView) convertView.findViewById(R.id.img_comment_head_photo);
            viewHolder.mgrName = (TextView) convertView.findViewById(R.id.text_comments_title);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.text_comments_description);
            viewHolder.date = (TextView) convertView.findViewById(R.id.text_comments_comment_time);
            viewHolder.report = (Button) convertView.findViewById(R.id.btn_comments_report);
            viewHolder.edit = (Button) convertView.findViewById(R.id.btn_comments_edit);
            viewHolder.remove = (Button) convertView.findViewById(R.id.btn_comments_remove);

            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resourse everytime
            // just use the viewHolder
            viewHolder = (ViewHolderItem) convertView.getTag();
            // A recycled row may still be loading the previous author's photo, so the request is
            // cancelled and the image cleared before it can land in this row.
            Picasso.with(c).cancelRequest(viewHolder.mgrImg);
            viewHolder.mgrImg.setImageBitmap(null);
            viewHolder.mgrImg.setImageDrawable(null);
        }

        NewsComment nc = this.getItem(position);
        if (nc != null) {
            viewHolder.mgrName.setText(String.format(Locale.getDefault(), "%s %s", nc.managerFirstname, nc.managerLastname));
            // The comment is wrapped in single quotes, so great goal is shown as 'great goal'.
            viewHolder.comment.setText(String.format(Locale.getDefault(), "'%s'", nc.comment));
            viewHolder.date.setText(nc.created);

            // Without an image URL no load starts, and the row keeps the cleared or freshly
            // inflated image.
            if (nc.managerImage != null && nc.managerImage.length() > 0) {
                Picasso.with(c).load(nc.managerImage).placeholder(R.drawable.blank_profile_image).into(viewHolder.mgrImg);
            }
            viewHolder.mgrImg.setTag(nc);

            viewHolder.report.setTag(nc);
            // Visibilities are reset on every bind before the checks below, so a recycled row
            // carries over no choice from its previous comment.
            viewHolder.report.setVisibility(View.VISIBLE);

            viewHolder.edit.setTag(nc);
            viewHolder.edit.setVisibility(View.INVISIBLE);

            viewHolder.remove.setTag(nc);
            viewHolder.remove.setVisibility(View.INVISIBLE);

            if (canDelete) viewHolder.remove.setVisibility(View.VISIBLE);

            // check if user itself is author of comment, then it can edit or remove it
            if (nc.userId == Integer.parseInt( Utils.getCurrentUserId( c ) )) {
                viewHolder.report.setVisibility(View.INVISIBLE);
                viewHolder.edit.setVisibility(View.VISIBLE);
                viewHolder.remove.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
