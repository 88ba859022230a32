/*
 * First-run choice screen for mini leagues: create and join record the choice in needToDo and
 * start LoadDataAsyncTask, which loads competitions in the background behind a non-cancelable
 * loading dialog. On success startNextActivity sets FiTState flags, finishes this screen and opens
 * the create or view screen; a connection error shows an error dialog and keeps the user here.
 * skip sets its own flags and goes to the home screen, and the back key does nothing.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.model.CompetitionPageData;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

/**
 * Mini League first run activity
 * 
 * @see CreateMiniLeagueActivity
 * @see ViewMiniLeaguesActivity
 * 
 */

public class MiniLeagueFirstRunActivity extends Activity {
	
	/**
	 * onCreateDialog builds an OK-only alert for this id and returns null for any other.
	 */
	static final int DIALOG_SUCCESSFUL = 0;	
	private String showPromo;
	private static final int NEED_JOIN = 1;
	private static final int NEED_CREATE = 2;
	/**
	 * Set by create or join and read in startNextActivity after the task ends; a value still at 0
	 * there throws IllegalStateException.
	 */
	private int needToDo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.l_mini_league_first_run);
		
	}
	 
	//Create popUp
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		switch (id) {
			case DIALOG_SUCCESSFUL :
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.dialog_successful_messege))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				alert = builder.create();
				break;
			default :
				break;
		}
		return alert;
	}	
	
	public class LoadDataAsyncTask
	extends
	AsyncTask<Void, Object, CompetitionPageData> {

private Dialog dialogLoading;
private ClientError err;

@Override
protected void onPreExecute() {
	dialogLoading = new Dialog(MiniLeagueFirstRunActivity.this,
			R.style.NewDialog);
	View view = LayoutInflater
			.from(MiniLeagueFirstRunActivity.this).inflate(
					R.layout.dialog_alertbox_loading, null);
	dialogLoading.setContentView(view);
	// Not cancelable, so the buttons cannot be pressed again until onPostExecute dismisses it.
	dialogLoading.setCancelable(false);
	dialogLoading.show();
}

@Override
protected CompetitionPageData doInBackground(
		Void... params) {
	CompetitionPageData compPageData = null;
	try {
		// The competitions result is not kept; only whether the call threw is recorded in err, and
		// the task's own result is always null.
		ClientOperation.getInstance().getCompetitions(false);
		err = ClientError.NO_ERROR;
	} catch (FiTConnectionExeption exeption) {
		err = ClientError.CONNECTION_ERROR;
	} catch (FiTWrongServerResponce responce) {
		err = ClientError.WRONG_SERVER_RESPONCE;
	}
	return compPageData;
}

@Override
protected void onPostExecute(CompetitionPageData result) {
	// Only NO_ERROR moves on; a wrong server response just closes the loading dialog and leaves
	// the screen as it was.
	switch (err) {
		case NO_ERROR :
			startNextActivity();				
			break;
			
		case CONNECTION_ERROR :
			showErrorDialog(getString(R.string.dialog_internet_connection_error_message));
			if (dialogLoading != null) {
				dialogLoading.dismiss();
			}
			break;
		default :
			break;
	}
	dialogLoading.dismiss();
}
}
	
	public void create(View v) {
		needToDo = NEED_CREATE;
		LoadDataAsyncTask task = new LoadDataAsyncTask();
        task.execute();
	}
	
	public void join(View v) {		
		needToDo = NEED_JOIN;	
		LoadDataAsyncTask task = new LoadDataAsyncTask();
        task.execute();		
		
	}
	
	private void startNextActivity(){
		// finish is called first so this screen is not left under the next one.
		finish();
		FiTState.IS_MINI_LEAGUE_FIRST_RUN = true;
		switch (needToDo) {
			case NEED_JOIN:
				// Join also sets IS_JOIN_TO_MINILEAGUE before opening the mini league list.
				FiTState.IS_JOIN_TO_MINILEAGUE  = true;
				startActivity(new Intent(this, ViewMiniLeaguesActivity.class));
				break;
			case NEED_CREATE:
				startActivity(new Intent(this, CreateMiniLeagueActivity.class));
				break;

			default:
				throw new IllegalStateException("Illegal value of needToDo variable = " + needToDo);
		}	
	}

	public void skip(View v) {
		finish();
		// Skipping clears the first-run flag and sets JUST_CREATED_NEW_ITEAM before going home.
		FiTState.IS_MINI_LEAGUE_FIRST_RUN = false;
		FiTState.JUST_CREATED_NEW_ITEAM = true;
		Intent i = new Intent(this, FiTHomeScreen.class);
		startActivity(i);	
	}
	
	/**
	 * Empty so the back key cannot leave the screen without a choice.
	 */
	@Override
	public void onBackPressed(){
	    
	}
	
	//метод, который создает ошибочное сообщение
	public void showErrorDialog(String text){
		// Shown over the screen with the NewDialog style; the OK button or the back key closes it.
		final Dialog dialogInvalid = new Dialog(MiniLeagueFirstRunActivity.this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
		TextView textView = (TextView)view.findViewById(R.id.general_dialog_text);
		textView.setText(text);
		Button okB = (Button)view.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogInvalid.dismiss();
			}
		});
		dialogInvalid.setContentView(view);
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}	
}
