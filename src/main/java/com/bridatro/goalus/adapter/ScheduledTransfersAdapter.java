/*
 * Draws each slot in a list of transfers as one of four row kinds: an open slot with "now" and
 * "schedule" buttons, an open slot with a single button, a message row for an empty-list marker,
 * or a filled transfer showing the players going out and in. The choice between the two open-slot
 * rows depends on FiTConfig.kScheduledEnabled(), and whether a slot costs credits or is free
 * depends on the model. Every tappable view is tagged with the row position, and its click is
 * passed with that view to the owning ScheduledTransfersActivity. Each call inflates a new row and
 * ignores convertView, so the holder objects are only local bundles of view references and are
 * never stored on the view.
 */
package com.bridatro.goalus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.ScheduledTransfersActivity;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.model.BaseTransferModel;
import com.bridatro.goalus.model.EmptyTransferModel;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TransferModel;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class ScheduledTransfersAdapter extends ArrayAdapter<BaseTransferModel> {

    Context mContext;
    LayoutInflater inflater;
    /**
     * This is the same list passed to the ArrayAdapter superclass, and getView reads items through
     * getItem.
     */
    ArrayList<BaseTransferModel> transfers;
    /**
     * Receives every click forwarded from the rows, so it must be the activity that shows this
     * list.
     */
    ScheduledTransfersActivity activity;

    /**
     * The resource id goes only to the superclass, because getView inflates its own layouts for
     * each row kind and never uses it.
     */
    public ScheduledTransfersAdapter(Context context, int resource, ArrayList<BaseTransferModel> aTransferItems, ScheduledTransfersActivity scheduledActivity) {
        super(context, resource, aTransferItems);
        mContext = context;
        // The inflater comes from the system service, so the context does not need to be an
        // Activity.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        transfers = aTransferItems;
        activity = scheduledActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is used without a null check, so a null element in the list fails at the
        // emptyTransfer() call below.
        final BaseTransferModel item = getItem(position);
        View vi;
        // Has the player been aquired yet?
        if(item.emptyTransfer()) {
            // Open slots get a two-button row when scheduling is enabled and a single-button row
            // when it is not.
            if (FiTConfig.kScheduledEnabled())
            {
                vi = inflater.inflate(R.layout.l_emptyscheduledtransfer_row, parent, false);
                EmptyTransferItem eti = new EmptyTransferItem();
                eti.numberLbl = (TextView)vi.findViewById(R.id.transferNumberLbl);
                eti.nowBtn = (Button)vi.findViewById(R.id.transfersNowBtn);
                eti.scheduleBtn = (Button)vi.findViewById(R.id.transfersScheduledBtn);
                eti.padlockImg = (ImageView)vi.findViewById(R.id.padlockImg);
                eti.priceLbl = (TextView)vi.findViewById(R.id.transferPriceLbl);
                // Both buttons carry the position as a tag, so the click handler can recover which
                // slot was tapped from the view it receives.
                eti.nowBtn.setTag(position);
                eti.scheduleBtn.setTag(position);
                // update number
                final int transferNumber = (position + 1);
                eti.numberLbl.setText(String.format(Locale.getDefault(),"%d", transferNumber));
                eti.nowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.nowTransferPressed(v);
                    }
                });
                eti.scheduleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.scheduleTransferPressed(v);
                    }
                });
                // The cast succeeds only if the item really is an EmptyTransferModel. Any other
                // type whose emptyTransfer() returns true would throw ClassCastException here.
                EmptyTransferModel transfersItem = (EmptyTransferModel) getItem(position);
                if(transfersItem != null )
                {
                    // A slot that must be bought gets the dark circle, a price made from
                    // PurchaseManager's cost and the credit label (for example a cost of 5 gives
                    // "5 " followed by the label), and a visible padlock.
                    if (transfersItem.isNeedsBuying())
                    {
                        eti.numberLbl.setBackgroundResource(R.drawable.circle_bg_darkgrey);
                        eti.numberLbl.setTextColor(mContext.getResources().getColor(R.color.kPrimaryColourON));
                        // buttons
                        eti.priceLbl.setText(String.format(Locale.getDefault(), "%d %s", PurchaseManager.getInstance().getEtCost(), mContext.getString(R.string.fitcredit_label)));
                        eti.priceLbl.setVisibility(View.VISIBLE);
                        eti.padlockImg.setVisibility(View.VISIBLE);
                    }
                    else // We have an available transfer for free
                    {
                        eti.priceLbl.setText(mContext.getString(R.string.free));
                        eti.priceLbl.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the padlock's space in the layout, while the
                        // single-button row below removes it with GONE.
                        eti.padlockImg.setVisibility(View.INVISIBLE);
                        eti.numberLbl.setTextColor(mContext.getResources().getColor(R.color.kOctonaryColourOFF));
                    }
                }
            }
            else
            {
                vi = inflater.inflate(R.layout.l_availabletransfer_row, parent, false);
                AvailableTransferItem ati = new AvailableTransferItem();
                ati.numberLbl = (TextView) vi.findViewById(R.id.transferNumberLbl);
                ati.padlockImg = (ImageView) vi.findViewById(R.id.padlockImg);
                ati.priceLbl = (TextView) vi.findViewById(R.id.transferPriceLbl);
                ati.availableTransferBtn = (Button) vi.findViewById(R.id.availableTransferBtn);
                ati.transferTimeLbl = (TextView) vi.findViewById(R.id.transferTimeLbl);
                ati.availableTransferBtn.setTag(position);
                // update number
                final int transferNumber = (position + 1);
                ati.numberLbl.setText(String.format(Locale.getDefault(),"%d", transferNumber));
                // Without scheduling, the single button sends the same now-transfer action as the
                // "now" button of the two-button row.
                ati.availableTransferBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.nowTransferPressed(v);
                    }
                });

                EmptyTransferModel transfersItem = (EmptyTransferModel) getItem(position);
                if(transfersItem != null )
                {
                    if (transfersItem.isNeedsBuying())
                    {
                        ati.numberLbl.setBackgroundResource(R.drawable.circle_bg_darkgrey);
                        ati.numberLbl.setTextColor(mContext.getResources().getColor(R.color.kPrimaryColourON));
                        // buttons
                        ati.priceLbl.setText(String.format(Locale.getDefault(), "%d %s", PurchaseManager.getInstance().getEtCost(), mContext.getString(R.string.fitcredit_label)));
                        ati.priceLbl.setVisibility(View.VISIBLE);
                        // This row never shows the padlock. The time label carries the prompt
                        // instead: an unlock message when the slot must be bought, and a
                        // make-a-transfer message when it is free.
                        ati.padlockImg.setVisibility(View.GONE);
                        ati.transferTimeLbl.setText(mContext.getString(R.string.tvc_summarytransfers_txt_unlockatransfer));
                    }
                    else // We have an available transfer for free
                    {
                        ati.priceLbl.setText(mContext.getString(R.string.free));
                        ati.priceLbl.setVisibility(View.VISIBLE);
                        ati.padlockImg.setVisibility(View.GONE);
                        ati.numberLbl.setTextColor(mContext.getResources().getColor(R.color.kOctonaryColourOFF));
                        ati.transferTimeLbl.setText(mContext.getString(R.string.tvc_summarytransfers_txt_makeatransfer));
                    }
                }
            }
        }
        else if (item.isEmptyList()) {
           vi = inflater.inflate(R.layout.l_empty_list_row, parent, false);
            TextView msg = (TextView)vi.findViewById(R.id.emptyMsg);
            msg.setText(mContext.getString(R.string.noremainingtransfersforthisgameweek));
        }
        else {
            // A filled transfer row has out and in sides. Each side has a placeholder button for
            // an unset player and a populated panel for a chosen one.
            vi = inflater.inflate(R.layout.l_scheduledtransfer_row, parent, false);
            EnabledTransferItem viewHolder = new EnabledTransferItem();

            viewHolder.numberLbl = (TextView) vi.findViewById(R.id.transferNumberLbl);
            viewHolder.timeLbl = (TextView) vi.findViewById(R.id.transferTimeLbl);
            viewHolder.buyBtn = (RelativeLayout) vi.findViewById(R.id.transferRowPlayerInLayout);
            viewHolder.sellBtn = (RelativeLayout) vi.findViewById(R.id.transferRowPlayerOutLayout);
            viewHolder.cancelBtn = (Button) vi.findViewById(R.id.transferCancelBtn);
            viewHolder.outPopulated = (LinearLayout) vi.findViewById(R.id.transferRowPlayerOutPopulatedLayout);
            viewHolder.outPositionImg = (ImageView) vi.findViewById(R.id.outPosImg);
            viewHolder.outPlayerNameLbl = (TextView) vi.findViewById(R.id.outPlayerName);
            viewHolder.outClubLbl = (TextView) vi.findViewById(R.id.transfersOutClub);
            viewHolder.outValueLbl = (TextView) vi.findViewById(R.id.transfersOutValue);
            viewHolder.outPositionLbl = (TextView) vi.findViewById(R.id.outPosTxt);

            viewHolder.inPopulated = (LinearLayout) vi.findViewById(R.id.transferRowPlayerInPopulatedLayout);
            viewHolder.inPositionImg = (ImageView) vi.findViewById(R.id.inPosImg);
            viewHolder.inPlayerNameLbl = (TextView) vi.findViewById(R.id.inPlayerName);
            viewHolder.inClubLbl = (TextView) vi.findViewById(R.id.transfersInClub);
            viewHolder.inValueLbl = (TextView) vi.findViewById(R.id.transfersInValue);
            viewHolder.inPositionLbl = (TextView) vi.findViewById(R.id.inPosTxt);

            // All five clickable views carry the position, because their handlers tell rows apart
            // only through the tag of the clicked view.
            viewHolder.outPopulated.setTag(position);
            viewHolder.inPopulated.setTag(position);
            viewHolder.buyBtn.setTag(position);
            viewHolder.sellBtn.setTag(position);
            viewHolder.cancelBtn.setTag(position);

            // Update number
            final int transferNumber = (FiTGameEngine.getInstance(mContext).getUsedTransfers() + position + 1);
            viewHolder.numberLbl.setText(String.format(Locale.getDefault(),"%d", transferNumber));

            TransferModel transfersItem = (TransferModel) getItem(position);
            if(transfersItem != null )
            {
                // Transfer time
                String time = transfersItem.getTime();
                // A time equal to the engine's default (ignoring case) is shown as the upper-cased
                // "now" string. Any other time is shown as the transfer's date. A null time would
                // throw here.
                if (time.equalsIgnoreCase(FiTGameEngine.kDefaultTime))
                {
                    viewHolder.timeLbl.setText(mContext.getString(R.string.now).toUpperCase());

                }
                else
                {
                    viewHolder.timeLbl.setText(transfersItem.getDate());

                }
                // Out (i.e. transferred out)
                PlayerModel outP = transfersItem.getOut();
                // With no outgoing player, the sell placeholder stays visible and the populated
                // fields keep their inflated defaults. Since the row is always new, no data from
                // an earlier row can remain.
                if(outP != null)
                {
                    // The sell placeholder is hidden only once a player fills the out side. The in
                    // side below does the same with the buy placeholder.
                    viewHolder.sellBtn.setVisibility(View.INVISIBLE);
                    viewHolder.outPositionImg.setImageResource(Utils.getPositionImg(outP.getPosition()));
                    viewHolder.outPlayerNameLbl.setText(outP.getSurname());
                    viewHolder.outClubLbl.setText(outP.getTeamAbbr() );
                    viewHolder.outValueLbl.setText(outP.getValue());
                    viewHolder.outPositionLbl.setText(Utils.getPlayerPosTxt(mContext, outP.getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));
                }

                // In (i.e. transferred in)
                PlayerModel inP = transfersItem.getIn();
                if(inP != null)
                {
                    viewHolder.buyBtn.setVisibility(View.INVISIBLE);
                    viewHolder.inPositionImg.setImageResource(Utils.getPositionImg(inP.getPosition()));
                    viewHolder.inPlayerNameLbl.setText(inP.getSurname());
                    viewHolder.inClubLbl.setText(inP.getTeamAbbr());
                    viewHolder.inValueLbl.setText(inP.getValue());
                    viewHolder.inPositionLbl.setText(Utils.getPlayerPosTxt(mContext, inP.getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));
                }
            }

            // The buy placeholder and the populated in panel both route to buyPlayerPressed.
            // Likewise the sell placeholder and the out panel both route to sellPlayerPressed, so
            // a tap on either view of a side triggers the same action.
            viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.buyPlayerPressed(v);
                }
            });

            viewHolder.sellBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sellPlayerPressed(v);
                }
            });

            viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.cancelTransferPressed(v);
                }
            });

            viewHolder.outPopulated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sellPlayerPressed(v);
                }
            });
            viewHolder.inPopulated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.buyPlayerPressed(v);
                }
            });
        }

        return vi;
    }

    /**
     * Holds the views of the single-button open-slot row.
     */
    private static class AvailableTransferItem {
        TextView numberLbl;
        ImageView padlockImg;
        TextView priceLbl;
        TextView transferTimeLbl;
        Button availableTransferBtn;
    }

    /**
     * Holds the views of the filled transfer row, grouped by out side and in side.
     */
    private static class EnabledTransferItem {
        TextView numberLbl;
        TextView timeLbl;
        RelativeLayout buyBtn;
        RelativeLayout sellBtn;
        Button cancelBtn;

        LinearLayout outPopulated;
        ImageView outPositionImg;
        TextView outPlayerNameLbl;
        TextView outClubLbl;
        TextView outValueLbl;
        TextView outPositionLbl;

        LinearLayout inPopulated;
        ImageView inPositionImg;
        TextView inPlayerNameLbl;
        TextView inClubLbl;
        TextView inValueLbl;
        TextView inPositionLbl;
    }

    /**
     * Holds the views of the two-button open-slot row.
     */
    private static class EmptyTransferItem {
        TextView numberLbl;
        ImageView padlockImg;
        TextView priceLbl;
        Button nowBtn;
        Button scheduleBtn;

    }
}
