/*
 * Coordinates sign-in and sign-up across two back ends: the Gigya accounts SDK and the app's own
 * server, which is reached through RequestManager posts. The public entry points are provider
 * login, native login and native registration. Each one first clears the previous attempt's data.
 * If a Gigya session is still valid, it records the pending action and logs out, and onLogout
 * later replays that action. Gigya's onLogin callback fetches the user's info and then posts
 * either the Gigya user or the held credentials to the server. Server replies go through the
 * handle*Complete methods, which open and store the session, start data loading and switch
 * screens, or pass an embedded Gigya error to handleGigyaError. All of these steps share the
 * mutable fields and the static appContext, which the provider login and the new-user tracking
 * cast to Activity.
 */
package com.bridatro.goalus.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.DataStore;
import com.bridatro.goalus.FiTApplication;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.TutorialActivity;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this object as Gigya's accounts listener, so onLogin and onLogout for
 * SDK logins and logouts arrive here and continue the flows started by the public methods.
 */
public class RegistrationManager implements GSAccountsEventListener {
    /**
     * Created lazily by getInstance. It is the object Gigya calls back, because the constructor
     * registered it as the listener.
     */
    private static RegistrationManager instance;
    /**
     * Replaced on every getInstance call that passes a non-null context. Dialogs, activity starts,
     * loading views and the Activity casts all use whichever context was passed last, including
     * inside callbacks that arrive later.
     */
    private static Context appContext;

    private static String TAG = RegistrationManager.class.getCanonicalName();

    // Gigya error codes
    private static final int kGSErrorAccountPendingRegistration = 206001;
    /**
     * These three codes each pick a dedicated branch in handleGigyaError; every other code falls
     * through to the generic alert showing the error text.
     */
    private static final int kGSErrorPendingVerification = 206002;
    private static final int kGSErrorLoginIDExists = 403043;

    // Member vars that can be reset
    private String regToken, gigyaLoginID;
    /**
     * The native credentials are held for three later uses: replay after a forced logout, a native
     * re-login from requestUserInfo, and a resend with the account password from the link prompt.
     */
    private String email, password;
    /**
     * True only while a native login is waiting for a logout to finish; onLogout posts the held
     * credentials and then clears this flag.
     */
    private boolean nativeLogin;
    /**
     * Set by additionalDetailsEntered. signInWithGigyaUser later copies its supportsid, twitter
     * and mobile values into the social sign-in post.
     */
    private HashMap<String, String> additionalDetails;
    /**
     * Holds the Gigya user info from a social login, so the link prompt can resend it with a
     * password or read its email for a reminder.
     */
    private GSObject gigyaUser;
    /**
     * The provider name waiting for a logout to finish. onLogout restarts the provider login with
     * it and then sets it back to null.
     */
    private String loginProvider;
    /**
     * Decides in requestUserInfo whether the Gigya login becomes a social sign-in post or a repeat
     * of the native login.
     */
    private boolean isSocial;
    /**
     * Registration fields held while a logout finishes; onLogout posts them and then drops the
     * reference.
     */
    private HashMap<String, String> pendingUserDetails;

    /**
     * Synchronized, so concurrent first calls still create a single instance. A null context
     * leaves the previously stored appContext in place, so callers that have no context keep using
     * the last one that was set.
     */
    public static synchronized RegistrationManager getInstance(Context _context) {
        if (_context != null) {
            appContext = _context;
        }

        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
    }

    /**
     * Registering here routes Gigya's onLogin and onLogout to this singleton; nothing else in this
     * class sets the listener.
     */
    private RegistrationManager() {
        GSAPI.getInstance().setAccountsEventListener(this);
    }

    /**
     * Starts a social login. If a valid Gigya session exists, the provider is remembered and a
     * logout is issued. onLogout then calls this method again, finds no valid session and opens
     * the provider UI. Any exception from the login call, such as appContext not being an
     * Activity, is printed and swallowed, so the user sees no alert.
     */
    public void loginWithProvider(String provider) {
        // reset clears the previous attempt but keeps loginProvider, so a replay started from
        // onLogout still has its provider when it gets here.
        reset();
        isSocial = true;

        GSSession session = GSAPI.getInstance().getSession();
        if (session != null && session.isValid()) {
            this.loginProvider = provider;
            GSAPI.getInstance().logout();
        } else {
            try
            {
                doLoginWithProvider(provider);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same deferral as the provider path. With a valid Gigya session, the credentials
     * are kept, the flag is set and a logout is issued, and onLogout posts them afterwards.
     * Without one, they are posted immediately with no extra account password.
     */
    public void nativeLogin(String email, String password) {
        reset();
        this.email = email;
        this.password = password;

        GSSession session = GSAPI.getInstance().getSession();
        if (session != null && session.isValid()) {
            nativeLogin = true;
            GSAPI.getInstance().logout();
        } else {
            doNativeLogin(this.email, this.password, null);
        }
    }

    /**
     * Posts the registration fields, after a logout if a Gigya session is valid. Until then the
     * caller's map is kept by reference in pendingUserDetails, so changes the caller makes to it
     * before the logout completes are what get posted.
     */
    public void nativeRegistration(HashMap<String, String> userDetails) {
        reset();

        GSSession session = GSAPI.getInstance().getSession();
        if (session != null && session.isValid()) {
            pendingUserDetails = userDetails;
            GSAPI.getInstance().logout();
        } else {
            doNativeRegistration(userDetails);
        }
    }

    /**
     * Sync existing user info with the server
     */
    public void syncUser() {

        // Without an open default session id nothing is sent. The reply is only logged, whether it
        // succeeds or fails, so the caller gets no result.
        if (SessionManager.getInstance().getDefaultSessionID() != null) {
            RequestParams dict = new RequestParams();

            dict.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

            RequestManager.post(FiTConfig.g_setexistinguserinfo_url, dict, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.v(TAG, "GIGYA - syncUser success");
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.v(TAG, "GIGYA - syncUser failure");
                }
            });
        }
    }


    /**
     * Receives the fields collected on the additional-details screen after a pending-registration
     * error. They are kept for the later social sign-in post and also written to the pending Gigya
     * account. That write needs the regToken that handleGigyaError stored earlier.
     */
    public void additionalDetailsEntered(HashMap<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
        addPendingData(additionalDetails);
    }

    /**
     * Clears only the data of the current attempt. loginProvider, nativeLogin and
     * pendingUserDetails are left untouched because they carry an action across a logout to
     * onLogout. Clearing them here would cancel that replay.
     */
    private void reset() {
        regToken = null;
        gigyaLoginID = null;

        email = password = null;

        additionalDetails = null;
        gigyaUser = null;
        isSocial = false;
    }

    /**
     * Opens the Gigya provider login UI with the provider name and the configured registration
     * source. A zero error code only means the UI flow started; the real sign-in continues in
     * onLogin. A non-zero code goes to handleGigyaError with no server object.
     */
    private void doLoginWithProvider(String provider) throws Exception
    {
        Log.v(TAG, "GIGYA - attempting doLoginWithProvider");

        // The loading view is dismissed in the response callback, whichever way the response turns
        // out.
        LoadingView.showLoading(appContext, false);

        GSObject params = new GSObject();
        params.put("provider", provider);
        params.put("regSource", FiTConfig.kRegSource());

        // The cast requires appContext to be the Activity hosting the login. A different context
        // type throws, and loginWithProvider catches the exception.
        GSAPI.getInstance().login((Activity) appContext, params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();

                int responseCode = gsResponse.getErrorCode();
                if (responseCode == 0) {
                    Log.v(TAG, "GIGYA - doLoginWithProvider success");
                    // user logs in via the provider UI
                } else {
                    handleGigyaError(gsResponse, null);
                }
            }
        }, false, null);
    }

    /**
     * Posts email, password, device fields and the brand id to the server's login endpoint.
     * fitPassword is added only when answering the link-accounts prompt through
     * resendLoginRequestWithPassword. Success hands the body to handleLoginComplete. Failure
     * passes null, which shows the generic sign-in-failed alert even if the server sent a body.
     */
    private void doNativeLogin(String email, String password, String fitPassword) {
        RequestParams dict = new RequestParams();

        dict.put("email", email);
        dict.put("password", password);

        if (fitPassword != null)
            dict.put("fitpassword", fitPassword);

        dict.put("brand", FiTConfig.kBrandId());

        for (Map.Entry<String, Object> pair : standardExtraDetails().entrySet()) {
            dict.put(pair.getKey(), pair.getValue());
        }

        // Shown only after the request parameters are built; handleLoginComplete dismisses it on
        // both outcomes.
        LoadingView.showLoading(appContext, false);

        RequestManager.post(FiTConfig.g_login_url, dict, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.v(TAG, "GIGYA - doNativeLogin success");

                handleLoginComplete(bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.v(TAG, "GIGYA - doNativeLogin failure");

                handleLoginComplete(null);
            }
        });
    }

    /**
     * Copies every caller field into the post first, then the device fields, then the brand id. On
     * failure, handleRegistrationComplete receives null, which shows the registration-failed
     * alert.
     */
    private void doNativeRegistration(HashMap<String, String> userDetails) {
        RequestParams dict = new RequestParams();

        for (Map.Entry<String, String> pair : userDetails.entrySet()) {
            dict.put(pair.getKey(), pair.getValue());
        }

        for (Map.Entry<String, Object> pair : standardExtraDetails().entrySet()) {
            dict.put(pair.getKey(), pair.getValue());
        }

        dict.put("brand", FiTConfig.kBrandId());

        LoadingView.showLoading(appContext, false);

        RequestManager.post(FiTConfig.g_add_user_url, dict, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.v(TAG, "GIGYA - doNativeRegistration success");
                handleRegistrationComplete(bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.v(TAG, "GIGYA - doNativeRegistration failure");
                handleRegistrationComplete(null);
            }
        });
    }

    /**
     * Handles Gigya errors from two sources: an SDK response, or the gigyaerror object that the
     * server embeds in a login or registration reply. When a server object is given, it is read
     * before the SDK response for both regToken and errorCode. The stored regToken is what the
     * follow-up calls use: finalize, setAccountInfo, linkAccounts and resendVerificationCode. A
     * JSON, missing-key or null-pointer exception is printed and ends handling with no alert.
     */
    private void handleGigyaError(GSResponse gsResponse, JSONObject serverResponse) {
        try {
            if (serverResponse != null && serverResponse.has("regToken")) {
                regToken = serverResponse.getString("regToken");
            } else if (gsResponse != null && gsResponse.getData().containsKey("regToken")) {
                regToken = gsResponse.getData().getString("regToken");
            }

            // The server object's errorCode wins when it is present; otherwise the SDK response's
            // code is used.
            int errorCode = 0;
            if (serverResponse != null && serverResponse.has("errorCode")) {
                errorCode = serverResponse.getInt("errorCode");
            } else {
                errorCode = gsResponse.getErrorCode();
            }

            // Pending registration means the account lacks required data. Registration is
            // finalized straight away only if an email source exists and the SDK data contains a
            // terms entry. Otherwise the additional-details screen opens, and it asks for an email
            // only when none was found.
            if (errorCode == kGSErrorAccountPendingRegistration) {
                // FB registration missing email
                String responseEmail = null;
                String responseProfileEmail = null;

                boolean termsCheckAllFields = false;

                if (gsResponse != null) {
                    GSObject gsData = gsResponse.getData();
                    if (gsData != null) {
                        if (gsData.containsKey("email")) {
                            responseEmail = gsData.getString("email");
                        }
                        if (gsData.containsKey("profile") && gsData.getObject("profile").containsKey("email")) {
                            responseProfileEmail = gsData.getObject("profile").getString("email");
                        }
                        if (gsData.containsKey("data") && gsData.getObject("data").containsKey("terms")) {
                            termsCheckAllFields = true;
                        }
                    }
                }

                boolean emailCheckResults = false;
                // Any one source is enough, and a non-null server object counts even without an
                // email key. For example, with a server object and no SDK response,
                // emailCheckResults is true but termsCheckAllFields stays false. The details
                // screen then opens with emailRequired false.
                if (!(serverResponse == null && responseEmail == null && responseProfileEmail == null)) {
                    emailCheckResults = true;
                }

                if (emailCheckResults && termsCheckAllFields) {
                    finalizeRegistration();

                } else {
                    // facebookReg is always true in this branch, even when the pending account
                    // came through the native login path.
                    Intent i = new Intent(appContext, com.bridatro.goalus.activity.AdditionalDetailsActivity.class);
                    i.putExtra("facebookReg", true);
                    i.putExtra("emailRequired", !emailCheckResults);
                    appContext.startActivity(i);
                }
            } else if (errorCode == kGSErrorLoginIDExists) {
                // Account Exists
                if (serverResponse != null) {
                    // A server object supplies only existingLoginID. If the key is absent,
                    // gigyaLoginID stays null from reset and no prompt appears.
                    if (serverResponse.has("existingLoginID")) {
                        gigyaLoginID = serverResponse.getString("existingLoginID");
                    }
                } else if (gsResponse != null) {
                    // The empty-string default makes an absent loginID look empty, so the SDK path
                    // falls back to existingLoginID and then to null.
                    String loginID = gsResponse.getString("loginID", "");
                    if (loginID.length() > 0) {
                        gigyaLoginID = gsResponse.getString("loginID", null);
                    } else {
                        gigyaLoginID = gsResponse.getString("existingLoginID", null);
                    }
                }

                // Without a login id this branch ends silently; the user sees no dialog or alert
                // for this error.
                if (gigyaLoginID != null) {
                    // popup password alert to link accounts
                    AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                    alert.setTitle(gigyaLoginID);
                    alert.setMessage(appContext.getString(R.string.link));
                    final EditText edittext = new EditText(appContext);
                    edittext.setHintTextColor(ContextCompat.getColor(appContext, R.color.kOctonaryColourON));
                    edittext.setHint(appContext.getString(R.string.password));
                    edittext.setSingleLine(true);
                    edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    alert.setView(edittext);

                    alert.setPositiveButton(appContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Submit if valid password
                            String password = edittext.getText().toString();
                            // Only emptiness is checked here. An empty entry shows the
                            // minimum-length text, formatted with FiTConfig.kMinPasswordLength(),
                            // and the dialog does not reopen.
                            if (password.length() > 0) {
                                linkAccounts(password);
                            } else {
                                String msg = String.format(Locale.getDefault(), appContext.getString (R.string.passwordmustbeatleast), FiTConfig.kMinPasswordLength());
                                Utils.simpleAlert(appContext, msg);
                            }
                        }
                    });
                    alert.setNegativeButton(appContext.getString(R.string.cancelTitle), null);
                    alert.show();

                }
            } else if (errorCode == kGSErrorPendingVerification) {
                // Resend Verification email
                AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                // The dialog's title is the app name. The prompt offers to resend the verification
                // message, optionally to an email typed into the field.
                alert.setTitle(appContext.getString(R.string.app_name));
                alert.setMessage(appContext.getString(R.string.resendverification));
                final EditText edittext = new EditText(appContext);
                edittext.setHintTextColor(ContextCompat.getColor(appContext, R.color.kOctonaryColourON));
                edittext.setHint(appContext.getString(R.string.emailaddress));
                edittext.setSingleLine(true);
                edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                alert.setView(edittext);

                alert.setPositiveButton(appContext.getString(R.string.submitTitle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The text is passed even when empty. resendVerification then leaves out
                        // the email and sends only regToken.
                        resendVerification(edittext.getText().toString());
                    }
                });
                alert.setNegativeButton(appContext.getString(R.string.cancelTitle), null);
                alert.show();

            } else {
                // Generic error handling
                String msg = "";
                // The server object's errorDetails is used when a server object exists; if that
                // key is missing, the catch ends handling with no alert. Otherwise the SDK error
                // message is logged and shown.
                if (serverResponse != null) {
                    msg = serverResponse.getString("errorDetails");
                }
                else if (gsResponse != null) {
                    Log.v(TAG, gsResponse.getErrorMessage());
                    msg = gsResponse.getErrorMessage();
                }

                Utils.simpleAlert(appContext, msg);
            }

        } catch (JSONException | GSKeyNotFoundException | NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks Gigya to finish the pending registration identified by regToken. A success does nothing
     * more here, because the flow continues when Gigya calls onLogin. An error loops back into
     * handleGigyaError, which may show another prompt or screen.
     */
    private void finalizeRegistration() {
        LoadingView.showLoading(appContext, false);

        GSObject params = new GSObject();
        params.put("regToken", regToken);

        GSAPI.getInstance().sendRequest("accounts.finalizeRegistration", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();

                try {
                    if (gsResponse.getErrorCode() == 0) {
                        Log.v(TAG, "Success waiting for delegate callback");
                        // Wait for Delegate callback
                    } else {
                        handleGigyaError(gsResponse, null);
                    }

                } catch (  Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Writes the extra details to the pending Gigya account through accounts.setAccountInfo.
     * Registration is finalized only if that write returns code zero. The profile is added only
     * when at least one profile field was present.
     */
    private void addPendingData(HashMap<String, String> additionalDetails) {
        LoadingView.showLoading(appContext, false);

        GSObject params = new GSObject();
        params.put("regToken", regToken);
        params.put("data", buildJSONGigyaData(additionalDetails));

        String profileVars = buildJSONGigyaProfile(additionalDetails);
        if (profileVars != null) {
            params.put("profile", profileVars);
        }

        GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();

                try {
                    if (gsResponse.getErrorCode() == 0) {
                        finalizeRegistration();
                    } else {
                        handleGigyaError(gsResponse, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Called from onLogin with the logged-in UID. It continues only while no server session is
     * open yet. For a social login, the fetched user data is stored and posted to the server. For
     * a native login, the held credentials are posted again.
     */
    private void requestUserInfo(String uid) {

        Log.v(TAG, "GIGYA - attempting requestUserInfo");

        LoadingView.showLoading(appContext, false);

        GSObject params = new GSObject();
        params.put("UID", uid);

        GSAPI.getInstance().sendRequest("socialize.getUserInfo", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();

                try {
                    if (gsResponse.getErrorCode() == 0) {

                        Log.v(TAG, "GIGYA - requestUserInfo success");

                        if (SessionManager.getInstance().getDefaultSessionID() == null) {
                            if (isSocial) {
                                gigyaUser = gsResponse.getData();
                                signInWithGigyaUser(gigyaUser, null);
                            } else {
                                // After reset both credentials are null. A native-path login event
                                // with nothing held therefore stops here without any alert.
                                if (email != null && password != null) {
                                    doNativeLogin(email, password, null);
                                }
                            }
                        }
                    } else {
                        Log.v(TAG, "GIGYA - requestUserInfo failure");
                        handleGigyaError(gsResponse, null);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Links the pending social account, identified by regToken, to the existing login id using the
     * password typed into the prompt. Only errors are acted on in this callback, through
     * handleGigyaError.
     */
    private void linkAccounts(String password) {
        LoadingView.showLoading(appContext, false);

        GSObject params = new GSObject();
        params.put("regToken", regToken);
        params.put("password", password);
        params.put("loginID", gigyaLoginID);

        GSAPI.getInstance().sendRequest("accounts.linkAccounts", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();

                try {
                    if (gsResponse.getErrorCode() != 0) {
                        handleGigyaError(gsResponse, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * regToken identifies the pending account; the email is added only when non-empty. Success
     * shows the verification-sent alert. An error goes back to handleGigyaError, which shows this
     * prompt again when the code is still pending verification.
     */
    private void resendVerification(String emailAddress) {
        LoadingView.showLoading(appContext, false);
        GSObject params = new GSObject();
        params.put("regToken", regToken);
        if (emailAddress != null && emailAddress.length() > 0) {
            params.put("email", emailAddress);
        }

        GSAPI.getInstance().sendRequest("accounts.resendVerificationCode", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String s, GSResponse gsResponse, Object o) {
                LoadingView.dismissLoading();
                try {
                    if (gsResponse.getErrorCode() == 0) {
                        Utils.simpleAlert(appContext, appContext.getString(R.string.verificationsent));
                    } else {
                        handleGigyaError(gsResponse, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Converts form flags into Gigya data booleans. Only the exact string "1" counts as true, so
     * "true" or "yes" become false. Several keys are renamed: sendemail becomes subscribe,
     * sendpush becomes pushNotifications, and optinN becomes optInN. Returns null when none of the
     * keys is present. For example, terms "1" with sendemail "0" gives terms true and subscribe
     * false as Gson JSON.
     */
    private String buildJSONGigyaData(HashMap<String, String> userDetails) {
        HashMap<String, Boolean> vars = new HashMap<String, Boolean>();

        if (userDetails.containsKey("terms")) {
            // Each value present must be non-null, because calling equals on a null value throws
            // NullPointerException.
            vars.put("terms", userDetails.get("terms").equals("1"));
        }
        if (userDetails.containsKey("sendemail")) {
            vars.put("subscribe", userDetails.get("sendemail").equals("1"));
        }
        // The third-party contact flag from the form is sent under the data key comms3rdparty.
        if (userDetails.containsKey("betfredcontact")) {
            vars.put("comms3rdparty", userDetails.get("betfredcontact").equals("1"));
        }
        if (userDetails.containsKey("sendpush")) {
            vars.put("pushNotifications", userDetails.get("sendpush").equals("1"));
        }

        // The literal is compared with itself, so this test always holds and the four opt-in flags
        // are mapped whenever present.
        if ("dailymail".equalsIgnoreCase("dailymail")) {
            if (userDetails.containsKey("optin1")) {
                vars.put("optIn1", userDetails.get("optin1").equals("1"));
            }
            if (userDetails.containsKey("optin2")) {
                vars.put("optIn2", userDetails.get("optin2").equals("1"));
            }
            if (userDetails.containsKey("optin3")) {
                vars.put("optIn3", userDetails.get("optin3").equals("1"));
            }
            if (userDetails.containsKey("optin4")) {
                vars.put("optIn4", userDetails.get("optin4").equals("1"));
            }
        }

        if (vars.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(vars);
        }
    }

    /**
     * Builds the Gigya profile JSON from form fields. email and country are copied unchanged. dob
     * is split on slashes into day, month and year strings, in that order. A non-empty mobile
     * becomes one phones object of type mobile, and an empty one is skipped. Returns null when no
     * field was added, and addPendingData then leaves out the profile.
     */
    private String buildJSONGigyaProfile(HashMap<String, String> userDetails) {
        HashMap<String, Object> vars = new HashMap<String, Object>();

        if (userDetails.containsKey("email")) {
            vars.put("email", userDetails.get("email"));
        }
        if (userDetails.containsKey("dob")) {
            String[] dobSplit = userDetails.get("dob").split("/");
            // Exactly three parts are required. For example, a/b/c gives birthDay a, birthMonth b
            // and birthYear c; a value with any other number of parts sends no birth fields at
            // all.
            if (dobSplit.length == 3) {
                vars.put("birthDay", dobSplit[0]);   // DD
                vars.put("birthMonth", dobSplit[1]); // MM
                vars.put("birthYear", dobSplit[2]);  // YYYY
            }
        }
        if (userDetails.containsKey("mobile")) {
            String mobileString = userDetails.get("mobile");
            if (mobileString.length() > 0) {
                HashMap<String, String> mobileInfo = new HashMap<String, String>();
                mobileInfo.put("type", "mobile");
                mobileInfo.put("number", mobileString);
                vars.put("phones", mobileInfo);
            }
        }
        if (userDetails.containsKey("country")) {
            vars.put("country", userDetails.get("country"));
        }

        if (vars.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(vars);
        }
    }

    /**
     * Posts the whole Gigya user object as JSON to the server's social-login endpoint, along with
     * device fields and the brand id. fitPassword is included only when answering the link prompt.
     * When there is no data connection, an offline alert is shown and nothing is posted. Replies
     * go to handleGigyaSignInComplete, and a failure arrives there as null.
     */
    private void signInWithGigyaUser(GSObject user, String fitPassword) {

        Log.v(TAG, "GIGYA - attempting signInWithGigyaUser");

        if (!Utils.dataConnection(appContext)) {
            Utils.simpleAlert(appContext, appContext.getString(R.string.offlineerror));
        } else {
            RequestParams dict = new RequestParams();
            dict.put("user", user.toJsonString());

            if (fitPassword != null) {
                dict.put("password", fitPassword);
            }

            for (Map.Entry<String, Object> pair : standardExtraDetails().entrySet()) {
                dict.put(pair.getKey(), pair.getValue());
            }

            // These fields exist only after the details screen has run. Each of the three values
            // is copied as it is, or as null when the key is missing from the map.
            if (this.additionalDetails != null) {
                dict.put("supportsid", this.additionalDetails.get("supportsid"));
                dict.put("twitter", this.additionalDetails.get("twitter"));
                dict.put("mobile", this.additionalDetails.get("mobile"));
            }

            dict.put("brand", FiTConfig.kBrandId());

            LoadingView.showLoading(appContext, false);

            RequestManager.post(FiTConfig.g_social_login_url, dict, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.v(TAG, "GIGYA - Sign in with Gigya user success");
                    handleGigyaSignInComplete(bytes);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.v(TAG, "GIGYA - Sign in with Gigya user failure");
                    handleGigyaSignInComplete(null);
                }
            });
        }
    }

    /**
     * Installs a Gigya session from the token and secret that the server returned. If either is
     * missing, the current Gigya session is left unchanged.
     */
    private void createGigyaSession(String sessionToken, String sessionSecret) {
        if (sessionToken != null && sessionSecret != null) {
            GSAPI.getInstance().setSession(new GSSession(sessionToken, sessionSecret));
        }
    }

    /**
     * Builds the device fields added to every login and registration post. model carries
     * Build.MANUFACTURER, deviceversion carries Build.MODEL, and gid is the Settings.Secure
     * ANDROID_ID read through appContext's content resolver.
     */
    private HashMap<String, Object> standardExtraDetails() {
        HashMap<String, Object> dict = new HashMap<String, Object>();

        dict.put("model", Build.MANUFACTURER);
        dict.put("deviceos", "Android");
        dict.put("deviceversion", Build.MODEL);
        dict.put("gid", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        return dict;
    }

    /**
     * Parses the server's reply to the social sign-in. On response code zero, it opens and stores
     * the session, user, age and support team ids, registers for push, clears caches, starts
     * loading data and moves on. No Gigya session is installed on this path. Other codes are
     * matched against ServerResponseCode ordinals, so that enum's order must match the server's
     * numbers.
     */
    private void handleGigyaSignInComplete(byte[] bytes) {
        Log.v(TAG, "GIGYA - handleGigyaSignInComplete");

        LoadingView.dismissLoading();

        if (bytes != null) {
            try {
                JSONObject response = new JSONObject(new String(bytes));
                int responseCode = response.getInt("responsecode");
                String desc = response.getString("description");

                if (responseCode == 0) {
                    // Continue
                    JSONObject dict = response.getJSONObject("data");

                    // optString returns an empty string when sessionid is missing, and that empty
                    // id is then opened, stored and used to start the data load.
                    String existingSessionID = dict.optString("sessionid");

                    SessionManager.getInstance().openDefaultSession(existingSessionID);

                    Utils.StoreCurrentSessionId(appContext, existingSessionID);
                    Utils.StoreCurrentUserId(appContext, dict.optString("userid"));
                    // Unlike the native login path, age is read with getString, so a missing age
                    // key throws JSONException and shows the sign-in-failed alert.
                    Utils.setStoredIntegerKey("age", Integer.parseInt(dict.getString("age")), appContext);
                    Utils.setStoredBooleanKey("postedgoogleid", true, appContext);

                    Utils.setStoredStringKey("supportsteamid", dict.optString("supportsid"), ApplicationContext.get());

                    Utils.registerForPushNotifications(appContext);

                    // Caches are cleared before the data load starts for the new session id, so
                    // the load begins from empty caches.
                    DataStore.getInstance().clearCaches();

                    LoadManager.getInstance().beginDataLoad(existingSessionID);

                    // Registration tracking runs only when the server marks the user as new;
                    // returning social users go straight to the next screen.
                    if (dict.optBoolean("newuser", false)) {
                        Bundle parameters = new Bundle();
                        parameters.putString("Facebook", "fb_registration_method");

                        AppEventsLogger.newLogger(appContext).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

                        // The cast requires appContext to be an Activity whose application is
                        // FiTApplication, because the tracker comes from that application object.
                        FiTApplication application = (FiTApplication) ((Activity) appContext).getApplication();
                        Tracker mTracker = application.getDefaultTracker(appContext);
                        HitBuilders.EventBuilder eventbuilder = new HitBuilders.EventBuilder().setCategory("Registration").setAction("Facebook").setLabel("").setValue(1);
                        mTracker.send(eventbuilder.build());
                    }
                    moveToNextScreen(dict.optBoolean("createteam", false));
                } else if (responseCode == ServerResponseCode.E_ALREADY_MEMBER.ordinal()) {

                    Utils.simpleAlert(appContext, appContext.getString(R.string.alreadyMember));

                } else if (responseCode == ServerResponseCode.E_LINK_ACCOUNTS.ordinal()) {

                    // The server wants the existing account's password. The prompt's answer comes
                    // back through resendLoginRequestWithPassword, which calls signInWithGigyaUser
                    // with that password.
                    showLinkFiTAccountAlert();

                } else {
                    Utils.simpleAlert(appContext, desc);
                }
            } catch (JSONException e) {
                Log.v(TAG, e.getLocalizedMessage());

                e.printStackTrace();
                Utils.simpleAlert(appContext, appContext.getString(R.string.signInFailed));
            }
        } else {
            Utils.simpleAlert(appContext, appContext.getString(R.string.signInFailed));
        }
    }

    /**
     * A non-null data.gigyaerror takes precedence over responsecode and is passed to
     * handleGigyaError as the server object. This is how Gigya errors during a native login reach
     * the user. On success, unlike the social path, the Gigya token and secret are installed as a
     * session, and age is stored only when present. E_LINK_ACCOUNTS opens the password prompt.
     */
    private void handleLoginComplete(byte[] bytes) {
        LoadingView.dismissLoading();

        if (bytes != null) {
            try {
                JSONObject response = new JSONObject(new String(bytes));
                int responseCode = response.getInt("responsecode");

                JSONObject dict = response.optJSONObject("data");
                if (dict != null && dict.has("gigyaerror") && !dict.isNull("gigyaerror")) {
                    handleGigyaError(null, dict.getJSONObject("gigyaerror"));
                } else if (responseCode == 0) {
                    // Empty defaults mean a reply missing sessionid or userid still stores and
                    // opens empty values rather than failing.
                    String existingSessionID = dict.optString("sessionid", "");

                    SessionManager.getInstance().openDefaultSession(existingSessionID);

                    Utils.StoreCurrentSessionId(appContext, existingSessionID);
                    Utils.StoreCurrentUserId(appContext, dict.optString("userid", ""));
                    if (dict.has("age")) {
                        Utils.setStoredIntegerKey("age", Integer.parseInt(dict.optString("age", "")), appContext);
                    }
                    Utils.setStoredBooleanKey("postedgoogleid", true, appContext);

                    Utils.setStoredStringKey("supportsteamid", dict.optString("supportsid"), ApplicationContext.get());

                    Utils.registerForPushNotifications(appContext);

                    // Done after the server session is stored; if either token is missing, Gigya
                    // is left untouched.
                    createGigyaSession(dict.optString("gigyatoken", null), dict.optString("gigyasecret", null));

                    DataStore.getInstance().clearCaches();
                    LoadManager.getInstance().beginDataLoad(existingSessionID);

                    moveToNextScreen(dict.optBoolean("createteam", false));
                } else if (responseCode == ServerResponseCode.E_LINK_ACCOUNTS.ordinal()) {
                    showLinkFiTAccountAlert();
                } else {
                    Utils.simpleAlert(appContext, response.getString("description"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.simpleAlert(appContext, appContext.getString(R.string.signInFailed));
            }
        } else {
            Utils.simpleAlert(appContext, appContext.getString(R.string.signInFailed));
        }
    }

    /**
     * Parses the registration reply in the same order as handleLoginComplete: a gigyaerror first,
     * then code zero, then link accounts. Success also logs a completed-registration event and a
     * registration tracker event. Age defaults to the string "18" when absent. Failures use the
     * registration-failed text rather than the sign-in one.
     */
    private void handleRegistrationComplete(byte[] bytes) {
        LoadingView.dismissLoading();

        if (bytes != null) {
            try {
                JSONObject response = new JSONObject(new String(bytes));
                int responseCode = response.getInt("responsecode");

                JSONObject dict = response.optJSONObject("data");
                if (dict != null && dict.has("gigyaerror") && !dict.isNull("gigyaerror")) {
                    handleGigyaError(null, dict.getJSONObject("gigyaerror"));
                } else if (responseCode == 0) {
                    // The event is logged before the session is opened; its bundle key names the
                    // method as Email.
                    Bundle parameters = new Bundle();
                    parameters.putString("Email", "fb_registration_method");
                    AppEventsLogger.newLogger(appContext).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

                    String existingSessionID = dict.optString("sessionid");
                    SessionManager.getInstance().openDefaultSession(existingSessionID);

                    Utils.StoreCurrentSessionId(appContext, existingSessionID);
                    Utils.StoreCurrentUserId(appContext, dict.optString("userid"));
                    Utils.setStoredIntegerKey("age", Integer.parseInt(dict.optString("age", "18")), appContext);
                    Utils.setStoredBooleanKey("postedgoogleid", true, appContext);

                    createGigyaSession(dict.optString("gigyatoken", null), dict.optString("gigyasecret", null));

                    FiTGATracker.trackEvent(FiTGATracker.kGARegistration, FiTGATracker.kGAParamEmail, "0");

                    Utils.registerForPushNotifications(appContext);

                    DataStore.getInstance().clearCaches();

                    LoadManager.getInstance().beginDataLoad(existingSessionID);

                    moveToNextScreen(dict.optBoolean("createteam", false));
                } else if (responseCode == ServerResponseCode.E_LINK_ACCOUNTS.ordinal()) {
                    showLinkFiTAccountAlert();
                } else {
                    Utils.simpleAlert(appContext, response.getString("description"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.simpleAlert(appContext, appContext.getString(R.string.registrationfailed));
            }
        } else {
            Utils.simpleAlert(appContext, appContext.getString(R.string.registrationfailed));
        }
    }

    /**
     * Shows the server's description for a reminder request whatever the response code was. A
     * missing description key gives an empty alert text.
     */
    private void handleReminderRequested(byte[] bytes) {
        LoadingView.dismissLoading();

        if (bytes != null) {
            try {
                JSONObject response = new JSONObject(new String(bytes));

                String msg = response.optString("description");
                Utils.simpleAlert(appContext, msg);

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.simpleAlert(appContext, appContext.getString(R.string.passwordrequestfailed));
            }
        } else {
            Utils.simpleAlert(appContext, appContext.getString(R.string.passwordrequestfailed));
        }
    }

    /**
     * Checks run in order. An empty or null email does nothing at all, an invalid format alerts,
     * and having no connection alerts. Only then is the request posted with usefit set to "1" and
     * the brand id, and the reply goes to handleReminderRequested.
     */
    private void requestFiTPasswordReminder(String email) {
        if (email != null && email.length() > 0) {
            if (Utils.isEmailValid(email)) {
                if (Utils.dataConnection(appContext)) {
                    RequestParams postVars = new RequestParams();
                    postVars.put("email", email);
                    postVars.put("usefit", "1");
                    postVars.put("brand", FiTConfig.kBrandId());

                    LoadingView.showLoading(appContext, false);

                    RequestManager.post(FiTConfig.g_passwordreminder_url, postVars, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Log.v(TAG, "GIGYA - requestFiTPasswordReminder success");

                            handleReminderRequested(bytes);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            Log.v(TAG, "GIGYA - requestFiTPasswordReminder failure");

                            handleReminderRequested(null);
                        }
                    });
                } else {
                    Utils.simpleAlert(appContext, appContext.getString(R.string.offlineerror));
                }
            } else {
                Utils.simpleAlert(appContext, appContext.getString(R.string.emailaddressappearstobeinvalid));
            }
        }
    }

    /**
     * Replays the last attempt with the password typed into the link prompt. Held native
     * credentials are used first, then the stored Gigya user. After a reset with neither present,
     * only the sign-in-failed alert appears.
     */
    private void resendLoginRequestWithPassword(String fitPassword) {
        if (email != null && password != null) {
            doNativeLogin(email, password, fitPassword);
        } else if (gigyaUser != null) {
            signInWithGigyaUser(gigyaUser, fitPassword);
        } else {
            Utils.simpleAlert(appContext, appContext.getString(R.string.signInFailed));
        }
    }

    /**
     * Shown when the server answers E_LINK_ACCOUNTS. Submit resends the pending login with the
     * typed password. The negative button is labelled as a reminder and requests a password
     * reminder instead of cancelling.
     */
    private void showLinkFiTAccountAlert() {
        // Show alerts box to prompt for the password

        AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
        alert.setTitle(appContext.getString(R.string.app_name));
        alert.setMessage(appContext.getString(R.string.goallink));
        final EditText edittext = new EditText(appContext);
        edittext.setHintTextColor(ContextCompat.getColor(appContext, R.color.kOctonaryColourON));
        edittext.setHint(appContext.getString(R.string.password));
        edittext.setSingleLine(true);
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(edittext);

        alert.setPositiveButton(appContext.getString(R.string.submitTitle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String password = edittext.getText().toString();
                if (password.length() > 0) {
                    resendLoginRequestWithPassword(password);
                } else {
                    String msg = String.format(Locale.getDefault(), appContext.getString(R.string.passwordmustbeatleast), FiTConfig.kMinPasswordLength());
                    Utils.simpleAlert(appContext, msg);
                }
            }
        });

        alert.setNegativeButton(appContext.getString(R.string.reminderTitle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String email;
                    // The native email is used first. Otherwise the email key of the Gigya user
                    // object is used, and if neither exists the invalid-email alert is shown with
                    // no request.
                    if (RegistrationManager.this.email != null) {
                        email = RegistrationManager.this.email;
                    } else if (gigyaUser != null) {
                        // getString without a default throws GSKeyNotFoundException when the user
                        // object has no email key; the catch turns that into the invalid-email
                        // alert.
                        email = gigyaUser.getString("email");
                    } else {
                        Utils.simpleAlert(appContext, appContext.getString(R.string.emailaddressappearstobeinvalid));
                        return;
                    }

                    requestFiTPasswordReminder(email);

                } catch (GSKeyNotFoundException ex) {
                    ex.printStackTrace();
                    Utils.simpleAlert(appContext, appContext.getString(R.string.emailaddressappearstobeinvalid));
                }
            }
        });

        alert.show();
    }

    /**
     * Gigya calls this after a login through the SDK. The flows here depend on it after the
     * provider UI and after finalizeRegistration succeed, because those callbacks do nothing
     * further on success. The UID from the event drives requestUserInfo.
     */
    @Override
    public void onLogin(GSObject gsObject, Object o) {
        Log.v(TAG, "GIGYA - accountDidLogin");

        try {
            String uid = gsObject.getString("UID");
            // Request user details
            requestUserInfo(uid);
        }
        catch (GSKeyNotFoundException e) {
            e.printStackTrace();
            Log.v(TAG, "GIGYA - requestUserInfo failed - key not found exception");
        }
    }

    /**
     * Resumes one deferred action, checked in this order: provider login, native login,
     * registration. Only the first that is set runs. Each field is cleared only after its replay
     * call returns. The replay runs on any logout event that arrives while a field is set.
     */
    @Override
    public void onLogout(Object o) {
        Log.v(TAG, "GIGYA - accountDidLogout successful");
        // Resume whichever action was waiting for the logout

        if (this.loginProvider != null) {
            // loginWithProvider now finds no valid session and opens the provider UI. The field is
            // nulled afterwards, so this event does not replay it again.
            loginWithProvider(this.loginProvider);
            this.loginProvider = null;
        } else if (nativeLogin) {
            // Uses the credentials stored by nativeLogin; reset in the meantime would have nulled
            // them, and the post would then carry no credentials.
            doNativeLogin(this.email, this.password, null);
            nativeLogin = false;
        } else if (pendingUserDetails != null) {
            doNativeRegistration(pendingUserDetails);
            pendingUserDetails = null;
        }
    }

    /**
     * Starts the home screen with NEW_TASK and CLEAR_TASK, replacing the existing task stack. When
     * the server sets createteam, team creation and then the tutorial are started after it, in
     * that order.
     */
    private void moveToNextScreen(boolean createTeam) {

        Log.v(TAG, "GIGYA - moveToNextScreen");

        // Because of NEW_TASK, this start works even when appContext is not an Activity, such as
        // when the stored context is the application.
        Intent i = new Intent(appContext, com.bridatro.goalus.activity.FiTHomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(i);
        if (createTeam) {

            Log.v(TAG, "GIGYA - create team is true");

            appContext.startActivity(new Intent(appContext, com.bridatro.goalus.activity.CreateNewiTeamActivity.class));
            appContext.startActivity(new Intent(appContext, TutorialActivity.class));
        }
    }
}
