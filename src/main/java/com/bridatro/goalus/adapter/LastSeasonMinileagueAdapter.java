/*
 * Lists last season's mini-leagues, one row per LastSeasonMinileague, showing its name and its
 * minileagueId, with a resume button on each row.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.LastSeasonMinileague;

import java.util.List;

public class LastSeasonMinileagueAdapter extends ArrayAdapter<LastSeasonMinileague> {

    private final Activity context;

    private final List<LastSeasonMinileague> list;

    public LastSeasonMinileagueAdapter(Activity context, List<LastSeasonMinileague> items) {
        super(context, R.layout.item_of_last_season_minileagues, items);
        this.context = context;
        this.list = items;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_of_last_season_minileagues, null, true);
        }

        LastSeasonMinileague dataItem = list.get(position);

        TextView miniLeagueTeamName = (TextView) rowView.findViewById(R.id.text_lsml_minileague_name);
        miniLeagueTeamName.setText(dataItem.name);
        TextView miniLeagueMail = (TextView) rowView.findViewById(R.id.text_lsml_pin);
        miniLeagueMail.setText(dataItem.minileagueId);

        // Tagging the resume button with the item lets its click handler know which mini-league
        // the row belongs to.
        rowView.findViewById(R.id.btn_lsml_resume).setTag(dataItem);
        return rowView;
    }
}
