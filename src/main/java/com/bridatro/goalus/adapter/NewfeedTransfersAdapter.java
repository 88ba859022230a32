/*
 * Fills transfer-style newsfeed rows, reusing convertView when the list supplies one but looking
 * up its child views on every call. Each row shows the item's team name, statement and time, plus
 * a badge drawable named from its budgeId. It also shows a view button and one comment button,
 * both tagged with the item. Clicks on those buttons go to the hosting activity, which must be a
 * MinileagueBanterActivity because the listeners cast to it.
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
import com.bridatro.goalus.activity.MinileagueBanterActivity;
import com.bridatro.goalus.model.NewsItem;

import java.util.List;

public class NewfeedTransfersAdapter extends ArrayAdapter<NewsItem> {

    private Activity context;

    public NewfeedTransfersAdapter(Activity ctx, List<NewsItem> myList) {
        super(ctx, R.layout.item_of_newfeed, myList);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsItem data = this.getItem(position);

        View rowView = convertView;
        if(rowView ==null){
            // we need to inflate layout
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_of_newfeed, null, false);
        }

        ImageView budge = (ImageView)rowView.findViewById(R.id.img_newsfeed_manager_photo);

        TextView title = (TextView) rowView.findViewById(R.id.text_newsfeed_title);
        TextView description =  (TextView) rowView.findViewById(R.id.text_newsfeed_description);
        // Set visible on every bind, whatever state a recycled row arrived in.
        description.setVisibility(View.VISIBLE);

        TextView created = (TextView) rowView.findViewById(R.id.text_newsfeed_created_time);

        Button view_feed = (Button)rowView.findViewById(R.id.btn_newsfeed_view);
        view_feed.setVisibility(View.VISIBLE);
        view_feed.setTag(data);
        // The handler receives the button itself and reads the item from its tag.
        view_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MinileagueBanterActivity)context).onViewClick(view);
            }
        });

        Drawable dr=null;
        // The badge drawable name is built from budgeId at medium size and resolved by reflection.
        // If no such field exists, the error is logged and the image is cleared.
        String s1 = Utils.generateBadgeName(data.budgeId, FiTConfig.Badge_Size.kMedium);
        try{
            int nRes = R.drawable.class.getField(s1).getInt(null);
            dr = context.getResources().getDrawable(nRes);
            budge.setImageDrawable(dr);
            budge.setVisibility(View.VISIBLE);
        }catch (Exception e ){
            Log.e("NewfeedTransfersAdapter", "budge dont load, budgeId = " + data.budgeId);
            budge.setImageDrawable(null);
        }

        title.setText(data.teamName);
        description.setText( data.statement);
        created.setText( data.created);



        // numOfComments must be a decimal integer string, or parseInt throws. With 1 the button
        // reads "1 " plus the singular string; with 5 it reads "5 " plus the plural string.
        int numOfComments =  Integer.parseInt( data.numOfComments );
        Button tempBtn;
        if( 0 == numOfComments ){
            tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_start_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
            // a recycled row may still show the other comments button
            rowView.findViewById(R.id.btn_newsfeed_add_comments).setVisibility(View.GONE);
        }else{
            tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_add_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
            rowView.findViewById(R.id.btn_newsfeed_start_comments).setVisibility(View.GONE);

            StringBuilder sb = new StringBuilder();
            String btnText;
            if( 1 == numOfComments )
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennt)).toString();
            else
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennts)).toString();
            tempBtn.setText(btnText);
        }

        // Whichever comment button was chosen gets this listener, so both cases route to
        // onStartCommentsClick.
        tempBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MinileagueBanterActivity)context).onStartCommentsClick(view);
            }
        });
        return rowView;
    }
}
