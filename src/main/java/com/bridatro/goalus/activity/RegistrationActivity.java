/*
 * Runs a three-step sign-up flow of personal details, then email and password, then additional
 * details, with each step shown as a fragment added on top of the previous one. switchToFragment
 * and popFragment keep a static list of the added fragments in step with the FragmentManager back
 * stack and with currentFragment, which regNxtConfirmPressed, storeDetails and the button label
 * all switch on. Each step that validates copies its fields into the shared userDetails JSON, and
 * the last step flattens it into a string map for RegistrationManager. Photo capture or picking,
 * with runtime permission round trips, and a supported-team picker supply the profile picture and
 * supportsid.
 */
package com.bridatro.goalus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.RegistrationManager;
import com.bridatro.goalus.model.TeamSupportedModel;
import com.bridatro.goalus.regFragments.FiTRegAdditionalDetailsFrag;
import com.bridatro.goalus.regFragments.FiTRegEmailDetailsFrag;
import com.bridatro.goalus.regFragments.FiTRegPersonalDetailsFrag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity {

    /**
     * Static and public, so it is shared by every instance of this activity; it is set whenever a
     * fragment is added or the back stack is popped, and it decides which fragment class the top
     * of fragmentStack is cast to.
     */
    public static RegistrationFragments currentFragment;
    /**
     * Mirrors the fragments added through switchToFragment, newest last, and is read by index
     * size()-1 as the visible step. Being static, it outlives the activity, which is why onCreate
     * clears it before adding the first step.
     */
    private static ArrayList<Fragment> fragmentStack = new ArrayList<Fragment>();
    /**
     * Activity-result request codes. They share values with the permission request codes below
     * without clashing, because results come back through onActivityResult and permission answers
     * through onRequestPermissionsResult.
     */
    private final int TAKE_PHOTO = 0;
    private final int SELECT_PHOTO = 1;
    private final int SELECT_SUPPORTS = 2;
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN = 2;
    /**
     * Collects the answers from all steps under fixed keys. It is recreated empty in onCreate, so
     * answers do not carry over to a new instance.
     */
    public JSONObject userDetails;
    private Button nextConfirmBtn;
    private Context mContext;
    public Uri profilePicUri;
    /**
     * Set to the decoded bitmap in processSelectedImg once the JPEG copy has been written.
     */
    public Bitmap profileImg = null;
    private String TAG = RegistrationActivity.class.getCanonicalName();
    private File mImageFile = null;
    /**
     * The team returned by the supported-team picker; its uuid becomes the supportsid entry when
     * present.
     */
    private TeamSupportedModel favTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_registration_activity);
        mContext = this;
        userDetails = new JSONObject();
        nextConfirmBtn = (Button) findViewById(R.id.regNxtConfirmBtn);
        // On re-creation the framework restores earlier fragments; popping every back-stack entry,
        // inclusive, removes them so the flow restarts cleanly from the first step below.
        if (savedInstanceState != null) {
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentStack.clear();
        switchToFragment(RegistrationFragments.ePersonalDetailsFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the visible step's fields into userDetails so input typed without pressing Next is
        // captured before the activity leaves the foreground.
        try {
            storeDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks one step back through the flow rather than using the default behaviour; on
        // the first step it finishes the activity.
        popFragment();
    }

    /**
     * Copies the fields of the fragment on top of fragmentStack into userDetails, picking the
     * fields by currentFragment. Unlike regNxtConfirmPressed it does no validation and stores
     * whatever getText returns instead of its toString() result, so those values may not be
     * Strings until Next overwrites them.
     */
    public void storeDetails() throws JSONException {

        if (fragmentStack.size() != 0 && fragmentStack != null) {
            switch (currentFragment) {
                case ePersonalDetailsFragment:
                    FiTRegPersonalDetailsFrag frag1 = (FiTRegPersonalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                    userDetails.put("firstname", frag1.firstNameFld.getText());
                    userDetails.put("lastname", frag1.lastNameFld.getText());
                    userDetails.put("dob", frag1.dateOfBirthFld.getText());
                    userDetails.put("country", frag1.countryFld.getText());
                    userDetails.put("servercountry", frag1.selectedCountry);
                    break;
                case eEmailDetailsFragment:
                    FiTRegEmailDetailsFrag frag2 = (FiTRegEmailDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                    userDetails.put("email", frag2.emailFld.getText());
                    userDetails.put("password", frag2.passwordFld.getText());
                    break;
                case eAdditionalDetailsFragment:
                    FiTRegAdditionalDetailsFrag frag3 = (FiTRegAdditionalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);

                    // supportsid is written only once a team has been picked, so an earlier value
                    // stays in place when favTeam is null.
                    if (favTeam != null) {
                        userDetails.put("supportsid", favTeam.getUuid());
                    }
                    userDetails.put("twitter", frag3.twitterUsernameFld.getText());
                    userDetails.put("mobile", frag3.mobileNumberFld.getText());
                    if ("dailymail".equalsIgnoreCase("dailymail")) {
                        userDetails.put("optin1", String.format("%s", frag3.optIn1.isSelected() ? "1" : "0"));
                        userDetails.put("optin2", String.format("%s", frag3.optIn2.isSelected() ? "1" : "0"));
                        userDetails.put("optin3", String.format("%s", frag3.optIn3.isSelected() ? "1" : "0"));
                        userDetails.put("optin4", String.format("%s", frag3.optIn4.isSelected() ? "1" : "0"));
                    } else {
                        userDetails.put("sendemail", String.format("%s", frag3.updatesBtn.isSelected() ? "1" : "0"));
                        userDetails.put("betfredcontact", String.format("%s", frag3.offersBtn.isSelected() ? "1" : "0"));
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds a new fragment for the requested step and adds it on top of the container without
     * removing the one below, so pressing Back reveals the previous step with its fields intact.
     * eMaxRegistrationFragments yields no fragment, and then nothing changes.
     */
    public void switchToFragment(RegistrationFragments option) {
        Fragment frag = null;
        switch (option) {
            case ePersonalDetailsFragment:
                frag = new FiTRegPersonalDetailsFrag();
                Log.v(TAG, "LOADING REG FRAGMENT: Personal Details");
                break;
            case eEmailDetailsFragment:
                frag = new FiTRegEmailDetailsFrag();
                Log.v(TAG, "LOADING REG FRAGMENT: Email Details");
                break;
            case eAdditionalDetailsFragment:
                frag = new FiTRegAdditionalDetailsFrag();
                Log.v(TAG, "LOADING REG FRAGMENT: Additional Details");
                break;
            case eMaxRegistrationFragments:
                Log.v(TAG, "LOADING REG FRAGMENT: Maxreg, wtf...");
                break;
            default:
                break;
        }
        if (frag == null) {
            Log.v(TAG, "Something went wrong, fragment was null");
        } else {
            // currentFragment is updated only when a fragment was actually created, so it always
            // names a real step.
            currentFragment = option;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.regFragContainer, frag);
            // Each step gets its own back-stack entry, and popFragment undoes exactly one entry
            // per pop.
            ft.addToBackStack(null);
            //pause the last fragment
            if (fragmentStack.size() > 1) {
                Fragment oldFrag = fragmentStack.get(fragmentStack.size() - 1);
                oldFrag.onPause();
            }
            fragmentStack.add(frag);
            // Allows the commit even after the activity state has been saved, for example when a
            // step is switched from a result callback.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the top step from both fragmentStack and the back stack, then recomputes
     * currentFragment from the new top. Example: a stack of personal, email and additional details
     * becomes personal and email, the type becomes eEmailDetailsFragment and the button reads
     * Next. With one or no entries the list is cleared and the activity closes.
     */
    public void popFragment() {
        if (fragmentStack.size() > 1) {
            fragmentStack.remove(fragmentStack.size() - 1);
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack();
            Fragment newfrag = fragmentStack.get(fragmentStack.size() - 1);
            currentFragment = getFragmentType(newfrag);
            setButtonForNewFragment();
        } else {
            fragmentStack.clear();
            finish();
        }
    }


    /**
     * Matches the exact class, so subclasses do not count, and returns null for any fragment that
     * is not one of the three steps.
     */
    private RegistrationFragments getFragmentType(Fragment aFrag) {
        return aFrag.getClass() == FiTRegPersonalDetailsFrag.class ? RegistrationFragments.ePersonalDetailsFragment : aFrag.getClass() == FiTRegEmailDetailsFrag.class ? RegistrationFragments.eEmailDetailsFragment : aFrag.getClass() == FiTRegAdditionalDetailsFrag.class ? RegistrationFragments.eAdditionalDetailsFragment : null;
    }

    /**
     * The shared Next/Confirm handler. It acts only when the top fragment really has the class
     * that currentFragment names and its validateFragment() passes. It then stores that step's
     * fields as Strings and either advances or, on the last step, submits.
     */
    public void regNxtConfirmPressed(View v) {
        switch (currentFragment) {
            case ePersonalDetailsFragment:
                if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof FiTRegPersonalDetailsFrag) {
                    FiTRegPersonalDetailsFrag frag = (FiTRegPersonalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                    if (frag.validateFragment()) {
                        try {
                            userDetails.put("firstname", frag.firstNameFld.getText().toString());
                            userDetails.put("lastname", frag.lastNameFld.getText().toString());
                            userDetails.put("dob", frag.dateOfBirthFld.getText().toString());
                            userDetails.put("country", frag.countryFld.getText().toString());
                            userDetails.put("servercountry", frag.selectedCountry);
                            // The fields are stored before the switch, so the next step starts
                            // with this step's data already recorded.
                            switchToFragment(RegistrationFragments.eEmailDetailsFragment);
                            setButtonForNewFragment();
                        } catch (JSONException e) {
                            Log.v(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case eEmailDetailsFragment:
                if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof FiTRegEmailDetailsFrag) {
                    FiTRegEmailDetailsFrag frag = (FiTRegEmailDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                    if (frag.validateFragment()) {
                        try {
                            userDetails.put("email", frag.emailFld.getText().toString());
                            userDetails.put("password", frag.passwordFld.getText().toString());
                            switchToFragment(RegistrationFragments.eAdditionalDetailsFragment);
                            setButtonForNewFragment();
                        } catch (JSONException e) {
                            Log.v(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }

                }
                break;

            case eAdditionalDetailsFragment:
                if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof FiTRegAdditionalDetailsFrag) {
                    FiTRegAdditionalDetailsFrag frag = (FiTRegAdditionalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                    if (frag.validateFragment()) {
                        try {
                            if (favTeam != null) {
                                userDetails.put("supportsid", favTeam.getUuid());
                            }
                            userDetails.put("twitter", frag.twitterUsernameFld.getText().toString());
                            userDetails.put("mobile", frag.mobileNumberFld.getText().toString());
                            if ("dailymail".equalsIgnoreCase("dailymail")) {
                                userDetails.put("optin1", String.format("%s", frag.optIn1.isSelected() ? "1" : "0"));
                                userDetails.put("optin2", String.format("%s", frag.optIn2.isSelected() ? "1" : "0"));
                                userDetails.put("optin3", String.format("%s", frag.optIn3.isSelected() ? "1" : "0"));
                                userDetails.put("optin4", String.format("%s", frag.optIn4.isSelected() ? "1" : "0"));
                                // On this branch sendemail is always sent as "1", whatever the
                                // user selected.
                                userDetails.put("sendemail", "1");
                            } else {
                                userDetails.put("sendemail", String.format("%s", frag.updatesBtn.isSelected() ? "1" : "0"));
                                userDetails.put("betfredcontact", String.format("%s", frag.offersBtn.isSelected() ? "1" : "0"));
                            }
                            // Flattens userDetails into a String-to-String map. Any value that is
                            // not a String becomes an empty string. For example, a supportsid
                            // stored from a non-String uuid would be sent as "".
                            HashMap<String, String> details = new HashMap<>();
                            Iterator<String> keysItr = userDetails.keys();
                            while (keysItr.hasNext()) {
                                String key = keysItr.next();
                                String value = "";
                                if (userDetails.get(key) instanceof String) {
                                    value = userDetails.getString(key);
                                }
                                details.put(key, value);
                            }
                            // The server-side country value replaces the displayed country name
                            // under the country key, but only when servercountry is a String.
                            // Otherwise country keeps the text the user saw.
                            if(userDetails.get("servercountry") instanceof String)
                                details.put("country", userDetails.getString("servercountry"));
                            RegistrationManager.getInstance(mContext).nativeRegistration(details);
                        } catch (JSONException e) {
                            Log.v(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The last step shows Confirm and the earlier two show Next; the text is changed only when the
     * step changes through Next or Back.
     */
    private void setButtonForNewFragment() {
        switch (currentFragment) {
            case ePersonalDetailsFragment:
                nextConfirmBtn.setText(getString(R.string.nextUpperTitle));
                break;
            case eEmailDetailsFragment:
                nextConfirmBtn.setText(getString(R.string.nextUpperTitle));
                break;

            case eAdditionalDetailsFragment:
                nextConfirmBtn.setText(getString(R.string.confirmUpper));
                break;
            default:
                break;
        }
    }

    /**
     * With the camera feature present and permission granted, the camera opens at once. Otherwise
     * permission is requested and the camera opens from onRequestPermissionsResult if the user
     * grants it.
     */
    public void takePhoto(View v) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                startCamera();
            }
        } else {
            Utils.simpleAlert(this, getString(R.string.noCameraTitle));
        }
    }

    /**
     * Same pattern as takePhoto: the picker opens now if read-storage permission is held, or after
     * it is granted.
     */
    public void chooseExisting(View v) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        } else {
            startPhotoPicker();
        }
    }

    private void startPhotoPicker() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Camera and picker results are handled alike: the image is read from the returned
        // intent's data URI, or from the file Utils saves the camera's thumbnail to. Read-storage
        // permission is checked again before decoding. When it is missing, processing resumes
        // through MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN.
        if (requestCode == SELECT_PHOTO || requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (imageReturnedIntent != null) {
                    profilePicUri = Utils.imageUriFromResult(imageReturnedIntent);
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN);
                    } else {
                        processSelectedImg();
                    }
                } else {
                    Log.v(TAG, "No image data returned");
                }
            }
        } else if (requestCode == SELECT_SUPPORTS) {
            // The team picker returns the chosen team as a Serializable extra named favTeam. The
            // handler expects the additional-details step to be on top when it updates the
            // displayed team name.
            if (resultCode == RESULT_OK) {
                if (imageReturnedIntent.hasExtra("favTeam")) {
                    favTeam = (TeamSupportedModel) imageReturnedIntent.getSerializableExtra("favTeam");
                    if (favTeam != null) {
                        FiTRegAdditionalDetailsFrag frag = (FiTRegAdditionalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                        frag.updateTeamSupported(favTeam.getName());
                        try {
                            userDetails.put("supportsid", favTeam.getUuid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the chosen image with its orientation corrected and saves it as JPEG at quality 90
     * to a fixed name in the public DCIM folder, overwriting any earlier copy. The outer catch
     * covers a failure to load the bitmap and the inner one covers a failure to write it. The
     * personal-details fragment is updated from the URI even if either step failed, but only when
     * that fragment is on top.
     */
    private void processSelectedImg() {
        if (profilePicUri != null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            try {
                Bitmap b = Utils.getCorrectlyOrientedImage(mContext, profilePicUri);
                mImageFile = new File(dir, "image.jpeg");
                try (FileOutputStream fOut = new FileOutputStream(mImageFile)) {
                    b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    profileImg = b;
                    fOut.flush();
                    b.recycle();
                } catch (Exception e) {
                    Log.v(TAG, e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } catch (IOException e) {
                Log.v(TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }
            if (fragmentStack.size() > 0 && fragmentStack.get(fragmentStack.size() - 1) instanceof FiTRegPersonalDetailsFrag) {
                FiTRegPersonalDetailsFrag frag = (FiTRegPersonalDetailsFrag) fragmentStack.get(fragmentStack.size() - 1);
                frag.updateProfilePic(profilePicUri);
            }
        }
    }

    /**
     * Passes the current team's uuid under favTeamId when one has been chosen; the picked team
     * comes back in onActivityResult under SELECT_SUPPORTS.
     */
    public void startSupportedTeamActivity() {
        Intent intent = new Intent(mContext, TeamSupportedActivity.class);
        if (favTeam != null) {
            intent.putExtra("favTeamId", favTeam.getUuid());
        }
        startActivityForResult(intent, SELECT_SUPPORTS);
    }

    /**
     * Each case checks only the first result, and an empty result array, such as a cancelled
     * request, is treated as a denial and shows the matching alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableCameraInSettings));
                }
                return;
            }
            // Resumes the image handling from onActivityResult, using the profilePicUri stored
            // there before permission was requested.
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_PIC_TAKEN: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    processSelectedImg();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableStorageInSettings));
                }
            }
            return;
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoPicker();
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.pleaseEnableStorageInSettings));
                }
            }
            return;

        }
    }

    /**
     * The order follows the flow. eMaxRegistrationFragments is a bound with no fragment, and
     * switchToFragment ignores it.
     */
    public enum RegistrationFragments {
        ePersonalDetailsFragment,
        eEmailDetailsFragment,
        eAdditionalDetailsFragment,
        eMaxRegistrationFragments
    }


}
