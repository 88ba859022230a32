/*
 * Edits a forum topic's title and body, prefilled from the "title", "body" and "articletype"
 * extras, and hands the values back to the caller. When done is tapped, the caller gets a
 * RESULT_OK intent with the same three keys.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridatro.goalus.R;

public class NewForumTopicActivity extends Activity {
	private static final String TAG = "NewForumTopicActivity";

	private EditText mTopicTitle;
	private EditText mTopicContent;
	private final int UPDATE_TOPIC_REQUEST = 4;
	private String articleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.l_new_forum_topic);
		mTopicTitle = (EditText) findViewById(R.id.topic_title);
		mTopicContent = (EditText) findViewById(R.id.topic_content);

		// Prefill the fields when an existing topic is passed in
		final Bundle data = this.getIntent().getExtras();
		if (data != null) {
			mTopicTitle.setText(data.getString("title"));
			mTopicContent.setText(data.getString("body"));
			articleType = data.getString("articletype");
		}
	}

	/**
	 * No validation happens here, so empty fields are returned as empty strings. NewsActivity
	 * skips the update when either field is empty, and since it passes no "articletype", that
	 * value comes back null.
	 */
	public void done(View v) {
		Intent intent = new Intent();
		intent.putExtra("title", mTopicTitle.getText().toString());
		intent.putExtra("body", mTopicContent.getText().toString());
		intent.putExtra("articletype", articleType);
		setResult(RESULT_OK, intent);
		finish();
	}

}
