/*
 * Binds credit-competition summaries into rows and chooses, for each row, among member, closed and
 * open states. A member sees the position block with their position, a closed competition shows
 * the entry-closed label, and the enter-now label appears only when the user is neither a member
 * nor facing a closed competition. Entry fee and prize amounts are printed with the localised
 * credit label. The divider bar is hidden on the last row only.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.CreditCompsPageData;

import java.util.List;
import java.util.Locale;

public class CreditCompsAdapter extends ArrayAdapter<CreditCompsPageData.CreditCompSummary> {

    LayoutInflater li;
    Context c;

    public CreditCompsAdapter(Activity context, List<CreditCompsPageData.CreditCompSummary> list) {
        super(context, R.layout.item_of_credit_comp_summary_2, list);
        this.c = context;
        li = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A new row is inflated and its views cached; otherwise the recycled row's holder is read
        // back from its tag.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_credit_comp_summary_2, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.positionLayout = (LinearLayout) convertView.findViewById(R.id.cc_positionLayout);

            viewHolder.entryClosed = (TextView) convertView.findViewById(R.id.text_cc_entryclosed);
            viewHolder.enterNow = (TextView) convertView.findViewById(R.id.text_cc_enternow);
            viewHolder.pos = (TextView) convertView.findViewById(R.id.text_cc_position);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_cc_name);
            viewHolder.entryFee = (TextView) convertView.findViewById(R.id.text_cc_entry_fee);
            viewHolder.prizePlaces = (TextView) convertView.findViewById(R.id.text_cc_prize_places);
            viewHolder.maxPrize = (TextView) convertView.findViewById(R.id.text_cc_max_prize);
            viewHolder.minPrize = (TextView) convertView.findViewById(R.id.text_cc_min_prize);
            viewHolder.spaces = (TextView) convertView.findViewById(R.id.text_cc_spaces);

            viewHolder.bar = (ImageView) convertView.findViewById(R.id.image_cc_green_bar);

            convertView.setTag(viewHolder);

        } else
            viewHolder = (ViewHolderItem) convertView.getTag();

        CreditCompsPageData.CreditCompSummary ccs = getItem(position);
        if (ccs != null) {
            // Each visibility is set both ways on every bind because rows are recycled, so a
            // previous summary's state never carries over into this row.
            viewHolder.positionLayout.setVisibility(ccs.isMember ? View.VISIBLE : View.GONE);

            viewHolder.entryClosed.setVisibility(ccs.isClosed ? View.VISIBLE : View.GONE);
            // Member gives GONE, closed gives GONE, and only neither gives VISIBLE; a row that is
            // both member and closed shows the position block and the entry-closed label together.
            viewHolder.enterNow.setVisibility(ccs.isMember || ccs.isClosed ? View.GONE : View.VISIBLE);

            viewHolder.name.setText(ccs.name);
            // For example, an entry of 5 shows "5 " followed by the fitcredit_label string; the
            // two pot amounts use the same pattern.
            viewHolder.entryFee.setText(String.format(Locale.getDefault(), "%d %s", ccs.entry, c.getString(R.string.fitcredit_label)));
            viewHolder.prizePlaces.setText(String.format(Locale.getDefault(), "%d", ccs.prizePlaces));
            viewHolder.maxPrize.setText(String.format(Locale.getDefault(), "%d %s", ccs.maxPot, c.getString(R.string.fitcredit_label)));
            viewHolder.minPrize.setText(String.format(Locale.getDefault(), "%d %s", ccs.minPot, c.getString(R.string.fitcredit_label)));
            // Filled count over capacity; 12 teams out of 20 shows "12/20".
            viewHolder.spaces.setText(String.format(Locale.getDefault(), "%d/%d", ccs.numTeams, ccs.maxTeams));
            // Non-members get empty text, so a recycled row never shows an earlier member's
            // position.
            viewHolder.pos.setText(ccs.isMember ? String.format(Locale.getDefault(), "%d", ccs.position) : "");

            // getCount() - 1 is the last index; with 3 items, position 2 hides the bar while
            // positions 0 and 1 show it.
            viewHolder.bar.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so they are found once per inflated row.
     */
    static class ViewHolderItem {

        LinearLayout positionLayout;

        TextView entryClosed;
        TextView enterNow;

        TextView pos;
        TextView name;
        TextView entryFee;
        TextView prizePlaces;
        TextView maxPrize;
        TextView minPrize;
        TextView spaces;

        ImageView bar;
    }


}
