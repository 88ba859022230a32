/*
 * Binds a list of AppModel entries into rows of a choose-app list and reuses inflated rows through
 * a view holder stored as each row's tag. The colour slice, the trophy and the season text colour
 * all come from Utils lookups keyed by the numeric app type parsed from the model. The season
 * label comes from getSeasonName, built from the last word of the model's name. Rows whose status
 * is "p", in any case, show the coming-soon overlay.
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
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.AppModel;

import java.util.ArrayList;
import java.util.Locale;

public class CreateITeamAdapter extends ArrayAdapter<AppModel> {

    LayoutInflater li;
    Context c;

    public CreateITeamAdapter(Activity context, ArrayList<AppModel> items) {
        super(context, R.layout.item_of_choose_app, items);
        this.c = context;
        li = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Child views are inflated and looked up only when there is no recycled row; a recycled
        // row already carries its holder in its tag.
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_choose_app, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.slice = (ImageView) convertView.findViewById(R.id.image_competition_slice);
            viewHolder.trophy = (ImageView) convertView.findViewById(R.id.image_competition_trophy);
            viewHolder.comingsoon = (LinearLayout) convertView.findViewById(R.id.img_choose_coming_soon);

            viewHolder.compname = (TextView) convertView.findViewById(R.id.text_competition_name);
            viewHolder.season = (TextView) convertView.findViewById(R.id.text_choose_season);
            viewHolder.prizes = (TextView) convertView.findViewById(R.id.text_choose_prizes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        AppModel am = getItem(position);
        if (am != null) {

            // getApptype must hold a decimal integer string, or parseInt throws
            // NumberFormatException and the row is not bound.
            int appType = Integer.parseInt(am.getApptype());
            viewHolder.slice.setImageResource(Utils.colourForAppType(Integer.parseInt(am.getApptype())));
            viewHolder.trophy.setBackgroundResource(Utils.trophyForAppType(Integer.parseInt(am.getApptype())));

            viewHolder.compname.setText(am.getDescription());
            viewHolder.season.setText(getSeasonName(am.getName(), appType));
            // The same app-type lookup that picks the slice image is resolved here as a colour, so
            // the season text follows the app type.
            viewHolder.season.setTextColor(c.getResources().getColor(Utils.colourForAppType(Integer.parseInt(am.getApptype()))));

            viewHolder.prizes.setText(am.getPrizes());

            // getStatus must be non-null here; any status other than "p" or "P" sets GONE, so a
            // recycled row never keeps the overlay from an earlier item.
            viewHolder.comingsoon.setVisibility(am.getStatus().equalsIgnoreCase("p") ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * Takes the last space-separated word of the name and appends the localised season string for
     * app types 1, 2, 5, 6 and 7. For example, "League Autumn" with type 1 gives "Autumn "
     * followed by the season string.
     */
    private String getSeasonName(String name, int appType) {
        String[] separated = name.split(" ");
        String period = "";
        // A name made only of spaces splits into an empty array, and period then stays empty; any
        // other name yields at least one element.
        if (separated.length > 0) period = separated[separated.length - 1];
        String extra = "";
        // only these app types show the "season" suffix
        if (appType == 1 ||
                appType == 2 ||
                appType == 5 ||
                appType == 6 ||
                appType == 7)
            extra = c.getString(R.string.season);

        // For any other app type extra is empty, so "League Autumn" with type 3 gives "Autumn "
        // with a trailing space.
        return String.format(Locale.getDefault(), "%s %s", period, extra);
    }


    /**
     * Cached in each row's tag so findViewById runs only once per inflated row.
     */
    static class ViewHolderItem {
        ImageView slice;
        ImageView trophy;
        LinearLayout comingsoon;
        TextView compname;
        TextView season;
        TextView prizes;
    }
}
