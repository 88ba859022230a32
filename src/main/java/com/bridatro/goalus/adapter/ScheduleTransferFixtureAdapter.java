/*
 * Binds a mixed list for choosing a scheduled transfer fixture, where each item is a date header,
 * an empty-list notice or a fixture row. Each call inflates the layout that matches the item's
 * kind. Fixture rows show both team names and a select button. That button carries the fixture id
 * in its tag and passes its view to FixtureSelectorActivity.fixtureSelected when tapped.
 */
package com.bridatro.goalus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.FixtureSelectorActivity;
import com.bridatro.goalus.model.BaseFixtureModel;
import com.bridatro.goalus.model.FixtureHeaderModel;
import com.bridatro.goalus.model.ScheduledFixtureModel;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class ScheduleTransferFixtureAdapter extends ArrayAdapter<BaseFixtureModel> {

	private Context c;
	private LayoutInflater li;
	/**
	 * Receives fixture selections; it is passed separately from the context, so the two may be
	 * different objects.
	 */
	private FixtureSelectorActivity fsa;
	
	public ScheduleTransferFixtureAdapter(Context context, int resource, ArrayList<BaseFixtureModel> fixtureItems, FixtureSelectorActivity aFsa) {
		
		super(context, resource, fixtureItems);
		c = context;
		li = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		fsa = aFsa;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		// The kind checks run in order, header first, then empty notice, and anything else is
		// treated as a fixture.
		BaseFixtureModel bfm = getItem(position);
		View view = null;
		
		// A fresh view is inflated for every item, so a recycled view of another kind is never
		// reused for the wrong layout.
		if (bfm.isFixtureHeader()) {
			
			view = li.inflate(R.layout.l_scheduled_fixture_header, parent, false);
			
			ScheduleFixtureHeaderItem sfhi = new ScheduleFixtureHeaderItem();
			sfhi.koLbl = (TextView)view.findViewById(R.id.fixtureSelectTime);
			
			FixtureHeaderModel fhm = (FixtureHeaderModel)bfm;
				
			sfhi.koLbl.setText(fhm.getDateString());
			
		} else if (bfm.isEmptyHeader()) {
			
			view = li.inflate(R.layout.l_empty_list_row, parent, false);
			TextView msg = (TextView)view.findViewById(R.id.emptyMsg);

			// The empty notice always shows the same fixed message from resources, whatever the
			// item holds.
			msg.setText(c.getString(R.string.noremainingscheduletimes));
						
		} else {
			
			view = li.inflate(R.layout.l_schedule_fixture_row, parent, false);
			
			ScheduleFixtureItem sfi = new ScheduleFixtureItem();
			sfi.selectFixtureBtn = (ImageButton)view.findViewById(R.id.fixtureSelectBtn);
			sfi.homeTeamLbl = (TextView)view.findViewById(R.id.homeTeamLbl);
			sfi.awayTeamLbl = (TextView)view.findViewById(R.id.awayTeamLbl);
			
			// Any item that is neither a header nor an empty notice must be a
			// ScheduledFixtureModel, otherwise this cast throws ClassCastException.
			ScheduledFixtureModel sfm = (ScheduledFixtureModel)bfm;
			
			sfi.homeTeamLbl.setText(sfm.getHometeamName());
			sfi.awayTeamLbl.setText(sfm.getAwayteamName());
			
			// The fixture id is stored on the button so the activity can tell from the tapped view
			// which fixture was chosen.
			sfi.selectFixtureBtn.setTag(sfm.getFixtureId());
			
			sfi.selectFixtureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					fsa.fixtureSelected(v); 
					
				}
			});
			
		}
		
		return view;
	}	
	
	private static class ScheduleFixtureHeaderItem {
		
		TextView koLbl;
	}
	
	private static class ScheduleFixtureItem {
		
		ImageButton selectFixtureBtn;
		TextView homeTeamLbl, awayTeamLbl;		
	}

}
