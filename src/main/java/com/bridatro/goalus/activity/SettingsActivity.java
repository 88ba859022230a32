/*
 * Loads the signed-in user's profile through LoadManager, using the session id, and fills a form
 * of edit fields, a profile picture, a team badge and two notification toggles. Data comes either
 * at once from getActivityData or later through a local broadcast, which the receiver matches
 * against requestUrl. Picture, badge and supported-team choices come back through permission
 * callbacks and onActivityResult, and are kept in mImageFile, badgeId and supportsTeamId. update
 * compares the form with mUser and collects only the changed values, and sendNewSettings posts
 * them. On an "ok" response it refreshes the cached data and closes the screen.
 */
package com.bridatro.goalus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.FacebookController;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.ModelReseter;
import com.bridatro.goalus.model.TeamSupportedModel;
import com.bridatro.goalus.model.UserModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings Activity for user
 *
 * Allows the user to edit all of there settings, logout, add new iTeam and uploading picture from
 * using the android picture API
 *
 */
public class SettingsActivity extends Activity {
    private String TAG = SettingsActivity.class.getCanonicalName();

    private EditText firstNameEdit, lastNameEdit, emailAddressEdit, oldPasswordEdit, newPasswordEdit, dateOfBirthEdit, mobileNumberEdit, supportsEdit, twitterEdit, teamNameEdit;
    private ImageView imageTeam, imageBadge;
    private UserModel mUser;
    /**
     * Replaced by dataLoaded with the stored id and by the team picker result. update compares
     * this id, not the supports text, against mUser.getSupportsId().
     */
    private String supportsTeamId = "";

    /**
     * Request codes for startActivityForResult, distinct from each other. The permission codes
     * below reuse 0 to 2, but those arrive only in onRequestPermissionsResult, so the two sets
     * never meet.
     */
    private final int TAKE_PHOTO = 0;
    private final int SELECT_PHOTO = 1;
    private final int RESULT_BADGE = 2;
    private final int SELECT_SUPPORTS = 3;

    private final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN = 2;

    private Context mContext;
    /**
     * Empty until getActivityData builds the get-user URL. The receiver compares each broadcast's
     * url with it, so an empty value matches no real load.
     */
    private String requestUrl = "";

    private InputMethodManager imm;
    /**
     * -1 means no new badge was picked, and update then sends no badgeid. Values above 1000 come
     * from the badge picker for gold badges and are sent unchanged.
     */
    private int badgeId = -1;

    public Uri profilePicUri;

    private Dialog dialogTakeProfilePhoto;

    /**
     * Non-null only after processSelectedImg wrote the JPEG. update attaches it as the image
     * upload.
     */
    private File mImageFile = null;
    public Bitmap profileImg = null;

    private View fbStatusContainer;

    private TextView emailAlerts, pushNotifications;
    /**
     * Hold the value update will send for each toggle. Each toggle handler sets its flag to the
     * new state.
     */
    private boolean updatedEmailSetting, updatedPushSetting;
    /**
     * True while the get-user load has produced no data. onResume asks again, because a broadcast
     * that arrived while paused was missed.
     */
    private boolean dataPending = false;

    /**
     * LoadManager reports every finished load under the same action, so only a result whose "url"
     * matches requestUrl dismisses the loading view and is applied to the form.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");

            if (url.equals(requestUrl)) {
                dataPending = false;
                LoadingView.dismissLoading();
                // A null data extra still ends the wait and hides the loading view, but leaves the
                // form as it was.
                String data = intent.getStringExtra("data");

                if (data != null) {
                    try {
                        dataLoaded(data);
                    } catch (JSONException e) {
                        Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Handle return values from the picture chooser, the badge picker and the supported team picker
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case SELECT_PHOTO:
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        // The camera returns no URI, only a thumbnail, which Utils saves to a file.
                        profilePicUri = Utils.imageUriFromResult(imageReturnedIntent);

                        // Reading the returned URI needs storage access. Without it, the work is
                        // deferred and resumed in onRequestPermissionsResult with the PIC_TAKEN
                        // code, using the profilePicUri already stored in the field.
                        int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN);
                        } else {
                            processSelectedImg();
                        }
                    } else {
                        Log.v(TAG, "No image data returned");
                    }
                }
                break;
            case RESULT_BADGE:
                if (resultCode == RESULT_OK) {
                    ImageView imageBudge = (ImageView) findViewById(R.id.img_settings_team_badge);
                    // The picker returns the id as a string, which is parsed here and kept for
                    // update.
                    badgeId = Integer.parseInt(imageReturnedIntent.getStringExtra("returnId"));

                    // Example: returnId "1003" gives goldId 3 and resource
                    // "teambadge_gold_3_large", while "7" loads "teambadge_7_105px". badgeId
                    // itself stays 1003.
                    if (badgeId > 1000) {
                        int goldId = badgeId - 1000;
                        Picasso.with(this)
                            .load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_gold_%d_large", goldId)))
                            .into(imageBudge);
                    } else {
                        Picasso.with(this)
                            .load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_105px", badgeId)))
                            .into(imageBudge);
                    }
                }
                break;
            case SELECT_SUPPORTS:
                if (resultCode == RESULT_OK) {
                    // Without a favTeam extra, or with a null team, the field and the id stay
                    // unchanged.
                    if (imageReturnedIntent.hasExtra("favTeam")) {
                        TeamSupportedModel favTeam = (TeamSupportedModel) imageReturnedIntent.getSerializableExtra("favTeam");

                        if (favTeam != null) {
                            supportsEdit.setText(favTeam.getName());
                            // The id, not the shown name, is what update compares and sends as
                            // supportsid.
                            supportsTeamId = favTeam.getUuid();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Writes the chosen picture as JPEG at quality 90 to DCIM/image.jpeg, replacing the previous
     * file on each call. mImageFile is cleared when decoding or writing fails, so update() attaches
     * this file only after a successful write.
     */
    private void processSelectedImg(){
        if (profilePicUri != null) {
            try{
                // The file goes to the public DCIM directory, so every call overwrites the same
                // image.jpeg.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                try {
                    // Can throw IOException while reading the URI. The catch below then clears
                    // mImageFile so no stale file is uploaded.
                    Bitmap bitmap = Utils.getCorrectlyOrientedImage(mContext, profilePicUri);

                    mImageFile = new File(dir, "image.jpeg");

                    try {
                        FileOutputStream fOut = new FileOutputStream(mImageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        profileImg = bitmap;
                        fOut.flush();
                        fOut.close();
                        bitmap.recycle();

                    } catch (Exception e) {
                        mImageFile = null;
                        Log.v(TAG, e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                } catch (IOException e1) {
                    mImageFile = null;
                    Log.v(TAG, e1.getLocalizedMessage());
                    e1.printStackTrace();
                }

                // 102 is converted to pixels for the current display. The thumbnail is loaded from
                // the original URI, so it shows even when writing the file failed. The outer catch
                // keeps any display error to a log entry.
                int thumbSize = Utils.convertToDisplayMetrics(102, mContext);
                Picasso.with(mContext)
                        .load(profilePicUri)
                        .resize(thumbSize, thumbSize)
                        .centerCrop()
                        .into(imageTeam);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_settings);

        // Kept so the anonymous HTTP handler and the dialogs can reach the activity, since this
        // inside them refers to the handler.
        mContext = this;

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        firstNameEdit = (EditText) findViewById(R.id.edit_settings_first_name);
        lastNameEdit = (EditText) findViewById(R.id.edit_settings_last_name);
        emailAddressEdit = (EditText) findViewById(R.id.edit_settings_email_address);
        oldPasswordEdit = (EditText) findViewById(R.id.edit_settings_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.edit_settings_password_new);
        dateOfBirthEdit = (EditText) findViewById(R.id.edit_settings_date_of_birth);
        mobileNumberEdit = (EditText) findViewById(R.id.edit_settings_mobile_number);
        supportsEdit = (EditText) findViewById(R.id.edit_settings_supports);
        twitterEdit = (EditText) findViewById(R.id.edit_settings_twitter);
        imageTeam = (ImageView) findViewById(R.id.img_settings_profile_picture);
        teamNameEdit = (EditText) findViewById(R.id.edit_settings_team_name);
        imageBadge = (ImageView) findViewById(R.id.img_settings_team_badge);
        fbStatusContainer = findViewById(R.id.fb_status_container);
        emailAlerts = (TextView)findViewById(R.id.text_settings_email_alerts);
        pushNotifications = (TextView)findViewById(R.id.text_settings_push_notifications);

        // reload false lets LoadManager answer from what it already holds. When it has nothing
        // yet, the answer comes through the broadcast registered in onResume.
        getActivityData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered only between onResume and onPause. Broadcasts arriving while
        // paused are not applied, so a still pending request is asked for again below.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            new IntentFilter("loadmanagerloadeddata"));

        updateFbStatusBox();
        if (dataPending) {
            getActivityData(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden before the screen goes away, using the first-name field's window
        // token.
        imm.hideSoftInputFromWindow(firstNameEdit.getWindowToken(), 0);

        // Paired with the registration in onResume. Results that arrive from here on are dropped,
        // and dataPending triggers a new request on return.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void getActivityData(boolean reload) {
        LoadingView.showLoading(this, true);
        // The formatted URL is both the load key and the value the receiver matches, so both must
        // be built from the same session id.
        requestUrl = String.format(FiTConfig.g_getuser_url, SessionManager.getInstance().getDefaultSessionID());
        // The third argument is 15 * 60 * 1000 = 900000, fifteen minutes in milliseconds. A null
        // result means the data is not available yet.
        String data = LoadManager.getInstance().dataForURLString(requestUrl, reload, 15 * 60 * 1000);
        dataPending = data == null;

        if (data != null) {
            LoadingView.dismissLoading();

            try {
                dataLoaded(data);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for GetUser: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    private void dataLoaded(String data) throws JSONException {
        // Malformed JSON throws here, before any field is touched. Both callers log the error, and
        // the form keeps its earlier contents.
        mUser = new UserModel(new JSONObject(data));

        // Resetting the id here discards a team picked before a reload, keeping it in step with
        // mUser for update's comparison.
        this.supportsTeamId = mUser.getSupportsId();

        this.firstNameEdit.setText(mUser.getFirstname());
        this.lastNameEdit.setText(mUser.getLastname());
        this.emailAddressEdit.setText(mUser.getEmail());
        // The password fields are always cleared on load, so a later update sends a password
        // change only if the user types both again.
        this.oldPasswordEdit.setText("");
        this.newPasswordEdit.setText("");
        this.dateOfBirthEdit.setText(mUser.getDob());
        this.mobileNumberEdit.setText(mUser.getMobile());
        this.supportsEdit.setText(mUser.getSupportsTeam());
        this.twitterEdit.setText(mUser.getTwitter());

        // An empty image URL leaves the current picture in place. NO_STORE and NO_CACHE skip
        // Picasso's memory cache, so a picture replaced under the same URL is fetched anew.
        if (!mUser.getImage().isEmpty())
            Picasso.with(this)
                .load(mUser.getImage())
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .into(this.imageTeam);

        this.teamNameEdit.setText(mUser.getTeamname());

        // The stored badge id is a string. If it does not parse, the badge view keeps whatever it
        // showed and only the trace is printed.
        try {
            Picasso.with(this)
                .load(Utils.getResId(Utils.generateBadgeName(Integer.parseInt(mUser.getBadgeid()), FiTConfig.Badge_Size.kLarge)))
                .into(this.imageBadge);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only the value "1", case-insensitive, shows the check as on. Any other stored value
        // shows it off.
        emailAlerts.setBackgroundResource((mUser.getSendemail().equalsIgnoreCase("1") ? R.drawable.cell_pt_check_on : R.drawable.cell_pt_check_off));
        pushNotifications.setBackgroundResource((mUser.getSendpush().equalsIgnoreCase("1") ? R.drawable.cell_pt_check_on : R.drawable.cell_pt_check_off));

        updatedEmailSetting = !mUser.getSendemail().equalsIgnoreCase("1");
        updatedPushSetting = !mUser.getSendpush().equalsIgnoreCase("1");
    }

    private void updateFbStatusBox() {
        // The Facebook box is shown only while a Facebook session exists. It is rechecked on every
        // resume and after onFbLogout.
        fbStatusContainer.setVisibility(FacebookController.getInstance(mContext).isFacebookLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Used as the back button handler and after a successful save or a save with nothing to send.
     * It only finishes the activity, discarding unsaved edits.
     */
    public void home(View v) {
        finish();
    }

    public void update(View v) {
        boolean somethingChanged = false;
        RequestParams params = new RequestParams();
        // The session id is always sent. somethingChanged tracks whether any other parameter was
        // added, and decides between posting and closing.
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

        // Badge and picture upload
        if (badgeId != -1) {
            params.put("badgeid", String.format(Locale.US, "%d", badgeId));
            somethingChanged = true;
        }

        if (mImageFile != null) {
            try {
                // If the file has vanished, FileNotFoundException skips the picture, and the rest
                // of the update still goes out.
                params.put("image", mImageFile, "image/jpg");
                somethingChanged = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Other data items
        if (mUser != null) {
            if (!firstNameEdit.getText().toString().equals(mUser.getFirstname())) {
                params.put("firstname", firstNameEdit.getText().toString());
                somethingChanged = true;
            }

            if (!lastNameEdit.getText().toString().equals(mUser.getLastname())) {
                params.put("lastname", lastNameEdit.getText().toString());
                somethingChanged = true;
            }

            if (!emailAddressEdit.getText().toString().equals(mUser.getEmail())) {
                // The email is validated only when it differs from the stored one. An invalid
                // address shows an alert and returns before anything is posted.
                if (!Utils.isEmailValid(emailAddressEdit.getText().toString())) {
                    Utils.simpleAlert(this, getString(R.string.emailaddressappearstobeinvalid));
                    return;
                }

                params.put("email", emailAddressEdit.getText().toString());
                somethingChanged = true;
            }

            // Both password fields must be non-empty. Filling only one sends neither, without a
            // warning.
            if ((oldPasswordEdit.getText().toString().length() > 0) && (newPasswordEdit.getText().toString().length() > 0)) {
                params.put("oldpassword", oldPasswordEdit.getText().toString());
                params.put("newpassword", newPasswordEdit.getText().toString());
                somethingChanged = true;
            }

            if (!teamNameEdit.getText().toString().equals(mUser.getTeamname())) {
                params.put("teamname", teamNameEdit.getText().toString());
                somethingChanged = true;
            }

            if (!supportsTeamId.equals(mUser.getSupportsId())) {
                params.put("supportsid", supportsTeamId);
                somethingChanged = true;
            }

            if (!twitterEdit.getText().toString().equals(mUser.getTwitter())) {
                params.put("twitter", twitterEdit.getText().toString());
                somethingChanged = true;
            }

            if (!mobileNumberEdit.getText().toString().equals(mUser.getMobile())) {
                params.put("mobile", mobileNumberEdit.getText().toString());
                somethingChanged = true;
            }

            // The toggle handlers already write the new value into mUser, so after a toggle the
            // flag and mUser agree and the parameter is sent. dataLoaded sets each flag opposite to
            // the stored value, so the test fails when nothing was toggled.
            String up = updatedPushSetting ? "1" : "0";
            if (up.equalsIgnoreCase(mUser.getSendpush())) {
                params.put("sendpush", up);
                somethingChanged = true;
            }

            up = updatedEmailSetting ? "1" : "0";
            if (up.equalsIgnoreCase(mUser.getSendemail())) {
                params.put("sendemail", up);
                somethingChanged = true;
            }
        }

        // With nothing changed beyond the session id, no request is made and the screen just
        // closes.
        if (somethingChanged) {
            sendNewSettings(params);
        } else {
            home(null);
        }
    }

    /**
     * Post the new User details to the server
     */
    private void sendNewSettings(RequestParams params) {
        // Without a data connection the post is never attempted, and the user sees the offline
        // alert instead.
        if (Utils.dataConnection(this)) {
            LoadingView.showLoading(mContext, true);
            RequestManager.post(FiTConfig.g_update_user_url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();

                    try {
                        // The body must be JSON with a "response" key. A missing key or a non-JSON
                        // body throws JSONException and shows the parse alert.
                        JSONObject obj = new JSONObject(new String(responseBody));
                        String status = obj.getString("response");

                        if (status.equalsIgnoreCase("ok")){
                            // After success, active-team data is refreshed and the models are
                            // reset. Then the manager URL is loaded with reload true and 0 as the
                            // third argument, before the screen closes.
                            LoadManager.getInstance().refreshActiveTeamSpecificData();

                            ModelReseter.reset();

                            // The format receives the session id and an empty string as its second
                            // argument.
                            String url = String.format(Locale.getDefault(), FiTConfig.g_getmanager_url, SessionManager.getInstance().getDefaultSessionID(), "");
                            LoadManager.getInstance().dataForURLString(url, true, 0);

                            home(null);
                        } else {
                            // Any status other than "ok" keeps the activity open with its edits,
                            // so the user can try again.
                            Utils.simpleAlert(mContext, mContext.getString(R.string.updateSettingsFailed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On HTTP failure the loading view is hidden first, so the alert is not left
                    // under it.
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.updateSettingsFailed));
                }
            });
        } else {
            Utils.simpleAlert(this, getString(R.string.offlineerror));
        }
    }

    public void addNewITeam(View v) {
        startActivity(new Intent(this, CreateNewiTeamActivity.class));
    }

    public void signOut(View v) {
        // The false argument is passed to Utils.logout unchanged.
        Utils.logout(this, false);
    }

    /**
     * Each edit handler focuses its field and asks for the keyboard with SHOW_IMPLICIT.
     */
    public void editFirstName(View v) {
        firstNameEdit.requestFocus();
        imm.showSoftInput(firstNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editLastName(View v) {
        lastNameEdit.requestFocus();
        imm.showSoftInput(lastNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editEmailAddress(View v) {
        emailAddressEdit.requestFocus();
        imm.showSoftInput(emailAddressEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editOldPassword(View v) {
        oldPasswordEdit.requestFocus();
        imm.showSoftInput(oldPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editNewPassword(View v) {
        newPasswordEdit.requestFocus();
        imm.showSoftInput(newPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editMobileNumber(View v) {
        mobileNumberEdit.requestFocus();
        imm.showSoftInput(mobileNumberEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editSupports(View v) {
        Intent intent = new Intent(mContext, TeamSupportedActivity.class);
        // The current id is passed as favTeamId. The chosen team returns through SELECT_SUPPORTS
        // in onActivityResult.
        intent.putExtra("favTeamId", supportsTeamId);
        startActivityForResult(intent, SELECT_SUPPORTS);
    }

    public void editTwitter(View v) {
        twitterEdit.requestFocus();
        imm.showSoftInput(twitterEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editProfilePicture(View v) {
        // A new dialog is built on each call. takePhoto, chooseExisting and cancel each dismiss
        // dialogTakeProfilePhoto, so they need this method to have run first.
        dialogTakeProfilePhoto = new Dialog(this, R.style.NewDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_alertbox_take_photo, null);
        dialogTakeProfilePhoto.setContentView(view);
        dialogTakeProfilePhoto.show();
    }

    public void editTeamName(View v) {
        teamNameEdit.requestFocus();
        imm.showSoftInput(teamNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public void editTeamBadge(View v) {
        Intent intent = new Intent(this, BadgeActivity.class);
        // The chosen badge returns through RESULT_BADGE in onActivityResult.
        startActivityForResult(intent, RESULT_BADGE);
    }

    public void selectEmailAlerts(View v) {
        // If mUser is still null before the profile loads, the exception is caught and the tap
        // does nothing but print a trace.
        try {
            boolean currentState = mUser.getSendemail().equalsIgnoreCase("1");

            mUser.setSendemail(currentState ? "0" : "1");
            emailAlerts.setBackgroundResource((mUser.getSendemail().equalsIgnoreCase("1") ? R.drawable.cell_pt_check_on : R.drawable.cell_pt_check_off));

            // Example: stored "1" gives currentState true, mUser becomes "0" and the flag false,
            // so update sends sendemail=0. A second tap restores "1" and the flag true, and the
            // value is still sent.
            updatedEmailSetting = !currentState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPushNotification(View v) {
        try {
            boolean currentState = mUser.getSendpush().equalsIgnoreCase("1");

            mUser.setSendpush(currentState ? "0" : "1");
            pushNotifications.setBackgroundResource((mUser.getSendpush().equalsIgnoreCase("1") ? R.drawable.cell_pt_check_on : R.drawable.cell_pt_check_off));

            // Same scheme as the email toggle: the flag always equals the value just written into
            // mUser.
            updatedPushSetting = !currentState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFbLogout(View v) {
        // Logs out only when a Facebook session exists, then refreshes the box so it hides.
        if (FacebookController.getInstance(mContext).isFacebookLoggedIn()) {
            FacebookController.getInstance(mContext).facebookLogout();

            updateFbStatusBox();
        }
    }


    public void takePhoto(View v) {
        dialogTakeProfilePhoto.dismiss();

        // A device without a camera feature gets an alert, and no permission is requested.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // When the camera permission is missing, the camera starts later from
            // onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_CAMERA.
            if (permCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                startCamera();
            }
        } else {
            Utils.simpleAlert(this, getString(R.string.noCameraTitle));
        }
    }

    public void chooseExisting(View v) {
        dialogTakeProfilePhoto.dismiss();

        // The picker needs storage access. When it is missing, the picker starts later from
        // onRequestPermissionsResult.
        int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);

        } else {
            startPhotoPicker();
        }
    }

    private void startPhotoPicker() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app handles image capture, nothing starts and the user gets no message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PHOTO);
        }
    }

    public void cancel(View v) {
        dialogTakeProfilePhoto.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // grantResults can be empty if the request was interrupted. That case counts as
                // denied and shows the settings hint.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableCameraInSettings));
                }
                break;
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoPicker();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableStorageInSettings));
                }
                break;
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Resumes the work deferred in onActivityResult, using the URI saved in
                    // profilePicUri.
                    processSelectedImg();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableStorageInSettings));
                }
                break;
        }
    }
}
