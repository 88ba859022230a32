/*
 * Shows the comment thread of one news item and lets the user add, edit, delete and report
 * comments or the item itself. The item comes either from a JSON "articleDict" intent extra (the
 * newArticleType path) or from FiTState.newsItem. Each resume, refresh, sort change or successful
 * write calls getActivityData, which uses a LoadManager result at once or waits for
 * mMessageReceiver's matching broadcast; both routes end in dataLoaded, which draws the header and
 * rebuilds the list. Writes use loopj RequestManager posts on the newArticleType path and
 * ClientOperation otherwise, and sortBY is saved to activity preferences on pause.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bridatro.goalus.adapter.NewsCommentAdapter;
import com.bridatro.goalus.model.NewsComment;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.model.NewsfeedManager;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks: setResponse receives AQuery replies, onRefresh the swipe gesture and
 * onScrollStateChanged the list scroll state. The public click handlers below take the clicked
 * View and are not called from code here; several read a NewsComment from the view's tag.
 */
public class CommentsActivity extends Activity implements
		AQueryResponseListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	private static final String TAG = CommentActivity.class
			.getCanonicalName();

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private final int MAKE_NEW_COMMENT_REQUEST = 1;
	private final int UPDATE_STATEMENT_REQUEST = 2;
	private final int UPDATE_COMMENT_REQUEST = 3;

	/**
	 * The item whose comments are shown, read from FiTState.newsItem; it may be null on the
	 * articleDict path, and when set its comments list is cleared and refilled on every load.
	 */
	private NewsItem data;
	private NewsCommentAdapter mCommentsAdapter;
	private Context mContext;
	/**
	 * From the "deletepermissions" extra; makes header remove buttons visible and is handed to the
	 * adapter.
	 */
	private boolean canDelete;
	/**
	 * Holds the dialog from Utils.showMesageDialog for server replies so onMsgDialogOk can dismiss
	 * it.
	 */
	private Dialog mMsgDialog;

	/**
	 * The four query dialogs share onDialogOk and onDialogCancel, which tell them apart only by
	 * which one is showing.
	 */
	private Dialog deleteHeaderDialog;
	private Dialog reportCommentDialog;
	private Dialog deleteCommentDialog;
	private Dialog reportHeaderDialog;
	/**
	 * The comment behind the last report, edit or remove tap; onDialogOk, deleteComment,
	 * reportComment, updateComment and the edit result all read it later.
	 */
	private NewsComment currentComment;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Rebuilt by constructRequestUrl before every load and compared in mMessageReceiver, so it
	 * must equal the URL LoadManager broadcasts with.
	 */
	private String requestUrl = "";

	private String articleType = "";
	private String articleId = "";
	/**
	 * A non-empty newsItemId selects the news comments URL in constructRequestUrl and is the
	 * target of addComment.
	 */
	private String newsItemId = "";
	/**
	 * True selects the articleDict header and the RequestManager write methods instead of the
	 * ClientOperation ones.
	 */
	private boolean newArticleType;
	private JSONObject articleDict;

	Dialog dialogSort;
	/**
	 * Wrapper holding the sort dialog layout, kept so setDialogTicks can update it before and
	 * after the dialog exists.
	 */
	private View view;
	/**
	 * "asc" or "desc"; it is part of the request URL and is saved to preferences in onPause.
	 */
	private String sortBY;
	private TextView text_comments_sort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// data is read before the extras and is used on both paths whenever it is non-null.
		data = FiTState.newsItem;
		setContentView(R.layout.l_comments);
		mContext = this;

		Intent i = getIntent();
		if (null != i) {
			canDelete = i.getBooleanExtra("deletepermissions", false);
			newArticleType = i.getBooleanExtra("newArticleType", false);
			if (i.hasExtra("articleDict")) {

				try {
					String articleSerialized = i.getStringExtra("articleDict");
					// Invalid JSON leaves articleDict null, so the three ids stay empty strings.
					articleDict = new JSONObject(articleSerialized);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (null != articleDict) {
					articleType = articleDict.optString("type", "");
					articleId = articleDict.optString("articleid", "");
					newsItemId = articleDict.optString("newsitemid", "");
				}
			} else if (null != data) {
				try {
					articleId = String.valueOf(data.articleId);
					// Ordinal plus one: a type whose ordinal is 1 gives articleType "2". Any
					// exception, such as a null type, is printed and leaves articleType empty.
					articleType = String.valueOf(data.type.ordinal() + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.commentsRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout
				.setColorSchemeResources(R.color.kSecondaryColourOFF,
						R.color.kOctonaryColourOFF, R.color.kSecondaryColourOFF,
						R.color.kOctonaryColourOFF);

		LayoutInflater li = LayoutInflater.from(this);
		// inflate with a non-null root attaches the layout to that new LinearLayout and returns
		// the LinearLayout, so view is a parentless wrapper that onCreateDialog can give to a
		// Dialog.
		view = li.inflate(R.layout.dialog_alertbox_base_2options,
				new LinearLayout(this));

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// The order saved by the last onPause, or "asc" when nothing was saved.
		String temp = settings.getString("commentsSortValue", "asc");

		sortBY = temp;
		text_comments_sort = (TextView) findViewById(R.id.text_comments_sort);

		// Must come after text_comments_sort and view are set above, because it writes to both.
		setDialogTicks();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered only between onResume and onPause, so load broadcasts sent while paused are
		// missed; the next onResume requests again.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));

		// Android calls onActivityResult before onResume, so after CommentActivity returns this
		// reload runs in addition to any reload started from the result.
		getActivityData(true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();

		edit.putString("commentsSortValue", sortBY);
		edit.apply();
	}

	/**
	 * On a cache hit the data is applied at once. When null is returned, the loading view and
	 * refresh spinner stay up until mMessageReceiver gets the broadcast for requestUrl.
	 */
	private void getActivityData(boolean aUseCachedData) {
		// requestUrl is rebuilt first so a late broadcast for an older sort order or item no
		// longer matches in mMessageReceiver.
		constructRequestUrl();
		LoadingView.showLoading(this, true);
		String jsonData = LoadManager.getInstance().dataForURLString(
				requestUrl, aUseCachedData, 300000);
		if (null != jsonData) {
			LoadingView.dismissLoading();
			// The spinner is stopped here only when the data came back at once; otherwise
			// mMessageReceiver stops it.
			if (mSwipeRefreshLayout.isRefreshing())
				mSwipeRefreshLayout.setRefreshing(false);

			try {
				dataLoaded(jsonData);
			} catch (JSONException e) {
				Log.v(TAG,
						"JSON error when parsing server response for Newsfeed article: "
								+ e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	private void constructRequestUrl() {
		// Example: newsItemId "57" with sortBY "desc" formats the news URL with the session id,
		// "57" and "desc"; an empty newsItemId formats the article URL with the session id,
		// articleType, articleId and sortBY.
		if (newsItemId.length() > 0) {
			requestUrl = String.format(FiTConfig.g_getnewscomments_url,
					SessionManager.getInstance().getDefaultSessionID(),
					newsItemId, sortBY);
		} else {
			requestUrl = String.format(FiTConfig.g_getcomments_url,
					SessionManager.getInstance().getDefaultSessionID(),
					articleType, articleId, sortBY);
		}
	}

	/**
	 * Parses a JSON array of comments, then draws the header and replaces the list adapter. A
	 * JSONException from the array or from getJSONObject goes to the caller before the screen is
	 * touched, possibly leaving data.comments partly filled; an entry NewsComment rejects is
	 * logged and skipped. Comments go into data.comments when data is set, else into a local list.
	 */
	private void dataLoaded(String aJsonData) throws JSONException {
		List<NewsComment> comms = new ArrayList<NewsComment>();
		if (null != aJsonData) {

			JSONArray comments = new JSONArray(aJsonData);
			if (null != data) {
				// Clearing first makes data.comments hold only this response; the adapter built
				// below is given that same list object.
				data.comments.clear();
			}
			for (int x = 0; x < comments.length(); x++) {
				NewsComment c = null;
				try {
					c = new NewsComment(comments.getJSONObject(x));
				} catch (FiTWrongServerResponce e) {
					Log.v(TAG,
							"Couln't parse news comment: "
									+ e.getLocalizedMessage());
					e.printStackTrace();
					continue;
				}
				if (null != data)
					data.comments.add(c);
				else
					comms.add(c);
			}

		} else
			Utils.simpleAlert(this,
					mContext.getString(R.string.failedtogetarticlecomments));
		initScreen();

		if (null != data)
			comms = data.comments;
		// A new adapter is made on each load; setResponse(JSONArray) later calls
		// notifyDataSetChanged on whichever one is current.
		mCommentsAdapter = new NewsCommentAdapter(this, comms, canDelete);
		ListView mCommentsListView = (ListView) findViewById(R.id.commentsListView);
		mCommentsListView.setAdapter(mCommentsAdapter);
		// Scroll state changes decide whether swipe-to-refresh is enabled.
		mCommentsListView.setOnScrollListener(this);
	}

	private void initScreen() {
		initHeaderContent();
	}

	private void initHeaderContent() {
		// The newArticleType branch needs articleDict non-null and the other branch needs data
		// non-null, since each header reads them without checks.
		if (newArticleType) {
			initArticleHeader();
		} else {
			// H2H_NEWS, NEWS_ARTICLE and TEAM_TRANSFERS_NEWS reach methods that leave every header
			// hidden; any other unlisted type reaches the assert.
			switch (data.type) {
			case H2H_NEWS:
				initH2HHeader();
				break;
			case USER_TEAM_STATUS:
				initUserStatementHeader();
				break;
			case NEWS_ARTICLE:
				initNewsArticleHeader();
				break;
			case FORUM_ITEM:
			case POLL_ITEM:
			case ML_TOPIC_ITEM:
			case ML_POLL_ITEM:
				initForumArticleHeader();
				break;
			case TEAM_TRANSFERS_NEWS:
				initTeamTransfersHeader();
				break;
			case TWITTER_ITEM:
				initTwitterHeader();
				break;
			default:
				FiTAssertExeption._assert(false,
						"CommentsActivity.initHeadContent(): Logic error");
			}
		}
	}

	/**
	 * canDelete shows the remove button; if data belongs to the current user, report is hidden,
	 * remove shown and, for USER_TEAM_STATUS, edit shown. Title, time and image come from
	 * articleDict with "" defaults, and Picasso is skipped for an empty image URL.
	 */
	private void initArticleHeader() {
		LinearLayout articleHeader = (LinearLayout) findViewById(R.id.newsCommentsHeader);

		ImageView icon = (ImageView) articleHeader
				.findViewById(R.id.img_comment_head_photo);
		TextView title = (TextView) articleHeader
				.findViewById(R.id.text_comments_title);
		TextView time = (TextView) articleHeader
				.findViewById(R.id.text_comments_comment_time);

		if (canDelete)
			articleHeader.findViewById(R.id.btn_comments_remove).setVisibility(
					View.VISIBLE);

		if (null != data) {
			// parseInt throws NumberFormatException if the stored current user id is not a number,
			// so this comparison relies on Utils returning digits.
			if (data.userId == Integer.parseInt(Utils
					.getCurrentUserId(CommentsActivity.this))) {
				articleHeader.findViewById(R.id.btn_comments_report)
						.setVisibility(View.GONE);
				articleHeader.findViewById(R.id.btn_comments_remove)
						.setVisibility(View.VISIBLE);
				if (data.type == NewsItem.NewsItemType.USER_TEAM_STATUS) {
					articleHeader.findViewById(R.id.btn_comments_edit)
							.setVisibility(View.VISIBLE);
				}
			}
		}

		articleHeader.setVisibility(View.VISIBLE);

		title.setText(articleDict.optString("title", ""));
		time.setText(articleDict.optString("created", ""));
		String img = articleDict.optString("image", "");
		if (!img.isEmpty())
			Picasso.with(this).load(img).into(icon);
		
	}

	/**
	 * Header for forum, poll and topic items; POLL_ITEM and ML_POLL_ITEM get the poll drawable,
	 * every other type reaching here the topic drawable.
	 */
	private void initForumArticleHeader() {
		LinearLayout forumHeader = (LinearLayout) findViewById(R.id.forumCommentsHeader);

		ImageView icon = (ImageView) forumHeader.findViewById(R.id.forumIcon);
		TextView title = (TextView) forumHeader.findViewById(R.id.forumTitle);
		TextView time = (TextView) forumHeader.findViewById(R.id.forumTime);
		if (canDelete)
			forumHeader.findViewById(R.id.forumRemoveBtn).setVisibility(
					View.VISIBLE);

		// The owner gets remove even when canDelete is false, and loses report.
		if (data.userId == Integer.parseInt(Utils
				.getCurrentUserId(CommentsActivity.this))) {
			forumHeader.findViewById(R.id.forumReportBtn).setVisibility(
					View.GONE);
			forumHeader.findViewById(R.id.forumRemoveBtn).setVisibility(
					View.VISIBLE);
			if (data.type == NewsItem.NewsItemType.USER_TEAM_STATUS) {
				forumHeader.findViewById(R.id.forumEditBtn).setVisibility(
						View.VISIBLE);
			}
		}
		forumHeader.setVisibility(View.VISIBLE);
		title.setText(data.title);
		time.setText(data.created);

		if (data.type == NewsItem.NewsItemType.POLL_ITEM
				|| data.type == NewsItem.NewsItemType.ML_POLL_ITEM)
			Picasso.with(this).load(R.drawable.fit_newsfeed_profilepic_poll)
					.into(icon);
		else
			Picasso.with(this).load(R.drawable.fit_newsfeed_profilepic_topic)
					.into(icon);
	}

	/**
	 * Matchday header: data.body is shown as the title, and the remove button is looked up in the
	 * whole activity layout.
	 */
	private void initTwitterHeader() {
		LinearLayout twitterHeader = (LinearLayout) findViewById(R.id.matchdayCommentsHeader);

		TextView title = (TextView) twitterHeader.findViewById(R.id.matchdayTitle);
		TextView time = (TextView) twitterHeader.findViewById(R.id.matchdayTime);
		if (canDelete)
			findViewById(R.id.matchdayRemoveBtn).setVisibility(
					View.VISIBLE);

		twitterHeader.setVisibility(View.VISIBLE);
		title.setText(data.body);
		time.setText(data.created);
	}
	
	private void initUserStatementHeader() {
		LinearLayout statementHeader = (LinearLayout) findViewById(R.id.statementCommentsHeader);

		ImageView icon = (ImageView) statementHeader
				.findViewById(R.id.statementIcon);
		TextView title = (TextView) statementHeader
				.findViewById(R.id.statementTitle);
		TextView desc = (TextView) statementHeader
				.findViewById(R.id.statementDesc);
		TextView time = (TextView) statementHeader
				.findViewById(R.id.statementTime);

		// Picture order: managerImage if non-empty, else image, else the blank drawable;
		// managerImage "" with image "x.jpg" loads "x.jpg". Both fields must be non-null because
		// length() is called on them.
		if (data.managerImage.length() > 0)
			Picasso.with(this).load(data.managerImage).into(icon);
		else if (data.image.length() > 0)
			Picasso.with(this).load(data.image).into(icon);
		else {
			Picasso.with(this).load(R.drawable.blank_profile_image)
					.into(icon);
		}

		// "Ann" and "Lee" give "Ann Lee"; a null part prints as "null".
		title.setText(String.format(Locale.getDefault(), "%s %s",
				data.managerFirstname, data.managerLastname));
		desc.setText(data.comment);
		time.setText(data.created);

		statementHeader.setVisibility(View.VISIBLE);

		if (canDelete)
			statementHeader.findViewById(R.id.statementRemoveBtn)
					.setVisibility(View.VISIBLE);

		if (data.userId == Integer.parseInt(Utils
				.getCurrentUserId(CommentsActivity.this))) {
			statementHeader.findViewById(R.id.statementReportBtn).setVisibility(
					View.GONE);
			statementHeader.findViewById(R.id.statementRemoveBtn).setVisibility(
					View.VISIBLE);
			if (data.type == NewsItem.NewsItemType.USER_TEAM_STATUS) {
				statementHeader.findViewById(R.id.statementEditBtn)
						.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initH2HHeader() {
	}

	private void initNewsArticleHeader() {
	}

	private void initTeamTransfersHeader() {
	}

	// action listeners
	public void onReportClick(View v) {
		// Remembers the tapped comment so onDialogOk can report it after the user confirms.
		currentComment = (NewsComment) v.getTag();
		reportCommentDialog = Utils
				.showQueryDialog(
						this,
						mContext.getString(R.string.areyousureyouwantoreportthisitem));
	}

	public void onLoadMngProfile(View v) {

		currentComment = (NewsComment) v.getTag();
		if (null != currentComment) {
			// A userId of -1 means there is no profile to open.
			if (-1 != currentComment.userId) {
				Intent i = new Intent(this, ManagerActivity.class);
				i.putExtra("otherManagerId", currentComment.userId);

				startActivity(i);
			}
		}
	}

	public void onEditClick(View v) {
		currentComment = (NewsComment) v.getTag();

		// The current text goes out as "comment"; the new text returns through
		// UPDATE_COMMENT_REQUEST.
		Intent i = new Intent(this, CommentActivity.class);

		i.putExtra("comment", currentComment.comment);
		startActivityForResult(i, UPDATE_COMMENT_REQUEST);
	}

	public void onRemoveClick(View v) {
		currentComment = (NewsComment) v.getTag();
		deleteCommentDialog = Utils
				.showQueryDialog(
						this,
						mContext.getString(R.string.areyousureyouwantodeletethisitem));
	}

	/**
	 * Header actions act on data and never read currentComment.
	 */
	public void onRemoveHeaderClick(View v) {
		deleteHeaderDialog = Utils
				.showQueryDialog(
						this,
						mContext.getString(R.string.areyousureyouwantodeletethisitem));
	}

	public void onEditHeaderClick(View v) {
		// Only a USER_TEAM_STATUS header can be edited; other types ignore the tap.
		if (data.type == NewsItem.NewsItemType.USER_TEAM_STATUS) {
			Intent i = new Intent(this, CommentActivity.class);

			i.putExtra("comment", data.comment);
			startActivityForResult(i, UPDATE_STATEMENT_REQUEST);
		}
	}

	public void onReportHeaderClick(View v) {
		reportHeaderDialog = Utils
				.showQueryDialog(
						this,
						mContext.getString(R.string.areyousureyouwantoreportthisitem));
	}

	public void onLoadHeaderMngProfile(View v) {

		// A manager profile opens only for statement, forum, poll and topic headers with a userId
		// other than -1.
		if (data.type == NewsItem.NewsItemType.USER_TEAM_STATUS
				|| data.type == NewsItem.NewsItemType.FORUM_ITEM
				|| data.type == NewsItem.NewsItemType.POLL_ITEM
				|| data.type == NewsItem.NewsItemType.ML_TOPIC_ITEM
				|| data.type == NewsItem.NewsItemType.ML_POLL_ITEM) {
			if (-1 != data.userId) {
				Intent i = new Intent(this, ManagerActivity.class);
				i.putExtra("otherManagerId", data.userId);

				startActivity(i);
			}
		}
	}

	public void onCommentClick(View v) {

		// No extras; the written text returns through MAKE_NEW_COMMENT_REQUEST.
		Intent i = new Intent(this, CommentActivity.class);
		startActivityForResult(i, MAKE_NEW_COMMENT_REQUEST);
	}

	/**
	 * Removes currentComment on the newArticleType path: checks the connection, shows loading and
	 * posts newscommentid and sessionid. On success the list reloads only if the body parses as a
	 * JSON object; a failure shows an alert.
	 */
	private void deleteComment() {
		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext, true);

			RequestParams params = new RequestParams();
			params.put("newscommentid",
					String.valueOf(currentComment.commentId));
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());

			RequestManager.post(FiTConfig.URL_DELETE_NEWS_ITEM, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingView.dismissLoading();
							try {
								JSONObject response = new JSONObject(new String(
										responseBody));
								Log.v(TAG, response.toString());
								getActivityData(true);
							} catch (JSONException e) {
								Log.v(TAG, e.getLocalizedMessage());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingView.dismissLoading();
							Utils.simpleAlert(
									mContext,
									mContext.getString(R.string.failedtoremovecomment));
						}
					});
		} else
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
	}

	/**
	 * Same request shape as deleteComment, but success only logs the reply and the list is not
	 * reloaded.
	 */
	private void reportComment() {
		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext, true);

			RequestParams params = new RequestParams();
			params.put("newscommentid",
					String.valueOf(currentComment.commentId));
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());

			RequestManager.post(FiTConfig.URL_REPORT_NEWS_ITEM, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingView.dismissLoading();
							try {
								JSONObject response = new JSONObject(new String(
										responseBody));
								Log.v(TAG, response.toString());
							} catch (JSONException e) {
								Log.v(TAG, e.getLocalizedMessage());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingView.dismissLoading();
							Utils.simpleAlert(
									mContext,
									mContext.getString(R.string.failedtoreportcomment));
						}
					});
		} else
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
	}

	/**
	 * Checks the four dialogs in a fixed order and acts only on the first one showing, dismissing
	 * it first. Header actions and the non-newArticleType comment actions post through AQuery and
	 * are answered in setResponse(JSONObject); newArticleType comment actions use deleteComment or
	 * reportComment. Every AQuery branch reads data.
	 */
	public void onDialogOk(View v) {
		if (null != deleteHeaderDialog && deleteHeaderDialog.isShowing()) {
			deleteHeaderDialog.dismiss();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			// typeid is String.valueOf(data.type), the enum's string form, unlike the
			// ordinal-plus-one articleType used for loading.
			params.put("typeid", String.valueOf(data.type));

			params.put("articleid", String.valueOf(data.articleId));

			LoadingView.showLoading(mContext, true);
			// No reload follows this post; setResponse only shows the reply's description.
			ClientOperation.getInstance().AQueryPostRequestForJSONObject(this,
					this, FiTConfig.URL_DELETE_NEWS_ITEM, params,
					FiTConfig.REQUEST_ID.kDeleteNewsItem);
		} else if (null != reportCommentDialog && reportCommentDialog.isShowing()) {
			reportCommentDialog.dismiss();
			if (newArticleType) {
				reportComment();
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("typeid", String.valueOf(data.type));

				params.put("commentid",
						String.valueOf(currentComment.commentId));

				LoadingView.showLoading(mContext, true);
				ClientOperation.getInstance().AQueryPostRequestForJSONObject(this,
						this, FiTConfig.URL_REPORT_NEWS_ITEM, params,
						FiTConfig.REQUEST_ID.kReportNewsItem);
			}
		} else if (null != deleteCommentDialog && deleteCommentDialog.isShowing()) {
			deleteCommentDialog.dismiss();
			if (newArticleType) {
				deleteComment();
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("typeid", String.valueOf(data.type));

				params.put("commentid",
						String.valueOf(currentComment.commentId));

				LoadingView.showLoading(mContext, true);
				ClientOperation.getInstance().AQueryPostRequestForJSONObject(this,
						this, FiTConfig.URL_DELETE_NEWS_ITEM, params,
						FiTConfig.REQUEST_ID.kDeleteNewsItem);
			}

		} else if (null != reportHeaderDialog && reportHeaderDialog.isShowing()) {
			reportHeaderDialog.dismiss();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("typeid", String.valueOf(data.type));

			params.put("articleid", String.valueOf(data.articleId));

			LoadingView.showLoading(mContext, true);
			ClientOperation.getInstance().AQueryPostRequestForJSONObject(this,
					this, FiTConfig.URL_REPORT_NEWS_ITEM, params,
					FiTConfig.REQUEST_ID.kReportNewsItem);
		}
	}

	/**
	 * Dismisses only the first showing dialog, in the same order onDialogOk checks them.
	 */
	public void onDialogCancel(View v) {
		if (null != deleteHeaderDialog && deleteHeaderDialog.isShowing())
			deleteHeaderDialog.dismiss();
		else if (null != reportCommentDialog && reportCommentDialog.isShowing())
			reportCommentDialog.dismiss();
		else if (null != deleteCommentDialog && deleteCommentDialog.isShowing())
			deleteCommentDialog.dismiss();
		else if (null != reportHeaderDialog && reportHeaderDialog.isShowing())
			reportHeaderDialog.dismiss();
	}

	/**
	 * Inside this method data is the result Intent, shadowing the NewsItem field; the nested tasks
	 * still read the field. Empty text does nothing. newArticleType sends adds and comment edits
	 * through RequestManager, otherwise through AsyncTasks; statement edits always use
	 * EditStatementTask.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case MAKE_NEW_COMMENT_REQUEST:
				String comment = data.getExtras().getString("COMMENT_KEY");
				if (!("".equals(comment))) {
					if (newArticleType) {
						addComment(comment);
					} else {
						AddCommentTask act = new AddCommentTask();
						act.execute(comment);
					}
				}
				break;

			case UPDATE_STATEMENT_REQUEST: {

				comment = data.getExtras().getString("COMMENT_KEY");
				if (!("".equals(comment))) {
					EditStatementTask act = new EditStatementTask();
					act.execute(comment);
				}
				break;
			}

			case UPDATE_COMMENT_REQUEST: {

				comment = data.getExtras().getString("COMMENT_KEY");
				if (!("".equals(comment))) {
					if (newArticleType) {
						updateComment(comment);
					} else {
						EditCommentTask act = new EditCommentTask();
						// The task takes the target comment from the Pair, not from the
						// currentComment field.
						Pair<String, NewsComment> params = new Pair<String, NewsComment>(
								comment, currentComment);
						act.execute(params);
					}
				}
				break;
			}

			default:
				FiTAssertExeption
						._assert(
								false,
								"CommentsActivity.onActivityResult(): logic error - wrong requestCode");
			}
		}
		// super is called for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts newscommentid, the new text and the session id; on a parseable success the list
	 * reloads, on failure an alert shows.
	 */
	private void updateComment(String aComment) {
		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext, true);

			RequestParams params = new RequestParams();
			params.put("newscommentid",
					String.valueOf(currentComment.commentId));
			params.put("comment", aComment);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());

			RequestManager.post(FiTConfig.g_editcommentstatement_url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingView.dismissLoading();
							try {
								JSONObject response = new JSONObject(new String(
										responseBody));
								Log.v(TAG, response.toString());
								getActivityData(true);
							} catch (JSONException e) {
								Log.v(TAG, e.getLocalizedMessage());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingView.dismissLoading();
							Utils.simpleAlert(
									mContext,
									mContext.getString(R.string.failedtoupdatecomment));
						}
					});
		} else
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
	}

	/**
	 * Posts newsItemId from articleDict with the text and session id, so it needs the articleDict
	 * path; a parseable success reloads the list.
	 */
	private void addComment(String aComment) {

		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext, true);

			RequestParams params = new RequestParams();
			params.put("newsitemid", newsItemId);
			params.put("comment", aComment);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());

			RequestManager.post(FiTConfig.g_addcommentstatement_url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingView.dismissLoading();
							try {
								JSONObject response = new JSONObject(new String(
										responseBody));
								Log.v(TAG, response.toString());
								getActivityData(true);
							} catch (JSONException e) {
								Log.v(TAG, e.getLocalizedMessage());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingView.dismissLoading();
							Utils.simpleAlert(
									mContext,
									mContext.getString(R.string.failedtoaddcomment));
						}
					});
		} else
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
	}

	/**
	 * One-button, cancelable dialog with its own OK listener; unlike mMsgDialog it is not kept in
	 * a field.
	 */
	private void showOkDialog(String text) {
		final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_general,
				null);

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
	 * Dismisses loading for any reply; for delete and report it shows the reply's "description",
	 * which optString turns into "" when absent. A null reply shows nothing.
	 */
	@Override
	public void setResponse(JSONObject jsonObjectRespondse,
			FiTConfig.REQUEST_ID requestCodeId) {
		LoadingView.dismissLoading();

		if (null != jsonObjectRespondse) {
			if (requestCodeId == FiTConfig.REQUEST_ID.kDeleteNewsItem) {
				mMsgDialog = Utils.showMesageDialog(this,
						jsonObjectRespondse.optString("description"));
			} else if (requestCodeId == FiTConfig.REQUEST_ID.kReportNewsItem) {
				mMsgDialog = Utils.showMesageDialog(this,
						jsonObjectRespondse.optString("description"));
			}
		}
	}

	/**
	 * Replaces data.comments with every entry that parses, skipping the rest, then notifies the
	 * current adapter, so data and mCommentsAdapter must already be set by an earlier dataLoaded.
	 * A null array shows the failure dialog.
	 */
	@Override
	public void setResponse(JSONArray jsonArrayResponse, FiTConfig.REQUEST_ID requestCodeId) {
		LoadingView.dismissLoading();

		if (null != jsonArrayResponse) {
			// load comments
			int comCount = jsonArrayResponse.length();

			data.comments.clear();

			for (int i = 0; i < comCount; i++) {

				try {
					NewsComment obj = new NewsComment(
							jsonArrayResponse.getJSONObject(i));
					data.comments.add(obj);

				} catch (FiTWrongServerResponce | JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			mMsgDialog = Utils.showMesageDialog(this,
					mContext.getString(R.string.failedtogetcomments));
		}
		mCommentsAdapter.notifyDataSetChanged();
	}

	public void onMsgDialogOk(View v) {
		mMsgDialog.dismiss();
	}

	/**
	 * Same layout and behaviour as showOkDialog; this overload is separate from
	 * Activity.showDialog(int), which commentsSort calls.
	 */
	public void showDialog(String text) {
		final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_general,
				null);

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
	 * Activity.showDialog(int) calls onCreateDialog(0) only the first time and reuses that dialog
	 * later, so dialogSort keeps it and its ticks are updated by setDialogTicks.
	 */
	public void commentsSort(View v) {

		showDialog(0);

	}

	/**
	 * view is the single wrapper from onCreate and a view can have only one parent, so it is
	 * content of one Dialog only; ids other than 0 get an empty dialog.
	 */
	protected Dialog onCreateDialog(int id) {

		dialogSort = new Dialog(this, R.style.NewDialog);

		switch (id) {
		case 0:
			dialogSort.setContentView(view);
			setDialogTicks();

			break;

		default:
			break;
		}
		return dialogSort;
	}

	@SuppressWarnings("deprecation")
	public void selectAscending(View v) {
		
		// Choosing the current order only closes the dialog; a change updates the ticks and
		// reloads with the new URL.
		if (!sortBY.equalsIgnoreCase("asc")) {
			sortBY = "asc";
			setDialogTicks();
			getActivityData(true);
		}
		if (dialogSort != null)
			dialogSort.dismiss();
	}

	public void selectDescending(View v) {

		if (!sortBY.equalsIgnoreCase("desc")) {
			sortBY = "desc";
			setDialogTicks();
			getActivityData(true);
		}
		if (dialogSort != null)
			dialogSort.dismiss();
	}

	/**
	 * "asc" shows the ascending label and tick, "desc" the descending label and tick; any other
	 * value shows the descending label with no tick.
	 */
	private void setDialogTicks() {
		text_comments_sort.setText(sortBY.equalsIgnoreCase("asc") ? mContext
				.getString(R.string.ascending) : mContext
				.getString(R.string.descending));
		view.findViewById(R.id.img_ascending).setVisibility(
				sortBY.equalsIgnoreCase("asc") ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.img_descending).setVisibility(
				sortBY.equalsIgnoreCase("desc") ? View.VISIBLE : View.GONE);
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only a broadcast for the current requestUrl dismisses the loading view, stops the
			// spinner and is applied. Broadcasts for other URLs are ignored.
			String objID = intent.getStringExtra("url");
			if (objID.equals(requestUrl)) {
				LoadingView.dismissLoading();
				if (mSwipeRefreshLayout.isRefreshing())
					mSwipeRefreshLayout.setRefreshing(false);

				// A matching broadcast without "data" still clears the spinner but leaves the list
				// as it was.
				String jsonData = intent.getStringExtra("data");
				if (null != jsonData) {

					try {
						dataLoaded(jsonData);
					} catch (JSONException e) {
						Log.v(TAG,
								"Couldn't parse data: "
										+ e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView lv, int scrollState) {
		// After scrolling down the first child's top is negative, say -40, which disables refresh;
		// a top of 0 or an empty list enables it, so a pull refreshes only from the top.
		int topRowVerticalPosition = (null == lv || lv.getChildCount() == 0) ? 0
				: lv.getChildAt(0).getTop();
		mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
	}

	@Override
	public void onRefresh() {
		// A manual refresh passes true, as the other calls here do, so the comments are fetched
		// again even when the cached response is inside the five-minute window.
		getActivityData(true);
	}

	/**
	 * Edits the header statement off the UI thread: passes -1 as comment id with data.articleId
	 * and a null type, pauses 1400 ms, then calls getUserTeamNews(false). On NO_ERROR it shows the
	 * description and reloads whether or not the operation succeeded; a connection error shows a
	 * message, a wrong reply shows nothing, and the loading dialog is dismissed in every case.
	 */
	private class EditStatementTask extends
			AsyncTask<String, Void, SimpleResponse> {

		private Dialog dialogLoading;
		private ClientError err;

		@Override
		protected void onPreExecute() {
			dialogLoading = new Dialog(CommentsActivity.this, R.style.NewDialog);
			View view = LayoutInflater.from(CommentsActivity.this).inflate(
					R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(view);
			dialogLoading.setCancelable(true);
			dialogLoading.setCancelable(true);
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogLoading.dismiss();
					// cancel(false) lets doInBackground run on, but AsyncTask then calls
					// onCancelled instead of onPostExecute, so no result dialog or reload follows.
					cancel(false);
				}
			});
			dialogLoading.show();
		}

		@Override
		protected SimpleResponse doInBackground(String... params) {

			SimpleResponse res = null;

			String comment = params[0];
			try {
				res = ClientOperation.getInstance().updateCommentStatement(comment, -1,
						data.articleId, null);

				try {
					// The pause delays the result by 1400 ms after the server call returns.
					Thread.sleep(1400);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				ClientOperation.getInstance().getUserTeamNews(false);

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

			// err is set on every path of doInBackground that ends without an unchecked exception.
			switch (err) {
			case NO_ERROR:
				showOkDialog(resp.description);
				getActivityData(true);
				break;
			case WRONG_SERVER_RESPONCE:
				break;
			case CONNECTION_ERROR:
				showOkDialog(getString(R.string.dialog_internet_connection_error_message));
				if (null != dialogLoading)
					dialogLoading.dismiss();
				break;
			default:
				break;
			}
			dialogLoading.dismiss();
		}
	}

	/**
	 * Edits one comment: unlike EditStatementTask it passes the comment id with -1 as article id
	 * and data.type. On NO_ERROR the list is cleared and reloaded only when isOperationSuccess is
	 * true, and the description is shown either way.
	 */
	private class EditCommentTask extends
			AsyncTask<Pair<String, NewsComment>, Void, SimpleResponse> {

		private Dialog dialogLoading;
		private ClientError err;
		private String comment;

		@Override
		protected void onPreExecute() {
			dialogLoading = new Dialog(CommentsActivity.this, R.style.NewDialog);
			View view = LayoutInflater.from(CommentsActivity.this).inflate(
					R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(view);
			dialogLoading.setCancelable(true);
			dialogLoading.setCancelable(true);
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogLoading.dismiss();
					cancel(false);
				}
			});
			dialogLoading.show();
		}

		@Override
		protected SimpleResponse doInBackground(
				Pair<String, NewsComment>... params) {
			SimpleResponse res = null;

			Pair<String, NewsComment> param = params[0];
			comment = param.first;
			NewsComment item = param.second;

			try {
				res = ClientOperation.getInstance().updateCommentStatement(comment,
						item.commentId, -1, data.type);

				try {
					Thread.sleep(1400);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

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

			switch (err) {
			case NO_ERROR:
				if (resp.isOperationSuccess) {
					data.comments.clear();
					getActivityData(true);
				}
				showOkDialog(resp.description);
				break;
			case WRONG_SERVER_RESPONCE:
				break;
			case CONNECTION_ERROR:
				showOkDialog(getString(R.string.dialog_internet_connection_error_message));
				if (null != dialogLoading)
					dialogLoading.dismiss();
				break;
			default:
				break;
			}
			dialogLoading.dismiss();
		}
	}

	/**
	 * Adds a comment to data's type and articleId, then calls resetNormal on NewsfeedManager once
	 * the add returns without throwing. Its result handling matches EditCommentTask: reload only
	 * on isOperationSuccess, description shown either way.
	 */
	private class AddCommentTask extends
			AsyncTask<String, Void, SimpleResponse> {

		private Dialog dialogLoading;
		private ClientError err;

		@Override
		protected void onPreExecute() {
			dialogLoading = new Dialog(CommentsActivity.this, R.style.NewDialog);
			View view = LayoutInflater.from(CommentsActivity.this).inflate(
					R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(view);
			dialogLoading.setCancelable(true);
			dialogLoading.setCancelable(true);
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogLoading.dismiss();
					cancel(false);
				}
			});
			dialogLoading.show();
		}

		@Override
		protected SimpleResponse doInBackground(String... params) {

			SimpleResponse res = null;

			String comment = params[0];
			try {
				res = ClientOperation.getInstance().addCommentStatement(comment,
						data.type, data.articleId);

				NewsfeedManager.getInsatnce().resetNormal();

				try {
					Thread.sleep(1400);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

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

			switch (err) {
			case NO_ERROR:
				if (resp.isOperationSuccess) {
					data.comments.clear();
					getActivityData(true);
				}
				showOkDialog(resp.description);
				break;
			case WRONG_SERVER_RESPONCE:
				break;
			case CONNECTION_ERROR:
				showOkDialog(getString(R.string.dialog_internet_connection_error_message));
				if (null != dialogLoading)
					dialogLoading.dismiss();
				break;
			default:
				break;
			}
			dialogLoading.dismiss();
		}
	}
}
