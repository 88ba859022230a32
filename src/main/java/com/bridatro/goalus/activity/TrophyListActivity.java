/*
 * Lists a manager's trophies, taken from the launching intent, through TrophyListAdapter.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatro.goalus.R;
import com.bridatro.goalus.adapter.TrophyListAdapter;
import com.bridatro.goalus.model.ManagerData;

import java.util.ArrayList;

public class TrophyListActivity extends ListActivity {

	public boolean isCurrentUser = false;
	private TrophyListAdapter mListAdapater;
	private ArrayList<ManagerData.Trophie> mTrophies;
	private Context mContext;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_trophylist);

		mContext = this;
		Intent i = getIntent();
		if (i.hasExtra("trophies")) {
			// If the intent has no "trophies" extra, mTrophies stays null and is passed to the
			// adapter as is.
			mTrophies = i.getParcelableArrayListExtra("trophies");
		}
		if (i.hasExtra("isCurrentManager")) {
			// Stored from the "isCurrentManager" extra, defaulting to false, and is not used
			// further here.
			isCurrentUser = i.getBooleanExtra("isCurrentManager", false);
		}

		mListAdapater = new TrophyListAdapter(this, mTrophies);
		setListAdapter(mListAdapater);

	}

}
