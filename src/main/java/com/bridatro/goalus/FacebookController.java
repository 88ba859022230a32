/*
 * Wraps the Facebook SDK for login state, logout, link sharing and a friends query. getAppFriends
 * returns nothing itself; its result is passed on as a local broadcast. Callers take the one
 * shared object from getInstance and register with LocalBroadcastManager for the "facebookfriends"
 * action to receive the friends list. Login state and the friends query both read the SDK's
 * current access token.
 */
package com.bridatro.goalus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookController {
    private static final String TAG = FacebookController.class.getCanonicalName();
    private static FacebookController instance = null;
    private static Context c;

    private FacebookController() {

    }

    private static void initInstance() {
        if (instance == null) {
            instance = new FacebookController();
        }
    }

    /**
     * Gets the FacebookController instance
     *
     * @param context
     */

    public static synchronized FacebookController getInstance(Context context) {
        c = context;
        // Because the method is synchronized, concurrent first calls still create a single
        // instance.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Sends a local broadcast whose action is observerName. The extra "error" holds the response's
     * error, and "object" or "array" holds the JSON text, each added only when present, so
     * receivers must check which extra exists. A null response sends nothing.
     */
    private void notifyObservers(String observerName, GraphResponse response) {
        if (response != null) {
            Intent i = new Intent(observerName);
            i.putExtra("error", response.getError());
            if (response.getJSONObject() != null) {
                i.putExtra("object", response.getJSONObject().toString());
            }
            if (response.getJSONArray() != null) {
                i.putExtra("array", response.getJSONArray().toString());
            }

            LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(i);
        }
    }

    public boolean isFacebookLoggedIn()
    {
        // True exactly when the SDK holds a current access token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs asynchronously and broadcasts "facebookfriends" with the response or its error. It
     * asks for at most 1000 friends, with installed, id and name fields.
     */
    public void getAppFriends(){
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "me/friends",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        notifyObservers("facebookfriends", response);

                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "installed,id,name");
        parameters.putString("limit", "1000");
        request.setParameters(parameters);
        // executeAsync returns at once and the callback runs later, so the broadcast arrives after
        // this method has returned.
        request.executeAsync();
    }

    public void facebookLogout()
    {
        // Clears the SDK's current token, after which isFacebookLoggedIn returns false.
        LoginManager.getInstance().logOut();
    }

    public void shareLink(String contentURL, String hashTag, Activity passedActivity)
    {
        ShareHashtag sHashTag;
        ShareLinkContent shareLinkContent = null;

        // The hashtag is sent with a leading #, so a caller passes "goal" and the share carries
        // "#goal".
        sHashTag = new ShareHashtag.Builder().setHashtag("#"+hashTag).build();


        shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentURL))
                .setShareHashtag(sHashTag)
                .build();

        ShareDialog shareDialog = new ShareDialog(passedActivity);
        // AUTOMATIC lets the SDK pick whichever dialog form the device supports; the passed
        // activity hosts it.
        shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);


    }


}
