/*
 * Lists a team's transfers. Each row shows a position icon and short text, a bought or sold label
 * in its own colour, and the player's surname, club, cost and points. Row views are reused through
 * a holder kept in each view's tag. Three private helpers turn the model's transfer-type and
 * position strings into a label, a colour and a drawable.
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
import com.bridatro.goalus.model.TeamTransferModel;

import java.util.ArrayList;

public class TeamTransfersAdapter extends ArrayAdapter<TeamTransferModel>{

    Context mContext;
    LayoutInflater inflater;

    public TeamTransfersAdapter(Activity context, ArrayList<TeamTransferModel> aTransferModels)
    {
        super(context, R.layout.item_of_transfers_list_iteam_summary, aTransferModels);
        this.mContext = context;

        // The inflater is taken once from the activity and reused for every new row.
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolderItem viewHolder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.item_of_transfers_list_iteam_summary, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.positionImg = (ImageView) view.findViewById(R.id.img_iteam_transfers);
            viewHolder.transferTypeLbl = (TextView) view.findViewById(R.id.text_iteam_transfers_tran);
            viewHolder.posLbl = (TextView) view.findViewById(R.id.pos_txt_iteam_transfers);
            viewHolder.playerNameLbl = (TextView) view.findViewById(R.id.text_transfers_name);
            viewHolder.clubLbl = (TextView) view.findViewById(R.id.text_transfers_club);
            viewHolder.valueLbl = (TextView) view.findViewById(R.id.text_transfers_value);
            viewHolder.pointsLbl = (TextView) view.findViewById(R.id.text_transfers_points);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderItem)view.getTag();
        }

        // A null item leaves a reused row showing the previous item's values, since nothing is
        // reset.
        TeamTransferModel t = getItem(position);

        if(t != null )
        {
            // The icon comes from the local position mapping, while the text comes from Utils at
            // the small size.
            viewHolder.positionImg.setImageResource(getPlayerPosImg(t.getPosition()));
            viewHolder.transferTypeLbl.setText(getTransferTypeLbl(t.getTransfertype()));
            viewHolder.transferTypeLbl.setTextColor(getTransferTypeColor(t.getTransfertype()));
            String pos = Utils.getPlayerPosTxt(mContext, t.getPosition(), Utils.PlayerPosImgSizes.eSmallPlayerPos);
            viewHolder.posLbl.setText(pos);
            viewHolder.playerNameLbl.setText(t.getSurname());
            viewHolder.clubLbl.setText(t.getTeamabbr());
            viewHolder.valueLbl.setText(t.getCost());
            viewHolder.pointsLbl.setText( t.getPoints());
        }

        return view;
    }

    /**
     * Only "in", in any case, gives the bought label. Every other value, including "out", gives
     * the sold label, and a null type throws.
     */
    private String getTransferTypeLbl(String type)
    {
        return type.equalsIgnoreCase("in") ? mContext.getString(R.string.bought) : mContext.getString(R.string.sold);
    }

    private int getTransferTypeColor(String type)
    {
        // Uses the same "in" test as the label, so a bought row and its colour always agree.
        return type.equalsIgnoreCase("in") ? mContext.getResources().getColor(R.color.kSecondaryColourOFF) : mContext.getResources().getColor(R.color.kTertiaryColourOFF);
    }

    /**
     * "GK", "DEF" and "MID" match ignoring case, so "mid" gives the midfield icon. Any other
     * string, including an unknown one, falls through to the forward icon, and a null position
     * throws.
     */
    private int getPlayerPosImg(String pos)
    {
        return pos.equalsIgnoreCase("GK") ? R.drawable.playerpostype_g : pos.equalsIgnoreCase("DEF") ? R.drawable.playerpostype_d : pos.equalsIgnoreCase("MID") ? R.drawable.playerpostype_m : R.drawable.playerpostype_f;
    }

    /**
     * Holds the row's views, stored in the row's tag when the row is first inflated.
     */
    static class ViewHolderItem {
        ImageView positionImg;
        TextView  transferTypeLbl;
        TextView posLbl;
        TextView playerNameLbl;
        TextView clubLbl;
        TextView valueLbl;
        TextView pointsLbl;
    }
}
