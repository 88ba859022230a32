/*
 * Shows mini-league teams as ranked rows, each with a position, a small badge, the team name, the
 * manager's full name and a points value. The rank is the row's index plus one, so the list's own
 * order decides each team's place. The badge drawable is looked up by name through reflection on
 * the generated drawable class. When no field matches, the image is cleared instead. All fields
 * are read from the list given to the constructor.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.List;

public class MiniLeagueRichListAdapter extends ArrayAdapter<MiniLeaguesTeams> {
    /**
     * Assigned inside getView just before each reflective lookup; it holds nothing between calls
     * that matters.
     */
    private Class<R.drawable> res;
    private Activity context;
    private List<MiniLeaguesTeams> list;

    public MiniLeagueRichListAdapter(Activity context, List<MiniLeaguesTeams> list) {
        super(context, R.layout.item_of_mini_league_rich_list, list);
        this.context = context;
        this.list = list;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null root the attach flag has no effect and the parent's layout params are
            // not applied to the inflated row.
            rowView = inflater.inflate(R.layout.item_of_mini_league_rich_list, null, true);
        }
        TextView miniLeagueTeamPos;
        miniLeagueTeamPos = (TextView) rowView.findViewById(R.id.text_mini_leagues_team_pos);
        // The rank comes from the index, not the model: index 0 shows "1" and index 4 shows "5".
        miniLeagueTeamPos.setText(String.valueOf(position + 1));

        ImageView imageTeam;
        imageTeam = (ImageView) rowView.findViewById(R.id.img_mini_leagues_team);
        // The small badge is resolved by field name on R.drawable through reflection. If no field
        // matches, the image is cleared so a recycled row does not keep a previous badge.
        String badgeName = Utils.generateBadgeName(list.get(position).bageId, FiTConfig.Badge_Size.kSmall);
        try
        {
            res = R.drawable.class;
            // The drawable fields are static, so getInt takes null as the instance. A missing name
            // throws NoSuchFieldException, which the catch turns into a cleared image.
            int drawableId = res.getField(badgeName).getInt(null);
            Drawable drawable = context.getResources().getDrawable(drawableId);
            imageTeam.setImageDrawable(drawable);
        }
        catch (Exception e) { imageTeam.setImageDrawable(null); }

        TextView miniLeagueTeamName;
        miniLeagueTeamName = (TextView) rowView.findViewById(R.id.text_mini_leagues_team_name);
        miniLeagueTeamName.setText(list.get(position).teamName);

        TextView miniLeagueTeamTeamMGR;
        miniLeagueTeamTeamMGR = (TextView) rowView.findViewById(R.id.text_mini_leagues_team_mgr);
        // This is plain concatenation, so a null first or last name prints as the text "null" next
        // to the other name.
        miniLeagueTeamTeamMGR.setText(list.get(position).managerFirstName + " " + list.get(position).managerLastName);

        TextView miniLeagueTeamPoints;
        miniLeagueTeamPoints = (TextView) rowView.findViewById(R.id.text_mini_leagues_team_ponts);
        // String.valueOf keeps the points from being taken as a string resource id by setText.
        miniLeagueTeamPoints.setText(String.valueOf(list.get(position).value));

        return rowView;
    }

}
