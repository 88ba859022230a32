/*
 * Lists manager search results; each row shows a profile image, the manager's name and a view
 * button. Images load through Picasso after a placeholder is set. The view button reports its row
 * position to ManagerSearchActivity, so this adapter needs that activity as its context.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.ManagerSearchActivity;
import com.bridatro.goalus.model.ManagerSearchModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ManagerSearchListAdapter extends ArrayAdapter<ManagerSearchModel>    {

    Context c;
    LayoutInflater li;

    public ManagerSearchListAdapter(Activity context, List<ManagerSearchModel> l)    {
        super(context, R.layout.l_mgrsearchlistitem, l);
        c = context;
        li = context.getLayoutInflater();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)   {

        ViewHolderItem      viewHolder;

        if(convertView==null)   {

            convertView =li.inflate(R.layout.l_mgrsearchlistitem, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.imgMgr =(ImageView)convertView.findViewById(R.id.imgMgr);
            viewHolder.txtMgrName =(TextView) convertView.findViewById(R.id.txtMgrName);
            viewHolder.btnViewMgr =(Button) convertView.findViewById(R.id.btnViewMgr);

            convertView.setTag(viewHolder);
        }
        else    {
            viewHolder =   (ViewHolderItem)convertView.getTag();
        }

        ManagerSearchModel m = getItem(position);
        if(m!=null) {

            // Cancelling first stops a pending load for this view's previous manager from landing
            // on the reused row after the placeholder is set.
            Picasso.with(c).cancelRequest(viewHolder.imgMgr);
            viewHolder.imgMgr.setImageDrawable(c.getResources().getDrawable(R.drawable.blank_profile_image));

            String managerImg = m.getImage();
            // An empty image string leaves the placeholder in place. getImage must not return
            // null, since length() is called on its result.
            if (managerImg.length() > 0) {
                // Load Facebook profile images over https
                if(managerImg.startsWith("http://graph.facebook.com")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(managerImg);
                    stringBuilder.insert(4, "s");
                    managerImg = stringBuilder.toString();
                }
                Picasso.with(c).load(managerImg).into(viewHolder.imgMgr);
            }

            viewHolder.txtMgrName.setText(m.getFirstname() + " " + m.getLastname());

            // The position is stored on the button so the listener can read it back at click time,
            // because one holder serves different positions over time.
            viewHolder.btnViewMgr.setTag(position);

            // A new listener is set on each bind. A click casts the context to
            // ManagerSearchActivity, so any other context throws a ClassCastException.
            viewHolder.btnViewMgr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    ((ManagerSearchActivity) c).viewMgrBtnPressed((int)v.getTag());

                }
            });
        }
        return convertView;
    }
    static class ViewHolderItem {
        ImageView imgMgr;
        TextView txtMgrName;
        Button btnViewMgr;
    }
}
