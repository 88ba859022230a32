/*
 * Lists Facebook-friend mini-leagues from JSON objects. Each row shows the league name, a friend
 * count with a plural suffix, and one profile picture per id in the "fbusers" array, loaded by
 * Picasso. The view button sets shared FiTState fields and opens MiniLeagueActivity. The join
 * button, shown only while FiTState.IS_JOIN_TO_MINILEAGUE is set, posts a join request through
 * RequestManager. On an "ok" reply the hosting activity finishes and the share screen opens; any
 * other reply raises an alert.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.FiTHomeScreen;
import com.bridatro.goalus.activity.MiniLeagueActivity;
import com.bridatro.goalus.activity.Share_ML_Activity;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMinileaguesAdapter extends ArrayAdapter<JSONObject> {

    private final static String TAG = FacebookMinileaguesAdapter.class.getCanonicalName();
    private LayoutInflater li;
    /**
     * Holds the Activity passed to the constructor; joinMlPressed casts it back to Activity in
     * order to finish it.
     */
    private Context c;
    /**
     * Takes a Facebook user id through %s; getView fills it once for each friend.
     */
    private final static String imageUrlBase = "https://graph.facebook.com/%s/picture?type=large";

    public FacebookMinileaguesAdapter(Activity context, List<JSONObject> objects) {
        super(context, R.layout.item_of_facebook_friends_minileagues, objects);
        this.c = context;
        li = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_facebook_friends_minileagues, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.nameV = (TextView) convertView.findViewById(R.id.ml_name);
            viewHolder.numOfFriendsV = (TextView) convertView.findViewById(R.id.num_of_friends);
            viewHolder.btnView = (Button) convertView.findViewById(R.id.view_ml);
            viewHolder.btnJoin = (Button) convertView.findViewById(R.id.join_ml);
            viewHolder.fbImagesContainer = (LinearLayout) convertView.findViewById(R.id.fb_images_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous league's picture views, and clearing them
            // first stops the pictures from piling up across binds.
            viewHolder.fbImagesContainer.removeAllViews();
        }

        final JSONObject obj = getItem(position);

        if (obj != null) {
            try {
                viewHolder.nameV.setText(obj.optString("name", ""));
                // friendsFormat receives the count and a suffix: 3 friends passes 3 and the plural
                // string, while 1 friend passes 1 and an empty string. A missing "fbusers" array
                // throws JSONException, which the catch below handles, and the rest of the row is
                // left unbound.
                viewHolder.numOfFriendsV.setText(String.format(Locale.getDefault(),
                                c.getString(R.string.friendsFormat),
                                obj.getJSONArray("fbusers").length(),
                                obj.getJSONArray("fbusers").length() > 1 ? c.getString(R.string.plural) : "")
                );

                // "minileagueid" must be a decimal integer string; the value is captured as final
                // so the view listener opens this row's league.
                final int mlId = Integer.parseInt(obj.getString("minileagueid"));
                viewHolder.btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The league is handed over through static FiTState fields instead of
                        // intent extras, so MiniLeagueActivity relies on ID_MINILEAGUE being set
                        // just before the launch.
                        FiTState.IS_CREATING_MINILEAGUE = false;
                        FiTState.JUST_GO_BACK = true;
                        Intent intent = new Intent(c, MiniLeagueActivity.class);
                        FiTState.ID_MINILEAGUE = mlId;
                        intent.putExtra("isCurrentMiniLeague", false);
                        c.startActivity(intent);
                    }
                });

                // Set on every bind so recycled rows follow the current FiTState flag.
                viewHolder.btnJoin.setVisibility(FiTState.IS_JOIN_TO_MINILEAGUE ? View.VISIBLE : View.GONE);
                viewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinMlPressed(obj);
                    }
                });

                String fbuserId;
                String imageUrl;
                ImageView imgV;
                // One ImageView is inflated for each friend id and added to the container, and
                // Picasso loads each picture resized to 180 by 180 pixels.
                for (int i = 0; i < obj.getJSONArray("fbusers").length(); i++) {
                    fbuserId = obj.getJSONArray("fbusers").getString(i);
                    imageUrl = String.format(imageUrlBase, fbuserId);
                    imgV = (ImageView) li.inflate(R.layout.l_simple_imageview, null);
                    viewHolder.fbImagesContainer.addView(imgV);
                    Picasso.with(c).load(imageUrl).resize(180, 180).into(imgV);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v(TAG, e.getLocalizedMessage());
            }
        }


        return convertView;
    }

    /**
     * Joins the given league when a data connection exists. It shows the loading view and posts
     * sessionid and minileagueid to the join URL. Both callbacks dismiss the loading view first.
     * An "ok" response, in any case, finishes the hosting activity, opens the home screen on the
     * first mini-league run, and opens the share screen with "mlname" and "mlpin". Any other
     * response shows its "description" in an alert.
     */
    private void joinMlPressed(final JSONObject aMl) { // specific minileague
        if (Utils.dataConnection(c)) {
            LoadingView.showLoading(c, true);

            try {
                RequestParams params = new RequestParams();
                params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
                params.put("minileagueid", aMl.getString("minileagueid"));

                RequestManager.post(FiTConfig.g_addminileaguejoin_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        LoadingView.dismissLoading();

                        try {
                            JSONObject dict = new JSONObject(new String(bytes));

                            if (dict.getString("response").equalsIgnoreCase("ok")) {

                                ((Activity) c).finish();

                                // The home screen is started before the share screen, and the flag
                                // is cleared so this happens only on the first successful join.
                                if (FiTState.IS_MINI_LEAGUE_FIRST_RUN) {
                                    c.startActivity(new Intent(c, FiTHomeScreen.class));
                                    FiTState.IS_MINI_LEAGUE_FIRST_RUN = false;

                                }

                                String mlName = aMl.getString("name");
                                String mlLeagueId = aMl.getString("minileagueid");
                                c.startActivity(new Intent(c, Share_ML_Activity.class)
                                                .putExtra("mlname", mlName)
                                                .putExtra("mlpin", mlLeagueId)
                                );

                            } else {
                                Utils.simpleAlert(c, dict.getString("description"));
                            }

                        } catch (JSONException e1) {
                            // A body that is not JSON, or that lacks "response" or "description",
                            // ends here with a generic parse-failure alert.
                            Utils.simpleAlert(c, c.getString(R.string.couldntparseserverresponse));
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Any HTTP failure dismisses the loading view and shows the generic
                        // join-failure alert.
                        LoadingView.dismissLoading();
                        Utils.simpleAlert(c, c.getString(R.string.joinMiniLeagueFail));
                    }
                });
            } catch (JSONException e) {
                // Reached when the league object has no "minileagueid", before any request is
                // sent.
                e.printStackTrace();
                Utils.simpleAlert(c, e.getLocalizedMessage());
            }
        } else {
            // Without a data connection no request is made and only the offline alert is shown.
            Utils.simpleAlert(c, c.getString(R.string.offlineerror));

        }
    }

    /**
     * Caches the row's views; fbImagesContainer is refilled on every bind.
     */
    private static class ViewHolder {
        TextView nameV;
        TextView numOfFriendsV;
        LinearLayout fbImagesContainer;
        Button btnView;
        Button btnJoin;
    }
}
