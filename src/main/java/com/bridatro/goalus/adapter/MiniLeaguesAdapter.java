/*
 * Lists mini leagues, each row showing its name, the manager's name, a view button and a join
 * button. The global FiTState.IS_JOIN_TO_MINILEAGUE flag decides whether the join button shows. A
 * join tap is checked for a data connection, then posts the session and league ids with a loading
 * view up until a callback arrives. An "ok" reply opens a confirmation dialog. The dialog's OK
 * button finishes the hosting activity and opens the share screen, preceded by the home screen on
 * the first mini-league run. A view tap writes the league id into FiTState and starts the
 * mini-league activity.
 */
package com.bridatro.goalus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.bridatro.goalus.model.MiniLeagueModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniLeaguesAdapter extends ArrayAdapter<MiniLeagueModel>
{
    /**
     * Caches one row's buttons and labels so a recycled row skips the findViewById lookups.
     */
    static class ViewHolderItem
    {
        Button joinBtn;
        Button viewBtn;
        TextView nameLbl;
        TextView mgrLbl;
    }

    /**
     * This holds the constructing Activity; showDialogJoin casts it back to Activity to finish it.
     */
    Context c;
    LayoutInflater li;

    public MiniLeaguesAdapter(Activity context, ArrayList<MiniLeagueModel> list) {
        super(context, R.layout.item_of_mini_leagues, list);
        c = context;
        li = context.getLayoutInflater();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        if (convertView == null) {
            convertView = li.inflate(R.layout.item_of_mini_leagues, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.joinBtn = (Button) convertView.findViewById(R.id.btn_mini_leagues_join);
            viewHolder.viewBtn = (Button) convertView.findViewById(R.id.btn_mini_leagues_view);
            viewHolder.nameLbl = (TextView) convertView.findViewById(R.id.text_mini_leagues_name);
            viewHolder.mgrLbl = (TextView) convertView.findViewById(R.id.text_mini_leagues_mng_name);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolderItem) convertView.getTag();

        // The item is final so the click listeners below can capture it for this row.
        final MiniLeagueModel mlm = getItem(position);

        if (mlm != null) {

            // The flag is read on every bind, so a change to it shows the next time the rows are
            // rebound.
            viewHolder.joinBtn.setVisibility(FiTState.IS_JOIN_TO_MINILEAGUE ? View.VISIBLE : View.GONE);

            // New listeners replace the old ones on each bind, so a recycled row's buttons act on
            // the item it now shows.
            viewHolder.joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinMlPressed(mlm);
                }
            });

            viewHolder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewMlPressed(mlm.getMinileagueid());
                }
            });

            viewHolder.nameLbl.setText(mlm.getName());
            viewHolder.mgrLbl.setText(String.format(Locale.getDefault(), c.getString(R.string.mgrNameFormat), mlm.getFirstname(), mlm.getLastname()));

        }
        return convertView;
    }

    private void joinMlPressed(final MiniLeagueModel ml)
    {
        // When offline, only an alert is shown, and no loading view or request is started.
        if (Utils.dataConnection(c))
        {
            // The loading view goes up before the post, and the success and failure callbacks each
            // dismiss it first.
            LoadingView.showLoading(c, true);

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("minileagueid", ml.getMinileagueid());

            RequestManager.post(FiTConfig.g_addminileaguejoin_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    LoadingView.dismissLoading();

                    JSONObject dict;

                    try
                    {
                        // The body is decoded with the platform default charset before it is
                        // parsed as JSON.
                        dict = new JSONObject(new String(responseBody));

                        // A reply of {"response":"OK"} passes because the check ignores case. A
                        // reply of {"response":"error","description":"x"} shows the alert "x". A
                        // missing key throws JSONException and leads to the parse-error alert.
                        if (dict.getString("response").equalsIgnoreCase("ok"))
                        {
                            showDialogJoin(ml);
                        }
                        else
                        {
                            Utils.simpleAlert(c, dict.getString("description"));
                        }
                    }
                    catch (JSONException e) {
                        Utils.simpleAlert(c, c.getString(R.string.couldntparseserverresponse));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    // Any transport or HTTP failure gets the same generic join-failed alert,
                    // whatever the status code.
                    Utils.simpleAlert(c, c.getString(R.string.joinMiniLeagueFail));
                }
            });

        }
        else
        {
            Utils.simpleAlert(c, c.getString(R.string.offlineerror));
        }
    }
    /**
     * Does nothing when mlm is null, and any exception while building the dialog is only printed.
     */
    public void showDialogJoin(final MiniLeagueModel mlm)
    {
        if (mlm != null)
            try
            {
                final Dialog dialogInvalid = new Dialog(c, R.style.NewDialog);
                View view = LayoutInflater.from(c).inflate(R.layout.dialog_general, null);
                TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);

                // The league's name fills the placeholder in the confirmation text.
                textView.setText(String.format(c.getString(R.string.dialog_join_to_mini_league), mlm.getName()));

                Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);

                okB.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        dialogInvalid.dismiss();

                        Activity a = (Activity) c;

                        // The hosting activity is finished first, and the following startActivity
                        // calls still go through c.
                        a.finish();

                        // Because the home screen is started before the share screen, the share
                        // screen opens above it.
                        if (FiTState.IS_MINI_LEAGUE_FIRST_RUN)
                        {
                            c.startActivity(new Intent(c, FiTHomeScreen.class));
                            // Clearing the flag means only the first confirmed join launches the
                            // home screen.
                            FiTState.IS_MINI_LEAGUE_FIRST_RUN = false;
                        }

                        // The league id is sent under the "mlpin" key next to the league's name.
                        c.startActivity(new Intent(c, Share_ML_Activity.class).putExtra("mlname", mlm.getName())
                                                                                 .putExtra("mlpin", mlm.getMinileagueid()));
                    }
                });
                dialogInvalid.setContentView(view);
                dialogInvalid.setCancelable(true);
                dialogInvalid.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void viewMlPressed(String mlId)
    {
        // The id is parsed as an int, so "42" becomes 42 and a non-numeric id throws
        // NumberFormatException here, before any activity starts.
        FiTState.ID_MINILEAGUE = Integer.parseInt(mlId);
        c.startActivity(new Intent(c, MiniLeagueActivity.class));
    }
}
