// Stand-in for Gigya's Android API: no session at start; every login and request answers through the
// caller's listener from the identity in the system property goalus.gigya.identity (a JSON user profile).
package com.gigya.socialize.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSAccountsEventListener;

import org.json.JSONException;

public class GSAPI {

    private static final String IDENTITY_PROPERTY = "goalus.gigya.identity";
    private static final int kErrorNotAvailable = 400100;

    private static GSAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSAccountsEventListener accountsListener;
    private GSSession session;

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

    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent, Object context) {
        answer("login", listener, context, true);
    }

    /**
     * With an identity set, every method succeeds; socialize.getUserInfo returns the identity, and
     * the methods that complete a login (finalizeRegistration, linkAccounts) then raise onLogin.
     */
    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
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
                listener.onGSResponse(method, new GSResponse(0, "OK", method.equals("socialize.getUserInfo") ? identity : null), context);
                if (logsIn) {
                    session = new GSSession(identity.getString("UID", ""), "stand-in-secret");
                    if (accountsListener != null) {
                        accountsListener.onLogin(identity, context);
                    }
                }
            }
        });
    }

    private static GSObject identity() {
        String text = System.getProperty(IDENTITY_PROPERTY);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new GSObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(IDENTITY_PROPERTY + " is not a JSON object", e);
        }
    }
}
