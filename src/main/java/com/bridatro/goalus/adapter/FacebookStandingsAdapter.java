/*
 * Binds Facebook-linked standings entries, held as JSON objects, into rows with a profile picture,
 * a one-based rank from the list index, the team name, the manager's name and the points. Every
 * field is read with optString, so a missing key yields an empty string rather than an exception.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class FacebookStandingsAdapter extends ArrayAdapter<JSONObject> {

    LayoutInflater li;
    Context c;

    public FacebookStandingsAdapter(Activity context, List<JSONObject> standingsList){
        super(context,R.layout.item_of_world_championship_current,standingsList);
        this.c = context;
        li = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A new row is inflated and its views cached in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_world_championship_current, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.imgTeam = (ImageView) convertView.findViewById(R.id.img_world_championship_team);
            viewHolder.num = (TextView) convertView.findViewById(R.id.text_world_championship_team_num);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_world_championship_team_name);
            viewHolder.mgr = (TextView) convertView.findViewById(R.id.text_world_championship_team_mgr);

            viewHolder.points = (TextView) convertView.findViewById(R.id.text_world_championship_team_points);
            convertView.setTag(viewHolder);

        } else
            viewHolder = (ViewHolderItem) convertView.getTag();

        JSONObject obj = getItem(position);

        if (obj != null) {
            String fbId = obj.optString("fbuserid");
            // The picture is loaded only when "fbuserid" is non-empty; without one, imgTeam is
            // left untouched.
            if (fbId.length() > 0) {
                String url = String.format("https://graph.facebook.com/%s/picture?type=large", fbId);
                // Picasso resizes the picture to 30 by 35 pixels and centre-crops it to fill that
                // box.
                Picasso.with(c).load(url).resize(30, 35).centerCrop().into(viewHolder.imgTeam);
            }

            // The rank comes from the list index, so the first entry shows "1".
            viewHolder.num.setText(String.valueOf(position + 1));
            viewHolder.name.setText(obj.optString("name"));

            // A missing name part becomes an empty string, so a missing last name leaves a
            // trailing space.
            String mgr = String.format("%s %s", obj.optString("firstname"), obj.optString("lastname"));
            viewHolder.mgr.setText(mgr);

            // Points are shown exactly as stored in the JSON, with no number formatting.
            viewHolder.points.setText(obj.optString("points"));
        }
        return convertView;


    }


    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolderItem{
        ImageView imgTeam;
        TextView num;
        TextView name;
        TextView mgr;
        TextView points;
    }
}
