/*
 * Lists head-to-head lobby challenges; each row shows the challenge name, the manager, the
 * gameweek and wager, a badge and an action button. The user's team is read from TeamManager once,
 * in the constructor. Every later bind passes each challenge and that stored team to
 * Utils.getH2HLobbyActionBtnType to pick how the action button looks. Row views are cached in a
 * ViewHolder kept in each row's tag.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.H2HLobbyChallenge;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LobbyListAdapter extends ArrayAdapter<H2HLobbyChallenge> {


    /**
     * Holds the same list reference passed to the superclass, so getItem and the superclass's
     * count read one list.
     */
    private List<H2HLobbyChallenge> mObjects = new ArrayList<H2HLobbyChallenge>();
    private Activity mContext;
    /**
     * Stays null when no user team exists at construction. In that case every bind leaves the
     * action button untouched.
     */
    private Team mCurrentTeam;

    public LobbyListAdapter(Activity context, List<H2HLobbyChallenge> objects) {
        super(context, R.layout.l_h2h_lobby, objects);
        this.mObjects = objects;
        this.mContext = context;

        if (TeamManager.getInstance().getCurrentUserTeam() != null) {
            mCurrentTeam = TeamManager.getInstance().getCurrentUserTeam();
        }
    }


    /**
     * Reads straight from the stored list; a position outside its range throws an
     * IndexOutOfBoundsException.
     */
    @Override
    public H2HLobbyChallenge getItem(int position) {
        return mObjects.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {

            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.h2h_lobby_row, null, true);

            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.h2h_lobby_name);
            holder.manager = (TextView) row.findViewById(R.id.h2h_lobby_mngr_name);
            holder.badge = (ImageView) row.findViewById(R.id.h2h_lobby_badge);
            holder.gw_and_wager = (TextView) row.findViewById(R.id.h2h_lobby_gw_and_wager_display);
            holder.actionBtn = (Button) row.findViewById(R.id.h2h_lobby_action_button);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder)row.getTag();
        }

        H2HLobbyChallenge lobbyObj = getItem(position);
        if (lobbyObj != null) {
            holder.name.setText(lobbyObj.getName());
            holder.manager.setText(lobbyObj.getMngFirstName() + " " + lobbyObj.getMngLastName());
            if (FiTConfig.kCreditsDisabled()) {
                // With credits disabled only the money wager shows: week 7 with wager 5 gives the
                // gw label followed by "7 - £5m". Otherwise the credits wager and its label are
                // appended.
                holder.gw_and_wager.setText(mContext.getString(R.string.gw) + lobbyObj.getH2HFixtureWeekId() + " - £" + lobbyObj.getWager() + "m");
            }
            else {
                holder.gw_and_wager.setText(mContext.getString(R.string.gw) + lobbyObj.getH2HFixtureWeekId() + " - £" + lobbyObj.getWager() + "m + " + lobbyObj.getFitCreditsWager() + " " +
                        mContext.getString(R.string.fitcredit_label));
            }

            // getBadgeId must hold a decimal integer, because Integer.parseInt runs before the try
            // and the catch below does not cover its NumberFormatException.
            String badgeName = Utils.generateBadgeName(Integer.parseInt(lobbyObj.getBadgeId()), FiTConfig.Badge_Size.kSmall);
            try {
                // The drawable is looked up by its generated field name. Any lookup failure is
                // caught and printed, and the badge image is cleared.
                Class<R.drawable> res = R.drawable.class;
                Field field = res.getField(badgeName);
                int drawableId = field.getInt(null);
                Drawable badge = mContext.getResources().getDrawable(drawableId);
                holder.badge.setImageDrawable(badge);
            } catch (Exception e) {
                e.printStackTrace();
                holder.badge.setImageDrawable(null);
            }

        }

        if (mCurrentTeam != null) {
            // The helper uses the challenge and the user's team to decide which action, if any,
            // this row offers.
            int actBtnType = Utils.getH2HLobbyActionBtnType(lobbyObj, mCurrentTeam);
            // We enable the action button or not
            switch (actBtnType) {
                case 256: { // take challenge
                    holder.actionBtn.setBackgroundResource(R.drawable.floating_btn_green);
                    holder.actionBtn.setTextColor(mContext.getResources().getColor(R.color.kOctonaryColourOFF));
                    holder.actionBtn.setText(mContext.getString(R.string.takeChallengeTitle));
                    holder.actionBtn.setVisibility(View.VISIBLE);
                    break;
                }
                case 512: { // withdraw
                    holder.actionBtn.setBackgroundResource(R.drawable.floating_btn_red);
                    holder.actionBtn.setTextColor(mContext.getResources().getColor(R.color.kOctonaryColourOFF));
                    holder.actionBtn.setText(mContext.getString(R.string.withdrawTitle));
                    holder.actionBtn.setVisibility(View.VISIBLE);
                    break;
                }
                // INVISIBLE keeps the button's space, so rows line up whether or not an action is
                // offered.
                default: {
                    holder.actionBtn.setVisibility(View.INVISIBLE);
                    break;
                }
            }

            // Tagging the button with the challenge lets its click handler know which challenge
            // was acted on.
            holder.actionBtn.setTag(lobbyObj);
        }

        return row;
    }

    /**
     * Holds a row's views once they are found, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView name, manager, gw_and_wager;
        public ImageView badge;
        public Button actionBtn;
        public String actionBtnType;
    }
}
