/*
 * Binds rows of a rich list, one team per row, with its badge, rank, name, manager name and value.
 * Row views are recycled through a holder kept on the view's tag. The rank is taken from the row's
 * place in the list rather than from the model.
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
import com.bridatro.goalus.model.RichlistModel;

import java.util.ArrayList;
import java.util.Locale;

public class RichListCurrentAdapter extends ArrayAdapter<RichlistModel> {
	
	Context c;
	LayoutInflater li;
	
	public RichListCurrentAdapter(Activity context, ArrayList<RichlistModel> aItems) {
				
		super(context, R.layout.item_of_rich_list_current, aItems);		
		c = context;
		li = context.getLayoutInflater();
	}

	static class ViewHolderItem {
        ImageView imgTeam;
        TextView num, name, mgr, points;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;  
		
	    // Inflates and looks up the row views only when no recycled view is given.
	    if (convertView == null) {
	      
	    	convertView = li.inflate(R.layout.item_of_rich_list_current, parent, false);
	      
	      viewHolder = new ViewHolderItem();
	      viewHolder.imgTeam = (ImageView)convertView.findViewById(R.id.img_rich_list_team);
	      viewHolder.num = (TextView)convertView.findViewById(R.id.text_rich_list_team_pos);
	      viewHolder.name = (TextView)convertView.findViewById(R.id.text_rich_list_team_name);
	      viewHolder.mgr = (TextView)convertView.findViewById(R.id.text_rich_list_team_mgr);
	      viewHolder.points = (TextView)convertView.findViewById(R.id.text_rich_list_team_ponts);
	      
	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolderItem)convertView.getTag();
	    }
	    
	    RichlistModel rlm = getItem(position);
	    
	    if (rlm != null){
	    	
	    	// The drawable name is built from the badge id, so id 7 becomes teambadge_7_30px, and
	    	// Utils.getResId turns that name into the resource used here.
	    	viewHolder.imgTeam.setImageDrawable(
	    			c.getResources().getDrawable(
	    					Utils.getResId(
	    							String.format("teambadge_%s_30px", 
	    									rlm.getBadgeid()))));
	    	
	    	// Ranks are one-based list positions, so the list must already be in rank order.
	    	viewHolder.num.setText(String.valueOf(position + 1));
	    	viewHolder.name.setText(rlm.getName());
	    	viewHolder.mgr.setText(String.format(Locale.getDefault(), c.getString(R.string.mgrNameFormat),
	    			rlm.getFirstname(), rlm.getLastname()));
	    	// The value text is parsed and shown with one decimal, so 82 appears as 82.0; text
	    	// that is not a number throws NumberFormatException.
	    	viewHolder.points.setText(String.format(Locale.getDefault(), "%.1f",
	    			Float.parseFloat(rlm.getValue())));
	    }
	    
	    return convertView;
	}	
}
