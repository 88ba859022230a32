/*
 * Shows mini-league join requests as list rows, each with the team badge, team name, points,
 * manager name, email, and accept and reject buttons. The views found in a row are kept in a
 * ViewHolderItem stored as the row's tag, so recycled rows skip the lookups. Both buttons carry
 * the request as their tag, so whatever handles their clicks can read which request was chosen.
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
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.MinileagueJoinRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JoinRequestAdapter extends ArrayAdapter<MinileagueJoinRequest> {

    Context c;
    LayoutInflater li;
    private  Class<R.drawable>  res;

    public JoinRequestAdapter(Activity context, List<MinileagueJoinRequest> l)   {
        super(context, R.layout.item_of_join_requests, l);
        c = context;

        li = context.getLayoutInflater();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem      viewHolder;
        if(convertView==null)   {
            convertView =li.inflate(R.layout.item_of_join_requests, parent, false);
            viewHolder = new ViewHolderItem();

            viewHolder.imageTeam =(ImageView)convertView.findViewById(R.id.img_join_requests_team_budge);
            viewHolder.miniLeagueTeamName = (TextView)convertView.findViewById(R.id.text_join_requests_team_name);
            viewHolder.miniLeagueManagerName = (TextView)convertView.findViewById(R.id.text_join_requests_team_mgr);
            viewHolder.miniLeagueMail = (TextView)convertView.findViewById(R.id.text_join_requests_team_mgr_email);
            viewHolder.points = (TextView)convertView.findViewById(R.id.text_join_requests_points);
            viewHolder.acceptBtn = (Button)convertView.findViewById(R.id.btn_join_requests_accept);
            viewHolder.rejectBtn = (Button)convertView.findViewById(R.id.btn_join_requests_reject);
            convertView.setTag(viewHolder);
        }
        else    {
            viewHolder =   (ViewHolderItem)convertView.getTag();
        }
        MinileagueJoinRequest mljr = getItem(position);
        if(mljr!=null)  {
            // The badge id and the medium size produce a drawable name, and Utils.getResId turns
            // that name into a resource id. Picasso then loads that resource into the badge view.
            Picasso.with(c).load(Utils.getResId(Utils.generateBadgeName(mljr.bageId, FiTConfig.Badge_Size.kMedium))).into(viewHolder.imageTeam);

            viewHolder.miniLeagueTeamName.setText(mljr.teamName);
            // String.valueOf is needed because TextView.setText with an int would treat the number
            // as a string resource id.
            viewHolder.points.setText(String.valueOf(mljr.points));
            // mgrNameFormat receives the first name and then the last name as its two arguments.
            viewHolder.miniLeagueManagerName.setText(String.format(c.getString(R.string.mgrNameFormat), mljr.firstName, mljr.lastName));
            viewHolder.miniLeagueMail.setText(mljr.email);
            viewHolder.acceptBtn.setTag(mljr);
            viewHolder.rejectBtn.setTag(mljr);

        }
        return convertView;
    }
    static class ViewHolderItem {
        ImageView imageTeam;
        TextView miniLeagueTeamName,miniLeagueManagerName, miniLeagueMail, points;
        Button acceptBtn, rejectBtn;
    }

}
