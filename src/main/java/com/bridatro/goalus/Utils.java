/*
 * Static helpers shared across screens, grouped by the dashed section comments. The keys the app
 * stores live in one private SharedPreferences file. Login writes the session and user id there
 * and into SessionManager; logout clears both and restarts at the landing page. The other groups
 * build dialogs, check network and device features, and turn picked or camera images into upright
 * bitmaps. They also start the push, Tapjoy and analytics SDKs, shape text and server times, and
 * map ids, levels, positions and statuses to drawable and colour resources, many found by name
 * through reflection on R.
 */
package com.bridatro.goalus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.TextView;

import com.bridatro.goalus.activity.LandingPageActivity;
import com.bridatro.goalus.model.H2HLobbyChallenge;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Every stored key below shares this one file, so a key passed to setStoredStringKey or its
     * siblings overwrites "sessionid" or "userid" if it uses the same name.
     */
    private static final String PREFS = "SHARED_PREFERENCES";
    private static final String kSessionIdKey = "sessionid";
    private static final String kUserIdKey = "userid";
    private static final String kPlayerSortKey = "playersort";
    private static final String kGcmSenderId = "000000000000";
    private static final String kTapjoySdkKey = "goalus-tapjoy-key";

    public enum PlayerPosImgSizes { eSmallPlayerPos, eMediumPlayerPos, eLargePlayerPos }

    // ---- stored keys

    private static SharedPreferences prefs(Context c) {
        // Opens the file by name on each call; the framework keeps one instance per name, so
        // separate calls see each other's writes.
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void StoreCurrentSessionId(Context c, String sessionId) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // afterwards sees the new value.
        prefs(c).edit().putString(kSessionIdKey, sessionId).apply();
    }

    /**
     * Null when no session is stored.
     */
    public static String RestoreCurrentSessionId(Context c) {
        // The empty default makes a missing key and a stored empty string both come back as null.
        String id = prefs(c).getString(kSessionIdKey, "");
        return id.length() > 0 ? id : null;
    }

    public static void StoreCurrentUserId(Context c, String userId) {
        prefs(c).edit().putString(kUserIdKey, userId).apply();
    }

    /**
     * "0" while no user is stored, so callers can always parse it.
     */
    public static String getCurrentUserId(Context c) {
        String id = prefs(c).getString(kUserIdKey, "");
        return id.length() > 0 ? id : "0";
    }

    public static void setStoredStringKey(String key, String value, Context c) {
        prefs(c).edit().putString(key, value).apply();
    }

    public static void setStoredIntegerKey(String key, int value, Context c) {
        prefs(c).edit().putInt(key, value).apply();
    }

    public static void setStoredBooleanKey(String key, boolean value, Context c) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public static boolean getStoredBooleanKey(Context c, String key) {
        // A missing key reads as false here and as 0 in getStoredInt, so it cannot be told apart
        // from a stored false or 0.
        return prefs(c).getBoolean(key, false);
    }

    public static int getStoredInt(Context c, String key) {
        return prefs(c).getInt(key, 0);
    }

    public static void removeStoredKey(String key, Context c) {
        prefs(c).edit().remove(key).apply();
    }

    public static void setPlayerSort(Context c, String sort) {
        prefs(c).edit().putString(kPlayerSortKey, sort).apply();
    }

    public static String getPlayerSort(Context c) {
        // Until a sort is stored, this returns the text of R.string.points in the device's
        // language.
        return prefs(c).getString(kPlayerSortKey, c.getString(R.string.points));
    }

    /**
     * True for a non-null reply with responsecode 0 and a "data" object.
     */
    public static boolean isAQueryResponseOk(JSONObject result) {
        // optInt gives -1 for a missing or non-numeric responsecode, so such a reply fails.
        // {"responsecode":0,"data":[]} also fails, because optJSONObject returns null for an
        // array.
        return result != null && result.optInt("responsecode", -1) == 0 && result.optJSONObject("data") != null;
    }

    /**
     * Stores the session and user of a login reply {"responsecode":0,"data":{"sessionid","userid"}}.
     */
    public static void setUserState(Context c, JSONObject result) {
        // Expects a reply that passes isAQueryResponseOk: without a data object, data is null and
        // the next line throws. A missing sessionid becomes "", which RestoreCurrentSessionId
        // later reads as no session.
        JSONObject data = result.optJSONObject("data");
        String sessionId = data.optString("sessionid");
        SessionManager.getInstance().openDefaultSession(sessionId);
        StoreCurrentSessionId(c, sessionId);
        StoreCurrentUserId(c, data.optString("userid"));
    }

    /**
     * Ends the session on the server, forgets the stored session and user and returns to the
     * landing page on a new task. launchFB makes the landing page start the Facebook sign-in.
     */
    public static void logout(Context c, boolean launchFB) {
        // The server logout runs only while a session is open, on its own thread. Its errors are
        // only logged, and the session is closed afterwards whether or not the call succeeded.
        if (SessionManager.getInstance().getDefaultSessionID() != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        ClientOperation.getInstance().setLogout();
                    } catch (Exception e) {
                        Log.v(TAG, "logout: " + e);
                    }
                    SessionManager.getInstance().closeDefaultSession();
                }
            }.start();
        }
        // Removes four keys in one edit, including "fbuserid" and "activeteamid". This edit and
        // the cache clear happen at once, without waiting for the server thread.
        prefs(c).edit().remove(kSessionIdKey).remove(kUserIdKey).remove("fbuserid").remove("activeteamid").apply();
        DataStore.getInstance().clearCaches();

        Intent i = new Intent(c, LandingPageActivity.class);
        // NEW_TASK lets c be any Context, not only an activity; CLEAR_TASK drops the existing back
        // stack, so Back cannot return to a signed-in screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (launchFB) {
            i.putExtra("launchFB", true);
        }
        c.startActivity(i);
    }

    /**
     * The current app is in promo mode while its status in the app list is "p".
     */
    public static boolean IsInPromoMode(Context c) {
        // The first app whose appid equals currentApp, ignoring case, decides the answer; a
        // missing list, a missing current app or no match gives false.
        LoadManager lm = LoadManager.getInstance();
        JSONArray apps = lm.availableApps;
        if (apps != null && lm.currentApp != null) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                if (app != null && lm.currentApp.equalsIgnoreCase(app.optString("appid"))) {
                    return app.optString("status").equalsIgnoreCase("p");
                }
            }
        }
        return false;
    }

    // ---- dialogs

    public static void simpleAlert(Context c, String msg) {
        // A null listener means OK only closes the dialog.
        new AlertDialog.Builder(c).setMessage(msg).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * negative may be null for a single button; listener gets both buttons.
     */
    public static void customAlert(Context c, String msg, String positive, String negative, DialogInterface.OnClickListener listener) {
        // Both buttons share the listener, which tells them apart by its which argument:
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog.Builder b = new AlertDialog.Builder(c).setMessage(msg).setPositiveButton(positive, listener);
        if (negative != null) {
            b.setNegativeButton(negative, listener);
        }
        b.show();
    }

    public static void yesNoAlert(Context c, String msg, DialogInterface.OnClickListener yesListener) {
        new AlertDialog.Builder(c).setMessage(msg).setPositiveButton(R.string.yes, yesListener)
                .setNegativeButton(R.string.no, null).show();
    }

    public static void showSimpleDialog(Context c, String msg) {
        // final so that the OK click listener below can dismiss this dialog.
        final Dialog d = new Dialog(c, R.style.NewDialog);
        d.setContentView(R.layout.dialog_general);
        ((TextView) d.findViewById(R.id.general_dialog_text)).setText(msg);
        d.findViewById(R.id.btn_dialog_alertbox_base_ok).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                d.dismiss();
            }
        });
        d.setCancelable(true);
        d.show();
    }

    /**
     * OK and Cancel call the activity's onDialogOk(View) / onDialogCancel(View) (android:onClick).
     */
    public static Dialog showQueryDialog(Activity a, String msg) {
        return showDialog(a, R.layout.dialog_general_cancel_ok, msg);
    }

    /**
     * OK calls the activity's onMsgDialogOk(View) (android:onClick).
     */
    public static Dialog showMesageDialog(Activity a, String msg) {
        return showDialog(a, R.layout.dialog_general, msg);
    }

    private static Dialog showDialog(Activity a, int layout, String msg) {
        Dialog d = new Dialog(a, R.style.NewDialog);
        d.setContentView(layout);
        ((TextView) d.findViewById(R.id.general_dialog_text)).setText(msg);
        // Not cancelable: Back and outside taps do nothing. Only the layout's buttons, through the
        // activity handlers, or a dismiss() call on the returned dialog close it.
        d.setCancelable(false);
        d.show();
        return d;
    }

    public static Dialog ShowLoadingDialog(Activity a) {
        Dialog d = new Dialog(a, R.style.NewDialog);
        d.setContentView(R.layout.dialog_alertbox_loading);
        // Unlike showDialog, Back closes this one; the caller keeps the returned dialog so it can
        // dismiss it when loading ends.
        d.setCancelable(true);
        d.show();
        return d;
    }

    // ---- device and network

    public static boolean dataConnection(Context c) {
        return isConnectedToNetwork(c);
    }

    public static boolean isConnectedToNetwork(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false; a network that exists but is
        // still connecting also gives false.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean canSendSms(Context c) {
        // Tests only that the device has telephony hardware, not that a SIM card or network is
        // present.
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean checkLocationPermission(Context c) {
        // Checks coarse location only; fine location is not checked.
        return ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static int convertToDisplayMetrics(int dp, Context c) {
        // Converts dp to pixels by screen density; the cast truncates, so 15 dp at density 1.5
        // gives 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static String getAppLanguage(Context c) {
        // Always "en", whatever the context or the device language.
        return "en";
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersion(Context c) {
        try {
            // If the package lookup throws, the BuildConfig version name is returned instead.
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return getAppVersion();
        }
    }

    public static Activity getTopActivity() {
        // Null when no activity is in the resumed state.
        return FiTApplication.topActivity;
    }

    public static String convertStreamToString(InputStream is, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline, the last one too, and CR-LF endings lose the CR:
                // "a\r\nb" gives "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "convertStreamToString: " + e);
            // Any read error, including an unknown charset name, returns null; the finally block
            // closes the stream on both paths.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "convertStreamToString: " + e);
            }
        }
        return sb.toString();
    }

    /**
     * The image URI of a picker or camera result. The camera returns no URI, only a thumbnail under
     * "data": it is written to DCIM/image.jpeg and used from there as a chosen picture is. Null
     * when there is neither, or the thumbnail can't be written.
     */
    public static Uri imageUriFromResult(Intent result) {
        Uri uri = result.getData();
        if (uri == null && result.hasExtra("data")) {
            // Because the file name is fixed, each camera result overwrites the previous file.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image.jpeg");
            try (FileOutputStream fOut = new FileOutputStream(f)) {
                ((Bitmap) result.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                // The URI is set only once the file is written without an IOException, so a failed
                // write leaves uri null.
                uri = Uri.fromFile(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Decodes the picked image and turns it upright by the orientation the media store holds.
     */
    public static Bitmap getCorrectlyOrientedImage(Context c, Uri uri) throws IOException {
        int orientation = 0;
        // A null cursor, or one with no rows, leaves orientation at 0, and the image is returned
        // unrotated.
        Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orientation = cursor.getInt(0);
            }
            cursor.close();
        }
        InputStream is = c.getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("cannot open " + uri);
        }
        Bitmap bmp = BitmapFactory.decodeStream(is);
        is.close();
        if (bmp == null) {
            throw new IOException("cannot decode " + uri);
        }
        // The stored value is in degrees: 90 turns the image a quarter turn clockwise and swaps
        // width and height in the new bitmap.
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }
        return bmp;
    }

    // ---- SDKs

    /**
     * Registers with GCM off the main thread and sends the registration id to the server.
     */
    public static void registerForPushNotifications(final Context c) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // register blocks on the network, so it runs in doInBackground; a failure
                    // yields null, which onPostExecute drops.
                    return GoogleCloudMessaging.getInstance(c).register(kGcmSenderId);
                } catch (IOException e) {
                    Log.v(TAG, "GCM register failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regId) {
                // Runs on the main thread after registration. The session is read at this point,
                // so one opened during registration is used. Without a registration id or a
                // session, nothing is stored or sent.
                String sessionId = SessionManager.getInstance().getDefaultSessionID();
                if (regId == null || sessionId == null) {
                    return;
                }
                setStoredStringKey("registrationid", regId, c);
                RequestParams params = new RequestParams();
                params.put("sessionid", sessionId);
                params.put("regid", regId);
                // Both handlers are empty, so the result of the post is ignored, and the id stays
                // stored either way.
                RequestManager.post(FiTConfig.g_setexistinguserinfo_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {}

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {}
                });
            }
        }.execute();
    }

    /**
     * The activity must implement TJConnectListener; it hears the outcome.
     */
    public static void connectTapjoy(Activity a) {
        // The cast throws ClassCastException for an activity that does not implement
        // TJConnectListener.
        Tapjoy.connect(a.getApplicationContext(), kTapjoySdkKey, new Hashtable<String, Object>(), (TJConnectListener) a);
    }

    public static void setGATrackerUserID(Context c) {
        // Reads the raw key rather than calling getCurrentUserId, so the "0" placeholder is never
        // sent; &uid is set only when a user is stored.
        String userId = prefs(c).getString(kUserIdKey, "");
        if (userId.length() > 0) {
            FiTApplication.getDefaultTracker(c).set("&uid", userId);
        }
    }

    /**
     * MoPub targeting keywords from the stored age and supported team.
     */
    public static String constructKeywords() {
        // Needs ApplicationContext to hold a context already. Locale.US keeps ASCII digits. Age 25
        // and team "14" give "m_age:25,m_team:14,m_lang:en"; missing values give 0 and an empty
        // team.
        SharedPreferences sp = prefs(ApplicationContext.get());
        return String.format(Locale.US, "m_age:%d,m_team:%s,m_lang:%s", sp.getInt("age", 0),
                sp.getString("supportsteamid", ""), getAppLanguage(ApplicationContext.get()));
    }

    // ---- text

    public static boolean isEmailValid(String email) {
        // Surrounding spaces are trimmed before the check, and null returns false rather than
        // throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isMinileagueNameValid(String name) {
        // name must not be null; a name of only spaces is invalid.
        return name.trim().length() > 0;
    }

    public static String md5(String s) {
        try {
            // Hashes the UTF-8 bytes. b & 0xff keeps each byte positive, so -1 prints as "ff", and
            // the 16 digest bytes give 32 lowercase hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions of getInstance and getBytes are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String hashString(String s) {
        return md5(s);
    }

    public static String suffixForDay(int day) {
        // 11, 12 and 13 end in 1, 2 and 3 yet take "th", so they are caught before the last digit
        // is read; 21 gives "st" and 23 gives "rd".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    public static CharSequence stringWithBoldWords(String text, ArrayList<String> words) {
        SpannableString ss = new SpannableString(text);
        for (String w : words) {
            // Only the first case-sensitive match of each word is marked; a word not found in the
            // text is skipped.
            int start = text.indexOf(w);
            if (start >= 0) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * colour is a colour resource id (see colorForLevel).
     */
    public static CharSequence stringWithColouredWords(Context c, String text, ArrayList<String> words, int colour) {
        SpannableString ss = new SpannableString(text);
        // The resource is resolved once to an ARGB value, which every span shares.
        int argb = ContextCompat.getColor(c, colour);
        for (String w : words) {
            int start = text.indexOf(w);
            if (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(argb), start, start + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    // ---- dates (server times are "yyyy-MM-dd HH:mm:ss" in GMT)

    /**
     * Null when the text cannot be parsed.
     */
    public static Date convertStringLocalTime(String time) {
        // Locale.UK makes parsing independent of the device locale, and the GMT zone makes the
        // result the instant the server meant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            Log.e(TAG, "convertStringLocalTime.convertStringToDate(): time parsing error. " + e);
            return null;
        }
    }

    /**
     * The same wall-clock time that date shows in timeZoneId, as a Date of the default zone.
     */
    public static Date getDateInTimeZone(Date date, String timeZoneId) {
        // Reads the calendar fields the instant has in timeZoneId and sets them in the default
        // zone: 12:00 UTC with "GMT+02:00" becomes 14:00 local. An unknown id falls back to GMT.
        Calendar zoned = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        zoned.setTime(date);
        Calendar local = Calendar.getInstance();
        // clear() zeroes the milliseconds; otherwise set() would keep them from the current time.
        local.clear();
        local.set(zoned.get(Calendar.YEAR), zoned.get(Calendar.MONTH), zoned.get(Calendar.DAY_OF_MONTH),
                zoned.get(Calendar.HOUR_OF_DAY), zoned.get(Calendar.MINUTE), zoned.get(Calendar.SECOND));
        return local.getTime();
    }

    // ---- resources

    /**
     * R.drawable id by name, or -1.
     */
    public static int getResId(String name) {
        try {
            // Looks the name up as a static field of R.drawable by reflection. A missing name
            // throws and gives -1, which callers must check before using the result.
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * R.id id by name, or -1.
     */
    public static int getWidgetId(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Badges 0..71 come in 30px/50px/105px; ids from 1000 are gold badges, large only.
     */
    public static String generateBadgeName(int badgeId, FiTConfig.Badge_Size size) {
        // Gold ids ignore size: 1005 gives "teambadge_gold_5_large". Otherwise 12 with kMedium
        // gives "teambadge_12_50px", and any size other than kSmall or kMedium takes 105px.
        if (badgeId >= 1000) {
            return String.format(Locale.US, "teambadge_gold_%d_large", badgeId - 1000);
        }
        String px = size == FiTConfig.Badge_Size.kSmall ? "30px" : size == FiTConfig.Badge_Size.kMedium ? "50px" : "105px";
        return String.format(Locale.US, "teambadge_%d_%s", badgeId, px);
    }

    /**
     * e.g. ("mini_wk", kMedium, "1") gives "mini_wk_medium_1".
     */
    public static String generateTrophyName(String trophyType, FiTConfig.Trophy_Size size, String appType) {
        return String.format(Locale.US, "%s_%s_%s", trophyType, size == FiTConfig.Trophy_Size.kLarge ? "large" : "medium", appType);
    }

    public static int trophyForAppType(int appType) {
        // appType 3 looks up "mini_medium_3"; if no drawable has that name, fc_medium is used.
        int res = getResId(generateTrophyName("mini", FiTConfig.Trophy_Size.kMedium, String.valueOf(appType)));
        return res != -1 ? res : R.drawable.fc_medium;
    }

    /**
     * Colour strip of the competition type; 1 and 7 share one.
     */
    public static int getColourSliceForComp(int appType) {
        // Any value not listed, not only 1 and 7, takes the default strip.
        switch (appType) {
            case 2: return R.drawable.main_nav_bar_colourstrip_championsleague;
            case 3: return R.drawable.main_nav_bar_colourstrip_worldcup;
            case 4: return R.drawable.main_nav_bar_colourstrip_euros;
            case 5: return R.drawable.main_nav_bar_colourstrip_esl;
            case 6: return R.drawable.main_nav_bar_colourstrip_majorleaguesoccer;
            default: return R.drawable.main_nav_bar_colourstrip_englishpremierleague;
        }
    }

    public static int colourForAppType(int appType) {
        switch (appType) {
            case 2: return R.color.kSecondaryColourOFF;
            case 3: case 4: return R.color.kTertiaryColourOFF;
            case 5: case 6: return R.color.kQuinaryColourOFF;
            default: return R.color.kPrimaryColourOFF;
        }
    }

    public static int colorForLevel(int level) {
        // Levels up to 2 take the primary colour, 3 to 5 the secondary and 6 or more the quinary;
        // for example, 5 gives kSecondaryColourOFF.
        return level < 3 ? R.color.kPrimaryColourOFF : level < 6 ? R.color.kSecondaryColourOFF : R.color.kQuinaryColourOFF;
    }

    public static int getDomesticLevelIndicator(int level) {
        // Returns -1 when no indicator drawable exists for that level.
        return getResId(String.format(Locale.US, "reputationlevel_indicator_domestic_on_level%d", level));
    }

    public static int numericForPosition(String pos) {
        // Case is ignored; any other text gives 4, which getPlayerPosTxt treats as unknown.
        return pos.equalsIgnoreCase("GK") ? 0 : pos.equalsIgnoreCase("DEF") ? 1 : pos.equalsIgnoreCase("MID") ? 2 : pos.equalsIgnoreCase("FOR") ? 3 : 4;
    }

    public static int getPositionImg(String pos) {
        // Unlike numericForPosition, any unrecognised position falls through to the forward image.
        return pos.equalsIgnoreCase("GK") ? R.drawable.playerpostype_gk :
                pos.equalsIgnoreCase("DEF") ? R.drawable.playerpostype_def :
                pos.equalsIgnoreCase("MID") ? R.drawable.playerpostype_mid : R.drawable.playerpostype_for;
    }

    public static String getPlayerPosTxt(Context c, String pos, PlayerPosImgSizes size) {
        int i = numericForPosition(pos);
        if (i > 3) {
            return "";
        }
        switch (size) {
            // The index from numericForPosition picks the label: "mid" gives "M" in the small size
            // and "Midfielder" in the large; the medium size takes the default branch.
            case eSmallPlayerPos: return new String[]{"G", "D", "M", "F"}[i];
            case eLargePlayerPos: return new String[]{"Goalkeeper", "Defender", "Midfielder", "Forward"}[i];
            default: return new String[]{"GK", "DEF", "MID", "FOR"}[i];
        }
    }

    /**
     * Icon for injured, suspended, doubtful and moved players; -1 for the others.
     */
    public static int getImageForStatus(String status) {
        // status must not be null; matching ignores case.
        return status.equalsIgnoreCase("i") ? R.drawable.playerstatus_injured :
                status.equalsIgnoreCase("s") ? R.drawable.playerstatus_suspended :
                status.equalsIgnoreCase("d") ? R.drawable.playerstatus_doubt :
                status.equalsIgnoreCase("m") ? R.drawable.playerstatus_expremierleague : -1;
    }

    /**
     * Dot colour for players with no status icon: subbed on green, off or sent off red;
     * kOctonaryColourOFF means no dot.
     */
    public static int getColourForStatus(String status) {
        if (status.equalsIgnoreCase("on")) {
            return R.color.kSecondaryColourOFF;
        }
        if (status.equalsIgnoreCase("off") || status.equalsIgnoreCase("sentoff")) {
            return R.color.kTertiaryColourOFF;
        }
        return R.color.kOctonaryColourOFF;
    }

    public static int getColourForValueChange(float change, Context c) {
        // Returns a resolved ARGB colour, not a resource id like the colour helpers above:
        // kSecondaryColourOFF for a rise, kTertiaryColourOFF for a fall and kBodyTextColour for
        // zero.
        int res = change > 0 ? R.color.kSecondaryColourOFF : change < 0 ? R.color.kTertiaryColourOFF : R.color.kBodyTextColour;
        return ContextCompat.getColor(c, res);
    }

    /**
     * direction is "u", "d" or "nc".
     */
    public static int getValueColour(float amount, String direction, Context c) {
        // A zero amount or a null direction gives the body text colour whatever the direction;
        // "nc" and any other text do too.
        int res = amount == 0 || direction == null ? R.color.kBodyTextColour
                : direction.equalsIgnoreCase("u") ? R.color.kSecondaryColourOFF
                : direction.equalsIgnoreCase("d") ? R.color.kTertiaryColourOFF : R.color.kBodyTextColour;
        return ContextCompat.getColor(c, res);
    }

    /**
     * 512 (withdraw) for the current team's own challenge, 0 (none) for another team of the same
     * manager, else 256 (take challenge).
     */
    public static int getH2HLobbyActionBtnType(H2HLobbyChallenge challenge, Team team) {
        // Ids are compared as text, so teamId 42 matches "42". The own-team check runs first, so
        // the team's own challenge gives 512 even though its userId also matches.
        if (String.valueOf(team.teamId).equals(challenge.getTeamId())) {
            return 512;
        }
        if (String.valueOf(team.userId).equals(challenge.getMngUserId())) {
            return 0;
        }
        return 256;
    }
}
