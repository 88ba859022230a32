/*
 * Builds a forum poll from a title, a description and a variable list of answer rows, then posts
 * it to the server. Title, body and article type can be prefilled from the starting intent, and
 * the add and remove buttons grow or shrink the answer rows. Tapping done gathers the non-empty
 * answers into a JSON array string, validates the form, shows a loading dialog and sends a POST
 * request with this activity as the listener. When the reply arrives, the loading dialog closes
 * and the server's message is shown; closing that message then returns RESULT_OK and finishes the
 * activity.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewForumPollActivity extends Activity implements AQueryResponseListener {

	private static final String TAG = NewForumPollActivity.class.getCanonicalName();
	private EditText mPollTitle;
	private EditText mPollBody;
	private ViewGroup mPollOptionsContainer;
	private Dialog mLoadingDialog;
	private Context mContext;
	private Dialog mMsgDialog;
	/**
	 * Set when a JSONObject response arrives, whether or not it is null. It tells onMsgDialogOk
	 * whether closing the message should also finish the activity, so validation messages leave
	 * the form open.
	 */
	private boolean isComplete;
	private final int UPDATE_TOPIC_REQUEST = 4;
	private String articleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.l_new_forum_poll);
		mContext = this;
		mPollTitle = (EditText) findViewById(R.id.poll_title);
		mPollBody = (EditText) findViewById(R.id.poll_body);
		mPollOptionsContainer = (ViewGroup) findViewById(R.id.poll_options_container);
		final Bundle data = getIntent().getExtras();

		if (data != null) {
			mPollTitle.setText(data.getString("title"));
			mPollBody.setText(data.getString("body"));
			// Sent later as "typeid"; it stays null when the intent has no extras.
			articleType = data.getString("articletype");
		}
	}

	public void onAddPollAnswer(View v) {

		// Because a non-null root is passed, inflate attaches the row to that wrapper and returns
		// the wrapper, so each container child is a LinearLayout holding one row; this is why
		// constructOptionsJson searches each child with findViewById.
		View newPollOption = LayoutInflater.from(this).inflate(R.layout.l_newpolloption_minus, new LinearLayout(this));
		mPollOptionsContainer.addView(newPollOption);
	}

	public void onRemovePollAnswer(View v) {
		int countPolls = mPollOptionsContainer.getChildCount();
		// Removes the last child, which is the most recently added row.
		mPollOptionsContainer.removeViewAt(countPolls - 1);
	}

	/**
	 * Checks are done in order (title, then body, then option count), and only the first failing
	 * message is shown. The dialog is kept in mMsgDialog so that onMsgDialogOk can dismiss it.
	 */
	private boolean verifiedPoll(HashMap<String, Object> params, int optionsSize) {
		boolean res = false;
		String title = (String) params.get("title");
		String body = (String) params.get("body");

		if (title.length() == 0) {
			mMsgDialog = Utils.showMesageDialog(this, mContext.getString(R.string.polltitleismissing));
		} else if (body.length() == 0) {
			mMsgDialog = Utils.showMesageDialog(this, mContext.getString(R.string.polldescriptionismissing));
		} else if (optionsSize < 2) {
			mMsgDialog = Utils.showMesageDialog(this, mContext.getString(R.string.pollrequiresatleasttwooptions));
		} else {
			res = true;
		}

		return res;
	}

	public void done(View v) {

		String url = FiTConfig.URL_ADD_POLL;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", mPollTitle.getText().toString());
		params.put("body", mPollBody.getText().toString());
		params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
		params.put("typeid", articleType);

		// The count excludes blank rows; for example, three rows with one left empty give 2, which
		// passes the two-option check, and Gson sends them as a two-element JSON array.
		ArrayList<String> options = constructOptionsJson();
		Gson gson = new Gson();
		String optionsJson = gson.toJson(options);

		params.put("options", optionsJson);
		// Validation runs after params is built; on failure nothing is sent and no loading dialog
		// appears.
		if (verifiedPoll(params, options.size())) {
			mLoadingDialog = Utils.ShowLoadingDialog(this);
			ClientOperation.getInstance()
					.AQueryPostRequestForJSONObject(this, this, url, params, FiTConfig.REQUEST_ID.kAddPoll);
		}

	}

	/**
	 * Reads each row's poll_option_text in container order. An empty text is skipped, but text
	 * made only of spaces has length greater than 0 and is kept.
	 */
	private ArrayList<String> constructOptionsJson() {
		ArrayList<String> options = new ArrayList<String>();

		final int count = mPollOptionsContainer
				.getChildCount();

		for (int i = 0; i < count; i++) {
			EditText optionTextView = (EditText) mPollOptionsContainer.getChildAt(
					i).findViewById(R.id.poll_option_text);
			String pollOption = optionTextView.getText().toString();
			if (pollOption.length() > 0) {
				options.add(pollOption);
			}
		}

		return options;

	}

	@Override
	public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
		mLoadingDialog.dismiss();
		Log.d(TAG, "response:" + response);
		isComplete = true;

		if (response != null) {
			// optString returns an empty string when the reply has no "description".
			String desc = response.optString("description");
			mMsgDialog = Utils.showMesageDialog(this, desc);
		} else {
			mMsgDialog = Utils.showMesageDialog(this,
					mContext.getString(R.string.failedtoconnecttoservertocreatenewpoll));
		}

	}

	@Override
	public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
	}

	/**
	 * Serves both the validation dialogs and the response dialog; isComplete is reset before
	 * finishing, so the result is set once.
	 */
	public void onMsgDialogOk(View v) {
		mMsgDialog.dismiss();
		if (isComplete) {
			isComplete = false;
			final Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
