// Stand-in for Gigya's Android API: no session at start; every login and request answers through the
// caller's listener from the identity in the system property goalus.gigya.identity (a JSON user profile).
// An identity without data.terms is pending registration (206001) until accounts.setAccountInfo sets it.
package com.gigya.socialize.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSAccountsEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GSAPI {

    private static final String IDENTITY_PROPERTY = "goalus.gigya.identity";
    private static final int kErrorNotAvailable = 400100;
    private static final int kErrorPendingRegistration = 206001;

    private static GSAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSAccountsEventListener accountsListener;
    private GSSession session;
    private String accountOf, account;

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    public void setAccountsEventListener(GSAccountsEventListener listener) {
        accountsListener = listener;
    }

    public GSSession getSession() {
        return session;
    }

    public void setSession(GSSession session) {
        this.session = session;
    }

    public void logout() {
        session = null;
        handler.post(new Runnable() {
            public void run() {
                if (accountsListener != null) {
                    accountsListener.onLogout(null);
                }
            }
        });
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    /**
     * Ignores the activity, params and silent flag and opens no sign-in screen, so the answer
     * comes from the identity property alone.
     */
    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent, Object context) {
        answer("login", listener, context, true);
    }

    /**
     * With an identity set, every method succeeds; socialize.getUserInfo returns the identity, and
     * the methods that complete a login (finalizeRegistration, linkAccounts) then raise onLogin.
     */
    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        if (method.equals("accounts.setAccountInfo") && identity() != null) {
            setAccountInfo(params);
        }
        // Only accounts.setAccountInfo uses its params, while other methods ignore them and reach
        // no server, unlike the SDK's real requests.
        answer(method, listener, context, method.equals("accounts.finalizeRegistration") || method.equals("accounts.linkAccounts"));
    }

    private void answer(final String method, final GSResponseListener listener, final Object context, final boolean logsIn) {
        final GSObject identity = identity();
        handler.post(new Runnable() {
            public void run() {
                if (identity == null) {
                    listener.onGSResponse(method, new GSResponse(kErrorNotAvailable, "Social sign-in is not available", null), context);
                    return;
                }
                if (logsIn && !identity.getString("data", "").contains("\"terms\":true")) {
                    identity.put("regToken", "stand-in-regtoken");
                    listener.onGSResponse(method, new GSResponse(kErrorPendingRegistration, "Account Pending Registration", identity), context);
                    return;
                }
                // Only socialize.getUserInfo returns data, and any other successful method answers
                // with an empty object.
                listener.onGSResponse(method, new GSResponse(0, "OK", method.equals("socialize.getUserInfo") ? identity : null), context);
                if (logsIn) {
                    // The session token is the identity's UID with a fixed secret, not a token
                    // issued by Gigya's servers.
                    session = new GSSession(identity.getString("UID", ""), "stand-in-secret");
                    if (accountsListener != null) {
                        accountsListener.onLogin(identity, context);
                    }
                }
            }
        });
    }

    /** Merges the profile and data fields (JSON texts) into the account of the current identity. */
    private void setAccountInfo(GSObject params) {
        try {
            JSONObject id = new JSONObject(identity().toJsonString());
            for (String part : new String[]{"profile", "data"}) {
                if (params.containsKey(part)) {
                    JSONObject add = new JSONObject(params.getString(part, "{}"));
                    JSONObject to = id.has(part) ? id.getJSONObject(part) : new JSONObject();
                    for (java.util.Iterator<String> k = add.keys(); k.hasNext(); ) {
                        String key = k.next();
                        to.put(key, add.get(key));
                    }
                    id.put(part, to);
                }
            }
            accountOf = System.getProperty(IDENTITY_PROPERTY);
            account = id.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private GSObject identity() {
        String text = System.getProperty(IDENTITY_PROPERTY);
        if (text == null || text.length() == 0) {
            return null;
        }
        if (text.equals(accountOf)) {
            text = account;
        }
        try {
            return new GSObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(IDENTITY_PROPERTY + " is not a JSON object", e);
        }
    }
}
