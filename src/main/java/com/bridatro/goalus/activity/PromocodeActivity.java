/*
 * Lets the user enter a promo code and sends it to the server, or skip it, before moving on to the
 * mini-league first-run screen. onSubmit posts the code, and setResponse shows the server's
 * description. moveOnAfterDismissed records a success, so the message dialog's OK button then
 * leaves for the next screen. A failure leaves the user on this screen to try again.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocodeActivity extends Activity implements AQueryResponseListener {

    private Dialog mMsgDialog;
    private Dialog mLoadingDialog;
    private EditText txtPromo;
    private Context mContext;
    /**
     * Set only after a reply whose code matches E_OK; onMsgDialogOk reads it to decide whether to
     * move on.
     */
    private boolean moveOnAfterDismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_promocode);
        
        mContext = this;
        txtPromo = (EditText)findViewById(R.id.promocode_text);
    }

    public void onSubmit(View v) {
        String promo = txtPromo.getText().toString();
        // An empty field sends nothing and shows a prompt instead; any non-empty text, even
        // whitespace, is posted.
        if (promo.length() > 0) {
            mLoadingDialog = Utils.ShowLoadingDialog(this);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("promocode", promo);
    
            ClientOperation.getInstance().AQueryPostRequestForJSONObject(PromocodeActivity.this, 
                    this, FiTConfig.URL_ADD_PROMOCODE, params, FiTConfig.REQUEST_ID.kAddPromoCode);
        }
        else {
            mMsgDialog = Utils.showMesageDialog(this, mContext.getString(R.string.nopromocodeprovided));
        }
    }

    public void onMsgDialogOk(View v) {
        mMsgDialog.dismiss();

        if (moveOnAfterDismissed) {
            moveOn();
        }
    }

    public void onNoPromocode(View v) {
        moveOn();
    }

    /**
     * Finishing first removes this screen from the back stack, so Back from the next screen does
     * not return here.
     */
    private void moveOn() {
        finish();
        Intent intent = new Intent(this, MiniLeagueFirstRunActivity.class);
        startActivity(intent);
    }

    @Override
    public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
        // Runs for every reply, including failures, so the spinner always closes.
        mLoadingDialog.dismiss();
        
        if (response != null) {
            try {
                int responseCode = response.getInt("responsecode");
                String desc = response.getString("description");
                // Success is decided by comparing the numeric code with the ordinal of E_OK, so
                // the enum order must match the server's numbering.
                if (responseCode == ServerResponseCode.E_OK.ordinal()) {
                    mMsgDialog = Utils.showMesageDialog(this, desc);
                    moveOnAfterDismissed = true;
                }
                else {
                    mMsgDialog = Utils.showMesageDialog(this, desc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // A null reply is treated as a failed connection and shows a fixed message; the user
            // stays on this screen.
            mMsgDialog = Utils.showMesageDialog(this, mContext.getString(R.string.failedtoconnectoourservers));
        }
    }

    @Override
    public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
    }
}
