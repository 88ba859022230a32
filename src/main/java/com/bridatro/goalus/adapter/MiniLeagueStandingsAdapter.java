/*
 * Adapts mini-league teams to standings rows: position, team name, formatted manager name, points
 * and a badge. A view holder caches each row's child views in the row's tag, so each row's views
 * are looked up only on the first inflate. The points column follows the sortValue field of the
 * hosting activity, so the adapter must be built with that activity type. The badge is loaded
 * through Picasso from a resource found by a generated name.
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
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.MiniLeagueActivity;
import com.bridatro.goalus.model.MiniLeaguesTeams;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class MiniLeagueStandingsAdapter extends ArrayAdapter<MiniLeaguesTeams> {

    /**
     * This is the constructing Activity held as a Context, and getPointsForCurrentStandings casts
     * it back to read the sort setting.
     */
    Context c;
    /**
     * The inflater is taken once in the constructor and reused for every new row.
     */
    LayoutInflater li;

    public MiniLeagueStandingsAdapter(Activity context, List<MiniLeaguesTeams> list) {
        super(context, R.layout.item_of_mini_league_league, list);
        c = context;
        li = context.getLayoutInflater();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_mini_league_league, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.position = (TextView) convertView.findViewById(R.id.text_mini_leagues_team_pos);
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.text_mini_leagues_team_name);
            viewHolder.managerName = (TextView) convertView.findViewById(R.id.text_mini_leagues_team_mgr);
            viewHolder.teamPoints = (TextView) convertView.findViewById(R.id.text_mini_leagues_team_ponts);
            viewHolder.teamBadge = (ImageView) convertView.findViewById(R.id.img_mini_leagues_team);

            // The holder stored here is what the else branch reads back when the list hands over a
            // recycled row.
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolderItem) convertView.getTag();

        // When position is outside the adapter's data, getItem throws IndexOutOfBoundsException.
        // That exception is only printed, and the row comes back with whatever it held before.
        try
        {
            MiniLeaguesTeams t = getItem(position);

            if (t != null) {
                viewHolder.position.setText(String.valueOf(position + 1));
                viewHolder.teamName.setText(t.teamName);
                // The manager format string takes the first name, then the last name.
                viewHolder.managerName.setText(String.format(Locale.getDefault(), c.getString(R.string.mgrNameFormat),
                                                                                  t.managerFirstName, t.managerLastName));
                viewHolder.teamPoints.setText(getPointsForCurrentStandings(t));
                // The badge resource name is built from the badge id, so bageId 12 gives
                // "teambadge_12_30px", which is resolved to an id and loaded into the cached badge
                // view.
                Picasso.with(c).load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", t.bageId))).into(viewHolder.teamBadge);
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    private String getPointsForCurrentStandings(MiniLeaguesTeams t)
    {
        if (t == null) { return ""; }

        // This needs c to be the standings activity and its sortValue to be non-null; otherwise
        // the cast or equalsIgnoreCase throws.
        String type = ((MiniLeagueActivity)c).sortValue;
        String ret = "";

        // The match ignores case, so "Week" or "WEEK" picks weekly points, while any other value,
        // e.g. "season", falls through to total points.
        if (type.equalsIgnoreCase("month")) { ret = String.format(Locale.getDefault(),"%d", t.pointsThisMonth); }
        else if (type.equalsIgnoreCase("week")) { ret = String.format(Locale.getDefault(), "%d", t.pointsThisWeek); }
        else { ret = String.format(Locale.getDefault(), "%d", t.points); }

        return ret;
    }

    /**
     * Holds one row's child views; one instance is created per inflated row and travels with it as
     * the row's tag.
     */
    static class ViewHolderItem {
        TextView position;
        TextView teamName;
        TextView managerName;
        TextView teamPoints;
        ImageView teamBadge;
    }
}
