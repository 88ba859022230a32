/*
 * Model for a header row in a fixture list. It reports itself as a fixture header and as not
 * empty, and it holds a display date built from a server start-time string.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FixtureHeaderModel implements BaseFixtureModel {

	private static final String TAG = FixtureHeaderModel.class
			.getCanonicalName();

	private String dateString;

	@Override
	public boolean isFixtureHeader() {
		return true;
	}

	/**
	 * If startTime is null or the converter returns null, dateString stays null. Otherwise the
	 * date is formatted as the weekday, day, month and year, a hyphen, then the hour without a
	 * leading zero and the AM/PM marker with no space before it.
	 */
	public FixtureHeaderModel(String startTime) {

		if(startTime!=null) {
			Date date  = Utils.convertStringLocalTime(startTime);
			SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - h:mma", Locale.getDefault());


			if (date != null) {
				String formattedDate =  outputFormat.format(date);
				setDateString(formattedDate);
			}
		}
		
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}	


    @Override
    public boolean isEmptyHeader() {
        return false;
    }
}
