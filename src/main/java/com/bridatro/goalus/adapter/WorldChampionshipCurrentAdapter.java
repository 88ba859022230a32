/*
 * Shows the current world championship standings as list rows: team badge, rank, team name,
 * manager name and points. It uses the same view-holder pattern as the other adapters: child views
 * are cached on the row's tag when the row is inflated and reused on recycling. The rank comes
 * from the row's position rather than from the model.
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
import com.bridatro.goalus.model.WorldChampionshipModel;

import java.util.ArrayList;
import java.util.Locale;

public class WorldChampionshipCurrentAdapter extends ArrayAdapter<WorldChampionshipModel> {

    /**
     * Context used for resources and the manager-name format string.
     */
    Context c;
    LayoutInflater li;

    public WorldChampionshipCurrentAdapter(Activity aContext, ArrayList<WorldChampionshipModel> list) {
        super(aContext, R.layout.item_of_world_championship_current, list);
        c = aContext;
        li = aContext.getLayoutInflater();
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

        ViewHolderItem viewHolder;

        // Only a freshly inflated row needs its child views looked up; recycled rows carry their
        // holder in the tag.
        if (aConvertView == null) {
            aConvertView = li.inflate(R.layout.item_of_world_championship_current, aParent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.imgTeam = (ImageView) aConvertView.findViewById(R.id.img_world_championship_team);
            viewHolder.num = (TextView) aConvertView.findViewById(R.id.text_world_championship_team_num);
            viewHolder.name = (TextView) aConvertView.findViewById(R.id.text_world_championship_team_name);
            viewHolder.mgr = (TextView) aConvertView.findViewById(R.id.text_world_championship_team_mgr);
            viewHolder.points = (TextView) aConvertView.findViewById(R.id.text_world_championship_team_points);
            aConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) aConvertView.getTag();
        }

        WorldChampionshipModel wcm = getItem(aPosition);

        if (wcm != null) {
            // The badge drawable is found by name, e.g. badge id 12 gives "teambadge_12_30px",
            // resolved to an id through Utils.getResId.
            viewHolder.imgTeam.setImageDrawable(c.getResources().getDrawable(Utils.getResId(String.format("teambadge_%s_30px", wcm.getBadgeid()))));
            // Rank is position plus one, so the first row (position 0) shows "1"; the list order
            // therefore has to be the standings order.
            viewHolder.num.setText(String.valueOf(aPosition + 1));
            viewHolder.name.setText(wcm.getName());
            // mgrNameFormat receives firstname then lastname, formatted with the device's default
            // locale.
            viewHolder.mgr.setText(String.format(Locale.getDefault(), c.getString(R.string.mgrNameFormat), wcm.getFirstname(), wcm.getLastname()));
            viewHolder.points.setText(wcm.getPoints());
        }

        return aConvertView;
    }

    /**
     * Caches the five row child views between recycles.
     */
    static class ViewHolderItem {
        ImageView imgTeam;
        TextView num;
        TextView name;
        TextView mgr;
        TextView points;
    }
}
