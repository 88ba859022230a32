// Stand-in for Gigya's accounts event listener.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSAccountsEventListener {
    void onLogin(GSObject account, Object context);
    void onLogout(Object context);
}
