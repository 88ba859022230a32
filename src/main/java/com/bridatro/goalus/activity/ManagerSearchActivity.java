/*
 * Lists manager search results that the caller passes as a parcelable list in the "searchResults"
 * extra. Tapping a row's view button calls viewMgrBtnPressed with that row's position. Choosing
 * the current user goes back; choosing anyone else opens ManagerActivity for that manager.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ManagerSearchListAdapter;
import com.bridatro.goalus.model.ManagerSearchModel;

import java.util.ArrayList;

public class ManagerSearchActivity extends ListActivity {
	
	private ManagerSearchListAdapter mListAdapater;
	private Context mContext;
	private ArrayList<ManagerSearchModel> mManagers;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_managersearchlist);
        
        mContext = this;
        
        Intent i = getIntent();
        // Without the extra, mManagers stays null and the adapter is built with null.
        if(i.hasExtra("searchResults"))
        {
        	mManagers = i.getParcelableArrayListExtra("searchResults");
        }
        
        mListAdapater = new ManagerSearchListAdapter(this,mManagers);
        setListAdapter(mListAdapater);        
    }
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		finish();
	}
	
	public void viewMgrBtnPressed(int position)
	{
		// Positions outside the list are ignored. The user id is compared without regard to case,
		// and any other manager's id must parse as an int or parseInt throws.
		if(position < mManagers.size())
		{
			if(Utils.getCurrentUserId(mContext).equalsIgnoreCase(mManagers.get(position).getUserid()))
				onBackPressed();
			else
			{	
				Intent i = new Intent(this,ManagerActivity.class);
				i.putExtra("otherManagerId",Integer.parseInt(mManagers.get(position).getUserid()));
				startActivity(i);
			}
		}
	}	
	
}
