/*
 * Builds newsfeed rows for help, manager status, news article and Twitter items, choosing one of
 * four builders by the item's type. Every builder inflates a fresh row from the shared newsfeed
 * layout instead of reusing convertView. It then hides or fills, mostly through AQuery, the parts
 * of that layout its type needs. Action buttons are made visible and tagged with their item so
 * that whatever handles the click can read the item from the view. Only the manager photo of a
 * status row gets a listener here. Comment buttons are either a start button for zero comments or
 * a counted button with singular or plural wording.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.ManagerActivity;
import com.bridatro.goalus.model.NewsItem;

import java.util.List;
import java.util.TreeSet;

public class NewfeedNewsAdapter extends ArrayAdapter<NewsItem> {

    private Activity context;
    private TreeSet<View> set = new TreeSet<View>();

    public NewfeedNewsAdapter(Activity ctx, List<NewsItem> myList) {
        super(ctx, R.layout.item_of_newfeed, myList);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        // getItem is dereferenced directly, so the list must not hold null entries.
        NewsItem data = getItem(position);
        switch (data.type) {
            case HELP_ITEM: {
                rowView = initHelpItem(data);
                break;
            }

            case USER_TEAM_STATUS: {
                rowView = initUserTeamStatusItem(data);
                break;
            }

            case NEWS_ARTICLE: {
                rowView = initNewsArticleItem(data, position);
                break;
            }

            case TWITTER_ITEM: {
                rowView = initTwitterItem(data);
                break;
            }

            // Any other type is reported through FiTAssertExeption._assert, and rowView stays null
            // for it.
            default:
                FiTAssertExeption._assert(false, "NewfeedNewsAdapter.getView(): Logic error");
                break;
        }

        return rowView;
    }
    private View initHelpItem(NewsItem data) {
        View rowView = context.getLayoutInflater().inflate(R.layout.item_of_newfeed, null, false);
        // Help rows carry no timestamp, so the created-time view is hidden.
        rowView.findViewById(R.id.text_newsfeed_created_time).setVisibility(View.GONE);

        AQuery aq = new AQuery(rowView);
        aq.id(R.id.text_newsfeed_title).text(data.title);
        aq.id(R.id.text_newsfeed_description).text(data.body);

        //when to show button [+ location] :
        switch (data.appLocation) {
            case none:
            case minih2h:
            case minirich:
            case invite:
                break;
            default:
                Button tempBtn = (Button) rowView.findViewById(R.id.btn_newsfeed_view);
                tempBtn.setVisibility(View.VISIBLE);
                tempBtn.setTag(data);
                break;
        }
        return rowView;
    }
    private View initUserTeamStatusItem(final NewsItem data) {
        View rowView = context.getLayoutInflater().inflate(R.layout.item_of_newfeed, null,false);
        ImageView budge = (ImageView)rowView.findViewById(R.id.img_newsfeed_manager_photo);

        StringBuilder sb = new StringBuilder();
        sb.append("\"").append( data.comment ).append("\"");

        AQuery aq = new AQuery(rowView);
        // AQuery loads the manager photo from its URL with a target width of 70; the two booleans
        // are its memory-cache and file-cache flags.
        aq.id(R.id.img_newsfeed_manager_photo).image( data.managerImage ,false, true ,70 , 0);
        aq.id(R.id.text_newsfeed_title).text( data.managerFirstname + " " + data.managerLastname);
        aq.id(R.id.text_newsfeed_created_time).text( data.created);
        aq.id(R.id.text_newsfeed_description).text( sb.toString() );

        // Unlike the other builders, the status row counts its comments from the comments list
        // rather than parsing numOfComments. For example, a list of 1 gives "1 " plus the singular
        // string, and a list of 4 gives "4 " plus the plural string.
        int len = data.comments.size();
        if( 0 == len ){
            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_start_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
        }else{

            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_add_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);

            StringBuilder sb1 = new StringBuilder();
            String btnText;
            if( 1 == len )
                btnText = sb1.append(len).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennt)).toString();
            else
                btnText = sb1.append(len).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennts)).toString();

            tempBtn.setText(btnText);
        }

        // Tapping the photo opens ManagerActivity for the status's author, passed as the
        // otherManagerId extra.
        budge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (context, ManagerActivity.class);
                intent.putExtra("otherManagerId", data.userId);
                context.startActivity(intent);
            }
        });

        return rowView;
    }
    private View initNewsArticleItem(NewsItem data, int position) {
        View rowView = context.getLayoutInflater().inflate(R.layout.item_of_newfeed, null, false);

        // Articles show no description, and their image comes from data.image rather than a
        // manager photo.
        rowView.findViewById(R.id.text_newsfeed_description).setVisibility(View.GONE);
        ImageView iv = (ImageView)rowView.findViewById(R.id.img_newsfeed_manager_photo);
        iv.setImageBitmap(null);
        iv.setImageDrawable(null);

        AQuery aq = new AQuery(rowView);
        aq.id(R.id.img_newsfeed_manager_photo).image( data.image ,false, true ,70 , 0);
        aq.id(R.id.text_newsfeed_title).text(data.title);
        aq.id(R.id.text_newsfeed_created_time).text( data.created);

        // numOfComments must parse as a decimal integer, or parseInt throws NumberFormatException.
        int numOfComments = Integer.parseInt(data.numOfComments);
        if( 0 == numOfComments ){
            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_start_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
        }else{
            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_add_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);

            StringBuilder sb = new StringBuilder();
            String btnText;
            if( 1 == numOfComments )
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennt)).toString();
            else
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennts)).toString();
            tempBtn.setText(btnText);
        }

        // Every article row also shows a read button tagged with the item.
        Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_read);
        tempBtn.setVisibility(View.VISIBLE);
        tempBtn.setTag(data);


        return rowView;
    }
    private View initTwitterItem(NewsItem data) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.item_of_newfeed, null, false);

        // Tweets have no title; their text is shown as the description.
        rowView.findViewById(R.id.text_newsfeed_title).setVisibility(View.GONE);

        AQuery aq = new AQuery(rowView);
        aq.id(R.id.text_newsfeed_created_time).text( data.created );
        aq.id(R.id.text_newsfeed_description).text( data.body );

        Drawable dr = null;
        ImageView icon = (ImageView)rowView.findViewById(R.id.img_newsfeed_manager_photo);
        icon.setImageBitmap(null);
        icon.setImageDrawable(null);

        try{
            // The Twitter icon is resolved by reflection on R.drawable; if the lookup or load
            // throws, a verbose log is written and the icon stays empty.
            int nRes = R.drawable.class.getField("newsfeed_twitter").getInt(null);
            dr = context.getResources().getDrawable(nRes);
            icon.setImageDrawable(dr);
            icon.setVisibility(View.VISIBLE);
        }catch (Exception e ){
            Log.v(NewfeedNewsAdapter.class.getCanonicalName(), "could not load twitter icon");
        }

        // Tweets use the same rule as articles: 0 shows the start button, and any other count
        // shows the count button, with singular wording only for exactly 1.
        int numOfComments = Integer.parseInt( data.numOfComments);
        if( 0 == numOfComments ){
            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_start_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
        }else{
            Button tempBtn=  (Button)rowView.findViewById(R.id.btn_newsfeed_add_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);

            StringBuilder sb = new StringBuilder();
            String btnText;
            if( 1 == numOfComments )
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennt)).toString();
            else
                btnText = sb.append(numOfComments).append(' ').append(context.getString(R.string.newsfeed_add_comments_comennts)).toString();
            tempBtn.setText(btnText);
        }
        return rowView;
    }
}
