/*
 * Binds CreditComp.TeamBrief entries into standings rows showing a badge, a rank, the team name,
 * the manager's name and the points, and recycles rows through a view holder kept in the tag. The
 * rank is taken from the list index, so the list must already be in standings order.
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
import com.bridatro.goalus.model.CreditComp;

import java.util.List;
import java.util.Locale;

public class CreditCompStandingsAdapter extends ArrayAdapter<CreditComp.TeamBrief> {

    LayoutInflater li;
    Context c;

    public CreditCompStandingsAdapter(Activity context, List<CreditComp.TeamBrief> list) {
        super(context, R.layout.item_of_credit_comp_standings, list);
        this.c = context;
        li = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Inflate and look up views only for a new row; recycled rows reuse the holder in their
        // tag.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_credit_comp_standings, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.imgTeam = (ImageView) convertView.findViewById(R.id.img_cc_standing_badge);
            viewHolder.num = (TextView) convertView.findViewById(R.id.text_cc_standing_pos);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_cc_standing_team_name);
            viewHolder.mgr = (TextView) convertView.findViewById(R.id.text_cc_standing_team_mgr);
            viewHolder.points = (TextView) convertView.findViewById(R.id.text_cc_standing_points);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        CreditComp.TeamBrief tb = getItem(position);
        if (tb != null) {
            // The badge resource is looked up by a name built from badgeId; for example, id 7
            // gives "teambadge_7_30px", so each badge id needs a drawable of that name.
            viewHolder.imgTeam.setImageDrawable(c.getResources().getDrawable(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", tb.badgeId))));
            // The rank is the one-based list index rather than a field of the entry, so position 0
            // shows "1".
            viewHolder.num.setText(String.format(Locale.getDefault(), "%d", (position + 1)));
            viewHolder.name.setText(tb.teamName);
            // Plain concatenation, so a null first or last name prints as "null".
            viewHolder.mgr.setText(tb.managerFirstName + " " + tb.managerLastName);
            // Formatted with the default locale, so digits follow the device's locale settings.
            viewHolder.points.setText(String.format(Locale.getDefault(), "%d", tb.points));

        }
        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up only once per inflated row.
     */
    static class ViewHolderItem {
        ImageView imgTeam;
        TextView num;
        TextView name;
        TextView mgr;
        TextView points;
    }
}
