/*
 * Shows one fantasy team's summary in three tabs (players, transfers, head-to-head) and lets the
 * user open a player, the manager, another team, the captain picker or a challenge. onCreate shows
 * the players layout and starts GetSelectedTeamPlayersAsyncTask, which loads the team for
 * FiTState.ID_TEAM_SELECTED into team and players and then calls updateUIPlayers on the UI thread.
 * Each tab handler calls setContentView again, so every updateUI method looks up its views afresh
 * and draws into newly inflated layouts. The three is-flags record which tab is showing. Transfers
 * come from the LoadManager cache or later from a local broadcast that mMessageReceiver matches
 * against teamTransfersUrl. The fields team, players, h2hCurrent and h2hResults are written by
 * background tasks and read by the UI methods afterwards.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.TeamTransfersAdapter;
import com.bridatro.goalus.model.CompetitionResult;
import com.bridatro.goalus.model.HeadToHeadBonus;
import com.bridatro.goalus.model.HeadToHeadManager;
import com.bridatro.goalus.model.HeadtoheadCurrents;
import com.bridatro.goalus.model.HeadtoheadResult;
import com.bridatro.goalus.model.HeadtoheadResults;
import com.bridatro.goalus.model.PlayerInTeam;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.TeamTransferModel;
import com.bridatro.goalus.model.TransferModel;
import com.bridatro.goalus.sort.SortPeakITeamPlayerList;
import com.bridatro.goalus.webClient.AvailableHeadtoheadResponce;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.Wager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ITeamSummaryPlayersTransfersH2HActivity extends Activity
{
	/**
	 * Set by updateUIPlayers and read again by onActivityResult. It holds the captain status label
	 * of the players layout that was inflated most recently.
	 */
	private TextView captainStatus;
	/**
	 * Set together with captainStatus, so that the captain block can be redrawn after the picker
	 * returns without searching the views again.
	 */
	private TextView captainName;
	private String TAG = ITeamSummaryPlayersTransfersH2HActivity.class.getCanonicalName();
	private Context mContext;
	/**
	 * Taken from team.players by the players task and sorted in place there. pressedPlayers treats
	 * a non-null value as "players already loaded" and redraws from memory instead of fetching
	 * again.
	 */
	private List<PlayerInTeam> players;
	/**
	 * pressedH2H tests this for null to choose between redrawing the head-to-head tab and starting
	 * GetSelectedTeamH2HAsyncTask.
	 */
	private List<HeadToHeadBonus> h2h;
	private GetSelectedTeamPlayersAsyncTask playersTask;
	/**
	 * Filled on the background thread by GetSelectedTeamH2HAsyncTask. updateUIH2H reads its four
	 * challenge lists and needs it to be non-null.
	 */
	private HeadtoheadCurrents h2hCurrent;
	/**
	 * Filled on the background thread next to h2hCurrent. updateUIH2H reads the win, draw and loss
	 * counts and the past results list from it.
	 */
	private HeadtoheadResults h2hResults;
	/**
	 * Loaded by the players task. The draw helpers return early when it is null, but the three
	 * updateUI methods read its fields directly, so they may run only after a successful load.
	 */
	private Team team;
	/**
	 * A copy of FiTState.ID_TEAM_SELECTED taken in onCreate. If that global changes later, this
	 * instance does not follow it. All three async tasks send this id to the server.
	 */
	private int teamId;
	/**
	 * Tab flags. Each pressed handler returns at once when its own flag is already set, and
	 * otherwise sets its own flag and clears the other two. The activity opens on players.
	 */
	private boolean isPlayers = true;
	private boolean isTransfers = false;
	private boolean isH2H = false;
	/**
	 * Set when the starting intent carries a "hideHome" extra; only its presence matters, not its
	 * value. The transfers and H2H layouts apply it again because setContentView brings the home
	 * button back.
	 */
	private boolean hideHome;

	/**
	 * Built by getTransfersData. Stays null until the transfers tab is opened, so until then the
	 * receiver's equals check does not match and broadcasts are ignored.
	 */
	private String teamTransfersUrl;
	/**
	 * The one list shared with every TeamTransfersAdapter created here. transferDataLoaded clears
	 * and refills it in place, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private ArrayList<TeamTransferModel> mTransfers = new ArrayList<TeamTransferModel>();
	/**
	 * A new adapter is created each time the transfers layout is inflated. The adapter is what
	 * transferDataLoaded notifies.
	 */
	private TeamTransfersAdapter mTransfersAdapter;

	/**
	 * Request code for the captain picker. onActivityResult reacts only to this code.
	 */
	private static final int SET_CAPTAIN = 0;
	/**
	 * Written in selectCaptan just before the picker starts, and sent to it as an extra.
	 */
	private int currentUserTeamId;

	/**
	 * Receives every "loadmanagerloadeddata" broadcast while the activity is resumed. Only one
	 * whose URL matches teamTransfersUrl dismisses the loading view, and only if it also carries
	 * data is it parsed into the transfers list.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Several loads can share the "loadmanagerloadeddata" action, so the URL is what ties
			// a broadcast to this screen's transfers request.
			String url = intent.getStringExtra("url");

			if (url.equals(teamTransfersUrl))
			{
				// The loading view is dismissed before the data check. A matching broadcast
				// without data therefore still takes down the spinner that getTransfersData
				// showed.
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");
				if (data != null)
				{
					
					try
					{
						transferDataLoaded(data);
					}
					catch (JSONException e)
					{
						// When parsing fails, the error is only logged and the transfers list
						// keeps its earlier contents.
						Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
						e.printStackTrace();
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The players layout goes in at once so the tab and home buttons exist before the data
		// arrives. updateUIPlayers inflates the same layout again once the team has loaded.
		this.setContentView(com.bridatro.goalus.R.layout.l_iteam_summary_players_3_0);
		
		// The credits subtitle and credits block are hidden when the configuration turns credits
		// off. updateUIPlayers does the same again because it inflates a fresh layout.
		if (FiTConfig.kCreditsDisabled())
		{
			this.findViewById(com.bridatro.goalus.R.id.subtitle_iteamsummaryplayers30credits).setVisibility(View.GONE);
			this.findViewById(com.bridatro.goalus.R.id.creditsLayout).setVisibility(View.GONE);
		}

		Button tabPlayers = (Button) this.findViewById(com.bridatro.goalus.R.id.btn_tab_players);
		// Marks the players tab as selected, matching the starting value of isPlayers.
		tabPlayers.setSelected(true);

		if (this.getIntent().hasExtra("hideHome"))
		{
			this.hideHome = true;
			ImageView homeBtn = (ImageView) this.findViewById(com.bridatro.goalus.R.id.btn_title_home);
			homeBtn.setVisibility(View.GONE);
		}

		// Stored so the async tasks and the view builders can inflate views and read resources
		// through it.
		mContext = this;
		teamId = FiTState.ID_TEAM_SELECTED;
		playersTask = new GetSelectedTeamPlayersAsyncTask();
		// Only the players data is fetched at start. Transfers and head-to-head load the first
		// time their tab is pressed.
		playersTask.execute();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered only while resumed and removed in onPause, so registrations stay paired.
		// Broadcasts sent while the activity is paused never reach this receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Maps a numeric pitch id, held as a string, to a background drawable for ids 0 to 10. For
	 * example, "3" gives the gym pitch. Any other number leaves the background unchanged. A
	 * non-numeric id throws NumberFormatException from parseInt, which reaches the caller of
	 * updateUIPlayers.
	 */
	private void setPitch(String pitchId, LinearLayout aPitchView)
	{
		int pitchIdValue = Integer.parseInt(pitchId);
		switch (pitchIdValue)
		{
		case 0:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_horizontal);
			break;
		case 1:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_asphalt);
			break;
		case 2:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_beach);
			break;
		case 3:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_gym);
			break;
		case 4:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_checked);
			break;
		case 5:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_checkeddiagonal);
			break;
		case 6:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_circular);
			break;
		case 7:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_vertical);
			break;

		case 8:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_new_2);
			break;

		case 9:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_new_3);
			break;

		case 10:
			aPitchView.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_thepitch_new_4);
			break;
		}
	}

	/**
	 * Puts one shirt view per player into the row for its position, comparing without regard to
	 * case. Anything that is not GK, DEF or MID, unknown values included, goes to the forwards
	 * row. Views are appended without clearing first, so the method depends on being called on a
	 * freshly inflated pitch. Within a row, players keep the order of team.getTeamPlayers().
	 */
	private void drawPlayersOnPitch(LinearLayout aKeeperView, LinearLayout aDefendersView, LinearLayout aMidfieldersView, LinearLayout aForwardsView)
	{
		if (team == null || team.getTeamPlayers() == null)
		{
			return;
		}
		for (PlayerModel pm : team.getTeamPlayers())
		{
			LinearLayout targetLayout;
			if (pm.getPosition().equalsIgnoreCase("GK"))
			{
				targetLayout = aKeeperView;
			}
			else if (pm.getPosition().equalsIgnoreCase("DEF"))
			{
				targetLayout = aDefendersView;
			}
			else if (pm.getPosition().equalsIgnoreCase("MID"))
			{
				targetLayout = aMidfieldersView;
			}
			else
			{
				targetLayout = aForwardsView;
			}

			// Each shirt carries layout weight 1 from createShirtView, so the shirts in one row
			// share its spare space equally.
			View shirt = createShirtView(pm);
			targetLayout.addView(shirt);
		}
	}

	public void clickPlayerItem(View v)
	{
			// Hands the clicked view to playerPressed, which reads the player id from the view's
			// tag.
			ITeamSummaryPlayersTransfersH2HActivity.this.playerPressed(v);
	}
	
	/**
	 * Looks up the player whose id equals the view's tag, ignoring case, and opens the player page
	 * with the player model and the team's id, name and badge id as extras. The ids are sent as
	 * strings. The first match wins, and a tag that matches no player does nothing.
	 */
	public void playerPressed(View v)
	{
		if (team == null || team.getTeamPlayers() == null)
		{
			return;
		}

		// Both createShirtView and drawPlayerList tag their views with the player id string, so
		// pitch shirts and list rows both end up here.
		String playerId = (String) v.getTag();

		for (PlayerModel p : team.getTeamPlayers())
		{
			if (p.getPlayerId().equalsIgnoreCase(playerId))
			{
				Intent i = new Intent(ITeamSummaryPlayersTransfersH2HActivity.this, ITeamPlayerPageActivity.class);
				i.putExtra("player", p);
				i.putExtra("teamid", String.valueOf(team.teamId));
				i.putExtra("team", team.teamName);
				i.putExtra("badgeid", String.valueOf(team.badgeId));
				startActivity(i);
				return;
			}
		}
	}

	/**
	 * Builds one pitch shirt: a status dot, the surname, the week's points, a name plate coloured
	 * by position or marked as captain, and a shirt image loaded asynchronously. The view's tag is
	 * the player id, which is the key playerPressed looks up.
	 */
	private View createShirtView(@NonNull PlayerModel pm)
	{
		// Inflated without a parent, so the layout file's root params are not applied. That is why
		// explicit LayoutParams are set just below.
		View shirtView = View.inflate(mContext, com.bridatro.goalus.R.layout.l_shirtview_iteam, null);

		shirtView.setTag(pm.getPlayerId());


		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT together with weight 1 divides the row's spare space evenly. With four
		// defenders, each shirt gets a quarter of what is left over.
		params.weight = 1.0f;

		shirtView.setLayoutParams(params);


		ImageView shirt = (ImageView) shirtView.findViewById(com.bridatro.goalus.R.id.shirtView);
		ImageView statusDot = (ImageView) shirtView.findViewById(com.bridatro.goalus.R.id.playerStatusDot);
		RelativeLayout nameHolder = (RelativeLayout) shirtView.findViewById(com.bridatro.goalus.R.id.img_player_position);
		TextView playerName = (TextView) shirtView.findViewById(com.bridatro.goalus.R.id.playerNameLbl);
		TextView playerPts = (TextView) shirtView.findViewById(com.bridatro.goalus.R.id.playerPtsLbl);

		statusDot.setVisibility(View.VISIBLE);
		int status = Utils.getImageForStatus(pm.getStatus());
		// Utils.getImageForStatus returns -1 when a status has no icon. In that case the dot is
		// drawn as a coloured oval instead.
		if (status != -1)
		{
			statusDot.setBackgroundResource(status);
			// The dot's own params object is changed in place to wrap, so the icon appears at its
			// natural size. The returned value is not needed.
			updateLayoutParamsToWrap(statusDot.getLayoutParams());
		}
		else
		{
			int color = Utils.getColourForStatus(pm.getStatus());
			int borderColor = com.bridatro.goalus.R.color.kPrimaryColourOFF;
// When the status maps to kOctonaryColourOFF, both fill and border become transparent. The dot is
// then invisible, even though the view stays VISIBLE and still takes up its space.
if (color == com.bridatro.goalus.R.color.kOctonaryColourOFF) {
						borderColor = android.R.color.transparent;
						color = android.R.color.transparent;
					}

			// A new drawable is built for each shirt, so changing one dot's colour never affects
			// another. setStroke takes its width in pixels, so the border is 2 px whatever the
			// screen density.
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(getResources().getColor(color));
			gd.setShape(GradientDrawable.OVAL);
			gd.setStroke(2, getResources().getColor(borderColor));
			statusDot.setBackground(gd);
			
		}

		playerName.setText(pm.getSurname());
		playerPts.setText(pm.getWeekPoints());

		setNameHolderBg(pm.getPosition(), nameHolder);

		// Runs after setNameHolderBg, so for the captain the captain background replaces the
		// position background. The captain flag is compared as the string "1".
		if (pm.getCaptain().equalsIgnoreCase("1"))
		{
			playerName.setTextColor(Color.DKGRAY);
			nameHolder.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_playernamepoints_captain);
		}

		// The shirt image is keyed by "goalkeeper" for keepers and by the player's club team id
		// for everyone else, so all outfield players of one club share an image.
		String url = String.format(Locale.getDefault(), "https://content.example/teamshirtimages/iPhone_v2/%s.png", 
		(pm.getPosition().equalsIgnoreCase("GK") ? "goalkeeper" : pm.getTeamId()));
		// Picasso shows the blank shirt drawable while the image loads. The 51 by 50 size is
		// passed through Utils.convertToDisplayMetrics before resizing.
		Picasso.with(this).load(url).placeholder(Utils.getResId("pitchview_playershirt_blank"))
				.resize(Utils.convertToDisplayMetrics(51, this), Utils.convertToDisplayMetrics(50, this)).into(shirt);

		return shirtView;
	}

	/**
	 * Uses the same position rules as drawPlayersOnPitch. Any value other than GK, DEF or MID gets
	 * the forward background.
	 */
	private void setNameHolderBg(String pos, RelativeLayout holder)
	{
		if (pos.equalsIgnoreCase("GK"))
		{
			holder.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_playernamepoints_goalkeeper);
		}
		else if (pos.equalsIgnoreCase("DEF"))
		{
			holder.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_playernamepoints_defender);
		}
		else if (pos.equalsIgnoreCase("MID"))
		{
			holder.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_playernamepoints_midfielder);
		}
		else
		{
			holder.setBackgroundResource(com.bridatro.goalus.R.drawable.pitchview_playernamepoints_forward);
		}
	}

	/**
	 * Adds one row per player to the list below the pitch, with position icon and text, status
	 * icon, surname, club abbreviation, value and points. Each row is tagged with the player id,
	 * like the shirts. Rows are appended without clearing, so a freshly inflated layout is
	 * assumed.
	 */
	private void drawPlayerList(LinearLayout playersList)
	{
		if (team == null || team.getTeamPlayers() == null)
		{
			return;
		}
		for (PlayerModel pm : team.getTeamPlayers())
		{

			View playerView = View.inflate(mContext, com.bridatro.goalus.R.layout.item_of_player_list_iteam_summary, null);

			playerView.setTag(pm.getPlayerId());

			ImageView position = (ImageView) playerView.findViewById(com.bridatro.goalus.R.id.img_players_pos_iteam_summary);
			ImageView status = (ImageView) playerView.findViewById(com.bridatro.goalus.R.id.img_players_pos_status_iteam_summary);

			TextView name = (TextView) playerView.findViewById(com.bridatro.goalus.R.id.text_players_name_iteam_summary);
			TextView club = (TextView) playerView.findViewById(com.bridatro.goalus.R.id.text_players_club_iteam_summary);
			TextView value = (TextView) playerView.findViewById(com.bridatro.goalus.R.id.text_players_v_iteam_summary);
			TextView points = (TextView) playerView.findViewById(com.bridatro.goalus.R.id.text_players_points_iteam_summary);
			TextView pos = (TextView) playerView.findViewById(com.bridatro.goalus.R.id.txt_players_pos_iteam_summary);

			position.setImageResource(Utils.getPositionImg(pm.getPosition()));
			pos.setText(Utils.getPlayerPosTxt(mContext, pm.getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));

			updatePlayerStatus(pm.getStatus(), status);

			name.setText(pm.getSurname());
			club.setText(pm.getTeamAbbr());
			value.setText(pm.getValue());

			String valueChange = pm.getValueChangeAmount();

			// The value is coloured only when a change amount is present. Empty text and the
			// literal text "null" are both skipped. Any other text that is not a number makes
			// Float.parseFloat throw NumberFormatException out of this method.
			if (!valueChange.equalsIgnoreCase("") && !valueChange.equalsIgnoreCase("null"))
			{
				value.setTextColor(Utils.getValueColour(Float.parseFloat(valueChange), pm.getValueChangeDirection(), mContext));
			}

			points.setText(pm.getPoints());

			playersList.addView(playerView);
		}

	}
	
	/**
	 * Changes the given params object directly and returns that same object. The new size takes
	 * effect on the view's next layout pass, without a setLayoutParams call.
	 */
	private ViewGroup.LayoutParams updateLayoutParamsToWrap(ViewGroup.LayoutParams oldParams)
	{
		oldParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		oldParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		return oldParams;
	}

	/**
	 * Lists the team's completed transfers, each with a tick, under the transfers header. The
	 * header and list are shown whenever the list has any entries, but rows are added only for
	 * completed ones. An empty list hides both.
	 */
	private void drawTransfers(ArrayList<TransferModel> transfers, TextView header, LinearLayout list)
	{
		boolean needDrawTransfers = transfers.size() > 0;
		if (needDrawTransfers)
		{
			header.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			// The container is cleared first, so drawing again does not duplicate rows.
			list.removeAllViews();
			for (TransferModel tm : transfers)
			{
				if (tm.isCompleted())
				{
					LayoutInflater li = getLayoutInflater();
					// With attachToRoot true, inflate returns the new wrapper LinearLayout, not
					// the row itself. findViewById searches inside that wrapper, and the wrapper
					// is what gets added to the list.
					View transferRow = li.inflate(com.bridatro.goalus.R.layout.l_scheduledtransfer_row, new LinearLayout(this), true);

					// The two player-side layouts are hidden for completed rows. The position,
					// name, club and value fields below are still filled.
					transferRow.findViewById(com.bridatro.goalus.R.id.transferRowPlayerOutLayout).setVisibility(View.GONE);
					transferRow.findViewById(com.bridatro.goalus.R.id.transferRowPlayerInLayout).setVisibility(View.GONE);

					TextView numberLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transferNumberLbl);
					// The number is the transfer's position in the full list, counting incomplete
					// entries. If index 0 is incomplete and index 1 is completed, the only row
					// drawn shows "2".
					numberLbl.setText(String.format(Locale.getDefault(), "%d", transfers.indexOf(tm) + 1));

					TextView timeLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transferTimeLbl);
					timeLbl.setText(tm.getDate());

					Button cancelBtn = (Button) transferRow.findViewById(com.bridatro.goalus.R.id.transferCancelBtn);
					// Only completed transfers reach this point, so the cancel button is always
					// hidden and the confirmed tick always shown.
					cancelBtn.setVisibility(View.GONE);

					ImageView tickIcon = (ImageView) transferRow.findViewById(com.bridatro.goalus.R.id.transferConfirmedTick);
					tickIcon.setVisibility(View.VISIBLE);

					ImageView outPositionImg = (ImageView) transferRow.findViewById(com.bridatro.goalus.R.id.outPosImg);
					outPositionImg.setImageResource(Utils.getPositionImg(tm.getOut().getPosition()));

					TextView outPosTxt = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.outPosTxt);
					outPosTxt.setText(Utils.getPlayerPosTxt(mContext, tm.getOut().getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));

					TextView outPlayerNameLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.outPlayerName);
					outPlayerNameLbl.setText(tm.getOut().getSurname());

					TextView outClubLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transfersOutClub);
					outClubLbl.setText(tm.getOut().getTeamAbbr());

					TextView outValueLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transfersOutValue);
					outValueLbl.setText(tm.getOut().getPoints());

					ImageView inPositionImg = (ImageView) transferRow.findViewById(com.bridatro.goalus.R.id.inPosImg);
					inPositionImg.setImageResource(Utils.getPositionImg(tm.getIn().getPosition()));

					TextView inPosTxt = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.inPosTxt);
					inPosTxt.setText(Utils.getPlayerPosTxt(mContext, tm.getIn().getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));

					TextView inPlayerNameLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.inPlayerName);
					inPlayerNameLbl.setText(tm.getIn().getSurname());

					TextView inClubLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transfersInClub);
					inClubLbl.setText(tm.getIn().getTeamAbbr());

					TextView inValueLbl = (TextView) transferRow.findViewById(com.bridatro.goalus.R.id.transfersInValue);
					inValueLbl.setText(tm.getIn().getPoints());

					list.addView(transferRow);
				}
			}
		}
		else
		{
			header.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the whole players tab. It inflates the layout again, which throws away whatever tab
	 * was showing, then fills the header, the value and credit figures, the captain block, the
	 * transfers, the pitch and the list. A null team makes it throw, and its callers catch and
	 * print that.
	 */
	private void updateUIPlayers() throws Exception
	{
		this.setContentView(com.bridatro.goalus.R.layout.l_iteam_summary_players_3_0);
		
		if (FiTConfig.kCreditsDisabled())
		{
			this.findViewById(com.bridatro.goalus.R.id.subtitle_iteamsummaryplayers30credits).setVisibility(View.GONE);
			this.findViewById(com.bridatro.goalus.R.id.creditsLayout).setVisibility(View.GONE);
		}

		Button tabPlayers = (Button) this.findViewById(com.bridatro.goalus.R.id.btn_tab_players);
		tabPlayers.setSelected(true);

		TextView teamName = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_name);
		TextView teamNameManager = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_mgr_name);
		TextView teamPoints = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_total_points);
		TextView pointsWeek = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_points_this_week);
		TextView transAvail = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_trans_used);

		TextView bank = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_bank);

		ImageView teamBadge = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_iteam_badge);
		ImageView compSlice = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_slice);

		teamName.setText(team.teamName);
		// The bank is formatted to one decimal between the pound string and value_sufix. For
		// example, 12.34 appears as 12.3.
		bank.setText(String.format(Locale.getDefault(), "%s%.1f%s", this.getString(com.bridatro.goalus.R.string.pound),
				team.bank, this.getString(com.bridatro.goalus.R.string.value_sufix)));
		teamNameManager.setText(String.format(Locale.getDefault(), this.getString(com.bridatro.goalus.R.string.mgrNameFormat),
				team.managerFirstName, team.managerLastName));
		teamPoints.setText(String.valueOf(team.points));
		pointsWeek.setText(String.valueOf(team.pointsThisWeek));
		// Transfers still available are maxTransfers minus transfersUsed: 5 and 2 show "3". The
		// result is shown as is, so it would be negative if more transfers were used than allowed.
		transAvail.setText(String.valueOf((team.maxTransfers - team.transfersUsed)));
		Picasso.with(mContext).load(Utils.getColourSliceForComp(team.appType)).into(compSlice);
		Picasso.with(mContext).load(Utils.getResId(Utils.generateBadgeName(team.badgeId, FiTConfig.Badge_Size.kLarge)))
				.into(teamBadge);

		LinearLayout pitchView = (LinearLayout) this.findViewById(com.bridatro.goalus.R.id.pickiteamPitchLayout);

		LinearLayout keeperView = (LinearLayout) pitchView.findViewById(com.bridatro.goalus.R.id.keeperHolder);
		LinearLayout defendersView = (LinearLayout) pitchView.findViewById(com.bridatro.goalus.R.id.defendersHolder);
		LinearLayout midfieldersView = (LinearLayout) pitchView.findViewById(com.bridatro.goalus.R.id.midfieldersHolder);
		LinearLayout forwardsView = (LinearLayout) pitchView.findViewById(com.bridatro.goalus.R.id.forwardsHolder);

		// Stored in fields so onActivityResult can call setCaptainDetails on the same labels
		// later.
		captainStatus = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_captain_status_summary_players);
		TextView captainGw = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_captain_gameweek);
		captainName = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_captain_name_summary_players);

		TextView transfersHeader = (TextView) this.findViewById(com.bridatro.goalus.R.id.subtitle_iteamsummaryplayers30transfers);
		LinearLayout transferLayout = (LinearLayout) this.findViewById(com.bridatro.goalus.R.id.transfersList);

		

		TextView current = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_current_iteam_summary);
		TextView change = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_change_iteam_summary);
		TextView high = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_high_iteam_summary);
		TextView low = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_low_iteam_summary);

		TextView bankAccount = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_bank_account_iteam_summary);
		TextView allocateForH2H = (TextView) this
				.findViewById(com.bridatro.goalus.R.id.text_iteam_value_allocated_for_h2h_iteam_summary);

		TextView fitCredits = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_value_fitcredits_balance_iteam_summary);
		TextView fitCreditsForH2H = (TextView) this
				.findViewById(com.bridatro.goalus.R.id.text_iteam_fitcredits_allocated_for_h2h_iteam_summary);

		LinearLayout playersList = (LinearLayout) this.findViewById(com.bridatro.goalus.R.id.linear_players_list);

		current.setText(String.valueOf(team.value) + this.getString(com.bridatro.goalus.R.string.value_sufix));
		// The text is set first without a sign and then replaced when the change is positive. So
		// 2.5 shows "+2.5%", -1.0 shows "-1.0%", and 0.0 shows "0.0%".
		change.setText(String.valueOf(team.percentageChange) + "%");
		if (team.percentageChange > 0)
		{
			change.setText("+" + String.valueOf(team.percentageChange) + "%");
		}
		change.setTextColor(Utils.getColourForValueChange(team.percentageChange, mContext));

		// Highest and lowest value use a literal "m" suffix, while the current value uses the
		// value_sufix string.
		high.setText(String.valueOf(team.highestValue) + "m");
		low.setText(String.valueOf(team.lowestValue) + "m");
		bankAccount.setText(String.format(Locale.getDefault(), "%s%.1f%s", this.getString(com.bridatro.goalus.R.string.pound),
				team.bank, this.getString(com.bridatro.goalus.R.string.value_sufix)));
		allocateForH2H.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.escrow) + "m");

		fitCredits.setText(team.fitCredits + " " + this.getString(com.bridatro.goalus.R.string.fitcredit_label));
		fitCreditsForH2H.setText(team.fitCreditsEscrow + " " + this.getString(com.bridatro.goalus.R.string.fitcredit_label));

		// Order matters here. setPitch can throw on a non-numeric pitch id, and then the captain,
		// transfers, pitch players and list below are never drawn.
		this.setPitch(team.pitchId, pitchView);
		this.setCaptainDetails(captainStatus, captainGw, captainName);
		// This section draws the team's own sub list from the loaded model, not the server-loaded
		// mTransfers used by the transfers tab.
		this.drawTransfers(team.getTeamSubs(), transfersHeader, transferLayout);
		drawPlayersOnPitch(keeperView, defendersView, midfieldersView, forwardsView);
		drawPlayerList(playersList);
	}

	/**
	 * Fills the captain block from findCaptain. If a captain is found, it shows the full name and
	 * a status line in the colour carried in the result map. Otherwise it shows the "no captain
	 * set" message. A JSONException counts as no captain, and when team is null nothing changes.
	 */
	private void setCaptainDetails(TextView aCaptainStatus, TextView aCaptainGw, TextView aCaptainName)
	{
		if (team != null)
		{
			JSONObject playerDict = null;
			try
			{
				playerDict = findCaptain();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (playerDict != null)
			{
				{
					// The result map carries an already resolved colour int, not a resource id, so
					// it goes straight to setTextColor.
					aCaptainGw.setText(playerDict.optString("status"));
					aCaptainGw.setTextColor(playerDict.optInt("colour"));

					aCaptainStatus.setText("");
					aCaptainName.setText(String.format("%s %s", playerDict.optString("forename"), playerDict.optString("surname")));
					aCaptainName.setTextColor(getResources().getColor(com.bridatro.goalus.R.color.kBodyTextColour));
				}

			}
			else
			{
				aCaptainGw.setText("");
				aCaptainName.setText("");
				aCaptainStatus.setText(mContext.getString(com.bridatro.goalus.R.string.nocaptainsetforthisgameweek));
				aCaptainStatus.setTextColor(getResources().getColor(com.bridatro.goalus.R.color.kNonaryOFF));

			}
		}
	}

	/**
	 * Returns a map of forename, surname, status text and colour for the captain, or null if there
	 * is none. The current players are searched first, and the first one flagged 1 wins. If none
	 * is flagged, every transfer is checked, incoming player first and then outgoing. Later
	 * matches overwrite earlier ones. So with A bought as captain and then B sold as captain, the
	 * result is B with "SOLD". A flag that is not a number throws NumberFormatException, which
	 * setCaptainDetails does not catch.
	 */
	private JSONObject findCaptain() throws JSONException
	{

		JSONObject pDict = new JSONObject();
		boolean found = false;
		for (PlayerModel p : team.getTeamPlayers())
		{
			if (Integer.valueOf(p.getCaptain()).intValue() != 1)
			{
				continue;
			}

			found = true;

			pDict.put("forename", p.getForename());
			pDict.put("surname", p.getSurname());
			// For a captain in the current squad, the status is the game week label built from
			// team.fixtureWeekId.
			pDict.put("status", String.format(mContext.getString(com.bridatro.goalus.R.string.gameweekformat), team.fixtureWeekId));
			pDict.put("colour", getResources().getColor(com.bridatro.goalus.R.color.kSecondaryColourOFF));
			break;

		}
		if (!found)
		{
			for (TransferModel tm : team.getTeamSubs())
			{
				PlayerModel pIn = tm.getIn();
				
				if (pIn != null && Integer.valueOf(pIn.getCaptain()).intValue() == 1)
				{
					found = true;
					pDict.put("forename", pIn.getForename());
					pDict.put("surname", pIn.getSurname());
					// A captain found among incoming transfers is shown with the upper-case "buy"
					// string in the secondary colour.
					pDict.put("status", mContext.getString(com.bridatro.goalus.R.string.buy).toUpperCase(Locale.getDefault()));
					pDict.put("colour", getResources().getColor(com.bridatro.goalus.R.color.kSecondaryColourOFF));
				}

				PlayerModel pOut = tm.getOut();
				if (pOut != null && Integer.valueOf(pOut.getCaptain()).intValue() == 1)
				{
					found = true;
					pDict.put("forename", pOut.getForename());
					pDict.put("surname", pOut.getSurname());
					// A captain found among outgoing transfers is shown with the upper-case "sold"
					// string in the tertiary colour. Because the outgoing check comes second, it
					// wins within one transfer.
					pDict.put("status", mContext.getString(com.bridatro.goalus.R.string.sold).toUpperCase());
					pDict.put("colour", getResources().getColor(com.bridatro.goalus.R.color.kTertiaryColourOFF));
				}

			}
		}
		if (!found)
		{
			pDict = null;
		}
		return pDict;

	}
	
	/**
	 * Sets a list row's status indicator. If the status has an icon, that icon is used. Otherwise
	 * the circle drawable is tinted with the status colour. The margins are in pixels. The cast to
	 * MarginLayoutParams needs the view's parent to supply margin-capable params.
	 */
	private void updatePlayerStatus(String status, ImageView view)
	{
		int statusicon = Utils.getImageForStatus(status);

		if (statusicon != -1)
		{
			view.setBackgroundResource(statusicon);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.bottomMargin = 30;
			view.setLayoutParams(params);

		}
		else
		{

			
			view.setBackgroundResource(com.bridatro.goalus.R.drawable.circle);
			int color = Utils.getColourForStatus(status);
			((GradientDrawable) view.getBackground().mutate()).setColor(getResources().getColor(color));

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.rightMargin = 15;
			params.bottomMargin = 30;
			view.setLayoutParams(params);
		}
	}

	/**
	 * Redraws the transfers tab. It inflates the layout, fills the team header, attaches a new
	 * adapter to the shared mTransfers list and then asks for the data. Unlike the players tab,
	 * bank, value and escrow are printed with String.valueOf and no rounding, so 12.345 appears in
	 * full.
	 */
	private void updateUITransfers() throws Exception
	{
		this.setContentView(com.bridatro.goalus.R.layout.l_iteam_summary_transfers_3_0);

		TextView teamName = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_name);
		TextView teamNameManager = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_mgr_name);
		TextView teamPoints = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_total_points);

		TextView bank = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_bank);
		TextView teamValue = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_value);
		TextView teamAllocated = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_allocated);

		ImageView teamBadge = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_iteam_badge);
		ImageView compSlice = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_slice);

		teamName.setText(team.teamName);
		bank.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.bank) + "m");
		teamNameManager.setText(String.format(Locale.getDefault(), this.getString(com.bridatro.goalus.R.string.mgrNameFormat),
				team.managerFirstName, team.managerLastName));
		teamPoints.setText(String.valueOf(team.points));
		teamValue.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.value)
				+ this.getString(com.bridatro.goalus.R.string.value_sufix));
		teamAllocated.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.escrow)
				+ this.getString(com.bridatro.goalus.R.string.value_sufix));

		Picasso.with(mContext).load(Utils.getColourSliceForComp(team.appType)).into(compSlice);
		Picasso.with(mContext).load(Utils.getResId(Utils.generateBadgeName(team.badgeId, FiTConfig.Badge_Size.kLarge)))
				.into(teamBadge);

		// The adapter must exist before getTransfersData runs, because transferDataLoaded calls
		// notifyDataSetChanged on it, possibly before this method returns.
		mTransfersAdapter = new TeamTransfersAdapter(this, mTransfers);
		ListView mTransfersListView = (ListView) this.findViewById(com.bridatro.goalus.R.id.iteamTransfersListView);
		mTransfersListView.setAdapter(mTransfersAdapter);

		Button tabPlayers = (Button) this.findViewById(com.bridatro.goalus.R.id.btn_tab_transfers);
		// Despite the variable's name, this is the transfers tab button. It is marked selected to
		// match isTransfers.
		tabPlayers.setSelected(true);

		if (hideHome)
		{
			this.findViewById(com.bridatro.goalus.R.id.btn_title_home).setVisibility(View.GONE);
		}
		// The cache is not forced here, so reopening the tab within the cache window reuses the
		// stored response.
		getTransfersData(false);
	}

	/**
	 * Shows the loading view, builds the transfers URL for the current session and team, and asks
	 * LoadManager for it. A cached string is parsed at once. When the result is null, the loading
	 * view stays up until mMessageReceiver gets a broadcast whose URL matches.
	 */
	private void getTransfersData(boolean forceRefresh)
	{
		LoadingView.showLoading(this, true);

		// Assigned before the lookup so that any broadcast for this request already finds the
		// matching URL in the field.
		teamTransfersUrl = String.format(FiTConfig.g_getteamtransfers_url,
				SessionManager.getInstance().getDefaultSessionID(), team.teamId);

		// cached data is valid for 15 minutes
		String response = LoadManager.getInstance().dataForURLString(teamTransfersUrl, forceRefresh, 1000 * 60 * 15);
		// On the cached path, the loading view is dismissed here because no broadcast will do it.
		if (response != null)
		{
			LoadingView.dismissLoading();
			
			try
			{
				transferDataLoaded(response);
			}
			catch (JSONException e)
			{
				Log.v(TAG, "JSON error when parsing server response for Team transfers: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds mTransfers from a JSON array. A response that is not an array throws to the caller,
	 * leaving the list as it was. A single bad element is logged and skipped, and the rest
	 * still load. mTransfersAdapter must exist before this runs; updateUITransfers creates it
	 * before calling getTransfersData.
	 */
	private void transferDataLoaded(String response) throws JSONException
	{
		if (response != null)
		{
			// The array is parsed before the list is cleared. A response that is not an array
			// therefore leaves the old rows on screen.
			JSONArray transfers = new JSONArray(response);
			mTransfers.clear();
			for (int x = 0; x < transfers.length(); x++)
			{
				try
				{
					// Each element becomes one TeamTransferModel. A bad element is skipped, so the
					// list can end up shorter than the array.
					TeamTransferModel t = new TeamTransferModel(transfers.getJSONObject(x));
					
					mTransfers.add(t);
				}
				catch (JSONException e)
				{
					Log.v(TAG, "Couln't parse team transfer model: " + e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
			mTransfersAdapter.notifyDataSetChanged();
		}
		else
		{
			// An alert for a null response. The two callers shown here check for null before
			// calling.
			Utils.simpleAlert(this, mContext.getString(R.string.failedToGetTeamTransfers));
		}
	}

	/**
	 * Redraws the head-to-head tab from h2hCurrent and h2hResults, which must both be non-null. It
	 * fills the header and the win, draw and loss counts. Then it appends current challenges,
	 * upcoming challenges, requests from others and the team's own requests, in that order, and
	 * lists past results in a separate section. Because the layout is inflated again each time,
	 * earlier rows never pile up.
	 */
	private void updateUIH2H() throws Exception
	{
		this.setContentView(com.bridatro.goalus.R.layout.l_iteam_summary_h2h_3_0);

		TextView teamName = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_iteam_name);
		TextView teamNameManager = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_mgr_name);
		TextView teamPoints = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_total_points);

		TextView bank = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_bank);
		TextView teamValue = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_value);
		TextView teamAllocated = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_allocated);

		TextView teamPlayed = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_played);
		TextView teamWon = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_won);
		TextView teamDrawn = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_drawn);
		TextView teamLost = (TextView) this.findViewById(com.bridatro.goalus.R.id.text_lost);

		ImageView teamBadge = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_iteam_badge);
		ImageView compSlice = (ImageView) this.findViewById(com.bridatro.goalus.R.id.img_slice);

		teamName.setText(team.teamName);
		bank.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.bank) + "m");
		teamNameManager.setText(String.format(Locale.getDefault(), this.getString(com.bridatro.goalus.R.string.mgrNameFormat),
				team.managerFirstName, team.managerLastName));
		teamPoints.setText(String.valueOf(team.points));
		teamValue.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.value)
				+ this.getString(com.bridatro.goalus.R.string.value_sufix));
		teamAllocated.setText(this.getString(com.bridatro.goalus.R.string.pound) + String.valueOf(team.escrow)
				+ this.getString(com.bridatro.goalus.R.string.value_sufix));

		teamPlayed.setText(String.valueOf(h2hResults.played));
		teamWon.setText(String.valueOf(h2hResults.won));
		teamDrawn.setText(String.valueOf(h2hResults.draw));
		teamLost.setText(String.valueOf(h2hResults.lost));

		Picasso.with(mContext).load(Utils.getColourSliceForComp(team.appType)).into(compSlice);

		try
		{
			// Only IllegalStateException is caught here. If the badge fails to load, the rest of
			// the tab is still drawn.
			teamBadge.setImageDrawable(mContext.getResources().getDrawable(
					Utils.getResId(Utils.generateBadgeName(team.badgeId, FiTConfig.Badge_Size.kLarge))));
		}
		catch (IllegalStateException e)
		{
			Log.v(TAG, e.getLocalizedMessage());
		}

		Button tabH2h = (Button) this.findViewById(com.bridatro.goalus.R.id.btn_tab_h2h);
		tabH2h.setSelected(true);

		if (hideHome)
		{
			this.findViewById(com.bridatro.goalus.R.id.btn_title_home).setVisibility(View.GONE);
		}

		// h2h challenges
		{
			LinearLayout content = (LinearLayout) this.findViewById(com.bridatro.goalus.R.id.h2h_challenge_scroll_content);
			content.removeAllViews();

			LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The "no results" label in the challenges section is always hidden here. Only the "no
			// fixtures" label reports that all four lists are empty.
			this.findViewById(com.bridatro.goalus.R.id.h2h_challenges_no_results).setVisibility(View.GONE);

			if (h2hCurrent.currentChallenges.size() == 0 && h2hCurrent.otherChallengeRequests.size() == 0
					&& h2hCurrent.ownChallengeRequests.size() == 0 && h2hCurrent.upcomingChallenges.size() == 0)
			{
				this.findViewById(com.bridatro.goalus.R.id.h2h_challenges_no_fixtures).setVisibility(View.VISIBLE);
			}
			else
			{
				this.findViewById(com.bridatro.goalus.R.id.h2h_challenges_no_fixtures).setVisibility(View.GONE);

				// current challenges
				{
					// Only the first row of each group shows the group title, so each non-empty
					// group gets exactly one header.
					boolean first = true;
					List<HeadtoheadCurrents.CurrentChallenges> challengeCurrent = h2hCurrent.currentChallenges;
					if (challengeCurrent.size() > 0)
					{
						LinearLayout newItem;
						TextView temp;
						TextView teamNameC, teamMatchRes, teamMGRName, teamWager, gameState;
						ImageView imgBadge;

						for (HeadtoheadCurrents.CurrentChallenges aChallengeCurrent : challengeCurrent)
						{

							// Inflating with content as parent but not attached gives the row
							// content's layout params. The row is attached later with addView.
							newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_current, content, false);
							if (first)
							{
								newItem.findViewById(R.id.challenge_current_title).setVisibility(View.VISIBLE);
								temp = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.item_h2h_challenge_type_title);
								temp.setText(this.getString(R.string.text_h2h_challenges_challenge_current));
								first = false;
							}

							imgBadge = (ImageView) newItem.findViewById(R.id.img_bonus_h2h_cf_team_budge);
							imgBadge.setImageDrawable(mContext.getResources().getDrawable(
									Utils.getResId(Utils.generateBadgeName(aChallengeCurrent.badgeId, FiTConfig.Badge_Size.kMedium))));

							// The opponent team id is stored as this row's tag. onITeamClick
							// parses a tag of this kind through toString and Integer.parseInt.
							newItem.findViewById(R.id.linear_h2h_challenges_fixtures).setTag(aChallengeCurrent.teamId);

							teamNameC = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_name);
							teamNameC.setText(aChallengeCurrent.opponentTeam);
							teamMatchRes = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_team_mach_result);
							// A live challenge shows the score as challenger points, then a dash,
							// then opponent points.
							teamMatchRes.setText(aChallengeCurrent.challengerPoints + " - " + aChallengeCurrent.opponentPoints);
							teamMGRName = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_mgr_name);
							teamMGRName.setText(aChallengeCurrent.managerFirstname + " " + aChallengeCurrent.managerLastname);
							teamWager = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_wager);
							// The wager reads: pound string, Wager.toString of the money wager,
							// value_sufix, " + ", the credit wager and the credits label. All four
							// groups and the past results use this same format.
							teamWager.setText(this.getString(com.bridatro.goalus.R.string.pound)
									+ Wager.toString(aChallengeCurrent.wager) + this.getString(com.bridatro.goalus.R.string.value_sufix) + " + "
									+ aChallengeCurrent.fitCreditsWager + " " + this.getString(com.bridatro.goalus.R.string.fitcredit_label));
							gameState = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.img_bonus_h2h_cf_status_present);
							gameState.setVisibility(View.VISIBLE);
							// The status text's colour tells the groups apart: tertiary for
							// current challenges, quinary for upcoming ones.
							gameState.setTextColor(mContext.getResources().getColor(R.color.kTertiaryColourOFF));

							content.addView(newItem);
						}
					}
				}

				// upcoming challenges
				{
					boolean first = true;
					List<HeadtoheadCurrents.UpcomingChallenges> upcomings = h2hCurrent.upcomingChallenges;
					if (upcomings.size() > 0)
					{
						LinearLayout newItem;
						TextView temp;
						TextView teamNameC, teamMatchRes, teamMGRName, teamWager, gameState;
						ImageView imgBadge;

						for (HeadtoheadCurrents.UpcomingChallenges upcoming : upcomings)
						{

							newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_current, content, false);
							if (first)
							{
								newItem.findViewById(R.id.challenge_current_title).setVisibility(View.VISIBLE);
								temp = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.item_h2h_challenge_type_title);
								temp.setText(this.getString(R.string.text_h2h_challenges_challenge_upcoming));
								first = false;
							}

							imgBadge = (ImageView) newItem.findViewById(R.id.img_bonus_h2h_cf_team_budge);
							imgBadge.setImageDrawable(mContext.getResources().getDrawable(
									Utils.getResId(Utils.generateBadgeName(upcoming.badgeId, FiTConfig.Badge_Size.kMedium))));

							newItem.findViewById(R.id.linear_h2h_challenges_fixtures).setTag(upcoming.teamId);

							teamNameC = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_name);
							teamNameC.setText(upcoming.opponentTeam);
							teamMatchRes = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_team_mach_result);
							// Upcoming challenges have no score yet, so the game week label and
							// number take the score's place.
							teamMatchRes.setText(this.getString(com.bridatro.goalus.R.string.gw) + upcoming.fixtureWeekId);
							teamMGRName = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_mgr_name);
							teamMGRName.setText(upcoming.managerFirstname + " " + upcoming.managerLastname);
							teamWager = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_cf_team_wager);
							teamWager.setText(this.getString(com.bridatro.goalus.R.string.pound)
									+ Wager.toString(upcoming.wager) + this.getString(com.bridatro.goalus.R.string.value_sufix) + " + "
									+ upcoming.fitCreditsWager + " " + this.getString(com.bridatro.goalus.R.string.fitcredit_label));
							gameState = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.img_bonus_h2h_cf_status_present);
							gameState.setVisibility(View.VISIBLE);
							gameState.setTextColor(mContext.getResources().getColor(R.color.kQuinaryColourOFF));

							content.addView(newItem);
						}
					}
				}

				// other challenge requests
				{
					List<HeadtoheadCurrents.ChallengeRequests> challengeRequests = h2hCurrent.otherChallengeRequests;
					boolean first = true;
					for (HeadtoheadCurrents.ChallengeRequests it : challengeRequests)
					{

						LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_request, content,
								false);
						if (first)
						{
							// The request layout's title text is not set here. Other requests and
							// own requests each show their title on their own first row only.
							newItem.findViewById(R.id.challenge_request_title).setVisibility(View.VISIBLE);
							first = false;
						}

						newItem.findViewById(R.id.linear_h2h_challenges_fixtures_request).setTag(Integer.valueOf(it.teamId));

						TextView teamName1 = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_name);
						TextView managerName = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_mgr_name);
						TextView gameWeek = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_gw);
						TextView wager = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_wager);
						ImageView badgeIm = (ImageView) newItem.findViewById(com.bridatro.goalus.R.id.img_h2h_challenges_fix_team_budge);

						teamName1.setText(it.opponentTeam);
						String fullName = it.managerFirstname + " " + it.managerLastname;
						managerName.setText(fullName);
						gameWeek.setText(this.getString(com.bridatro.goalus.R.string.gw) + Integer.toString(it.fixtureWeekId));
						wager.setText(this.getString(com.bridatro.goalus.R.string.pound) + Wager.toString(it.wager)
								+ this.getString(com.bridatro.goalus.R.string.value_sufix) + " + " + it.fitCreditsWager + " "
								+ this.getString(com.bridatro.goalus.R.string.fitcredit_label));
						badgeIm.setImageDrawable(mContext.getResources()
								.getDrawable(Utils.getResId(Utils.generateBadgeName(it.badgeId, FiTConfig.Badge_Size.kMedium))));

						content.addView(newItem);
					}
				}

				// own challenge requests
				{
					List<HeadtoheadCurrents.ChallengeRequests> challengeRequests = h2hCurrent.ownChallengeRequests;
					boolean first = true;
					for (HeadtoheadCurrents.ChallengeRequests it : challengeRequests)
					{

						LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_request, content,
								false);
						if (first)
						{
							newItem.findViewById(R.id.challenge_request_title).setVisibility(View.VISIBLE);
							first = false;
						}

						newItem.findViewById(R.id.linear_h2h_challenges_fixtures_request).setTag(Integer.valueOf(it.teamId));

						TextView teamName1 = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_name);
						TextView managerName = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_mgr_name);
						TextView gameWeek = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_gw);
						TextView wager = (TextView) newItem.findViewById(com.bridatro.goalus.R.id.text_h2h_challenges_fix_team_wager);
						ImageView badgeIm = (ImageView) newItem.findViewById(com.bridatro.goalus.R.id.img_h2h_challenges_fix_team_budge);

						teamName1.setText(it.opponentTeam);
						String fullName = it.managerFirstname + " " + it.managerLastname;
						managerName.setText(fullName);
						gameWeek.setText(this.getString(com.bridatro.goalus.R.string.gw) + Integer.toString(it.fixtureWeekId));
						wager.setText(this.getString(com.bridatro.goalus.R.string.pound) + Wager.toString(it.wager)
								+ this.getString(com.bridatro.goalus.R.string.value_sufix) + " + " + it.fitCreditsWager + " "
								+ this.getString(com.bridatro.goalus.R.string.fitcredit_label));
						badgeIm.setImageDrawable(mContext.getResources()
								.getDrawable(Utils.getResId(Utils.generateBadgeName(it.badgeId, FiTConfig.Badge_Size.kMedium))));

						content.addView(newItem);
					}
				}

			}
		}

		// h2h past results
		{
			// Past results go into their own layout, which is shown only when there is at least
			// one result. Otherwise the "no results" text is shown.
			List<HeadtoheadResult> listResult = h2hResults.headtoheadResults;
			if (listResult.size() > 0)
			{
				LinearLayout layoutResult = (LinearLayout) this.findViewById(com.bridatro.goalus.R.id.layout_bonus_h2h_result);
				layoutResult.setVisibility(View.VISIBLE);

				for (HeadtoheadResult results : listResult)
				{
					LayoutInflater inflater = getLayoutInflater();
					// With a null root, attachToRoot has no effect and the row's root layout
					// params are dropped. layoutResult.addView then gives it default params.
					View rowView = inflater.inflate(com.bridatro.goalus.R.layout.item_of_bonus_h2h_result, null, true);

					rowView.setTag(Integer.valueOf(results.teamId));

					TextView teamGameWeek = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_res_status);
					teamGameWeek.setText(String.format(mContext.getString(com.bridatro.goalus.R.string.gameweekformat), results.fixtureWeekId));

					ImageView imgBadge = (ImageView) rowView.findViewById(com.bridatro.goalus.R.id.img_bonus_h2h_res_team_budge);
					imgBadge.setImageDrawable(mContext.getResources()
							.getDrawable(Utils.getResId(Utils.generateBadgeName(results.badgeId, FiTConfig.Badge_Size.kMedium))));

					TextView teamNameR = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_res_team_name);
					teamNameR.setText(results.opponentTeamName);
					TextView teamMatchRes = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_res_team_mach_result);
					CompetitionResult result = results.result;
					String resStr = "";
					// The enum result picks the upper-case won, draw or lost label. Any other
					// value leaves the text empty.
					switch (result)
					{
					case WIN:
						resStr += mContext.getString(com.bridatro.goalus.R.string.won).toUpperCase(Locale.getDefault());
						break;
					case DRAW:
						resStr += mContext.getString(com.bridatro.goalus.R.string.draw).toUpperCase(Locale.getDefault());
						break;

					case LOSE:
						resStr += mContext.getString(com.bridatro.goalus.R.string.lost).toUpperCase(Locale.getDefault());
						break;
					default:
						break;
					}
					teamMatchRes.setText(resStr);
					TextView teamMGRName = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_res_team_mgr_name);
					teamMGRName.setText(results.managerFirstname + " " + results.managerLastname);
					TextView teamResult = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_res_team_result);
					// As with current challenges, the result shows challenger points first and
					// opponent points second.
					teamResult.setText(results.challengerPoints + " - " + results.opponentPoints);
					TextView teamWager = (TextView) rowView.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_result_team_wager);
					teamWager.setText(this.getString(com.bridatro.goalus.R.string.pound) + Wager.toString(results.wager)
							+ this.getString(com.bridatro.goalus.R.string.value_sufix) + " + " + results.fitCreditsWager + " "
							+ this.getString(com.bridatro.goalus.R.string.fitcredit_label));

					layoutResult.addView(rowView);
				}
			}
			else
			{
				this.findViewById(com.bridatro.goalus.R.id.text_bonus_h2h_result).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The picker's result comes back in onActivityResult under the request code SET_CAPTAIN.
	 */
	public void selectCaptan(View v) {
		
		Intent intent = new Intent(ITeamSummaryPlayersTransfersH2HActivity.this, CaptainActivity.class);
		// The id of the signed-in user's team is read at click time and stored in the field before
		// the picker starts.
		currentUserTeamId = TeamManager.getInstance().getCurrentUserTeamId();
		intent.putExtra("currentUserTeamId", currentUserTeamId);
		startActivityForResult(intent, SET_CAPTAIN);

    }
	
	/**
	 * Handles only the captain picker returning RESULT_OK under SET_CAPTAIN; anything else is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		if (resultCode == Activity.RESULT_OK && requestCode == SET_CAPTAIN)
		{
			// The captain block is refreshed only when team.captain is set. setCaptainDetails
			// reads the captain flags from the team's player and transfer lists again, so the
			// label changes only as far as those models changed.
			if (team.captain != null)
	    	{
				setCaptainDetails(captainStatus, (TextView) findViewById(com.bridatro.goalus.R.id.text_captain_gameweek), captainName);
	    	}
	    }
	}
	public void home(View v)
	{
		// Home just closes this screen and returns to whatever is below it in the back stack.
		finish();
	}

	

	

	public void challenge(View v)
	{
		// Every press starts a new ChallengeAsyncTask. A press made while one is already running
		// starts a second one.
		ChallengeAsyncTask task = new ChallengeAsyncTask();
		task.execute();
	}

	/**
	 * Shows a cancelable dialog with the given text and an OK button that closes it. Any exception
	 * while building or showing it is printed and not passed on.
	 */
	public void showDialog(String text)
	{
		try
		{
			final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
			View view = LayoutInflater.from(this).inflate(com.bridatro.goalus.R.layout.dialog_general, null);

			TextView textView = (TextView) view.findViewById(com.bridatro.goalus.R.id.general_dialog_text);
			textView.setText(text);

			Button okB = (Button) view.findViewById(com.bridatro.goalus.R.id.btn_dialog_alertbox_base_ok);
			okB.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogInvalid.dismiss();
				}
			});

			dialogInvalid.setContentView(view);
			dialogInvalid.setCancelable(true);
			dialogInvalid.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the players tab is already showing. If players were loaded before, the tab
	 * is rebuilt from memory. Otherwise a new fetch starts, and that fetch draws the tab when it
	 * succeeds.
	 */
	public void pressedPlayers(View v)
	{
		if (!this.isPlayers)
		{
			if (players != null)
			{
				try
				{
					updateUIPlayers();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}
			else
			{
				playersTask = new GetSelectedTeamPlayersAsyncTask();
				playersTask.execute();
			}

			// The flags change at once, even while a fetch is still running. Pressing the same tab
			// again is ignored until another tab has been chosen.
			this.isTransfers = false;
			this.isH2H = false;
			this.isPlayers = true;
		}
	}

	/**
	 * Always rebuilds the transfers tab. The data comes from the LoadManager cache while it is
	 * fresh, and otherwise arrives through the broadcast receiver.
	 */
	public void pressedTransfers(View v)
	{
		if (!this.isTransfers)
		{
			try
			{
				updateUITransfers();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			this.isTransfers = true;
			this.isH2H = false;
			this.isPlayers = false;
		}
	}

	/**
	 * Redraws the head-to-head tab from memory when h2h is set. Otherwise it fetches first, and
	 * the fetch draws the tab on success. As with the other tabs, the flags change before the
	 * fetch has finished.
	 */
	public void pressedH2H(View v)
	{
		if (!this.isH2H)
		{
			if (h2h != null)
			{
				try
				{
					this.updateUIH2H();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				GetSelectedTeamH2HAsyncTask h2hTask = new GetSelectedTeamH2HAsyncTask();
				h2hTask.execute();
			}

			this.isH2H = true;
			this.isPlayers = false;
			this.isTransfers = false;
		}
	}

	/**
	 * Opens the summary for the team whose id is stored in the tapped view's tag. It saves the
	 * previous selection in ID_TEAM_SELECTED_OLD and starts a new instance, whose onCreate reads
	 * the new FiTState.ID_TEAM_SELECTED. finish() only schedules this activity's end, so
	 * startActivity after it still runs. A tag that is not numeric throws NumberFormatException.
	 */
	public void onITeamClick(View v)
	{
		FiTState.IS_OTHER_TEAM_FROM_ITEAM_SUMMARY = true;

		this.finish();

		FiTState.ID_TEAM_SELECTED_OLD = FiTState.ID_TEAM_SELECTED;
		FiTState.ID_TEAM_SELECTED = Integer.parseInt(v.getTag().toString());
		this.startActivity(new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class));
	}

	/**
	 * Opens the manager page for the owner of this team, sending team.userId as otherManagerId.
	 * Nothing happens before the team has loaded.
	 */
	public void goToManagerPage(View v)
	{
		if (team != null)
		{
			Intent intent = new Intent(this, ManagerActivity.class);
			FiTState.IS_MANAGER_FROM_ITEAM_SUMMARY = true;
			intent.putExtra("otherManagerId", team.userId);
			startActivity(intent);
		}

	}

	/**
	 * Fetches the current challenges and past head-to-head results for teamId on a background
	 * thread, then draws the H2H tab on success or shows a connection dialog on a network error.
	 */
	private class GetSelectedTeamH2HAsyncTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Set on the background thread and read in onPostExecute on the UI thread. Each caught
		 * exception sets its own error code.
		 */
		ClientError err;

		@Override
		protected void onPreExecute()
		{
			LoadingView.showLoading(mContext, false);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// The two ClientOperation calls must come before the HeadToHeadManager reads that
				// follow. The code reads the data back from the manager rather than using anything
				// these calls return.
				ClientOperation.getInstance().getHeadtoheadCurrents(teamId);
				ClientOperation.getInstance().getHeadtoheadResults(teamId);
				h2hCurrent = HeadToHeadManager.getInsatnce().getHeadtoheadCurrents(teamId);
				h2hResults = HeadToHeadManager.getInsatnce().getHeadtoheadResults(teamId);
				err = ClientError.NO_ERROR;
			}
			catch (FiTConnectionExeption exeption)
			{
				err = ClientError.CONNECTION_ERROR;
			}
			catch (FiTWrongServerResponce e)
			{
				e.printStackTrace();
				err = ClientError.WRONG_SERVER_RESPONCE;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			LoadingView.dismissLoading();
			// WRONG_SERVER_RESPONCE falls to the default case, so a bad server reply leaves the
			// screen as it is and shows no message.
			switch (err)
			{
			case NO_ERROR:
				try
				{
					updateUIH2H();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				showDialog(getString(com.bridatro.goalus.R.string.dialog_internet_connection_error_message));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Loads the team for teamId on a background thread, sorts its players and draws the players
	 * tab. A connection failure shows a dialog, and every other failure is silent.
	 */
	private class GetSelectedTeamPlayersAsyncTask extends AsyncTask<Void, Void, Void>
	{

		ClientError err;

		@Override
		protected void onPreExecute()
		{
			LoadingView.showLoading(mContext, false);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				ClientOperation.getInstance().getUserTeam(teamId);

				// The team is read back from TeamManager after getUserTeam has run. The order of
				// these two steps matters.
				team = TeamManager.getInstance().getTeamForId(teamId);
				players = team.players;

				// players is the same list object as team.players, so sorting it reorders the team
				// model's own list.
				Collections.sort(players, new SortPeakITeamPlayerList());

				err = ClientError.NO_ERROR;
			}
			catch (FiTConnectionExeption exeption)
			{
				err = ClientError.CONNECTION_ERROR;
			}
			catch (FiTWrongServerResponce responce)
			{
				err = ClientError.WRONG_SERVER_RESPONCE;
			}
			catch (Exception e)
			{
				err = ClientError.WRONG_SERVER_RESPONCE;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			LoadingView.dismissLoading();
			switch (err)
			{
			case NO_ERROR:
				try
				{
					updateUIPlayers();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				showDialog(getString(com.bridatro.goalus.R.string.dialog_internet_connection_error_message));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the server whether the signed-in user's team can challenge the viewed team. On success
	 * it opens the challenge screen. If the server refuses, its description is shown in a dialog.
	 */
	private class ChallengeAsyncTask extends AsyncTask<Void, Void, AvailableHeadtoheadResponce>
	{

		ClientError err;

		@Override
		protected void onPreExecute()
		{
			LoadingView.showLoading(mContext, false);
		}

		@Override
		protected AvailableHeadtoheadResponce doInBackground(Void... params)
		{
			AvailableHeadtoheadResponce aH2HResponse = null;
			try
			{
				// Checks availability between the current user's team and the team on screen. The
				// response is stored in FiTState for the challenge screen, and the fixture weeks
				// are fetched in the same background run.
				aH2HResponse = ClientOperation.getInstance()
						.getHeadtoheadAvailable(TeamManager.getInstance().getCurrentUserTeamId(), teamId);

				FiTState.getInstance().setAvailableHeadtoheadResponce(aH2HResponse);

				ClientOperation.getInstance().getFixtureWeeks();
				err = ClientError.NO_ERROR;
			}
			catch (FiTConnectionExeption exeption)
			{
				err = ClientError.CONNECTION_ERROR;
			}
			catch (FiTWrongServerResponce responce)
			{
				err = ClientError.WRONG_SERVER_RESPONCE;
			}

			// Returns null when an exception was caught. onPostExecute reads the result only in
			// the NO_ERROR case.
			return aH2HResponse;
		}

		@Override
		protected void onPostExecute(AvailableHeadtoheadResponce result)
		{
			LoadingView.dismissLoading();
			switch (err)
			{
			case NO_ERROR:
				if (result.isOperationSuccess)
				{
					// Before the challenge screen opens, the globals are set to the viewed team,
					// to mini-league 0 and to the competition flag. This activity is then closed.
					FiTState.ID_TEAM_SELECTED = teamId;
					FiTState.ID_MINILEAGUE = 0;
					FiTState.IS_ACTIVITY_FROM_COMPETITION = true;
					ITeamSummaryPlayersTransfersH2HActivity.this.finish();
					ITeamSummaryPlayersTransfersH2HActivity.this.startActivity(new Intent(ITeamSummaryPlayersTransfersH2HActivity.this,
							ChallengeITeamActivity.class));

				}
				else
				{
					// The server's own description explains why the challenge is not allowed.
					showDialog(result.description);
				}

				break;
			case CONNECTION_ERROR:
				showDialog(getString(com.bridatro.goalus.R.string.dialog_internet_connection_error_message));
				break;
			default:
				break;
			}
		}
	}
}
