package com.bridatro.goalus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.server.GameServer;
import com.bridatro.goalus.webClient.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the launcher: the game-server stand-in and the main looper. */
public final class StandIn {

    private static GameServer server;

    private StandIn() {
    }

    /** Starts the stand-in once per JVM on a free port and points the app's settings at it. */
    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("goalus.server", server.baseUrl());
            // image and page hosts that the code names are served by the stand-in too
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** A request of another manager's device: posts the key/value pairs to the method; the reply. */
    public static String post(String method, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + method).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The next activity the app starts, waiting for it; null if none comes. */
    public static Intent nextStarted(Application app) {
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** The next activity of the app started, past started intents that name no component (choosers, permission requests). */
    public static Intent nextScreen(Application app) {
        Intent i;
        do {
            i = nextStarted(app);
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** Stores and opens the seeded manager's session as sign-in leaves it; returns the session id. */
    public static String signIn(String email, String userId) {
        Application app = RuntimeEnvironment.getApplication();
        String sid = server().session(email);
        Utils.StoreCurrentSessionId(app, sid);
        Utils.StoreCurrentUserId(app, userId);
        SessionManager.getInstance().openDefaultSession(sid);
        ApplicationContext.getInstance().init(app);
        return sid;
    }

    /** Sets up the activity with this intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Sets up the activity as the app would start it. */
    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Sets up the next screen the app started (see nextScreen), checking its class. */
    public static <T extends Activity> ActivityController<T> followC(Class<T> cls) {
        Intent next = nextScreen(RuntimeEnvironment.getApplication());
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but started " + next);
        }
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The activity of followC. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return followC(cls).get();
    }

    /** The first shown text view under the root whose text is exactly this, clickable ones first; null if none. */
    public static View find(View root, String text) {
        View v = find(root, text, true);
        return v != null ? v : find(root, text, false);
    }

    private static View find(View v, String text, boolean clickable) {
        if (v instanceof TextView && v.isShown() && (v.isClickable() || !clickable) && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, clickable);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the shown view with exactly this text (or its clickable parent) under the root, then idles the main looper; whether a listener took the click. */
    public static boolean click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        boolean took = v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return took;
    }

    /** Clicks as click(View, String) in the activity, or in the latest dialog if the activity has no such view. */
    public static boolean click(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        Dialog d = ShadowDialog.getLatestDialog();
        return click(find(root, text) == null && d != null ? d.getWindow().getDecorView() : root, text);
    }

    /** Waits (20 s) for a shown dialog of the app whose text holds this, and returns it. */
    public static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.general_dialog_text);
                if (d.isShowing() && t != null && t.getText().toString().contains(text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 20000);
        if (found[0] == null) {
            throw new AssertionError("no dialog " + text);
        }
        return found[0];
    }

    /** Waits for the app's dialog with this text and presses its OK. */
    public static void okDialog(String text) {
        dialog(text).findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
    }

    /** Waits (10 s) for a shown alert whose message holds this, and returns it. */
    public static AlertDialog alert(String text) {
        if (!waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        }, 10000)) {
            throw new AssertionError("no alert " + text);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits (20 s) until the activity shows the text. */
    public static boolean waitShows(Activity a, String text) {
        return waitFor(() -> shows(a, text), 20000);
    }

    /** Whether a shown text view of the activity holds the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown text view under the view holds the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the views with these ids under the root, space-separated (e.g. a row's totals). */
    public static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return b.toString();
    }

    /** Saves a PNG of the activity's window under target/screens/ (real pixels need GraphicsMode NATIVE). */
    public static File capture(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png;
    }
}
