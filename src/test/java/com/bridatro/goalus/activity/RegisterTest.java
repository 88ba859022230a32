/*
 * Covers registration from the landing screen: the checks on each page of the form, a finished
 * sign-up read back on the settings screen, a picked birth date kept across a pause and a step
 * back, and a camera thumbnail becoming the profile photo. The form is filled through statically
 * imported UserSteps helpers, and alert supplies the text compared against each expected message.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewManagerRegistersPicksAClubAndIsReadBack() {
        Activity landing = landing(app);
        StandIn.capture(landing, "users-landing");
        StandIn.click(landing, "New user");
        Activity reg = StandIn.follow(RegistrationActivity.class);
        // Pressing NEXT on an empty first page is refused with the missing first name message.
        StandIn.click(reg, "NEXT");
        assertEquals(reg.getString(R.string.firstnamemissing), alert());
        type(reg, R.id.regFirstnameFld, "Lena");
        type(reg, R.id.regLastnameFld, "Park");
        pickDate(reg, R.id.regDobFld, 1990, 11, 5);
        pickItem(reg, R.id.regCountryFld, "United Kingdom");
        StandIn.capture(reg, "users-register-personal");
        StandIn.click(reg, "NEXT");

        // An email with nothing after the at sign is refused.
        type(reg, R.id.regEmailAddressFld, "lena.park@");
        StandIn.click(reg, "NEXT");
        assertEquals(reg.getString(R.string.emailaddressappearstobeinvalid), alert());
        type(reg, R.id.regEmailAddressFld, "lena.park@example.com");
        type(reg, R.id.regConfirmEmailFld, "lena.park@example.com");
        type(reg, R.id.regPasswordFld, "abc");
        StandIn.click(reg, "NEXT");
        // A three-character password is refused for being shorter than six.
        assertEquals("Your password must be at least 6 characters long.", alert());
        type(reg, R.id.regPasswordFld, "secret99");
        type(reg, R.id.regConfirmPasswordFld, "secret99");
        StandIn.click(reg, "NEXT");

        // The club is picked by index 1 and must read Brookfield United.
        pickClub(app, reg, R.id.teamSupportedFld, 1, "Brookfield United");
        type(reg, R.id.twitterUsernameFld, "@lenap");
        StandIn.capture(reg, "users-register-additional");
        StandIn.click(reg, "CONFIRM");
        throughTutorial(app);

        // Settings is built directly, and the saved email is awaited for up to 10000 since the
        // screen fills in later.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(settings, "lena.park@example.com"), 10000));
        assertTrue(StandIn.shows(settings, "Brookfield United"));
        assertTrue(StandIn.shows(settings, "@lenap"));
    }

    @Test
    public void goingBackAfterAPauseKeepsThePickedBirthDate() {
        StandIn.click(landing(app), "New user");
        ActivityController<RegistrationActivity> c = StandIn.followC(RegistrationActivity.class);
        RegistrationActivity reg = c.get();
        type(reg, R.id.regFirstnameFld, "Lena");
        type(reg, R.id.regLastnameFld, "Park");
        pickDate(reg, R.id.regDobFld, 1990, 11, 5);
        pickItem(reg, R.id.regCountryFld, "United Kingdom");
        StandIn.click(reg, "NEXT");
        // The case under test is pausing and resuming the activity between moving forward and
        // going back.
        c.pause().resume();
        reg.onBackPressed();
        reg.findViewById(R.id.regDobFld).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker without changing it keeps the date it opened with, so the field
        // must still read the date picked before the pause.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !picker.isShowing(), 2000);
        // The arguments passed to pickDate above must read back as 5/11/1990.
        assertEquals("5/11/1990", ((TextView) reg.findViewById(R.id.regDobFld)).getText().toString());
    }

    @Test
    public void aCameraThumbnailBecomesTheProfilePhoto() {
        // Camera and storage permissions, the camera feature and a resolvable capture activity are
        // all set up so that Take photo can launch the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Capture"));
        StandIn.click(landing(app), "New user");
        Activity reg = StandIn.follow(RegistrationActivity.class);
        StandIn.click(reg, "Take photo");
        Intent asked = shadowOf(reg).peekNextStartedActivityForResult().intent;
        // The result carries a 40 by 40 bitmap under the data extra, the key a capture activity
        // uses for a thumbnail.
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        ImageView photo = reg.findViewById(R.id.regUserProfilePic);
        // The photo counts as set once its drawable is a bitmap that was not made from the blank
        // profile resource.
        assertTrue(StandIn.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.blank_profile_image, 10000));
    }
}
