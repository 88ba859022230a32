/*
 * Lists entries for choosing a supported team. Each row shows a remote icon loaded with Picasso, a
 * name, and a background. Team entries get a selected or unselected background by matching their
 * uuid against the activity's favTeamId, and other entries get the drop-down background. Row views
 * are reused through a holder kept in each view's tag.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.TeamSupportedActivity;
import com.bridatro.goalus.model.TeamSupportedModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamSupportedAdapter extends ArrayAdapter<TeamSupportedModel>
{
    private TeamSupportedActivity mContext;

    public TeamSupportedAdapter(Activity context, List<TeamSupportedModel> countryModelArrayList)
    {
        super(context, R.layout.item_of_team_supported, countryModelArrayList);

        // The context must be a TeamSupportedActivity, or this cast throws. getView reads
        // favTeamId and the layout inflater from it.
        this.mContext = (TeamSupportedActivity)context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        View view = convertView;

        ViewHolderItem viewHolder;
        if (view == null)
        {
            LayoutInflater inflater = mContext.getLayoutInflater();
            view = inflater.inflate(R.layout.item_of_team_supported, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.bg = (ImageView)view.findViewById(R.id.teamSupportedBg);
            viewHolder.icon = (ImageView)view.findViewById(R.id.teamSupportedIcon);
            viewHolder.title = (TextView)view.findViewById(R.id.teamSupportedTitle);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        TeamSupportedModel teamSupportedModel = getItem(position);

        if (teamSupportedModel != null)
        {
            String img = teamSupportedModel.getIconUrl();
            // A null or empty URL skips loading and clears the icon instead.
            if (img != null && img.length() > 0)
            {
                // Any exception raised while starting the load is printed, and the icon keeps
                // whatever it showed before.
                try
                {
                    Picasso.with(mContext).load(img).into(viewHolder.icon);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A reused view may still have a load pending from an earlier row. Cancelling it
                // stops that icon from arriving late, and resource 0 then clears the image.
                Picasso.with(mContext).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(0);
            }

            if(teamSupportedModel.isTeam())
            {

                // Matching ignores case, and a null uuid on a team entry would throw here.
                if (teamSupportedModel.getUuid().equalsIgnoreCase(mContext.favTeamId))
                {
                    viewHolder.bg.setBackground(mContext.getResources().getDrawable(R.drawable.team_selected));
                }
                else
                {
                    viewHolder.bg.setBackground(mContext.getResources().getDrawable(R.drawable.team_unselected));
                }
            }
            else
            {
                // Entries that are not teams always get the drop-down background, whatever
                // favTeamId holds.
                viewHolder.bg.setBackground(mContext.getResources().getDrawable(R.drawable.drop_down_closed));
            }
            viewHolder.title.setText(teamSupportedModel.getName());
        }
        return view;
    }


    private static class ViewHolderItem {
        ImageView bg;
        ImageView icon;
        TextView title;
    }
}
