/*
 * Builds rows for a list of mini-league teams to challenge. Each row shows the team name, the
 * manager's first and last name, and a 30px team badge. The first inflation creates a holder of
 * the three views and stores it as the row tag, so recycled rows skip findViewById.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.MiniLeaguesTeams;

import java.util.List;
import java.util.Locale;

public class ChallengeITeamH2HAdapter extends ArrayAdapter<MiniLeaguesTeams> {

	private LayoutInflater li;
	private Context c;

	public ChallengeITeamH2HAdapter(Activity context, List<MiniLeaguesTeams> items) {
		super(context, R.layout.item_of_challenge_iteam_h2h, items);
		this.c = context;
		this.li = context.getLayoutInflater();
	}

	@Override
	 @NonNull public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View viewToUse = convertView;
		ViewHolderItem viewHolder;

		// Only a new row gets a holder; a recycled convertView already carries one in its tag.
		if (convertView == null) {
			viewToUse = li.inflate(R.layout.item_of_challenge_iteam_h2h, parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.imgTeam = (ImageView) viewToUse.findViewById(R.id.img_challenge_iteam_h2h_team);
			viewHolder.name = (TextView) viewToUse.findViewById(R.id.text_challenge_iteam_h2h_team_name);
			viewHolder.mgr = (TextView) viewToUse.findViewById(R.id.text_challenge_iteam_h2h_team_mgr);
			viewToUse.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) viewToUse.getTag();
		}

		MiniLeaguesTeams mlt = this.getItem(position);
		if (mlt != null) {
			viewHolder.name.setText(mlt.teamName);
			// First and last name are joined by one space, for example "Ann" and "Lee" give "Ann
			// Lee".
			viewHolder.mgr.setText(mlt.managerFirstName + " " + mlt.managerLastName);
			try {
				// The badge drawable is looked up by name from bageId. If the lookup fails, the
				// error is printed and the badge cleared, and name and manager are still shown.
				Drawable imgBadge = c.getResources().getDrawable(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", mlt.bageId)));
				viewHolder.imgTeam.setImageDrawable(imgBadge);
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.imgTeam.setImageDrawable(null);
			}
		}
		return viewToUse;
	}

	/**
	 * Caches the row's views; it is attached once per inflated row and read back on reuse.
	 */
	static class ViewHolderItem {
		ImageView imgTeam;
		TextView name;
		TextView mgr;
	}
}
