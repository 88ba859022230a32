/*
 * Collects an email and password for a native sign-in and can pre-fill the email from a JSON
 * string passed as the "gigyaObject" extra. signIn checks both fields locally and only then hands
 * them to RegistrationManager.nativeLogin, without observing the result here. passwordReminder
 * opens a dialog whose Send button posts the typed address and brand id to the password-reminder
 * URL, then shows the server's "description" in an alert. help opens an email composer addressed
 * to the help address, with the app version in the subject.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.RegistrationManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends Activity {

	private Context mContext;
    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * This stays null when the extra is absent or fails to parse, and onCreate checks for null
     * before reading it.
     */
    private JSONObject gigyaUser;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.l_sign_in_screen);

        if (this.getIntent().hasExtra("gigyaObject")) {
            // A parse failure is only logged, which leaves gigyaUser null and the email field
            // empty.
            try {
                gigyaUser = new JSONObject(this.getIntent().getStringExtra("gigyaObject"));
            } catch (JSONException e) {
                Log.v(SignInActivity.class.getCanonicalName(), e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

		mContext = this;

        emailEdit = ((EditText) findViewById(R.id.edit_email));
        passwordEdit = ((EditText) findViewById(R.id.edit_password));
        // The typeface is set explicitly to the default, and the transformation method masks the
        // typed characters.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        if (gigyaUser != null) {
            // optString falls back to "" when the object has no "email" key, so the field is left
            // empty in that case.
            emailEdit.setText(gigyaUser.optString("email", ""));
        }
	}

	public void help(final View v) {
		final Intent sign = new Intent(Intent.ACTION_SEND);
		sign.setType("text/plain");
		sign.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] { mContext
						.getString(R.string.help_email) });

		// The subject is the app title and version joined by a space, for example "<title>
		// <version>".
		sign.putExtra(Intent.EXTRA_SUBJECT,
                String.format(Locale.getDefault(), "%s %s", this.getString(R.string.goalfantasyfootball), Utils.getVersion(this)));

		sign.putExtra(Intent.EXTRA_TEXT,
				this.getString(R.string.sendfrommyandroid));

		try {
			this.startActivity(Intent.createChooser(sign,
					mContext
							.getString(R.string.chooseanapplication)));
		} catch (final ActivityNotFoundException ex) {
			Toast.makeText(
					this,
					mContext
							.getString(R.string.therearenoemailclientsinstalled),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void cancel(final View v) {
		// Cancel behaves exactly like the system back button.
		this.onBackPressed();
	}

    public void passwordReminder(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_password_reminder_request_title));

        // Set up the input
        final EditText input = new EditText(this);
        // Combining the text class with the email-address variation asks for a keyboard suited to
        // addresses.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.sendTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is passed on as-is, and sendPasswordReminder does the validation.
                sendPasswordReminder(input.getText().toString());
            }
        });
        builder.setNegativeButton(getString(R.string.cancelTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

	public void signIn(final View v) {
		// nativeLogin is reached only when both local checks pass.
		if (validateUserInput()) {

			RegistrationManager.getInstance(this).nativeLogin(emailEdit.getText().toString(),
                    passwordEdit.getText().toString());
		}
	}

	/**
	 * Rules are checked in order, email format first, then password length, and only the first
	 * failure is shown. For example, if kMinPasswordLength returned 6, "abc12" would produce the
	 * passwordmustbeatleast message formatted with 6. The method returns true only when neither
	 * rule fails.
	 */
	private boolean validateUserInput() {

		if (!Utils.isEmailValid(emailEdit.getText().toString())) {
			Utils.simpleAlert(mContext, getString(R.string.emailaddressappearstobeinvalid));

		} else if (passwordEdit.getText().toString().length() < FiTConfig.kMinPasswordLength()) {
			final String msg = String.format(Locale.getDefault(), this.getString(R.string.passwordmustbeatleast),
                    FiTConfig.kMinPasswordLength());
			Utils.simpleAlert(mContext, msg);
		} else {
			return true;
		}

		return false;
	}

    private void sendPasswordReminder(String email) {
        // There are three outcomes: an invalid address alert, an offline alert, or a loading
        // overlay followed by the POST.
        if (Utils.isEmailValid(email)) {
            if (Utils.dataConnection(mContext)) {
                LoadingView.showLoading(mContext, true);

                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("brand", FiTConfig.kBrandId());

                RequestManager.post(FiTConfig.g_passwordreminder_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        // The overlay is dismissed before parsing, so it closes even when the body
                        // is not valid JSON. onFailure dismisses it as well.
                        LoadingView.dismissLoading();
                        try {
                            // The body is decoded with the platform default charset and must
                            // contain a "description" key. Otherwise JSONException leads to the
                            // generic requestFailed alert.
                            JSONObject response = new JSONObject(new String(bytes));
                            Utils.simpleAlert(mContext, response.getString("description"));
                        } catch (JSONException e) {
                            Utils.simpleAlert(mContext, mContext.getString(R.string.requestFailed));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        LoadingView.dismissLoading();

                        // Show alert on failure
                        Utils.simpleAlert(mContext, mContext.getString(R.string.requestFailed));
                    }
                });
            }
            else
                Utils.simpleAlert(mContext, getString(R.string.offlineerror));
        }
        else
            Utils.simpleAlert(mContext, getString(R.string.emailaddressappearstobeinvalid));
    }
}
