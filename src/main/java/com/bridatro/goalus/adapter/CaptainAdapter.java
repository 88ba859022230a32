/*
 * Builds rows for a list that mixes section headers and players. Header items show their header
 * text; player items show surname, position text and icon, status icon, and a background that
 * marks the current captain. The captain is found through captainPlayerId on the context, so the
 * adapter must be constructed with a CaptainActivity. Every call inflates a new row and does not
 * reuse the passed-in view.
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
import com.bridatro.goalus.activity.CaptainActivity;
import com.bridatro.goalus.model.BaseHeaderModel;
import com.bridatro.goalus.model.BaseListModel;
import com.bridatro.goalus.model.PlayerModel;

import java.util.ArrayList;

public class CaptainAdapter extends ArrayAdapter<BaseListModel> {

	Context c;
	LayoutInflater li;

	public CaptainAdapter(Activity context, ArrayList<BaseListModel> items) {
		super(context, R.layout.item_of_captain_iteam_list, items);
		this.c = context;
		this.li = context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View ret = null;
		BaseListModel item = this.getItem(position);

		// isHeader selects the cast: true items must be BaseHeaderModel and false items
		// PlayerModel, or the cast throws ClassCastException.
		if ( item.isHeader() == true) {
			ret = li.inflate(R.layout.item_of_headerlist, parent, false);
			SubtitleItem si = new SubtitleItem();
			si.headerTitle = (TextView)ret.findViewById(R.id.subtitle);
			si.headerTitle.setText(((BaseHeaderModel)item).getHeader());
			ret.setTag(si);
		}
		else {
			ret = li.inflate(R.layout.item_of_captain_iteam_list, parent,false);
			CaptainItem ci = new CaptainItem();
			ci.playerName = (TextView)ret.findViewById(R.id.text_captain_name_iteam_player);
            ci.posTxt = (TextView)ret.findViewById(R.id.captainPosTxt);
			ci.captainPos = (ImageView)ret.findViewById(R.id.image_captain);
			ci.captainStatus = (ImageView)ret.findViewById(R.id.image_captain_status);
			ret.setTag(ci);

			PlayerModel pm = (PlayerModel)item;
			// The player ids are compared ignoring case, so "P7" and "p7" both count as the
			// captain.
			boolean isCaptain = ((CaptainActivity)c).captainPlayerId.equalsIgnoreCase(pm.getPlayerId());
			ret.setBackgroundResource(isCaptain ? R.drawable.cell_pt_captain_on : R.drawable.cell_pt_captain_off);
			ci.playerName.setText(pm.getSurname());
			ci.posTxt.setText(Utils.getPlayerPosTxt(c, pm.getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));
			ci.captainPos.setImageResource(Utils.getPositionImg(pm.getPosition()));
			ci.captainStatus.setImageResource(Utils.getImageForStatus(pm.getStatus()));
		}
		return ret;
	}

	/**
	 * Holders are stored as row tags, but getView never reads them back because it always inflates
	 * a new row.
	 */
	static class CaptainItem {
		ImageView captainPos;
        TextView posTxt;
		TextView playerName;
		ImageView captainStatus;
	}

	static class SubtitleItem {
		TextView headerTitle;
	}
}
