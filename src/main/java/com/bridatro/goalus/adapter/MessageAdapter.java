/*
 * Lays out a conversation with one row per MessageItem. Each row holds both a sent and a received
 * section and shows only the one matching the item's sendbyme. Received rows take the sender's
 * name from the shared FiTState.messageInboxItem rather than from the item. That field must
 * therefore hold the open conversation's inbox item before the list binds.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.model.Message;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message.MessageItem>{

    private final List<Message.MessageItem> list;
    private final LayoutInflater inflater;

    public MessageAdapter(Activity context, List<Message.MessageItem> list1) {
        super(context, R.layout.item_of_message_send_receive, list1);

        this.list = list1;
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public  View getView(int position,View view,ViewGroup parent) {

        View rowView =  view;
        // Recycled rows are reused, and new ones are inflated from item_of_message_send_receive
        // with no parent.
        if(rowView==null) {

            rowView = inflater.inflate(R.layout.item_of_message_send_receive, null, true);
        }
        Message.SEND_BY_ME sendbyme = list.get(position).sendbyme;

        switch (sendbyme)
        {
            // Each case sets both sections' visibility because a recycled row may last have shown
            // the other one. GONE also removes the hidden section from the layout.
            case SEND:
            {
                rowView.findViewById(R.id.linear_message_receive).setVisibility(View.GONE);
                rowView.findViewById(R.id.linear_message_send).setVisibility(View.VISIBLE);

                TextView message = (TextView)rowView.findViewById(R.id.text_message_send);
                message.setText(list.get(position).message);
                break;
            }

            case RECEIVE:
            {
                rowView.findViewById(R.id.linear_message_send).setVisibility(View.GONE);
                rowView.findViewById(R.id.linear_message_receive).setVisibility(View.VISIBLE);

               TextView mgrName =(TextView) rowView.findViewById(R.id.text_message_receive_mgr);
               mgrName.setText(FiTState.messageInboxItem.getFirstname()+" "+FiTState.messageInboxItem.getLastname());

               TextView messageReceive =(TextView) rowView.findViewById(R.id.text_message_receive_message);
               messageReceive.setText(list.get(position).message);

               TextView added = (TextView) rowView.findViewById(R.id.text_message_receive_date);
               // added is shown exactly as stored, with no date formatting here.
               added.setText(list.get(position).added);
               break;

            }
        }
        return rowView;

    }

}
