/*
 * Shows one message conversation in a list, lets the user append a message through
 * CommentActivity, delete a single message by long press, and pull down to reload. Conversation
 * data comes from LoadManager by URL: a non-null immediate return is parsed at once, otherwise the
 * activity waits for a "loadmanagerloadeddata" broadcast whose url extra equals the stored
 * requestUrl. Both paths end in dataLoaded, which rebuilds messageItems, the list the adapter
 * shares. Sending and deleting post through RequestManager and then reload with a forced refresh.
 * Requests read the conversation from FiTState.messageInboxItem, which must be set before a
 * message is added or an item is clicked.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.MessageAdapter;
import com.bridatro.goalus.model.Message;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity
		implements
			AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
			SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private static final String TAG = MessageActivity.class.getCanonicalName();
	/**
	 * The adapter is built on this same list, so it is cleared and refilled in place and then
	 * announced with notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<Message.MessageItem> messageItems = new ArrayList<Message.MessageItem>();
	private ListView mMessageListView;
	private MessageAdapter mMessageAdapter;
	private Context mContext;
	/**
	 * Last conversation URL asked of LoadManager; the broadcast receiver applies only data whose
	 * url extra equals it.
	 */
	private String requestUrl = "";

	private static final int MAKE_NEW_COMMENT_REQUEST = 0;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while the activity is in the foreground; because
		// onResume also calls getActivityData, a broadcast missed while paused is covered by the
		// new request.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver,
				new IntentFilter("loadmanagerloadeddata"));

		// Not forced, so LoadManager may answer from what it already holds.
		getActivityData(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_message);

		mContext = this;

		mMessageAdapter = new MessageAdapter(this, messageItems);
		mMessageListView = (ListView) findViewById(R.id.conversationList);
		mMessageListView.setAdapter(mMessageAdapter);
		mMessageListView.setOnItemLongClickListener(this);
		mMessageListView.setOnItemClickListener(this);
		mMessageListView.setOnScrollListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.messageRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout
				.setColorSchemeResources(R.color.kSecondaryColourOFF,
						R.color.kOctonaryColourOFF,
						R.color.kSecondaryColourOFF,
						R.color.kOctonaryColourOFF);
	}

	/**
	 * With no inbox item in FiTState, convoId stays empty and the URL is formatted with an empty
	 * conversation id. When LoadManager returns null the loading view stays up, and the broadcast
	 * receiver dismisses it later.
	 */
	private void getActivityData(boolean forceRefresh) {
		String sessionId = SessionManager.getInstance().getDefaultSessionID();
		String convoId = "";
		if (FiTState.messageInboxItem != null) {
			convoId = String.format("%d",
					FiTState.messageInboxItem.getConversationid());
		}
		LoadingView.showLoading(this, false);

		requestUrl = String.format(FiTConfig.g_getconversation_url, sessionId,
				convoId);

		String response = LoadManager.getInstance().dataForURLString(
				requestUrl, forceRefresh, 300000);

		if (response != null) {
			LoadingView.dismissLoading();
			
			// Ends the pull-to-refresh spinner started by onRefresh.
			if (mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			try {
				dataLoaded(response);
			} catch (JSONException e) {
				Log.v(TAG,
						"JSON error when parsing server response for Conversation: "
								+ e.getLocalizedMessage());
				e.printStackTrace();
			}
		}

	}

	private void dataLoaded(String response) throws JSONException {
		if (response != null) {
			// Cleared before parsing, so if Message rejects the response the list ends up empty
			// and the alert is shown over it.
			messageItems.clear();

			Message msg;
			try {
				msg = new Message(response);
				for (Message.MessageItem mi : msg.getMessageItems()) {
					messageItems.add(mi);
				}
			} catch (FiTWrongServerResponce e) {
				e.printStackTrace();
				Utils.simpleAlert(this,
						mContext.getString(R.string.failedtogetconversation));
			}
			// Called on the failure path too, so the list redraws empty.
			mMessageAdapter.notifyDataSetChanged();
		} else {
			Utils.simpleAlert(this,
					mContext.getString(R.string.failedtogetconversation));
		}
	}

	public void onCommentClick(View v) {
		Intent intent = new Intent(this, CommentActivity.class);
		startActivityForResult(intent, MAKE_NEW_COMMENT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; for MAKE_NEW_COMMENT_REQUEST the returned Intent must
		// carry a COMMENT_KEY string, and an empty string sends nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case MAKE_NEW_COMMENT_REQUEST :
					String comment = data.getExtras().getString(
							"COMMENT_KEY");
					if (!comment.equals("")) {
						addComment(comment);
					}
					break;
				default :
					FiTAssertExeption
							._assert(
									false,
									"CommentsActivity.onActivityResult(): logic error - wrong requestCode");
					break;
			}
		}
	}

	// Adds comment to the conversation
	private void addComment(String comment) {
		if (comment.length() > 0) {
			// The send is posted only with a data connection; otherwise an offline alert is shown
			// and nothing is sent.
			if (Utils.dataConnection(this)) {
				LoadingView.showLoading(this, false);
				RequestParams params = new RequestParams();
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("message", comment);
				// Recipient and conversation ids come from FiTState.messageInboxItem, so it must
				// not be null here.
				params.put("recipient", String
						.valueOf(FiTState.messageInboxItem.getRecipientid()));
				params.put("conversationid", String.valueOf(FiTState
						.messageInboxItem.getConversationid()));

				RequestManager.post(FiTConfig.g_addusermessage_url, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int status, Header[] headers,
									byte[] array) {
								LoadingView.dismissLoading();
								String jsonStr = new String(array);
								try {
									JSONObject response = new JSONObject(
											jsonStr);

									// The server's description text is shown to the user as the
									// outcome of the send.
									showOkDialog(response
											.getString("description"));

								} catch (JSONException e) {
									Log.v(TAG,
											"Couldn't parse send message response: "
													+ e.getLocalizedMessage());
									e.printStackTrace();
								}
								// Forced so the reload skips any held copy and the new message
								// appears; it runs even when the response could not be parsed.
								getActivityData(true);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] bytearray,
									Throwable error) {
								LoadingView.dismissLoading();
								// With a body, the server's description is shown; with none, a
								// generic failure string.
								if (bytearray != null) {
									String jsonStr = new String(bytearray);
									try {
										JSONObject response = new JSONObject(
												jsonStr);

										showOkDialog(response
												.getString("description"));

									} catch (JSONException e) {
										Log.v(TAG,
												"Couldn't parse send message response: "
														+ e.getLocalizedMessage());
										e.printStackTrace();
									}
								} else {
									showOkDialog(mContext
											.getString(R.string.failedtoaddcomment));
								}
							}
						});
			} else {
				Utils.simpleAlert(this, getString(R.string.offlineerror));
			}
		}
	}

	/*method, create OK dialog*/
	private void showOkDialog(String text) {
		// Uses the dialog_general layout; the OK button and the back key both dismiss it.
		final Dialog dialogInvalid = new Dialog(MessageActivity.this,
				R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_general, null);
		TextView textView = (TextView) view
				.findViewById(R.id.general_dialog_text);
		textView.setText(text);
		Button okB = (Button) view
				.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogInvalid.dismiss();
			}
		});
		dialogInvalid.setContentView(view);
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String url = intent.getStringExtra("url");
			// Both getActivityData and this receiver stop the loading view and the refresh
			// spinner, so either path leaves the screen idle.
			if (url.equals(requestUrl)) {
				LoadingView.dismissLoading();
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				String data = intent.getStringExtra("data");
				if (data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG, "Couldn't parse data: "
								+ e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView lv, int scrollState) {
		int top = -1;
		// Swipe-to-refresh is allowed only when the list is at its top: an empty list gives top 0
		// and enables it, while a first row scrolled up by 40 pixels gives top -40 and disables
		// it, so a downward drag scrolls the list instead.
		if (lv == null || lv.getChildCount() == 0) {
			top = 0;
		} else {
			top = lv.getChildAt(0).getTop();
		}
		// Enable or disable the refresh layout
		mSwipeRefreshLayout.setEnabled(top >= 0);
	}

	// Fired when the user swipes down
	@Override
	public void onRefresh() {
		// Like the reloads after sending or deleting, this forces a refresh.
		getActivityData(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is captured now, before the confirmation dialog, so the one deleted is the one
		// pressed.
		final Message.MessageItem item = messageItems.get(position);
		DialogInterface.OnClickListener deleteMsgListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE :
						deleteConversation(item);
						break;
					case DialogInterface.BUTTON_NEUTRAL :
						break;
				}
			}
		};
		Utils.yesNoAlert(MessageActivity.this,
				getString(R.string.deleteMessageTitle), deleteMsgListener);
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	private void deleteConversation(Message.MessageItem mi) {
		if (Utils.dataConnection(this)) {
			LoadingView.showLoading(this, false);
			// Only this item's messageId is sent. mi is the item that was long-pressed, even if
			// the list has been reloaded since.
			RequestParams params = new RequestParams();
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("messageid", String.valueOf(mi.messageId));

			RequestManager.post(FiTConfig.g_deletemessage_url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int status, Header[] headers,
								byte[] array) {
							LoadingView.dismissLoading();
							// Forced so the deleted message is not shown again from a held copy.
							getActivityData(true);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] bytearray,
								Throwable error) {
							LoadingView.dismissLoading();
							Utils.simpleAlert(
									mContext,
									mContext.getString(R.string.deleteMessageFail));
						}
					});
		} else {
			Utils.simpleAlert(MessageActivity.this,
					getString(R.string.offlineerror));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards positions outside messageItems; only messages marked RECEIVE open the other
		// manager's screen, whose id is the conversation's recipient.
		if (position < messageItems.size()) {
			Message.MessageItem mi = messageItems.get(position);
			if (mi.sendbyme.equals(Message.SEND_BY_ME.RECEIVE)) {
				Intent intent = new Intent(this, ManagerActivity.class);
				intent.putExtra("otherManagerId",
						FiTState.messageInboxItem.getRecipientid());
				startActivity(intent);
			}

		}
	}
}
