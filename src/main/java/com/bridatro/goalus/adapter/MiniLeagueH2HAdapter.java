/*
 * Binds head-to-head matchups to list rows, one row per matchup. Each row shows a wager line that
 * joins a money amount and a credit count, then both team names with their scores. A row is
 * inflated from the layout only when the list offers no recycled view. Every field is rewritten on
 * each call, so a reused row never shows a previous matchup. The info button gets the row's model
 * as its tag, so a tap on it can tell which matchup was chosen.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.MiniLeaguesH2H;

import java.util.List;
import java.util.Locale;

public class MiniLeagueH2HAdapter extends ArrayAdapter<MiniLeaguesH2H>{

    private Activity context;
    /**
     * This is the same list reference handed to the superclass, and getView indexes it directly by
     * position.
     */
    private List<MiniLeaguesH2H> list;

    public MiniLeagueH2HAdapter(Activity context, List<MiniLeaguesH2H> list) {
        super(context, R.layout.item_of_mini_league_h2h, list);

        this.context = context;
        this.list = list;
    }
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row; the list adds it itself.
            rowView = inflater.inflate(R.layout.item_of_mini_league_h2h, parent, false);
        }

        TextView wager = (TextView) rowView.findViewById(R.id.minileague_h2h_wager);

        TextView myTeamNameLabel = (TextView) rowView.findViewById(R.id.minileague_h2h_my_team_name);
        TextView awayTeamNameLabel = (TextView) rowView.findViewById(R.id.minileague_h2h_away_team_name);

        TextView myTeamResLabel = (TextView) rowView.findViewById(R.id.minileague_h2h_my_team_res);
        TextView awayTeamResLabel = (TextView) rowView.findViewById(R.id.minileague_h2h_away_team_name_res);

        MiniLeaguesH2H data = list.get(position);

        // The wager text is built as currency sign, wager, suffix, " + ", credits, then a space
        // and the credit label, so wager 5 and fitCreditsWager 10 give the sign, "5", the suffix,
        // " + 10 " and the label.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.pound)).append(data.wager).append(context.getString(R.string.value_sufix));
        sb.append(" + ");
        sb.append(data.fitCreditsWager);
        sb.append(String.format(Locale.getDefault(), " %s", context.getString(R.string.fitcredit_label)));

        String temp = sb.toString();

        wager.setText(temp);

        myTeamNameLabel.setText(data.homeTeamName);
        // Scores are numbers, so they go through String.valueOf; a bare int passed to setText
        // would be read as a string resource id.
        myTeamResLabel.setText(String.valueOf(data.homeTeamScore));

        awayTeamNameLabel.setText(data.awayTeamName);
        awayTeamResLabel.setText(String.valueOf(data.awayTeamScore));

        Button infoBtn = (Button)rowView.findViewById(R.id.btn_mini_leabue_view_match_info);
        // The tag is reset on every bind, so a recycled row's button points at its current matchup
        // and not at an old one.
        infoBtn.setTag(data);

        return rowView;
    }
}
