/*
 * Builds the registration step for email and password, filling each field and its confirmation
 * field from the hosting RegistrationActivity's userDetails when the view is created and again on
 * every resume. Both password fields are masked, and a label states the minimum length taken from
 * FiTConfig. validateFragment returns whether the current input is acceptable, checking in a fixed
 * order and reporting only the first problem. onPause hides the soft keyboard.
 */
package com.bridatro.goalus.regFragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.RegistrationActivity;

import java.util.Locale;

public class FiTRegEmailDetailsFrag extends Fragment {

    private String TAG = FiTRegEmailDetailsFrag.class.getCanonicalName();

    public EditText emailFld;
    private EditText confirmEmailFld;
    public EditText passwordFld;
    private EditText confirmPasswordFld;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.l_reg_email_details, container, false);

        mContext = getActivity();

        emailFld = (EditText) v.findViewById(R.id.regEmailAddressFld);
        confirmEmailFld = (EditText) v.findViewById(R.id.regConfirmEmailFld);
        passwordFld = (EditText) v.findViewById(R.id.regPasswordFld);
        confirmPasswordFld = (EditText) v.findViewById(R.id.regConfirmPasswordFld);

        // Formatted with the same minimum length that validateFragment enforces, so the hint and
        // the check use one value.
        TextView passwordLengthLbl = (TextView) v.findViewById(R.id.regPasswordInfoLbl);

        String msg = String.format(Locale.getDefault(),
                getString(R.string.passwordmustbeatleastcharacterslong),
                FiTConfig.kMinPasswordLength());

        passwordLengthLbl.setText(msg);

        // Both email fields get the stored email and both password fields the stored password, so
        // stored values pass the match checks without retyping.
        emailFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("email"));
        confirmEmailFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("email"));
        passwordFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("password"));
        passwordFld.setTypeface(Typeface.DEFAULT);
        passwordFld.setTransformationMethod(new PasswordTransformationMethod());

        confirmPasswordFld.setText(((RegistrationActivity) getActivity()).userDetails
                .optString("password"));
        confirmPasswordFld.setTypeface(Typeface.DEFAULT);
        confirmPasswordFld
                .setTransformationMethod(new PasswordTransformationMethod());

        Log.v(TAG, "Loaded...");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills all four fields from userDetails each time the fragment resumes, overwriting
        // anything typed but not yet stored there; the null check skips this when the activity has
        // no details object.
        if (((RegistrationActivity) getActivity()).userDetails != null) {

            emailFld.setText(((RegistrationActivity) getActivity()).userDetails
                    .optString("email"));
            confirmEmailFld.setText(((RegistrationActivity) getActivity()).userDetails
                    .optString("email"));
            passwordFld.setText(((RegistrationActivity) getActivity()).userDetails
                    .optString("password"));
            confirmPasswordFld.setText(((RegistrationActivity) getActivity()).userDetails
                    .optString("password"));
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        dismissKeyboard();
    }

    /**
     * A missing focused view raises an exception that is caught and printed, leaving the keyboard
     * as it is.
     */
    private void dismissKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the checks in order and shows one alert for the first failure, returning true only when
     * all pass; for example, if kMinPasswordLength() returned 8, "abc12" would fail the length
     * check even with a matching confirmation.
     */
    public boolean validateFragment() {
        boolean isValidated = false;

        try {

            // If any field is null, as before onCreateView, no check runs and the method returns
            // false, unlike the additional-details step where null fields pass.
            if (emailFld != null && confirmEmailFld != null
                    && passwordFld != null
                    && confirmPasswordFld != null) {

                String emailStr = emailFld.getText().toString();
                String emailConfirmStr = confirmEmailFld.getText().toString();
                String passwordStr = passwordFld.getText().toString();
                String passwordConfirmStr = confirmPasswordFld.getText()
                        .toString();

                // Email presence, format and match are checked before anything about the password,
                // so an empty email hides password problems until it is filled in.
                if (emailStr.equals("")) {

                    Utils.simpleAlert(getActivity(),
                            mContext.getString(R.string.emailaddressismissing));
                    Log.v(TAG, "Email address missing");

                } else if (!Utils.isEmailValid(emailStr)) {

                    Utils.simpleAlert(getActivity(),
                            mContext.getString(R.string.emailaddressappearstobeinvalid));
                    Log.v(TAG, "Email address invalid");

                } else if (!emailStr.equals(emailConfirmStr)) {

                    Utils.simpleAlert(getActivity(),
                            mContext.getString(R.string.emailaddressesdonotmatch));
                    Log.v(TAG, "Email addresses do no match");

                } else if (passwordStr.equals("")) {

                    Utils.simpleAlert(getActivity(), mContext.getString(R.string.passwordismissing));
                    Log.v(TAG, "Password is missing");

                } else if (passwordStr.length() < FiTConfig.kMinPasswordLength()) {

                	String msg = String.format(Locale.getDefault(),
                			getString(R.string.passwordmustbeatleast),
                			FiTConfig.kMinPasswordLength());
                	
                	// The alert text embeds the minimum length from FiTConfig, formatted in the
                	// default locale.
                	Utils.simpleAlert(mContext, msg);

                } else if (!passwordStr.equals(passwordConfirmStr)) {

                    Utils.simpleAlert(getActivity(), mContext.getString(R.string.passwordsdonotmatch));
                    Log.v(TAG, "Passwords do no match");

                } else {
                    isValidated = true;
                }
            }
        } catch (Exception e) {
            // Any exception in the checks is printed and the method returns false, so the step is
            // blocked without an alert.
            e.printStackTrace();
        }
        return isValidated;
    }

}
