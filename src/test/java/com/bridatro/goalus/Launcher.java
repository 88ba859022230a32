package com.bridatro.goalus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: starts the app the way Android does (FiTApplication, then the launcher activity
 * SplashActivity), follows every activity the app starts, prints each screen's class and visible
 * texts and saves a PNG of it under target/screens/. Not a test: run it with
 * {@code mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dsession=true]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private int screens = 0;

    @Test
    public void start() throws Exception {
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (Boolean.getBoolean("session")) {
            // a user who signed in on an earlier start: the session the stand-in gives is stored
            Utils.StoreCurrentSessionId(app, StandIn.server().session("sam.taylor@example.com"));
            Utils.StoreCurrentUserId(app, "101");
        }
        Activity current = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        for (int i = 0; i < Integer.getInteger("screens", 8); i++) {
            Intent[] next = new Intent[1];
            if (!StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000)) {
                break;
            }
            if (next[0].getComponent() == null) {
                System.out.println("-- started outside the app: " + next[0]);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            current = show(Robolectric.buildActivity(type, next[0]).setup().get());
        }
        System.out.println("Last screen: " + current.getClass().getSimpleName());
    }

    private Activity show(Activity activity) throws Exception {
        StandIn.waitFor(() -> false, Long.getLong("settle", 3000));
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + (++screens) + ": " + activity.getClass().getName());
        printTexts(root);
        File png = StandIn.capture(activity, screens + "-" + activity.getClass().getSimpleName());
        System.out.println("   saved " + png.getPath());
        return activity;
    }

    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
