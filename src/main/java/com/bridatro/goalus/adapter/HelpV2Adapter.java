/*
 * Shows help option titles, one string per row of l_helpoption, inflating each row once and
 * reusing it through a holder kept in the view tag.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridatro.goalus.R;

import java.util.ArrayList;

public class HelpV2Adapter extends ArrayAdapter<String> {

    private LayoutInflater li;

    public HelpV2Adapter(Activity context, ArrayList<String> helpOptions){
        super(context, R.layout.l_helpoption,helpOptions);
        li = context.getLayoutInflater();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Only a new row is inflated; a recycled row supplies its cached holder from the tag.
        if (convertView == null) {

            convertView = li.inflate(R.layout.l_helpoption, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.helpOptionCellTitle);

            convertView.setTag(viewHolder);

        } else
            viewHolder = (ViewHolderItem) convertView.getTag();

        String aTitle = getItem(position);

        // A null entry skips setText and leaves whatever text the row already shows.
        if (aTitle != null) {

            viewHolder.title.setText(aTitle);

        }
        return convertView;


    }

    /**
     * Caches the title view so each inflated row is looked up only once.
     */
    static class ViewHolderItem {
        TextView title;

    }
}
