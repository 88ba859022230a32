/*
 * Fills inbox rows in a list, one per MessageInboxItem, showing the manager's full name, the
 * message text and the day the item was added.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.MessageInboxItem;

import java.util.Calendar;
import java.util.List;

public class InboxAdapter extends ArrayAdapter<MessageInboxItem> {

    private final List<MessageInboxItem> list;
    private final LayoutInflater inflater;

    public InboxAdapter(Activity context, List<MessageInboxItem> items) {
        super(context, R.layout.item_of_inbox, items);

        this.list = items;
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_of_inbox, null, true);
        }
        TextView mgrName = (TextView) rowView.findViewById(R.id.text_inbox_mgr);
        mgrName.setText(list.get(position).getFirstname() + " " + list.get(position).getLastname());

        TextView message = (TextView) rowView.findViewById(R.id.text_inbox_message);
        message.setText(list.get(position).getMessage());

        TextView added = (TextView) rowView.findViewById(R.id.text_inbox_added);
        // Calendar.MONTH counts from zero, hence the +1. A day-5 entry in January prints "5/1/"
        // followed by the year, with no zero padding.
        added.setText(list.get(position).getAdded().get(Calendar.DAY_OF_MONTH) + "/" + (list.get(position).getAdded().get(Calendar.MONTH) + 1) + "/" + list.get(position).getAdded().get(Calendar.YEAR));

        return rowView;
    }
}
