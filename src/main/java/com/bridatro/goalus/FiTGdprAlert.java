/*
 * Shows a modal consent dialog where the user picks yes or no for marketing opt-in, opens privacy,
 * third-party and terms pages, and confirms the choice to the server. Confirming posts the session
 * id and the choice. A success response stores a true flag under FiTConfig.kGdprChecked; any
 * failure shows an alert instead. The dialog closes after either outcome. It ignores back and
 * outside taps, so within this class confirming is the only way to close it.
 */
package com.bridatro.goalus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FiTGdprAlert extends Dialog implements View.OnClickListener {

    private TextView msgA, msgB, msgC;
    private TextView yesTick, noTick;
    private Button confirmBtn;

    public FiTGdprAlert(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gdpr);
        // Color 0 is fully transparent, so only the layout's own drawn background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        msgA = (TextView) findViewById(R.id.gdprMsgA);
        msgA.setOnClickListener(this);
        msgB = (TextView) findViewById(R.id.gdprMsgB);
        msgB.setOnClickListener(this);
        msgC = (TextView) findViewById(R.id.gdprMsgC);
        msgC.setOnClickListener(this);

        yesTick = (TextView) findViewById(R.id.gdprYesTick);
        yesTick.setOnClickListener(this);
        noTick = (TextView) findViewById(R.id.gdprNoTick);
        noTick.setOnClickListener(this);

        confirmBtn = (Button) findViewById(R.id.gdprConfirmBtn);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two ticks act as a radio pair: choosing one clears the other, and either choice
        // enables the confirm button.
        if (v == yesTick) {
            confirmBtn.setEnabled(true);
            yesTick.setSelected(true);
            noTick.setSelected(false);

        } else if (v == noTick) {
            confirmBtn.setEnabled(true);
            yesTick.setSelected(false);
            noTick.setSelected(true);

        } else if (v == confirmBtn) {
            confirmGdprPressed();

        } else if (v == msgA) {
            LinkManager.getInstance().openLink(FiTConfig.kPrivacyLink, false, false, true);

        } else if (v == msgB) {
            LinkManager.getInstance().openLink(FiTConfig.kThirdPartyLink, false, false, true);

        } else if (v == msgC) {
            // Exceptions from building the alert are only printed, and the dialog stays open.
            try {
                Utils.customAlert(getContext(), getContext().getString(R.string.pleaseselect),
                        getContext().getString(R.string.termsandconditions),
                        getContext().getString(R.string.privacynotice),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button opens the terms page; any other button opens
                                // the privacy page.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    LinkManager.getInstance().openLink(FiTConfig.kTermsLink, false, false, true);
                                } else {
                                    LinkManager.getInstance().openLink(FiTConfig.kPrivacyLink, false, false, true);
                                }
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmGdprPressed() {
        // The loading view stays up until handleSetGdprResponse runs from either callback.
        LoadingView.showLoading(getContext(), false);

        RequestParams params = new RequestParams();
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
        // Read when confirm is pressed: "1" when yes is selected, "0" otherwise, including when
        // neither tick is selected.
        params.put("optin", yesTick.isSelected() ? "1" : "0");

        RequestManager.post(FiTConfig.g_setgdprstatus_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handleSetGdprResponse(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure passes null so the shared handler takes its error path.
                handleSetGdprResponse(null);
            }
        });
    }

    private void handleSetGdprResponse(byte[] body) {
        LoadingView.dismissLoading();

        boolean success = false;
        if (body != null) {
            try {
                // Decodes the body with the platform default charset.
                JSONObject json = new JSONObject(new String(body));
                // Success needs responsecode 0. A missing field or bad JSON throws JSONException
                // and leaves success false. For example, {"responsecode":2} leads to the failure
                // alert.
                success = (json.getInt("responsecode") == 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (success) {
            Utils.setStoredBooleanKey(FiTConfig.kGdprChecked, true, getContext());
        } else {
            Utils.simpleAlert(getContext(), getContext().getString(R.string.failedtoupdatemarketingpreferences));
        }

        // Closes on both paths, so after a failed update the flag simply stays unset.
        dismiss();
    }
}
