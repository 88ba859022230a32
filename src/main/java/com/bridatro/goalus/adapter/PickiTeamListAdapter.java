/*
 * Binds a list of players for the team picking screen, with one sticky header holding the sort
 * label and the position filter buttons. Each row shows a player's name, club, points, position,
 * status and price. Whether the price button reads as buy or sell comes from the FiTGameEngine
 * singleton. Row taps on the name or the price are passed back to the PickiTeam activity with the
 * row's position. The header's highlighted filter comes from that activity's currentPosition
 * field.
 */
package com.bridatro.goalus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.PickiTeam;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PickiTeamListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context c;
	private ArrayList<PlayerModel> players;
	private LayoutInflater inflater;
	/**
	 * The hosting screen, cast from the constructor context; row clicks go to it and header
	 * highlighting reads its currentPosition.
	 */
	private PickiTeam parent;
	
	public PickiTeamListAdapter(Context context, ArrayList<PlayerModel> aPlayers) {
		inflater = LayoutInflater.from(context);
		players = aPlayers;
		// The context must be a PickiTeam activity, otherwise this cast throws ClassCastException
		// as soon as the adapter is built.
		parent = (PickiTeam)context;
		c = context;
	}

	@Override
	public int getCount() { return players.size(); }

	@Override
	public Object getItem(int position) { return players.get(position); }

	/**
	 * Row ids are plain positions, not player ids, so they shift whenever the list is reordered.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		final PlayerRowHolder holder; 
		
		// A new row view and holder are built only when no recycled view is passed in; the holder
		// rides on the view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			
			holder = new PlayerRowHolder();
			convertView = inflater.inflate(R.layout.item_of_pick_iteam_list, parent, false);
			
			holder.playerName = ((TextView)convertView.findViewById(R.id.text_pick_iteam_player));
			holder.club = ((TextView)convertView.findViewById(R.id.text_pick_iteam_club));
			holder.positionImg = ((ImageView)convertView.findViewById(R.id.img_pick_iteam_pos));
			holder.statusImg = ((ImageView)convertView.findViewById(R.id.img_pick_iteam_pos_status));
			holder.buySellBtn = ((TextView)convertView.findViewById(R.id.text_pick_iteam_price));
			holder.playerNameLayout = ((LinearLayout)convertView.findViewById(R.id.playerNameLayout));
			holder.points = ((TextView)convertView.findViewById(R.id.text_pick_iteam_points));
			holder.positionTxt = ((TextView)convertView.findViewById(R.id.txt_pick_iteam_pos));
			
			convertView.setTag(holder);
		} else {
	      holder = (PlayerRowHolder) convertView.getTag();
	    }
		
		final PlayerModel p = players.get(position);
		
		if (p != null && holder != null) {
			
			// The position is written again on every bind because a recycled row may have shown
			// another player; the click handler reads it back as an Integer.
			holder.playerNameLayout.setTag(position);
			holder.playerNameLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { playerNamePressedInter(v); }
			});
			
			holder.playerName.setText(p.getSurname());
			holder.club.setText(p.getTeamAbbr());
			holder.points.setText(p.getPoints());

			holder.positionImg.setImageResource(getPositionImg(p.getPosition()));		
			holder.positionTxt.setText(
					Utils.getPlayerPosTxt(
							c, 
							p.getPosition(),
							Utils.PlayerPosImgSizes.eSmallPlayerPos));

			holder.statusImg.setImageResource(getStatusImg(p.getStatus()));
			
			// Builds the price as the pound string, the value with one decimal, then the suffix
			// string, so a value of 5 shows as the pound sign, 5.0 and the suffix.
			holder.buySellBtn.setText(String.format(Locale.getDefault(), "%s%.1f%s", c.getString(R.string.pound), Float.valueOf(p.getValue()), c.getString(R.string.value_sufix)));
			// The selected state and the text colour both mark players the engine reports as
			// sellable; the engine is asked once for each of the two settings.
			holder.buySellBtn.setSelected(getPlayerState(p) == FiTGameEngine.PurchaseState.ESellPlayer);
			// Inside getView, parent is the ViewGroup argument, which shadows the PickiTeam field,
			// so these colours come from that view's resources.
			holder.buySellBtn.setTextColor(getPlayerState(p) == FiTGameEngine.PurchaseState.ESellPlayer ? 
					parent.getResources().getColor(R.color.kOctonaryColourOFF) : parent.getResources().getColor(R.color.kPrimaryColourOFF));
			holder.buySellBtn.setTag(position);
			holder.buySellBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { buySellPressedInter(v); }
			});
		}
		
		return convertView; 
	}	
	
	/**
	 * Builds the single sticky header and refreshes its sort label and the five filter buttons on
	 * every call, so a change of sort or position shows up when the header is redrawn.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder; 

		if (convertView == null){
			
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.l_pickiteam_header_row, parent, false);
			
			holder.pitchBtn = (Button)convertView.findViewById(R.id.btn_pitch_toggle);
			holder.sortBtn = (Button)convertView.findViewById(R.id.btn_pickiteam_sort);
			holder.sortTitle = (TextView)convertView.findViewById(R.id.text_pickiteam_sortLbl); 
			
			holder.allBtn = (Button)convertView.findViewById(R.id.btn_player_list_all);
			holder.gkBtn = (Button)convertView.findViewById(R.id.btn_player_list_gk);
			holder.defBtn = (Button)convertView.findViewById(R.id.btn_player_list_def);
			holder.midBtn = (Button)convertView.findViewById(R.id.btn_player_list_mid);
			holder.forBtn = (Button)convertView.findViewById(R.id.btn_player_list_for);
			
			
			convertView.setTag(holder);
		} else {
	      holder = (HeaderViewHolder)convertView.getTag();
	    }
		
		holder.sortTitle.setText(Utils.getPlayerSort(c));
		
		// Each button checks isPositionSelected twice, once for the selected state and once for
		// the text style; both use the same comparison, so the two always agree.
		holder.allBtn.setSelected(isPositionSelected(holder.allBtn));
		holder.allBtn.setTextAppearance(c, isPositionSelected(holder.allBtn) ? R.style.switchOn : R.style.switchOffPressed);		
		
		holder.gkBtn.setSelected(isPositionSelected(holder.gkBtn));
		holder.gkBtn.setTextAppearance(c, isPositionSelected(holder.gkBtn) ? R.style.switchOn : R.style.switchOffPressed);
		
		holder.defBtn.setSelected(isPositionSelected(holder.defBtn));
		holder.defBtn.setTextAppearance(c, isPositionSelected(holder.defBtn) ? R.style.switchOn : R.style.switchOffPressed);
		
		holder.midBtn.setSelected(isPositionSelected(holder.midBtn));
		holder.midBtn.setTextAppearance(c, isPositionSelected(holder.midBtn) ? R.style.switchOn : R.style.switchOffPressed);
		
		holder.forBtn.setSelected(isPositionSelected(holder.forBtn));
		holder.forBtn.setTextAppearance(c, isPositionSelected(holder.forBtn) ? R.style.switchOn : R.style.switchOffPressed);
		
		return convertView;
	}
	
	 /**
	  * Every position reports header id 0, so all rows share one sticky header.
	  */
	 @Override
	 public long getHeaderId(int position) { return 0; }
	 
	 private class HeaderViewHolder {
		 
		 Button sortBtn, pitchBtn, forBtn, midBtn, defBtn, gkBtn, allBtn;		 
		 TextView sortTitle;
	 }

	 private class PlayerRowHolder{
			TextView playerName;
			TextView club;
			TextView points;
			TextView positionTxt;
			ImageView positionImg;
			ImageView statusImg;	
			TextView buySellBtn;
			LinearLayout playerNameLayout;
	 }

	 /**
	  * Maps a position code, ignoring case, to its drawable; any other code gives 0, which leaves
	  * the image empty, and a null code throws NullPointerException.
	  */
	 private int getPositionImg(String pos) {
			
			return pos.equalsIgnoreCase("GK") ? R.drawable.playerpostype_g : 
				pos.equalsIgnoreCase("DEF") ? R.drawable.playerpostype_d : 
				pos.equalsIgnoreCase("MID") ? R.drawable.playerpostype_m :
				pos.equalsIgnoreCase("FOR") ? R.drawable.playerpostype_f : 0;
		}
	 
	 /**
	  * Each filter button must carry a String tag; it is compared, ignoring case, with the
	  * screen's currentPosition.
	  */
	 private boolean isPositionSelected(Button posBtn) {
		
		String btnTag = (String)posBtn.getTag();
		
		return btnTag.equalsIgnoreCase(parent.currentPosition);
	}
	 
	 /**
	  * Asks the FiTGameEngine instance, obtained with the host screen, whether this player is
	  * currently a buy or a sell.
	  */
	 private FiTGameEngine.PurchaseState getPlayerState(PlayerModel pm) {
			
			FiTGameEngine fgs = FiTGameEngine.getInstance(parent);
			
			return fgs.purchaseStateForPlayer(pm);
		}

	 /**
	  * Both click helpers unbox the row position stored on the tapped view and hand it to the host
	  * screen.
	  */
	 private void buySellPressedInter(View v) { parent.buySellPressed((Integer) v.getTag());	}

	 private void playerNamePressedInter(View v) { parent.playerNamePressed((Integer)v.getTag()); }
	
	 /**
	  * Maps a one-letter status code, ignoring case, to a badge; any other code, including an
	  * empty one, gives 0 and so no badge.
	  */
	 private int getStatusImg(String status) {
			
			return status.equalsIgnoreCase("i") ? R.drawable.playerstatus_injured : 
				status.equalsIgnoreCase("s") ? R.drawable.playerstatus_suspended : 
				status.equalsIgnoreCase("d") ? R.drawable.playerstatus_doubt : 
					status.equalsIgnoreCase("m") ? R.drawable.playerstatus_expremierleague : 0;
			}

}
