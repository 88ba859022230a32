/*
 * Lets the user edit an existing forum poll. onCreate fills the title, body and answer rows from
 * intent extras, and keeps the answer list parsed from JSON as the reference for later comparison.
 * Rows can be added and removed in a container. On done, the rows become a JSON option list: kept
 * answers retain their ids, new ones get id 0, and originals no longer present are appended with
 * status d. The list is validated and posted with the session id, and an ok response closes the
 * screen with RESULT_OK. A separate dialog-based result path runs through setResponse and
 * onMsgDialogOk, linked by the isComplete flag.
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

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditForumPollActivity extends Activity implements AQueryResponseListener {
	
	private static final String TAG = EditForumPollActivity.class.getCanonicalName();
	private EditText mPollTitle;
	private EditText mPollBody;
	private Context mContext;
	private ViewGroup mPollOptionsContainer;
	private String mAnswersString;
	/**
	 * Answers parsed from the "answers" extra. It stays null when that string is not a JSON array;
	 * then no row is prefilled and every row is sent as a new answer.
	 */
	private JSONArray mOriginalAnswers;
	private String pollId;
	private String pollType;
	private Dialog mMsgDialog;
	private Dialog mLoadingDialog;
	/**
	 * Set by setResponse so that onMsgDialogOk closes the screen once; onMsgDialogOk resets it.
	 */
	private boolean isComplete;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_new_forum_poll);
		
		mContext = this;
		mPollTitle = (EditText)findViewById(R.id.poll_title);
		mPollBody = (EditText)findViewById(R.id.poll_body);
		mPollOptionsContainer = (ViewGroup)findViewById(R.id.poll_options_container);
		
		Bundle data = getIntent().getExtras();
		mPollTitle.setText(data.getString("title"));
		mPollBody.setText(data.getString("body"));
		mAnswersString = data.getString("answers");
		// Bundle.getInt returns 0 for a missing key, so an absent id becomes the string "0".
		pollId = String.valueOf(data.getInt("pollid")); 
		pollType = String.valueOf(data.getInt("type")); 
		
		
		try {
			mOriginalAnswers = new JSONArray(mAnswersString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (mOriginalAnswers != null) {
			populateAnswers();
		}
		
	}
	
	/**
	 * Reuses the first two rows that the layout already holds, and inflates one more row for each
	 * answer from index 2 on. Each row gets the answer text and keeps the answerid in its tag,
	 * which constructOptionsJson reads back. Example: three answers fill rows 0 and 1, then add
	 * and fill row 2.
	 */
	private void populateAnswers() {
		int size = mOriginalAnswers.length();
		for (int i=0;i<size;i++) {
			try {
				JSONObject answer = mOriginalAnswers.getJSONObject(i);
				if (i > 1) {
					onAddPollAnswer(null);
				}
				EditText answerBox = (EditText)mPollOptionsContainer.getChildAt(i).findViewById(R.id.poll_option_text);
				answerBox.setText(answer.getString("answertext"));
				answerBox.setTag(answer.getString("answerid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onAddPollAnswer(View v) {
		View newPollOption = LayoutInflater.from(this).inflate(R.layout.l_newpolloption_minus, null);
		mPollOptionsContainer.addView(newPollOption);
	}
	
	/**
	 * Keeps at least two rows. The button is taken to sit two levels below its row view, so its
	 * grandparent is the row that is removed.
	 */
	public void onRemovePollAnswer(View v) {
		if (mPollOptionsContainer != null && mPollOptionsContainer.getChildCount() > 2) {
			int index = mPollOptionsContainer.indexOfChild((View)v.getParent().getParent());
			if (mPollOptionsContainer.getChildCount() > index) {
				mPollOptionsContainer.removeViewAt(index);
			}
		}
	}
	
	/**
	 * Matches answerid case-insensitively; a null original list gives false.
	 */
	private boolean isInOriginalAnswers(String answerId) {
		boolean result = false;
		int size = mOriginalAnswers == null ? 0 : mOriginalAnswers.length();
		for (int i=0;i<size;i++) {
			JSONObject obj = mOriginalAnswers.optJSONObject(i);
			if (obj != null) {
				if (obj.optString("answerid").equalsIgnoreCase(answerId)) {
					Log.d(TAG,"in original answers:"+answerId);
					result = true;
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks title, then body, then the live option count, and alerts only the first problem
	 * found.
	 */
	private boolean verifiedPoll() {
		boolean verified = false;
		
		String title = mPollTitle.getText().toString();
		String body = mPollBody.getText().toString();
		
		if (title.length() == 0) {
			Utils.simpleAlert(this, mContext.getString(R.string.polltitleismissing));
		} else if (body.length() == 0) {
			Utils.simpleAlert(this, mContext.getString(R.string.polldescriptionismissing));
		} else if (countLiveOptions() < 2) {
			Utils.simpleAlert(this, mContext.getString(R.string.pollrequiresatleasttwooptions));
		} else {
			verified = true;
		}
		return verified;
	}
	
	/**
	 * Counts entries with status a, which are the non-empty rows; appended deleted originals carry
	 * d and are not counted.
	 */
	private int countLiveOptions() {
		int live = 0;
		for (JSONObject obj : constructOptionsJson()) {
			if ("a".equals(obj.optString("status"))) {
				live++;
			}
		}
		return live;
	}
	
	/**
	 * Nothing is sent without a data connection or when validation fails. The loading view shown
	 * here is dismissed in both response callbacks.
	 */
	public void done(View v) {
		if (Utils.dataConnection(this)) {
			
			if (verifiedPoll()) {
				
				LoadingView.showLoading(this,true);
				
				RequestParams params = new RequestParams();
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("title", mPollTitle.getText().toString());
				params.put("body", mPollBody.getText().toString());
				
				ArrayList<JSONObject> options = constructOptionsJson();
				// All options travel as one JSON array string in a single form field.
				String optionsJson = new JSONArray(options).toString();
				params.put("options", optionsJson);
				params.put("typeid", pollType);
				if (pollId.length() > 0) {
					params.put("newspollid", pollId);
				}
				
				RequestManager.post(FiTConfig.URL_EDIT_POLL, params, new AsyncHttpResponseHandler() {
					public void onSuccess(int status, Header[] headers, byte[] array) {
						LoadingView.dismissLoading();
						try {
							// A body that is not JSON is logged and reported as a failure. The
							// loading view is already gone and the screen stays open.
							JSONObject response = new JSONObject(new String(array));
							String responseStr = response.optString("response");
							String responseMsg = response.optString("description");
							
							// Any response other than ok shows the server description and leaves
							// the screen open for another try.
							if (responseStr.equalsIgnoreCase("ok")) {
								handlePollSent(true);
							} else {
								Utils.simpleAlert(mContext, responseMsg);
								handlePollSent(false);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.simpleAlert(mContext,mContext.getString(R.string.failedtoeditpoll));
						}

					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error)  {
						LoadingView.dismissLoading();
						Utils.simpleAlert(mContext,mContext.getString(R.string.failedtoeditpoll));
					}
				});
			}
		} else {
			Utils.simpleAlert(this, getResources().getString(R.string.offlineerror));
		}
	}
	
	/**
	 * Only success closes the screen; false leaves it open.
	 */
	private void handlePollSent(boolean success) {
		if (success) {
			// success, quick out!
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Each non-empty row yields answerid, answertext and status a. Empty rows are dropped, so
	 * clearing an original answer's text marks it deleted. The id comes from the row tag and falls
	 * back to 0 when there is no tag or the tag is not among the originals. Example: originals 5
	 * and 7, row 7 cleared, new row X added gives {5,a}, {0,X,a}, then original 7 with status d.
	 */
	private ArrayList<JSONObject> constructOptionsJson() {
		ArrayList<JSONObject> options = new ArrayList<JSONObject>();
		int count = mPollOptionsContainer.getChildCount();
		for (int i=0;i<count;i++) {
			String answerId = "0";
			EditText answerBox = (EditText)mPollOptionsContainer.getChildAt(i).findViewById(R.id.poll_option_text);
			String answerText = answerBox.getText().toString();
			if (answerText.length() > 0) {
				try {
					// A row added by the user has no tag, so toString on null throws and the id
					// stays "0".
					answerId = answerBox.getTag().toString();
				} catch (Exception e) {
				}
				boolean inOriginalAnswers = isInOriginalAnswers(answerId);
				JSONObject jsonObj = new JSONObject();
				try {
					if (!inOriginalAnswers) {
						answerId = "0";
					}
					jsonObj.put("answerid", answerId);
					jsonObj.put("answertext", answerText);
					jsonObj.put("status", "a");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					options.add(jsonObj);
			}
		}
		
		ArrayList<JSONObject> deletedObjs = getDeletedAnswers(options);
		for (JSONObject obj : deletedObjs) {
			options.add(obj);
		}
		
		return options;
	}
	
	/**
	 * An original counts as deleted when no option in the list shares its answerid. The status d
	 * is written into the original object itself, so the entries of mOriginalAnswers change too.
	 */
	private ArrayList<JSONObject> getDeletedAnswers(ArrayList<JSONObject> options) {
		ArrayList<JSONObject> deletedObjects = new ArrayList<JSONObject>();
		
		int size = mOriginalAnswers == null ? 0 : mOriginalAnswers.length();
		
		for (int i=0;i<size;i++) {
			JSONObject origObj = mOriginalAnswers.optJSONObject(i);
			if (origObj != null) {
				boolean deleted = true;
				int optionsSize = options.size();
				for (int j=0;j<optionsSize;j++) {
					JSONObject optionObj = options.get(j);
					if (origObj.optString("answerid").equalsIgnoreCase(optionObj.optString("answerid"))) {
						deleted = false;
					}
				}
				if (deleted) {
					try {
						origObj.put("status", "d");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					deletedObjects.add(origObj);
				}
			}
		}
		
		Log.d(TAG, "deleted Obj:"+deletedObjects.size());
		
		return deletedObjects;
	}
	
	
	@Override
	public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
		mLoadingDialog.dismiss();
		
		Log.d(TAG,"response:"+response);
		
		// Read by onMsgDialogOk, which finishes the screen after the user confirms the message.
		isComplete = true;
		
		if (response != null) {
			String desc = response.optString("description");
			mMsgDialog = Utils.showMesageDialog(this, desc);
		} else {
			Utils.simpleAlert(mContext,mContext.getString(R.string.failedtoeditpoll));
		}
		
	}
	
	@Override
	public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {}
	
	public void onMsgDialogOk(View v) {
		mMsgDialog.dismiss();
		
		if (isComplete) {
			isComplete = false;
			// success, quick out!
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	

}
