/*
 * Builds the registration step that collects an optional Twitter handle, mobile number and
 * supported team, prefilling them from the hosting RegistrationActivity's userDetails. Tapping the
 * team field hands off to that activity's team screen, and updateTeamSupported writes the chosen
 * name back. onCreateView wires opt-in toggle buttons and terms and privacy labels to this
 * fragment's onClick, picking one of two view sets by a branch condition that onClick repeats.
 * onClick then toggles a button's selected state or opens a link through LinkManager, while
 * validateFragment reports whether the typed values are acceptable and onPause hides the soft
 * keyboard.
 */
package com.bridatro.goalus.regFragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.RegistrationActivity;
import com.bridatro.goalus.manager.LinkManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click listener, so one onClick tells the tapped view apart by comparing
 * references against the stored fields.
 */
public class FiTRegAdditionalDetailsFrag extends Fragment implements
        View.OnClickListener {

    private String TAG = FiTRegAdditionalDetailsFrag.class.getCanonicalName();

    public EditText twitterUsernameFld;
    public EditText mobileNumberFld;
    private TextView mTermsConditionsLbl;
    private TextView mPrivacyPolicyLbl;

    public EditText teamSupportedFld;

    private TextView mCookiesUseLbl;

    /**
     * The selected state of these toggles is the only record of the user's choice kept here;
     * onClick flips it on each tap.
     */
    public ImageButton updatesBtn;
    public ImageButton offersBtn;

    /**
     * Four opt-in toggles used by the first layout branch; like the buttons above, each holds its
     * choice in its selected state.
     */
    public ImageButton optIn1;
    public ImageButton optIn2;
    public ImageButton optIn3;
    public ImageButton optIn4;


    /**
     * Set to the hosting activity in onCreateView and used for string lookups in validateFragment,
     * so it is null until the view has been created.
     */
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.l_reg_additional_details, container, false);

        mContext = getActivity();

        twitterUsernameFld = (EditText) v.findViewById(R.id.twitterUsernameFld);
        mobileNumberFld = (EditText) v.findViewById(R.id.mobileNumberFld);
        teamSupportedFld = (EditText) v.findViewById(R.id.teamSupportedFld);

        // Tapping the team field does not edit it; it asks the host activity to start its
        // supported-team screen instead.
        teamSupportedFld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((RegistrationActivity) getActivity())
                        .startSupportedTeamActivity();
            }
        });

        // Prefills each field from the matching key of the activity's userDetails; the cast
        // requires the host to be a RegistrationActivity, otherwise a ClassCastException is
        // thrown.
        teamSupportedFld.setText(((RegistrationActivity) getActivity()).userDetails.optString("supports"));

        twitterUsernameFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("twitter"));
        mobileNumberFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("mobile"));


        // Partner-specific layout
        if("dailymail".equalsIgnoreCase("dailymail")) {
            optIn1 = (ImageButton) v.findViewById(R.id.optIn1Btn);
            optIn1.setOnClickListener(this);
            optIn2 = (ImageButton) v.findViewById(R.id.optIn2Btn);
            optIn2.setOnClickListener(this);
            optIn3 = (ImageButton) v.findViewById(R.id.optIn3Btn);
            optIn3.setOnClickListener(this);
            optIn4 = (ImageButton) v.findViewById(R.id.optIn4Btn);
            optIn4.setOnClickListener(this);

            mPrivacyPolicyLbl = (TextView) v.findViewById(R.id.dm_PpCp);

            // Fills the format resource with two link names, and the same two resource strings are
            // passed to stringWithBoldWords so those phrases show in bold inside the label.
            String ppStr = String.format(
                    Locale.getDefault(),
                    mContext.getString(R.string.vc_additionaldetails_txt_registrationuse),
                    mContext.getString(R.string.privacypolicy),
                    mContext.getString(R.string.vc_additionaldetails_txt_privacyandcookies));

            ArrayList<String> boldWords = new ArrayList<String>();
            boldWords.add(mContext.getString(R.string.privacypolicy));
            boldWords.add(mContext.getString(R.string.vc_additionaldetails_txt_privacyandcookies));

            mPrivacyPolicyLbl.setText(Utils.stringWithBoldWords(ppStr, boldWords));

            mTermsConditionsLbl = (TextView) v.findViewById(R.id.dm_TsCs);

            // Same approach with a single bold phrase for the terms label.
            String tcsStr = String.format(Locale.getDefault(), mContext
                    .getString(R.string.vc_additionaldetails_txt_confirmtotandcs), mContext
                    .getString(R.string.termsandconditions));

            ArrayList<String> boldWords1 = new ArrayList<String>();
            boldWords1.add(mContext.getString(R.string.termsandconditions));

            mTermsConditionsLbl.setText(Utils.stringWithBoldWords(tcsStr, boldWords1));

        } else {
            // Alternative layout: two toggles plus separate terms, privacy and cookies labels,
            // each opening its own link in onClick.
            updatesBtn = (ImageButton) v.findViewById(R.id.regUpdatesBtn);
            updatesBtn.setOnClickListener(this);
            offersBtn = (ImageButton) v.findViewById(R.id.regOffersBtn);
            offersBtn.setOnClickListener(this);

            mTermsConditionsLbl = (TextView) v.findViewById(R.id.tcLbl);
            mPrivacyPolicyLbl = (TextView) v.findViewById(R.id.ppLbl);

            mCookiesUseLbl = (TextView) v.findViewById(R.id.cuLbl);
            mCookiesUseLbl.setOnClickListener(FiTRegAdditionalDetailsFrag.this);
        }

        // Registered after the branch because both branches assign these two labels, though from
        // different view ids.
        mTermsConditionsLbl.setOnClickListener(this);
        mPrivacyPolicyLbl.setOnClickListener(this);


        Log.v(TAG, "Loaded...");

        return v;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Hides the keyboard when this step stops being in the foreground.
        dismissKeyboard();
    }

    private void dismissKeyboard() {
        try {
            // isAcceptingText serves as the check for an open keyboard; if no view has focus,
            // getCurrentFocus returns null and the resulting exception, like any other here, is
            // caught and only printed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the two free-text fields in order and stops at the first failure, showing one alert
     * and returning false; empty values pass every check, so both fields are optional.
     */
    public boolean validateFragment() {
        boolean isValidated = false;

        String twitterStr = "";
        String mobileStr = "";

        // A null field, as before onCreateView runs, is treated as empty and therefore passes.
        if (twitterUsernameFld != null) {
            twitterStr = twitterUsernameFld.getText().toString();
        }
        if (mobileNumberFld != null) {
            mobileStr = mobileNumberFld.getText().toString();
        }

        // Lengths up to 16 characters, counting the @, are accepted; a 17-character handle is
        // rejected here before the @ check runs.
        if (twitterStr.length() > 16) {

            Utils.simpleAlert(getActivity(),
                    mContext.getString(R.string.twitterhandleinvalid));
            Log.v(TAG, "Twitter handle invalid - must be less than 16 characters");

        } else if (twitterStr.length() > 0
                && !twitterStr.substring(0, 1).equals("@")) {

            // Reached for a non-empty handle whose first character is not @, so "goal" fails while
            // "@goal" passes.
            Utils.simpleAlert(getActivity(), mContext.getString(R.string.twitterhandlemuststartwith));
            Log.v(TAG, "Twitter handle must start with the @ symbol");

        } else if (!mobileStr.matches("[0-9]+") && mobileStr.length() > 0) {

            // Reached when the number holds anything but ASCII digits, such as a leading + or a
            // space in "07700 900"; an empty number skips this branch because of the length test.
            Utils.simpleAlert(getActivity(), mContext.getString(R.string.mobilenumberisinvalid));
            Log.v(TAG, "Mobile number is invalid");

        } else {
            isValidated = true;
        }

        return isValidated;
    }

    /**
     * Writes the given name into the team field; teamSupportedFld is null until onCreateView runs,
     * so calling this earlier throws a NullPointerException.
     */
    public void updateTeamSupported(String teamName) {
        teamSupportedFld.setText(teamName);
    }

    /**
     * Matches the tapped view by reference against the fields set in onCreateView; the outer
     * condition must match the one there, since the other branch's fields stay null and never
     * match.
     */
    @Override
    public void onClick(View v) {
        if("dailymail".equalsIgnoreCase("dailymail")) {
            // Each opt-in toggle flips its own selected state on every tap.
            if (v == optIn1) {
                optIn1.setSelected(!optIn1.isSelected());
            } else if (v == optIn2) {
                optIn2.setSelected(!optIn2.isSelected());
            } else if (v == optIn3) {
                optIn3.setSelected(!optIn3.isSelected());
            } else if (v == optIn4) {
                optIn4.setSelected(!optIn4.isSelected());
            } else if (v == mPrivacyPolicyLbl) {
                // One listener serves all three dialog buttons and tells them apart by the which
                // code: positive opens the extra privacy link, neutral the standard privacy link,
                // and negative just closes the dialog.
                DialogInterface.OnClickListener tcsListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:

                                LinkManager.getInstance().openLink(FiTConfig.kExtraPrivacyLink(),
                                        true, false, false);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:

                                LinkManager.getInstance().openLink(FiTConfig.kPrivacyLink,
                                        true, false, false);
                                break;

                            default:
                                break;
                        }
                    }
                };

                // The neutral and positive labels are the same two phrases shown in bold in the
                // privacy label, so each bold phrase has a matching choice in the dialog.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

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
            // In this branch each label maps straight to its own link without a dialog.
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
}
