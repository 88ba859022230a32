/*
 * Renders each PlayerTransfer as one list row. The row shows a BUY or SELL label coloured green or
 * red, an icon for the player's position, the surname, the team abbreviation and the player's
 * value. getView reuses a recycled row when one is given, but it looks up every child view again
 * with findViewById on each call.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.PlayerTransfer;

import java.util.List;

public class TransfersAdapter extends ArrayAdapter<PlayerTransfer> {
    private Activity context;
    /**
     * Holds the same list that was passed to super, and getView reads items straight from it
     * instead of through getItem.
     */
    private List<PlayerTransfer> list;

    public TransfersAdapter(Activity context, List<PlayerTransfer> list) {
        super(context, R.layout.item_of_transfers_players, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if(rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A null root means the row is inflated without layout params from the ListView; the
            // third argument has no effect when the root is null.
            rowView= inflater.inflate(R.layout.item_of_transfers_players, null, true);
        }
        TextView playerSellBuy = (TextView) rowView.findViewById(R.id.text_transfers_player_sell_buy);
        // isSell false gives a green "BUY" and true gives a red "SELL", both upper-cased from
        // string resources.
        if(!list.get(position).isSell){
            playerSellBuy.setText(context.getString(R.string.buy).toUpperCase());
            playerSellBuy.setTextColor(Color.GREEN);
        }else{
            playerSellBuy.setText(context.getString(R.string.sell).toUpperCase());
            playerSellBuy.setTextColor(Color.RED);
        }
        ImageView playerPos = (ImageView) rowView.findViewById(R.id.img_transfers_player_pos);
        // The switch has no default, so a position outside these four keeps whatever icon a
        // recycled row already showed.
        switch (list.get(position).player.position){
            case GK:
                playerPos.setImageResource(R.drawable.playerpostype_gk);
                break;
            case DEF:
                playerPos.setImageResource(R.drawable.playerpostype_def);
                break;
            case MID:
                playerPos.setImageResource(R.drawable.playerpostype_mid);
                break;
            case FOR:
                playerPos.setImageResource(R.drawable.playerpostype_for);
                break;
        }
        TextView playerName = (TextView) rowView.findViewById(R.id.text_transfers_player_name);
        playerName.setText(list.get(position).player.surname);

        TextView playerClub = (TextView) rowView.findViewById(R.id.text_transfers_player_club);
        playerClub.setText(list.get(position).player.teamAbbreviation);

        TextView playerPoints = (TextView) rowView.findViewById(R.id.text_transfers_player_points);
        // value goes through String.valueOf because setText(int) would treat a number as a string
        // resource id.
        playerPoints.setText(String.valueOf(list.get(position).player.value));

        return rowView;
    }
}
