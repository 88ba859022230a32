/*
 * Collects the registration form's first name, last name, date of birth and country, and prefills
 * them from the hosting RegistrationActivity's userDetails each time the fragment resumes. The
 * country list is built once per view from the device's available locales as two parallel arrays.
 * One array holds the names shown to the user; the other holds English names, and the chosen one
 * is stored in selectedCountry. Picking from the dialog and matching the last known location
 * address both write to the field and to selectedCountry. While the fragment is resumed, a local
 * broadcast receiver re-runs the location match, and validateFragment reports the first empty
 * field.
 */
package com.bridatro.goalus.regFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.RegistrationActivity;
import com.bridatro.goalus.manager.FiTLocationManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class FiTRegPersonalDetailsFrag extends Fragment implements View.OnClickListener,DatePickerDialog.OnDateSetListener  {

	private String TAG =FiTRegPersonalDetailsFrag.class.getCanonicalName();
	private Context mContext; 
	public EditText firstNameFld;
	public EditText lastNameFld;
	public EditText dateOfBirthFld;
	public EditText countryFld;
	/**
	 * Parallel with serverCountries: index i here is the localized name and index i there is the
	 * English name of the same country.
	 */
	private CharSequence[] displayCountries;
	private CharSequence[] serverCountries;
	/**
	 * English country name; stays empty until the user picks a country or a location match
	 * succeeds.
	 */
	public String selectedCountry="";
	/**
	 * Date the picker opens on; it starts at today minus 18 years and is overwritten by a saved or
	 * picked date.
	 */
	private Calendar dob;
	public ImageView profilePic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.l_reg_personal_details, container, false);
		mContext=getActivity();
		dob=Calendar.getInstance();
		// Only the year moves back; month and day stay at today's values.
		dob.set(Calendar.YEAR, dob.get(Calendar.YEAR)-18);
		// Must run before any click or resume, because the country dialog and setCurrentLocation
		// index into the arrays it fills.
		populateCountries();
		try{
			firstNameFld=(EditText)v.findViewById(R.id.regFirstnameFld);
			lastNameFld=(EditText)v.findViewById(R.id.regLastnameFld);
			dateOfBirthFld=(EditText)v.findViewById(R.id.regDobFld);
			dateOfBirthFld.setOnClickListener(this);
			countryFld=(EditText)v.findViewById(R.id.regCountryFld);
			countryFld.setOnClickListener(this);
			profilePic=(ImageView)v.findViewById(R.id.regUserProfilePic);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(TAG,"Loaded...");
		return v;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause, so the receiver only updates views while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("locationmanagerupdated"));
		if(((RegistrationActivity)getActivity()).userDetails!=null)
		{
			firstNameFld.setText(((RegistrationActivity)getActivity()).userDetails.optString("firstname"));
			lastNameFld.setText(((RegistrationActivity)getActivity()).userDetails.optString("lastname"));
			countryFld.setText(((RegistrationActivity)getActivity()).userDetails.optString("country"));
			String dobStr=((RegistrationActivity)getActivity()).userDetails.optString("dob");
			dateOfBirthFld.setText(dobStr);
			// Expects the day/month/year text that updateDobFld writes; a text month of 3 becomes
			// Calendar index 2 because Calendar months start at 0.
			if(dobStr.length()>0)
			{
				String[] separated = dobStr.split("/");
				dob.set(Calendar.YEAR, Integer.valueOf(separated[2]));
				dob.set(Calendar.MONTH, Integer.valueOf(separated[1])-1);
				dob.set(Calendar.DAY_OF_MONTH, Integer.valueOf(separated[0]));
			}
			if(((RegistrationActivity)getActivity()).profilePicUri!=null)
			{
				this.updateProfilePic(((RegistrationActivity)getActivity()).profilePicUri);
			}
		}
		
		// Runs after the prefill, so a matching location address replaces the country text
		// restored from userDetails.
		try {
			setCurrentLocation();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
		dismissKeyboard();
	}

	private void dismissKeyboard() {
		try{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus gives null and the catch absorbs the resulting
			// exception.
			if (imm.isAcceptingText()) { // verify if the soft keyboard is open      
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setCurrentLocation() throws IOException {
		Address currentAddress=FiTLocationManager.getInstance().getLastAddress();
		// With no address available the country field is left as it is.
		if(currentAddress!=null)
		{
			String countryName = currentAddress.getCountryName();
			//Check if the returned country is in the country list, if so set the country 					
			if(displayCountries!=null) {
				for(int x = 0;x<displayCountries.length;x++) {
					String country= displayCountries[x].toString();
					// Case-insensitive match against the localized names; the same index x then
					// selects the English name, and the first match ends the loop.
					if(country.equalsIgnoreCase(countryName)) {
						countryFld.setText(country);
						selectedCountry=serverCountries[x].toString();
						break;
					}
				}	
			}
		}
	}
	/**
	 * Triggered by the "locationmanagerupdated" local broadcast, it retries the country match with
	 * the newer address.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				setCurrentLocation();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Checks first name, last name, date of birth and country in that order and alerts only for
	 * the first empty one; returns true only when all four have text, and whitespace counts as
	 * text.
	 */
	public boolean validateFragment() {
		boolean b=false;
		String firstname=firstNameFld.getText().toString();
		String lastname=lastNameFld.getText().toString();
		String dob=dateOfBirthFld.getText().toString();
		String country=countryFld.getText().toString();

		if(firstname.equals("")) {
			Utils.simpleAlert(getActivity(), mContext.getString(R.string.firstnamemissing));
			Log.v(TAG,"First name missing");
		}
		else if(lastname.equals("")) {
			Utils.simpleAlert(getActivity(), mContext.getString(R.string.lastnamemissing));
			Log.v(TAG,"Last name missing");
		}
		else if(dob.equals("")) {
			Utils.simpleAlert(getActivity(), mContext.getString(R.string.dobmissing));
			Log.v(TAG,"Dob is missing");
		}
		else if(country.equals("")) {
			Utils.simpleAlert(getActivity(), mContext.getString(R.string.vc_personaldetails_txt_countrymissing));
			Log.v(TAG,"Country is missing");
		}
		else{
			b=true;
		}
		return b;
	}
	@Override
	public void onClick(View v) {
		if(v==dateOfBirthFld) {
			// Opens on the current dob, so a saved or previously picked date is preselected.
			DatePickerDialog dpd=new DatePickerDialog(getActivity(), this, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
			dpd.show();
		}else if(v==countryFld) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mContext.getString(R.string.country));
			// Rows come from displayCountries, and the tapped index "which" reads the same slot of
			// serverCountries.
			builder.setTitle(R.string.country)
			.setItems(displayCountries, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectedCountry=(String)serverCountries[which];
					countryFld.setText(displayCountries[which]);	
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
	}
	
	private void populateCountries() {
		Locale[] locale = Locale.getAvailableLocales();
		ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String,String>>();    //pairs of localized display name & English server name
		for (Locale loc : locale) {
			// Each locale names its country in the device language and in English; locales without
			// a country give empty strings and are skipped below.
			String displayName=loc.getDisplayCountry(Locale.getDefault());
			String serverName=loc.getDisplayCountry(Locale.ENGLISH);
			if(displayName.length()>0 && serverName.length()>0)
			{
				HashMap<String, String> countryDict=new HashMap<String, String>();
				countryDict.put("displayName", displayName);
				countryDict.put("serverName", serverName);
				// Several locales can share one country, so duplicate name pairs are dropped;
				// contains compares the maps by their entries.
				if(temp.contains(countryDict)==false){
					temp.add(countryDict);
				}
			}
		}
		// Sorts by the name the user sees, ignoring case, so the dialog lists countries
		// alphabetically in the device language.
		Collections.sort(temp, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
				return lhs.get("displayName").compareToIgnoreCase(rhs.get("displayName"));
			}
		});
		ArrayList<String> tempDisplay=new ArrayList<String>();
		ArrayList<String> tempServer=new ArrayList<String>();
		for (HashMap<String, String> map : temp) {
			tempDisplay.add(map.get("displayName"));
			tempServer.add(map.get("serverName"));
		}
		// Both arrays are filled from the same sorted list, which keeps the index pairing that the
		// lookups rely on.
		displayCountries=tempDisplay.toArray(new CharSequence[tempDisplay.size()]);
		serverCountries=tempServer.toArray(new CharSequence[tempServer.size()]);
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged.
		dob.set(Calendar.YEAR, year);
		dob.set(Calendar.MONTH, monthOfYear);
		dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		updateDobFld(year,monthOfYear,dayOfMonth);
	}


	private void updateDobFld(int year,int monthOfYear,int dayOfMonth) {
		// No zero padding and month shifted by one: dayOfMonth 7 and monthOfYear 0 give text
		// starting "7/1/".
		dateOfBirthFld.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
	}
	public void updateProfilePic(Uri pic) {
		// The same value is used for width and height, and centerCrop fills that square without
		// stretching.
		int size=Utils.convertToDisplayMetrics(102, getActivity());
		// A null Uri leaves the current image unchanged.
		if(pic!=null)
		{
			Picasso.with(getActivity()).load(pic).resize(size, size).centerCrop().into(profilePic);
		}
	}


}
