/*
 * Binds player rows for list screens, showing position, status, name, club, value and, depending
 * on the host activity, a points or form figure. The value label is coloured by the player's
 * recent value change through Utils.getValueColour. When there is no change, the label goes back
 * to the colour it was inflated with. Row views are recycled through a tag-held holder.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.CurrentTeamActivity;
import com.bridatro.goalus.activity.PlayerListActivity;
import com.bridatro.goalus.model.PlayerModel;

import java.util.ArrayList;

public class PlayerListAdapter extends ArrayAdapter<PlayerModel>{

	Context c;
	LayoutInflater li;	
	
	public PlayerListAdapter(Activity context, ArrayList<PlayerModel> aPlayerModels) {
		
		super(context, R.layout.item_of_player_list, aPlayerModels);	
		c = context;
		li = context.getLayoutInflater();
		
	}
	
	static class ViewHolderItem {
        ImageView positionImg, statusImg;
        TextView playerNameLbl, clubLbl, pointsLbl, valueLbl, posLbl;
        /**
         * The value label's colours as inflated, kept so a recycled row that was coloured by a
         * value change can be restored.
         */
        ColorStateList valueDefaultColours;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderItem viewHolder;  
		
	    // Inflates a row and looks up its views only when no recycled view is given; otherwise the
	    // holder is taken from the view's tag.
	    if (convertView == null) {
	      
	    	convertView = li.inflate(R.layout.item_of_player_list, parent, false);
	      
	      viewHolder = new ViewHolderItem();
	      viewHolder.positionImg = (ImageView)convertView.findViewById(R.id.img_players_pos_iteam_summary);
	      viewHolder.statusImg = (ImageView)convertView.findViewById(R.id.img_players_pos_status_iteam_summary);
	      viewHolder.playerNameLbl = (TextView)convertView.findViewById(R.id.text_players_name_iteam_summary);
	      viewHolder.clubLbl = (TextView)convertView.findViewById(R.id.text_players_club_iteam_summary);
	      viewHolder.valueLbl = (TextView)convertView.findViewById(R.id.text_players_v_iteam_summary);
	      // Captured right after inflation, before any colour is applied, so it holds the layout's
	      // own colours.
	      viewHolder.valueDefaultColours = viewHolder.valueLbl.getTextColors();
	      viewHolder.pointsLbl = (TextView)convertView.findViewById(R.id.text_players_points_iteam_summary);
	      viewHolder.posLbl = (TextView)convertView.findViewById(R.id.txt_players_pos_iteam_summary);
	      
	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolderItem)convertView.getTag();
	    }
	    
	    PlayerModel p = getItem(position);
	    
	    if (p != null) {
	    	
	    	
			viewHolder.positionImg.setImageResource(getPositionImg(p.getPosition()));			
			viewHolder.statusImg.setImageResource(getStatusImg(p.getStatus()));			
			viewHolder.playerNameLbl.setText(p.getSurname());			
			viewHolder.clubLbl.setText(p.getTeamAbbr());
			
			// On the player list the points label is shown and on the current team screen it is
			// hidden; with any other host it keeps whatever visibility the recycled row already
			// had.
			if (c instanceof PlayerListActivity) {
				
				// Empty strings become 0 so the column is never blank; when the stored sort is
				// form, ignoring case, the form figure is shown instead of points.
				String points = p.getPoints().isEmpty() ? "0" : p.getPoints();
				String s = p.getForm().isEmpty() ? "0" : p.getForm();
				
				String curentSort = Utils.getPlayerSort(c);
				
				viewHolder.pointsLbl.setText(curentSort.equalsIgnoreCase("form") ? s : points);
				viewHolder.pointsLbl.setVisibility(View.VISIBLE);
				
			} else if (c instanceof CurrentTeamActivity) {
				
				viewHolder.pointsLbl.setVisibility(View.GONE);
			}
			
			viewHolder.valueLbl.setText(p.getValue());
			viewHolder.posLbl.setText(
					Utils.getPlayerPosTxt(
							c, 
							p.getPosition(),
							Utils.PlayerPosImgSizes.eMediumPlayerPos));
			
			String valueChange = p.getValueChangeAmount();
			
			// The colour changes only when the amount is non-empty and not the literal text
			// "null". Otherwise the row goes back to its layout colour. Any other non-numeric
			// text makes parseFloat throw NumberFormatException.
			if (!valueChange.equalsIgnoreCase("") && !valueChange.equalsIgnoreCase("null"))
				viewHolder.valueLbl.setTextColor(Utils.getValueColour(Float.parseFloat(p.getValueChangeAmount()), 
						p.getValueChangeDirection(), c));
			else
				viewHolder.valueLbl.setTextColor(viewHolder.valueDefaultColours);
	    }

		return convertView;
	}
	
	// private methods here
	
	private int getPositionImg(String pos) {
		
		// Any code other than gk, def or mid, including an unknown one, falls through to the
		// forward drawable, so a row always gets a position image.
		return pos.equalsIgnoreCase("gk") ? R.drawable.playerpostype_gk : 
			pos.equalsIgnoreCase("def") ? R.drawable.playerpostype_def : 
				pos.equalsIgnoreCase("mid") ? R.drawable.playerpostype_mid :
					R.drawable.playerpostype_for;
	}
	
	/**
	 * Status codes are matched ignoring case; any unlisted code gives 0, which leaves the status
	 * image empty.
	 */
	private int getStatusImg(String status) {
		
		return status.equalsIgnoreCase("i") ? R.drawable.playerstatus_injured : 
			status.equalsIgnoreCase("s") ? R.drawable.playerstatus_suspended : 
			status.equalsIgnoreCase("d") ? R.drawable.playerstatus_doubt : 
				status.equalsIgnoreCase("m") ? R.drawable.playerstatus_expremierleague : 0;
	}


}
