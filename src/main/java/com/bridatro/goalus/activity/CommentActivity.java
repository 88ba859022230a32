/*
 * Edits a comment and returns it to the caller: text from the "comment" extra fills the field, and
 * done returns the field's text under COMMENT_KEY with RESULT_OK.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridatro.goalus.R;

public class CommentActivity extends Activity {
	
	public static final String COMMENT_KEY = "COMMENT_KEY";
	private EditText comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_comment);
		comment = (EditText)findViewById(R.id.comment_edit);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("comment")) {
			comment.setText(bundle.getString("comment"));
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		setResult(Activity.RESULT_CANCELED, null);
	}
	
	/**
	 * An empty field still returns RESULT_OK with an empty string.
	 */
	public void done(View v) {
		Intent intent = new Intent();
		String commentStr = comment.getText().toString();
		intent.putExtra(COMMENT_KEY, commentStr);
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	}

}
