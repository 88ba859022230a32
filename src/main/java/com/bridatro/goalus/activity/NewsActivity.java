/*
 * Shows one news or forum article and lets its author edit it. The article starts from
 * FiTState.newsItem. On every resume, a local receiver for "loadmanagerloadeddata" is registered
 * and LoadManager is asked for the article URL: a returned response is drawn at once, otherwise
 * the screen waits for a broadcast whose url matches requestUrl. Both paths go through dataLoaded,
 * which replaces data and redraws via initScreen. The comment buttons store the article back into
 * FiTState and open CommentsActivity. Editing goes through NewForumTopicActivity and then
 * EditTopicTask, which updates the topic on a background thread and reloads the article with
 * forceRefresh.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.model.NewsfeedManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity {

	private static final String TAG = NewsActivity.class.getCanonicalName();
	/**
	 * The URL last requested by getActivityData; the receiver ignores broadcasts carrying any
	 * other URL.
	 */
	private String requestUrl = "";
	private NewsItem data;
	/**
	 * Read from the "deletepermissions" extra (false when there are no extras) and only forwarded
	 * to CommentsActivity.
	 */
	private boolean canDelete;
	/**
	 * Request code matched in onActivityResult to recognise a result from the topic editor.
	 */
	private int EDIT_TOPIC = 300;
	private Dialog dialogLoading;
	private static final String[] PERMISSIONS = new String[] { "publish_stream",
			"read_stream", "offline_access" };

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			// Broadcasts for URLs other than the current request are ignored, so data loaded for
			// another screen never replaces this article.
			if (url.equals(requestUrl)) {
				// Dismissed only for the broadcast of the current request.
				LoadingView.dismissLoading();

				String data = intent.getStringExtra("data");
				// Without a "data" extra, the loading view is dismissed but the screen keeps its
				// previous contents.
				if (data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG,
								"Couldn't parse data: "
										+ e.getLocalizedMessage());
						e.printStackTrace();
					} catch (FiTWrongServerResponce e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_news);
		// Taken from the shared FiTState.newsItem set by the caller; if it is null,
		// getActivityData does nothing and the screen is never filled.
		this.data = FiTState.newsItem;
		final Bundle data = this.getIntent().getExtras();
		if (data != null)
			canDelete = data.getBoolean("deletepermissions");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is active only between onResume and onPause, so a broadcast arriving while
		// the screen is hidden is missed; the next onResume requests the data again.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
		getActivityData(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
	}

	/**
	 * Fills URL_GET_NEWSITEM with the session id, the article type and the article id. When
	 * dataForURLString returns null, the loading view stays up until the receiver gets a broadcast
	 * for the same requestUrl.
	 */
	private void getActivityData(boolean forceRefresh) {
		if (data != null) {
			try {
				requestUrl = String.format(FiTConfig.URL_GET_NEWSITEM,
						SessionManager.getInstance().getDefaultSessionID(),
						data.type, data.articleId);
				LoadingView.showLoading(this, false);

				String response = LoadManager.getInstance().dataForURLString(
						requestUrl, forceRefresh, 300000);

				if (response != null) {
					LoadingView.dismissLoading();
					try {
						dataLoaded(response);
					} catch (JSONException e) {
						Log.v(TAG,
								"JSON error when parsing server response for Newsfeed article: "
										+ e.getLocalizedMessage());
						e.printStackTrace();
					} catch (FiTWrongServerResponce e) {
						Log.v(TAG,
								"FiTWrongServerResponse : "
										+ e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The JSON is parsed and a NewsItem built before data is replaced, so a parse or
	 * server-response exception leaves the old article on screen.
	 */
	private void dataLoaded(String response) throws JSONException,
			FiTWrongServerResponce {
		JSONObject dict = new JSONObject(response);
		NewsItem newData = new NewsItem(dict);

		data = newData;

		initScreen();
	}

	private void initScreen() {
		ImageView image = (ImageView) findViewById(R.id.img_news_photo);
		TextView title = (TextView) findViewById(R.id.text_news_title);
		TextView date = (TextView) findViewById(R.id.text_news_date);
		TextView source = (TextView) findViewById(R.id.text_news_source);
		TextView body = (TextView) findViewById(R.id.text_news_body);
		TextView copyright = (TextView) findViewById(R.id.text_news_copyright);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// Forum items hide both the source and the image, while ML topics hide only the source.
		// For both, the edit button is shown only when the article's userId equals the current
		// user id parsed from Utils.
		if (data.type == NewsItem.NewsItemType.FORUM_ITEM) {
			source.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			if (data.userId == Integer.parseInt(Utils
					.getCurrentUserId(NewsActivity.this)))
				((Button) findViewById(R.id.btn_edit_topic))
						.setVisibility(View.VISIBLE);

		} else if (data.type.equals(NewsItem.NewsItemType.ML_TOPIC_ITEM)) {
			source.setVisibility(View.GONE);

			if (data.userId == Integer.parseInt(Utils
					.getCurrentUserId(NewsActivity.this)))
				((Button) findViewById(R.id.btn_edit_topic))
						.setVisibility(View.VISIBLE);
		}

		// Data has no associated link so hide the link and it's divider.
		if ("".equals(data.link)) {
			((LinearLayout) findViewById(R.id.layout_website))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.link_divider))
					.setVisibility(View.GONE);
		}

		// Asks AQuery for the image at the display width, with file caching but no memory cache
		// and no fallback image.
		AQuery aQuery = new AQuery(image);
		aQuery.id(image.getId()).image(data.image, false, true, width, 0);

		title.setText(data.title);
		String tempStr = dateToString(data.articleDate);
		date.setText(tempStr);
		tempStr = getString(R.string.news_article_source) + " " + data.source;
		source.setText(tempStr);

		body.setText(data.body);
		copyright.setText(data.terms);

		// numOfComments arrives as a string. For example, "1" gives "1 " plus the singular text,
		// "3" uses the plural text, and "0" shows the start-comments button instead of the count
		// button.
		int numOfComments = Integer.parseInt(data.numOfComments);
		if (numOfComments != 0) {
			Button tempBtn = (Button) findViewById(R.id.btn_news_add_comments);
			tempBtn.setVisibility(View.VISIBLE);
			tempBtn.setTag(data);
			Button startComments = (Button) findViewById(R.id.btn_news_start_comments);
			startComments.setVisibility(View.GONE);
			String btnText = "";
			if (1 == numOfComments) {
				btnText = numOfComments
						+ " "
						+ getString(R.string.newsfeed_add_comments_comennt);
			} else {
				btnText = numOfComments
						+ " "
						+ getString(R.string.newsfeed_add_comments_comennts);
			}
			tempBtn.setText(btnText);
		} else {
			Button tempBtn = (Button) findViewById(R.id.btn_news_start_comments);
			tempBtn.setVisibility(View.VISIBLE);
			tempBtn.setTag(data);
			((Button) findViewById(R.id.btn_news_add_comments))
					.setVisibility(View.GONE);
		}

		Button tempBtn = (Button) findViewById(R.id.btn_news_share);
		tempBtn.setVisibility(View.VISIBLE);
		tempBtn.setTag(data);
	}

	public void onShareClick(View v) {
	}

	public void onStartCommentsClick(View v) {
		startCommenstActivity(data);
	}

	/**
	 * Writes the article into FiTState.newsItem, the same shared field this screen reads in
	 * onCreate, and forwards the delete permission.
	 */
	private void startCommenstActivity(NewsItem data) {
		FiTState.newsItem = data;
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("deletepermissions", canDelete);
		startActivity(intent);

	}

	public void onAddCommentsClick(View v) {
		startCommenstActivity(data);
	}

	/**
	 * Only title and body are passed; the edited values come back through onActivityResult under
	 * EDIT_TOPIC.
	 */
	public void onEditTopic(View v) {
		Intent intent = new Intent(this, NewForumTopicActivity.class);
		intent.putExtra("title", data.title);
		intent.putExtra("body", data.body);
		startActivityForResult(intent, EDIT_TOPIC);
	}

	/**
	 * Pattern gives the full weekday name, day number, full month name and four-digit year, in the
	 * device's default locale.
	 */
	private String dateToString(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat("EEEE d MMMM yyyy",
				Locale.getDefault());
		return formater.format(date);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		if (resultCode == RESULT_OK) {
			Log.d(TAG, "requestCode:" + requestCode);

			if (requestCode == (EDIT_TOPIC)) {
				final String title = data.getExtras().getString("title");
				final String body = data.getExtras().getString("body");
				String[] topicData = new String[] { title, body };
				// The update runs only when both the title and the body are non-empty; otherwise
				// the edit is silently dropped.
				if ("".equals(title) == false && "".equals(body) == false) {
					EditTopicTask task = new EditTopicTask();
					// Wrapped in a String[][] so that the varargs parameter receives the single
					// title/body pair as params[0].
					task.execute(new String[][] { topicData });
				}

			}
		}

	}

	/**
	 * Builds a cancelable one-button message dialog whose OK button simply dismisses it;
	 * EditTopicTask uses it to report results.
	 */
	public void showDialog(String text) {
		final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_general, null);
		TextView textView = (TextView) view
				.findViewById(R.id.general_dialog_text);
		textView.setText(text);
		Button okB = (Button) view
				.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInvalid.dismiss();

			}
		});
		dialogInvalid.setContentView(view);
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}

	/**
	 * Passes data.link under the "URL_KEY" extra to the started activity; initScreen hides the
	 * link row when the link is empty.
	 */
	public void viewWebsite(View v) {
		Intent intent = new Intent(this, BetfredActivity.class);
		intent.putExtra("URL_KEY", data.link);
		startActivity(intent);
	}

	/**
	 * Runs the topic update off the main thread. It shows a cancelable loading dialog, sends the
	 * new title and body with the article id and type, resets the normal newsfeed, and refetches
	 * team news after a pause. The outcome is recorded in err for onPostExecute.
	 */
	private class EditTopicTask extends
			AsyncTask<String[], Void, SimpleResponse> {

		private Dialog dialogLoading;
		private ClientError err;

		@Override
		protected void onPreExecute() {
			dialogLoading = new Dialog(NewsActivity.this, R.style.NewDialog);
			View view = LayoutInflater.from(NewsActivity.this).inflate(
					R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(view);
			dialogLoading.setCancelable(true);
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialogLoading.dismiss();
					// cancel(false) does not interrupt a request already running, but AsyncTask
					// then skips onPostExecute, so no result dialog or reload follows.
					EditTopicTask.this.cancel(false);
				}
			});
			dialogLoading.show();
		}

		@Override
		protected SimpleResponse doInBackground(String[]... params) {
			SimpleResponse res = null;
			String[] pair = params[0];
			String title = pair[0];
			String body = pair[1];

			try {
				res = ClientOperation.getInstance().updateNewsTopic(
						data.articleId,
						title,
						body,
						data.type.toString());
				NewsfeedManager.getInsatnce().resetNormal();
				try {
					Thread.sleep(1400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ClientOperation.getInstance().getUserTeamNews(false);
				// Reached only when every call succeeded. If updateNewsTopic throws, res stays
				// null; if a later call throws, res is set but err reports the error.
				err = ClientError.NO_ERROR;
			} catch (FiTConnectionExeption exeption) {
				err = ClientError.CONNECTION_ERROR;
			} catch (FiTWrongServerResponce responce) {
				err = ClientError.WRONG_SERVER_RESPONCE;
			}
			return res;
		}

		@Override
		protected void onPostExecute(SimpleResponse resp) {
			Log.d("CommentsActivity", "resp:" + (resp != null ? resp.description : null));

			// Only NO_ERROR shows the server's description and reloads the article with
			// forceRefresh true; a wrong server response shows nothing.
			switch (err) {

			case CONNECTION_ERROR:
				showDialog(getString(R.string.dialog_internet_connection_error_message));
				break;
			case NO_ERROR:
				showDialog(resp.description);
				getActivityData(true);
				break;
			case WRONG_SERVER_RESPONCE:
				break;
			default:
				break;
			}

			// Dismissed after every outcome, including WRONG_SERVER_RESPONCE, which shows no
			// message.
			dialogLoading.dismiss();

		}
	}
}
