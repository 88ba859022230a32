/*
 * Lists the players of the user's team with transfers applied, opens a player page when one is
 * tapped, and loads fixture weeks before opening the match centre. onCreate reads the players from
 * FiTGameEngine once and gives that same list to the adapter and to the click handler, so
 * positions match. The fixtures button starts ResultAndFixturesAsyncTask, which shows LoadingView
 * during the request. The task opens MatchCentreActivity only when the request raises no error.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.adapter.PlayerListAdapter;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

public class CurrentTeamActivity extends ListActivity {

	// Class Variables
	// --------------------------------------------------//
	private Context mContext;
	private PlayerListAdapter mListAdapter;
	/**
	 * Replaced in onCreate by the engine's list; the adapter and onListItemClick both index this
	 * same instance.
	 */
	private ArrayList<PlayerModel> mCurrentPlayers = new ArrayList<PlayerModel>();

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// LifeCycle
	// -------------------------------------------------------------------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_currentteamactivity);

		// The activity itself, kept so the inner async task can show loading and start activities.
		mContext = this;
		// Load players from FiT engine.
		mCurrentPlayers = FiTGameEngine.getInstance(mContext)
				.teamWithTransfersIncluded();

		// Create list adapter
		mListAdapter = new PlayerListAdapter(CurrentTeamActivity.this,
				mCurrentPlayers);
		setListAdapter(mListAdapter);

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Public
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Button Handlers
	// ---------------------------------------------------------------------------------------// //
	// view: The clicked button view
	public void fixturesBtnPressed(View v) {

		// -- Load the fixture weeks, then open the match centre -- //

		ResultAndFixturesAsyncTask task = new ResultAndFixturesAsyncTask();
		task.execute();

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ListView delegate
	// ------------------------------------------------------------------------------------------//
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Clicks at positions past the end of mCurrentPlayers are ignored.
		if (position < mCurrentPlayers.size()) {
			Intent i = new Intent(this, ITeamPlayerPageActivity.class);
			// The player model goes directly into the intent extras. The team name and badge id
			// below use optString, so a missing key gives an empty string rather than an
			// exception.
			i.putExtra("player", mCurrentPlayers.get(position));
			i.putExtra("teamid",
					String.valueOf(TeamManager.getInstance()
							.getCurrentUserTeamId()));
			i.putExtra(
					"team",
					FiTGameEngine.getInstance(mContext).currentTeam
							.optString("userteamname"));
			i.putExtra(
					"badgeid",
					FiTGameEngine.getInstance(mContext).currentTeam
							.optString("badgeid"));
			startActivity(i);
		}
	}

	private class ResultAndFixturesAsyncTask extends AsyncTask<Void, Void, Void> {

		ClientError err;

		@Override
		protected void onPreExecute() {
			// Shown before the request starts; onPostExecute dismisses it for every outcome.
			LoadingView.showLoading(mContext, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The return value is not used; the call is made for its effect before the match
				// centre opens.
				ClientOperation.getInstance().getFixtureWeeks();
				err = ClientError.NO_ERROR;
			} catch (FiTConnectionExeption exeption) {
				err = ClientError.CONNECTION_ERROR;
			} catch (FiTWrongServerResponce responce) {
				err = ClientError.WRONG_SERVER_RESPONCE;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LoadingView.dismissLoading();
			// Only NO_ERROR opens the match centre. Connection and server errors just remove the
			// loading view, with no message.
			switch (err) {
			case NO_ERROR:
				// Hide the home button
				Intent i = new Intent(mContext, MatchCentreActivity.class);
				i.putExtra("hideHome", true);

				mContext.startActivity(i);
				break;
			}
		}

	}
}
