/*
 * Lists a credit competition's prizes in a dialog, one inflated row per entry in the given list.
 * Each row shows the finishing position with a localized ordinal suffix and the prize amount in
 * credits. The OK button simply dismisses the dialog.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.CreditComp;

import java.util.ArrayList;

public class CreditCompPrizesDialog extends Dialog {

    private Context mContext;

    public CreditCompPrizesDialog(Context context, ArrayList<CreditComp.PrizeBrief> prizes) {
        super(context, R.style.NewDialog);
        mContext = context;
        setContentView(R.layout.dialog_alertbox_base_creditcomp_prizes);

        Button okB = (Button) findViewById(R.id.btn_dialog_alertbox_base_ok);
        View.OnClickListener buttonListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        okB.setOnClickListener(buttonListener);

        LinearLayout prizeList = (LinearLayout) findViewById(R.id.alert_cc_prizes_layout);

        // Clears any child views the layout file places in the container, so it ends up holding
        // only the rows added below.
        if (prizeList.getChildCount() > 0)
            prizeList.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < prizes.size(); i++) {
            CreditComp.PrizeBrief thePrize = prizes.get(i);
            // With a null root, the attach flag has no effect: the inflated row is returned
            // unattached and is added by hand further down.
            View rowView = inflater.inflate(R.layout.item_of_alert_cc_prizes, null, true);

            TextView position = (TextView) rowView.findViewById(R.id.text_cc_position);
            // The position format receives the number and its suffix, e.g. position 2 uses
            // ordinalsuffix2.
            position.setText(
                    String.format(mContext.getString(R.string.positionprizeformat),
                            thePrize.position, ordinalSuffixForNumber(thePrize.position)));

            TextView prizeTxt = (TextView) rowView.findViewById(R.id.text_cc_prize);
            prizeTxt.setText(String.format("%d %s", thePrize.prize, mContext.getString(R.string.fitcredit_label)));

            prizeList.addView(rowView);
        }
    }

    /**
     * Only 1, 2 and 3 get their own suffix strings; every other value, including 0, 11 or 21, gets
     * ordinalsuffixn.
     */
    private String ordinalSuffixForNumber(int num) {
        String suffix;
        if (num == 1) {
            suffix = mContext.getString(R.string.ordinalsuffix1);
        } else if (num == 2) {
            suffix = mContext.getString(R.string.ordinalsuffix2);
        } else if (num == 3) {
            suffix = mContext.getString(R.string.ordinalsuffix3);
        } else {
            suffix = mContext.getString(R.string.ordinalsuffixn);
        }

        return suffix;
    }
}
