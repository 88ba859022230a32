/*
 * Binds ManagerData.Trophie entries to list rows that show a trophy image, season, team name,
 * competition and result. Each row's child views are found once, stored in a ViewHolderItem and
 * attached as the view's tag, so later recycles read them back with getTag. getTrophyImgForType
 * maps the trophy's type string to a large drawable.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.ManagerData;

import java.util.List;

public class TrophyListAdapter extends ArrayAdapter<ManagerData.Trophie> {

	/**
	 * Context used by getTrophyImgForType to reach resources; li is taken from the activity once
	 * in the constructor.
	 */
	Context c;
	LayoutInflater li;
	
	public TrophyListAdapter(Activity context, List<ManagerData.Trophie> list) {
		super(context, R.layout.l_trophylistitem, list);
		c = context;
		li = context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;
		
		if (convertView == null) {
            LayoutInflater inflater = li;
            // Inflating against the parent without attaching keeps the layout params the ListView
            // expects.
            convertView = inflater.inflate(R.layout.l_trophylistitem, parent, false);
            // set up the ViewHolder
            viewHolder = new ViewHolderItem();
            viewHolder.imgTrophy = (ImageView) convertView.findViewById(R.id.imgTrophy);
            viewHolder.txtTrophyApp = (TextView) convertView.findViewById(R.id.txtApp);
            viewHolder.txtTrophyTeam = (TextView) convertView.findViewById(R.id.txtTeam);
            viewHolder.txtTrophyComp = (TextView) convertView.findViewById(R.id.txtComp);
            viewHolder.txtTrophyPosition = (TextView) convertView.findViewById(R.id.txtPos);
           
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
		
		// A null item skips binding, so a recycled row would keep the previous trophy's content.
		ManagerData.Trophie t = getItem(position);

		if (t != null) {
			viewHolder.imgTrophy.setImageDrawable(getTrophyImgForType(t.type));
			viewHolder.txtTrophyApp.setText(t.season);
			viewHolder.txtTrophyTeam.setText(t.teamName);
			viewHolder.txtTrophyComp.setText(t.competition);
			viewHolder.txtTrophyPosition.setText(t.result);
		}
		
		return convertView;
	}

	/**
	 * Matches ignoring case, so "FC" and "fc" both pick fc_large; an unrecognised type returns
	 * null, and setImageDrawable(null) leaves the row with no image.
	 */
	private Drawable getTrophyImgForType(String aType) {
		
		if (aType.equalsIgnoreCase("mini_wk"))
		{
			return c.getResources().getDrawable(R.drawable.mini_wk_large_5);
		}
		else if (aType.equalsIgnoreCase("mini_mon"))
		{
			return c.getResources().getDrawable(R.drawable.mini_mon_large_5);
		}
		else if (aType.equalsIgnoreCase("quiz"))
		{
			return c.getResources().getDrawable(R.drawable.quiz_large);
		}
		if (aType.equalsIgnoreCase("fc"))
		{
			return c.getResources().getDrawable(R.drawable.fc_large);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Caches row child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolderItem {
		ImageView imgTrophy;
	    TextView txtTrophyApp;
	    TextView txtTrophyTeam;
	    TextView txtTrophyComp;
	    TextView txtTrophyPosition;
	    Button btnTrophyShare;
	}
	
}
