/*
 * Collects extra registration details (email, Twitter handle, mobile number and favourite team,
 * plus date of birth and country when the "facebookReg" extra is set), validates them and hands
 * them to RegistrationManager. The intent extras "facebookReg" and "emailRequired" decide which
 * fields are shown and checked. The team is chosen in TeamSupportedActivity and comes back through
 * onActivityResult. The country list is built from the device locales, and it can be filled from
 * FiTLocationManager's last address on resume, after a permission grant, or on a
 * "locationmanagerupdated" local broadcast. confirmBtnPressed runs validateData first, then takes
 * either the Facebook path (sendExtraFBDetails) or the native path, and both paths store an age
 * derived from the "dob" entry.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.FiTLocationManager;
import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.manager.RegistrationManager;
import com.bridatro.goalus.model.TeamSupportedModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class AdditionalDetailsActivity extends Activity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Request code for the team picker; onActivityResult only reacts to this code.
     */
    private final int SELECT_SUPPORTS = 0x00;
    /**
     * Request code for the coarse location permission, used both for the direct request and the
     * one made from the rationale dialog, and matched in onRequestPermissionsResult.
     */
    private final int kLocationRequest = 9999;
    public EditText emailAddressFld;
    public EditText twitterUsernameFld;
    public EditText mobileNumberFld;
    public EditText teamSupportedFld;
    public EditText dobFld;
    public EditText countryFld;
    private TextView mTermsConditionsLbl;
    private TextView mPrivacyPolicyLbl;
    private TextView mCookiesUseLbl;
    public ImageButton updatesBtn;
    public ImageButton offersBtn;
    public ImageButton optIn1;
    public ImageButton optIn2;
    public ImageButton optIn3;
    public ImageButton optIn4;
    /**
     * English country name taken from serverCountries and sent as "country"; while it is empty,
     * validateData rejects the Facebook flow with a "country missing" alert.
     */
    public String selectedCountry = "";
    //region private memeber variables
    private Context mContext;
    /**
     * Key/value map passed to RegistrationManager; onCreate creates it when the "facebookReg"
     * extra is true, and saveAge reads its "dob" entry.
     */
    private HashMap<String, String> userDetails;
    /**
     * Team returned by TeamSupportedActivity; its uuid is sent as "supportsid" and passed back to
     * the picker as "favTeamId".
     */
    private TeamSupportedModel favTeam;
    /**
     * Date the picker opens on; it starts at today minus 18 years in the Facebook flow and follows
     * each date chosen in onDateSet.
     */
    private Calendar dob;
    /**
     * Parallel to serverCountries: index x holds the localised name here and the English name
     * there, so both arrays must be filled and sorted together.
     */
    private CharSequence[] displayCountries;
    private CharSequence[] serverCountries;

    public AdditionalDetailsActivity() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        switch (requestCode) {
            case SELECT_SUPPORTS:
                // A cancelled picker leaves favTeam and the field unchanged.
                if (resultCode == RESULT_OK) {
                    if (returnedIntent.hasExtra("favTeam")) {
                        favTeam = (TeamSupportedModel) returnedIntent.getSerializableExtra("favTeam");
                        teamSupportedFld.setText(favTeam.getName());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_additional_details);
        // Kept so the anonymous listeners and dialogs below can reach the activity.
        mContext = this;
        emailAddressFld = (EditText) findViewById(R.id.emailAddressFld);
        twitterUsernameFld = (EditText) findViewById(R.id.twitterUsernameFld);
        mobileNumberFld = (EditText) findViewById(R.id.mobileNumberFld);
        teamSupportedFld = (EditText) findViewById(R.id.teamSupportedFld);

        // The team field opens a picker rather than taking typed text.
        teamSupportedFld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamSupportedActivity.class);
                if (favTeam != null) {
                    intent.putExtra("favTeamId", favTeam.getUuid());
                }
                startActivityForResult(intent, SELECT_SUPPORTS);
            }
        });

        if ("dailymail".equalsIgnoreCase("dailymail")) {
            // The four opt-in buttons share this activity's onClick, which flips their selected
            // state; that state is later sent as "optin1".."optin4" with "1" or "0".
            optIn1 = (ImageButton) findViewById(R.id.optIn1Btn);
            optIn1.setOnClickListener(this);

            optIn2 = (ImageButton) findViewById(R.id.optIn2Btn);
            optIn2.setOnClickListener(this);

            optIn3 = (ImageButton) findViewById(R.id.optIn3Btn);
            optIn3.setOnClickListener(this);

            optIn4 = (ImageButton) findViewById(R.id.optIn4Btn);
            optIn4.setOnClickListener(this);

            mPrivacyPolicyLbl = (TextView) findViewById(R.id.dm_PpCp);
            // The two resource strings inserted by the format are the same strings passed to
            // stringWithBoldWords, so exactly those inserted phrases are bolded in the label.
            String ppStr = String.format(Locale.getDefault(), mContext.getString(R.string.vc_additionaldetails_txt_registrationuse), mContext.getString(R.string.privacypolicy), mContext.getString(R.string.vc_additionaldetails_txt_privacyandcookies));
            ArrayList<String> bold = new ArrayList<String>();
            bold.add(mContext.getString(R.string.privacypolicy));
            bold.add(mContext.getString(R.string.vc_additionaldetails_txt_privacyandcookies));

            mPrivacyPolicyLbl.setText(Utils.stringWithBoldWords(ppStr, bold));

            mTermsConditionsLbl = (TextView) findViewById(R.id.dm_TsCs);
            // Same pattern as above, with only the terms-and-conditions phrase inserted and
            // bolded.
            String tcsStr = String.format(Locale.getDefault(), mContext.getString(R.string.vc_additionaldetails_txt_confirmtotandcs), mContext.getString(R.string.termsandconditions));
            ArrayList<String> bold1 = new ArrayList<String>();
            bold1.add(mContext.getString(R.string.termsandconditions));
            mTermsConditionsLbl.setText(Utils.stringWithBoldWords(tcsStr, bold1));
        } else {
            updatesBtn = (ImageButton) findViewById(R.id.regUpdatesBtn);
            updatesBtn.setOnClickListener(this);
            updatesBtn.setSelected(true);

            offersBtn = (ImageButton) findViewById(R.id.regOffersBtn);
            offersBtn.setOnClickListener(this);
            offersBtn.setSelected(true);

            mTermsConditionsLbl = (TextView) findViewById(R.id.tcLbl);
            mPrivacyPolicyLbl = (TextView) findViewById(R.id.ppLbl);
            mCookiesUseLbl = (TextView) findViewById(R.id.cuLbl);
            mCookiesUseLbl.setOnClickListener(this);
        }

        // Both labels go through onClick, which opens a link or the privacy choice dialog.
        mTermsConditionsLbl.setOnClickListener(this);
        mPrivacyPolicyLbl.setOnClickListener(this);

        if (getIntent().getBooleanExtra("facebookReg", false)) {
            userDetails = new HashMap<String, String>();
        }

        // validateData checks the email under this same extra, so the field is only required when
        // it is also visible.
        boolean needsEmail = getIntent().getBooleanExtra("emailRequired", false);

        if (needsEmail) {
            emailAddressFld.setVisibility(View.VISIBLE);
        }

        if (getIntent().getBooleanExtra("facebookReg", false)) {
            // Default picker position keeps today's month and day but goes back 18 years; for
            // example, a current year of Y opens the picker on year Y-18.
            dob = Calendar.getInstance();
            dob.set(Calendar.YEAR, dob.get(Calendar.YEAR) - 18);

            dobFld = (EditText) findViewById(R.id.dobFld);
            dobFld.setVisibility(View.VISIBLE);
            dobFld.setOnClickListener(this);

            // Must run before setCurrentLocation and the country dialog, since both index
            // displayCountries and serverCountries.
            populateCountries();
            countryFld = (EditText) findViewById(R.id.countryFld);
            countryFld.setVisibility(View.VISIBLE);
            countryFld.setOnClickListener(this);
            // If permission is missing this starts a request; the answer arrives later in
            // onRequestPermissionsResult.
            checkLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so location broadcasts only update the
        // country field while the screen is in front.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("locationmanagerupdated"));

        if (getIntent().getBooleanExtra("facebookReg", false)) {
            // Only reads the location when the permission is already granted, so resuming never
            // starts a new permission prompt by itself.
            boolean canAccessLocation = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (canAccessLocation) {
                try {
                    setCurrentLocation();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts a request (after
     * a rationale dialog when the system asks for one) and returns false, so a false result means
     * "not yet", and the grant is handled in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean canAccess = false;

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.location));
                builder.setMessage(mContext.getString(R.string.locationexp)); 
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast holds because mContext was set to this activity in onCreate.
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, kLocationRequest);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, kLocationRequest);
            }
        } else {
            canAccess = true;
        }
        return canAccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case kLocationRequest:
                // The length check guards against an empty result array before index 0 is read.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        FiTLocationManager.getInstance();

                        try {
                            setCurrentLocation();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Takes the country name of the last known address and searches displayCountries
     * case-insensitively. On the first match it shows the localised name and stores the English
     * name from the same index. A null address, no match or no permission leaves both values
     * unchanged.
     */
    private void setCurrentLocation() throws IOException {
        boolean canAccessLocation = checkLocationPermission();

        if (canAccessLocation) {
            Address address = FiTLocationManager.getInstance().getLastAddress();

            if (address != null) {
                String countryName = address.getCountryName();

                for (int x = 0; x < displayCountries.length; x++) {
                    String country = displayCountries[x].toString();

                    if (country.equalsIgnoreCase(countryName)) {
                        countryFld.setText(country);

                        //also update the selected country value
                        selectedCountry = serverCountries[x].toString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * For each available locale, reads the country name in the default locale and in English, and
     * skips locales without a country, where both names are empty. Because HashMap compares
     * contents, several locales for the same country produce one pair. The pairs are sorted by
     * localised name, ignoring case, and split into the two parallel arrays.
     */
    private void populateCountries() {
        Locale[] locale = Locale.getAvailableLocales();

        ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

        for (Locale loc : locale) {
            String displayName = loc.getDisplayCountry(Locale.getDefault());
            String serverName = loc.getDisplayCountry(Locale.ENGLISH);

            if (displayName.length() > 0 && serverName.length() > 0) {
                HashMap<String, String> countryDict = new HashMap<String, String>();
                countryDict.put("displayName", displayName);
                countryDict.put("serverName", serverName);

                if (!temp.contains(countryDict)) {
                    temp.add(countryDict);
                }
            }
        }

        //sort by displayed country name
        Collections.sort(temp, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(final HashMap<String, String> lhs, final HashMap<String, String> rhs) {
                // Sorting the pairs, not the separate arrays, keeps each display name aligned with
                // its English name.
                return lhs.get("displayName").compareToIgnoreCase(rhs.get("displayName"));
            }
        });

        ArrayList<String> tempDisplay = new ArrayList<String>();
        ArrayList<String> tempServer = new ArrayList<String>();

        for (HashMap<String, String> map : temp) {
            tempDisplay.add(map.get("displayName"));
            tempServer.add(map.get("serverName"));
        }

        displayCountries = tempDisplay.toArray(new CharSequence[tempDisplay.size()]);
        serverCountries = tempServer.toArray(new CharSequence[tempServer.size()]);
    }

    /**
     * Subtracts calendar years only and ignores month and day. For example, a birth date in
     * December of year Y gives 1 in January of year Y+1, although only weeks have passed.
     */
    int getAge(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        int year1 = cal.get(Calendar.YEAR);

        cal.setTime(new Date());
        int year2 = cal.get(Calendar.YEAR);

        return year2 - year1;

    }

    private boolean validateData() {
        boolean valid = false;

        String twitterStr = twitterUsernameFld.getText().toString();
        String mobileStr = mobileNumberFld.getText().toString();
        String emailStr = emailAddressFld.getText().toString();
        String dobStr = dobFld.getText().toString();

        if (twitterStr.length() > 16) {
            Utils.simpleAlert(mContext, getString(R.string.twitterhandleinvalid));
        } else if (twitterStr.length() > 0 && !twitterStr.substring(0, 1).equals("@")) {
            Utils.simpleAlert(mContext, getString(R.string.twitterhandlemuststartwith));
        } else if (mobileStr.matches("[0-9]+") || mobileStr.length() <= 0) {
            if (getIntent().getBooleanExtra("emailRequired", false) && !Utils.isEmailValid(emailStr)) {
                Utils.simpleAlert(mContext, mContext.getString(R.string.emailaddressappearstobeinvalid));
            } else if (getIntent().getBooleanExtra("facebookReg", false) && dobStr.length() == 0) {
                Utils.simpleAlert(mContext, mContext.getString(R.string.dobmissing));
            } else if (getIntent().getBooleanExtra("facebookReg", false) && selectedCountry.length() == 0) {
                Utils.simpleAlert(mContext, mContext.getString(R.string.vc_personaldetails_txt_countrymissing));
            } else {
                valid = true;
            }
        } else {
            Utils.simpleAlert(mContext, getString(R.string.mobilenumberisinvalid));
        }

        return valid;
    }

    /**
     * Does nothing unless validation passes. The Facebook flow hands off to sendExtraFBDetails.
     * Otherwise the age is saved before the connection check, and the map is filled and sent with
     * nativeRegistration.
     */
    public void confirmBtnPressed(View v) {
        if (validateData()) {
            if (getIntent().getBooleanExtra("facebookReg", false)) {
                sendExtraFBDetails();
            } else {
                saveAge();

                if (!Utils.dataConnection(this)) {
                    Utils.simpleAlert(this, getString(R.string.offlineerror));
                } else {
                    if (favTeam != null) {
                        userDetails.put("supportsid", favTeam.getUuid());
                    }

                    // Empty fields are left out of the map rather than sent as empty strings.
                    if (twitterUsernameFld.getText().toString().length() > 0) {
                        userDetails.put("twitter", twitterUsernameFld.getText().toString());
                    }

                    if (mobileNumberFld.getText().toString().length() > 0) {
                        userDetails.put("mobile", mobileNumberFld.getText().toString());
                    }


                    // "terms" and "sendpush" are always sent as "1", whatever is on screen.
                    userDetails.put("terms", "1");
                    userDetails.put("sendpush", "1");

                    if ("dailymail".equalsIgnoreCase("dailymail")) {
                        // Each opt-in is sent as "1" if its button is selected and "0" otherwise,
                        // while "sendemail" is fixed at "1".
                        userDetails.put("optin1", String.format("%s", optIn1.isSelected() ? "1" : "0"));
                        userDetails.put("optin2", String.format("%s", optIn2.isSelected() ? "1" : "0"));
                        userDetails.put("optin3", String.format("%s", optIn3.isSelected() ? "1" : "0"));
                        userDetails.put("optin4", String.format("%s", optIn4.isSelected() ? "1" : "0"));

                        userDetails.put("sendemail", "1");

                    } else {
                        userDetails.put("sendemail", updatesBtn.isSelected() ? "1" : "0");
                        userDetails.put("betfredcontact", offersBtn.isSelected() ? "1" : "0");
                    }

                    RegistrationManager.getInstance(null).nativeRegistration(userDetails);
                }
            }
        }
    }

    /**
     * Adds only the non-empty fields, so a blank field means the key is absent. The date of birth
     * goes in as the "d/M/yyyy" text written by updateDobFld, and the country as its English name.
     */
    private void sendExtraFBDetails() {
        if (emailAddressFld.getText().toString().length() > 0) {
            userDetails.put("email", emailAddressFld.getText().toString());
        }

        if (twitterUsernameFld.getText().toString().length() > 0) {
            userDetails.put("twitter", twitterUsernameFld.getText().toString());
        }

        if (mobileNumberFld.getText().toString().length() > 0) {
            userDetails.put("mobile", mobileNumberFld.getText().toString());
        }

        if (dobFld.getText().toString().length() > 0) {
            userDetails.put("dob", dobFld.getText().toString());
        }

        if (selectedCountry.length() > 0) {
            userDetails.put("country", selectedCountry);
        }

        if (favTeam != null) {
            userDetails.put("supportsid", favTeam.getUuid());
        }

        userDetails.put("terms", "1");
        userDetails.put("sendpush", "1");

        if ("dailymail".equalsIgnoreCase("dailymail")) {
            userDetails.put("optin1", String.format("%s", optIn1.isSelected() ? "1" : "0"));
            userDetails.put("optin2", String.format("%s", optIn2.isSelected() ? "1" : "0"));
            userDetails.put("optin3", String.format("%s", optIn3.isSelected() ? "1" : "0"));
            userDetails.put("optin4", String.format("%s", optIn4.isSelected() ? "1" : "0"));

            userDetails.put("sendemail", "1");
        } else {
            userDetails.put("sendemail", updatesBtn.isSelected() ? "1" : "0");
            userDetails.put("betfredcontact", offersBtn.isSelected() ? "1" : "0");
        }

        // Must come after "dob" is put into the map, because saveAge parses that entry; finish
        // then closes this screen once the details are handed over.
        saveAge();
        RegistrationManager.getInstance(null).additionalDetailsEntered(userDetails);
        finish();
    }

    private void saveAge() {
        SimpleDateFormat sdf;

        try {
            // Parses "dd/MM/yyyy" in UK format and GMT. Single-digit day and month values from
            // updateDobFld still parse; for example, "5/3/2000" gives 5 March 2000. On a
            // ParseException nothing is stored, and the previous "age" value stays.
            sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

            Date date = sdf.parse(userDetails.get("dob"));
            Utils.setStoredIntegerKey("age", getAge(date), this);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dobFld) {
            // The picker opens on the dob calendar, so it shows the last chosen date or the
            // 18-years-ago default.
            DatePickerDialog dialog = new DatePickerDialog(mContext, this, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else if (v == countryFld) {

            // The list shows localised names, while the chosen index stores the English name in
            // selectedCountry and the localised one in the field.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.country));
            builder.setTitle(R.string.country)
                    .setItems(displayCountries, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            selectedCountry = serverCountries[which].toString();
                            countryFld.setText(displayCountries[which]);
                        }
                    });
            builder.create().show();
        }

        // Toggles flip the selected state that confirmBtnPressed and sendExtraFBDetails later send
        // as "1" or "0".
        if ("dailymail".equalsIgnoreCase("dailymail")) {
            if (v == optIn1) {
                optIn1.setSelected(!optIn1.isSelected());
            } else if (v == optIn2) {
                optIn2.setSelected(!optIn2.isSelected());
            } else if (v == optIn3) {
                optIn3.setSelected(!optIn3.isSelected());
            } else if (v == optIn4) {
                optIn4.setSelected(!optIn4.isSelected());
            } else if (v == mPrivacyPolicyLbl) {
                // The positive button opens the extra privacy link, the neutral button opens the
                // privacy policy link, and the negative button just dismisses the dialog.
                DialogInterface.OnClickListener tcsListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                LinkManager.getInstance().openLink(FiTConfig.kExtraPrivacyLink(), true, false, false);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                LinkManager.getInstance().openLink(FiTConfig.kPrivacyLink, true, false, false);
                            default:
                                break;
                        }
                    }
                };

                // Three buttons: the privacy policy (neutral), the privacy-and-cookies page
                // (positive) and cancel (negative), all handled by the listener above.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
                alertBuilder.setCancelable(true);
                alertBuilder.setNeutralButton(getString(R.string.privacypolicy), tcsListener);
                alertBuilder.setPositiveButton(getString(R.string.vc_additionaldetails_txt_privacyandcookies), tcsListener);
                alertBuilder.setNegativeButton(mContext.getString(R.string.cancel), tcsListener);
                alertBuilder.create();
                alertBuilder.show();
            } else if (v == mTermsConditionsLbl) {
                LinkManager.getInstance().openLink(FiTConfig.kTermsLink, true, false, false);
            }
        } else {
            if (v == updatesBtn) {
                updatesBtn.setSelected(!updatesBtn.isSelected());
            } else if (v == offersBtn) {
                offersBtn.setSelected(!offersBtn.isSelected());
            } else if (v == mTermsConditionsLbl) {
                LinkManager.getInstance().openLink(FiTConfig.kTermsLink, true, false, false);
            } else if (v == mPrivacyPolicyLbl) {
                LinkManager.getInstance().openLink(FiTConfig.kPrivacyLink, true, false, false);
            } else if (v == mCookiesUseLbl) {
                LinkManager.getInstance().openLink(FiTConfig.kCookiesLink, true, false, false);
            }
        }
    }

    /**
     * The DatePicker month is zero-based. Storing the chosen date in dob makes the next picker
     * open on it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dob.set(Calendar.YEAR, year);
        dob.set(Calendar.MONTH, monthOfYear);
        dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateDobFld(year, monthOfYear, dayOfMonth);
    }

    /**
     * Adds 1 to turn the zero-based month into its calendar number; for example, year 2000, month
     * 2, day 5 is shown as "5/3/2000".
     */
    private void updateDobFld(int year, int monthOfYear, int dayOfMonth) {
        dobFld.setText(new StringBuilder().append(dayOfMonth).append("/")
                .append(monthOfYear + 1).append("/").append(year));
    }

    /**
     * When the location manager broadcasts an update, the country lookup runs again, so a later
     * location fix can fill a field that was still empty.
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

}
