/*
 * Checks both ways of changing a manager's photo from settings: picking an existing PNG file and
 * taking a camera photo. Each test signs a manager in, opens settings, grants the permissions its
 * path needs, and passes photoSaved a reply intent. photoSaved drives the source dialog and
 * delivers the reply as a RESULT_OK result. It then saves, reopens settings, and reports whether
 * the photo view holds a bitmap other than the blank profile drawable. The w480dp-h800dp qualifier
 * fixes the screen size that the activities and the captures use.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsPhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores the session and user ids, opens the session in SessionManager and initialises
     * ApplicationContext before building the activity; open then waits up to 10000 ms for the name
     * to show.
     */
    private Activity settings(String email, String id, String name) {
        String sid = StandIn.server().session(email);
        Utils.StoreCurrentSessionId(app, sid);
        Utils.StoreCurrentUserId(app, id);
        SessionManager.getInstance().openDefaultSession(sid);
        ApplicationContext.getInstance().init(app);
        return open(name);
    }

    private Activity open(String name) {
        Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(s, name), 10000));
        return s;
    }

    /** Picks the photo source in the dialog, answers the started intent, saves and reopens; whether the stand-in's photo shows. */
    private boolean photoSaved(Activity s, String source, String action, Intent reply, String name) {
        StandIn.click(s, "Change photo");
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
        // Settings must have started an activity for result with the expected action; that same
        // intent is passed back with the reply, so the result is matched to this request.
        Intent asked = shadowOf(s).peekNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadowOf(s).receiveResult(asked, Activity.RESULT_OK, reply);
        StandIn.click(s, "Save");
        // Saving finishes the screen; a new settings screen is opened so the check covers the
        // stored photo, not the old view.
        assertTrue(StandIn.waitFor(s::isFinishing, 10000));
        Activity again = open(name);
        ImageView photo = again.findViewById(R.id.img_settings_profile_picture);
        boolean shown = StandIn.waitFor(() -> {
            Drawable d = photo.getDrawable();
            // Only a BitmapDrawable whose source resource id differs from blank_profile_image
            // counts, so the default image showing does not pass as a saved photo.
            return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.blank_profile_image;
        }, 10000);
        StandIn.capture(again, "users-settings-photo-" + name);
        return shown;
    }

    @Test
    public void aChosenPictureBecomesTheManagersPhoto() throws Exception {
        Activity s = settings("sam.taylor@example.com", "101", "Taylor");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real 40x40 PNG is written to the cache directory, so the picked Uri points to a file
        // that can be decoded.
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(photoSaved(s, "Choose existing", Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(png)), "Taylor"));
    }

    @Test
    public void aCameraPhotoBecomesTheManagersPhoto() {
        Activity s = settings("ana.ruiz@example.com", "102", "Ruiz");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera feature flag and a resolvable ACTION_IMAGE_CAPTURE handler are registered so
        // the app can find a camera activity; resolution only needs the package and class names
        // set on the ResolveInfo.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The bitmap is returned in the "data" extra, which is how ACTION_IMAGE_CAPTURE returns a
        // thumbnail when no output Uri is given.
        Intent reply = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertTrue(photoSaved(s, "Take photo", MediaStore.ACTION_IMAGE_CAPTURE, reply, "Ruiz"));
    }
}
