/*
 * Lists credit packs in the store and reuses row views through a holder kept in each view's tag.
 * Each row shows the price, the price per credit and the credit count, and all three are asked of
 * StoreCreditsActivity by the item's product id rather than read from the StoreItem.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.StoreCreditsActivity;
import com.bridatro.goalus.model.StoreItem;

import java.util.List;

public class StoreListAdapter extends ArrayAdapter<StoreItem>{

    Context mContext;
    private List<StoreItem> mListObjects;
    private StoreCreditsActivity sca;

    public StoreListAdapter(Context context, List<StoreItem> objects, StoreCreditsActivity storeCreditsActivity) {
        // The superclass gets l_store_credits, but getView inflates l_store_row itself, so the id
        // passed here does not shape the rows.
        super(context, R.layout.l_store_credits, objects);

        mContext = context;
        mListObjects = objects;
        sca = storeCreditsActivity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View view = convertView;

        ViewHolderItem viewHolder;
        if (view == null)
        {
            // The context is cast to Activity, so an adapter built with a non-Activity context
            // fails with ClassCastException on its first new row.
            LayoutInflater inflater = (((Activity) mContext).getLayoutInflater());
            view = inflater.inflate(R.layout.l_store_row, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.price = (TextView)view.findViewById(R.id.txt_price);
            viewHolder.fitCredits = (TextView)view.findViewById(R.id.txt_fitcredits);
            viewHolder.pricePerCredit = (TextView)view.findViewById(R.id.txt_price_per_fit_credit);
            view.setTag(viewHolder);
        }
        else
        {
            // A reused view already holds the holder set when it was first inflated, so no lookups
            // by id are repeated.
            viewHolder = (ViewHolderItem)view.getTag();
        }

        // The item is read from the list kept here, which is the same list passed to the
        // superclass.
        StoreItem storeItem = mListObjects.get(position);

        if(storeItem != null)
        {
            viewHolder.price.setText(sca.priceForProduct(storeItem.getProductId()));
            viewHolder.pricePerCredit.setText(sca.pricePerCreditForProduct(storeItem.getProductId()));
            // The count is turned into a String first, because setText with an int would treat it
            // as a string resource id.
            viewHolder.fitCredits.setText(String.valueOf(sca.numberOfCreditsForProduct(storeItem.getProductId())));
        }

        return view;
    }

    static class ViewHolderItem {
        TextView  price;
        TextView fitCredits;
        TextView pricePerCredit;
    }
}
