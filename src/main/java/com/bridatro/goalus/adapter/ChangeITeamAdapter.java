/*
 * Builds rows for a user's teams in one competition. compType, a numeric string given at
 * construction, picks the colour slice and decides whether month points are shown. Each row shows
 * badge, team name, week points, transfers left and total points. Rows are reused through a view
 * holder kept in the row tag, so every field is set again on each call.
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
import com.bridatro.goalus.model.CompetitionTeamModel;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeITeamAdapter extends ArrayAdapter<CompetitionTeamModel> {

	Context c;
	LayoutInflater li;
    /**
     * Competition type as a numeric string. It is parsed with Integer.parseInt on every row, so a
     * non-numeric value throws NumberFormatException.
     */
    String compType;

	public ChangeITeamAdapter(Activity context, ArrayList<CompetitionTeamModel> items, String aCompType) {
		super(context, R.layout.item_of_change_iteam_list, items);
		this.c = context;
        this.li = context.getLayoutInflater();
        this.compType = aCompType;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View ret = view;

        ViewHolderItem viewHolder;
        // A new row is inflated and its views cached once; a recycled row reads its cached views
        // from the tag.
        if (view == null) {
            ret = li.inflate(R.layout.item_of_change_iteam_list, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.slice = (ImageView) ret.findViewById(R.id.img_comp_slice);
            viewHolder.badge = (ImageView) ret.findViewById(R.id.img_change_iteam);
            viewHolder.teamname = (TextView) ret.findViewById(R.id.text_pick_iteam_player);
            viewHolder.weekPoints = (TextView) ret.findViewById(R.id.text_week_points);
            viewHolder.monthHdr = (TextView) ret.findViewById(R.id.text_month_hdr);
            viewHolder.monthPoints = (TextView) ret.findViewById(R.id.text_month_points);
            viewHolder.transAvail = (TextView) ret.findViewById(R.id.text_trans_used);
            viewHolder.totalPts = (TextView) ret.findViewById(R.id.text_pick_iteam_price);

            ret.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) ret.getTag();
        }

		CompetitionTeamModel ctm = this.getItem(position);
		if ( ctm != null ) {
            viewHolder.slice.setImageResource(Utils.getColourSliceForComp(Integer.parseInt(compType)));
            // The badge id is put into the resource name as text, for example "12" gives
            // teambadge_12_30px.
            viewHolder.badge.setImageDrawable(c.getResources().getDrawable(Utils.getResId(String.format("teambadge_%s_30px", ctm.getBadgeid()))));
            viewHolder.teamname.setText(ctm.getTeamname());
            viewHolder.weekPoints.setText(ctm.getWeekpoints());

            // Transfers left is max minus used, for example "5" and "2" show "3". Both values must
            // be numeric strings.
            viewHolder.transAvail.setText(String.format(Locale.getDefault(), "%d", Integer.parseInt(ctm.getMaxtransfers())-Integer.parseInt(ctm.getTransfersused())));
            viewHolder.totalPts.setText(ctm.getPoints());

            // Only competition types 1, 5, 6 and 7 show month points. Any other type hides the
            // header and empties the value, so a recycled row does not keep month points from an
            // earlier row.
            if(Integer.parseInt(compType) == 1 || Integer.parseInt(compType)==5 || Integer.parseInt(compType)==6 || Integer.parseInt(compType)==7) {

                viewHolder.monthHdr.setVisibility(View.VISIBLE);
                viewHolder.monthPoints.setText(ctm.getMonthpoints());

            } else {
                // INVISIBLE hides the header but keeps its space in the layout.
                viewHolder.monthHdr.setVisibility(View.INVISIBLE);
                viewHolder.monthPoints.setText("");
            }
		}
		return ret;
	}

    static class ViewHolderItem {
        ImageView slice;
        ImageView badge;
        TextView teamname;
        TextView weekPoints;
        TextView monthHdr;
        TextView monthPoints;
        TextView transAvail;
        TextView totalPts;
    }
}
