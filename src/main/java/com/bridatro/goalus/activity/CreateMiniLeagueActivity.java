/*
 * Collects a mini league name and a public or private choice, checks the name, then runs an
 * AsyncTask that calls ClientOperation.addMinileague away from the UI thread. The task stores its
 * result in the shared response field and an error code, and onPostExecute reports the outcome
 * through showDialog. That dialog's OK button reads the same response field: after a successful
 * creation it opens Share_ML_Activity with the name and the returned description as the pin, then
 * finishes this activity; otherwise it just closes.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SimpleResponse;

/**
 * Activity class for create mini league operation
 *
 */
public class CreateMiniLeagueActivity extends  Activity{

	private String miniLeagueName;
	/**
	 * Starts as true, so onCreate highlights the public option before the user picks one.
	 */
	private boolean isPublic = true;
	/**
	 * Written by the background task and read by the dialog's OK handler; it stays null until a
	 * request has returned.
	 */
	private SimpleResponse response;

	private Context mContext;

	/**
	 * onCreate overridden method
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.l_create_mini_league);
		// Must run after setContentView, because selectVisibility looks up both option views in
		// this layout.
		selectVisibility(this.isPublic);
		mContext = this;
	}

	/**
	 * select public for create minileague mode
	 * @param v
	 */

	public void selectPublic(View v){
		this.isPublic = true;
		selectVisibility(isPublic);
	}

	/**
	 * select private for create minileague mode
	 * @param v
	 */

	public void selectPrivate(View v){
		this.isPublic = false;
		selectVisibility(isPublic);
	}

	/**
	 * confirm for create minileague mode.
	 * @param v
	 */

	public void confirm(View v){

		// Stored in a field so the background request and the share intent use the same name.
		miniLeagueName = ((EditText)findViewById(R.id.edit_create_mini_league_name)).getText().toString();
		if(Utils.isMinileagueNameValid(miniLeagueName)){
			CreateMiniLeagueAsyncTask creator = new CreateMiniLeagueAsyncTask();
			creator.execute();
		}
		else{
			// The same dialog is reused here; while response is null or unsuccessful, its OK
			// button only dismisses it.
			showDialog(getString(R.string.dialog_create_mini_league));
		}

	}

	/**
	 * method for show dialog
	 * @param text
	 */

	public void showDialog(String text){
		final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
		LayoutInflater inflaterInvalid = LayoutInflater.from(this);
		View inflaterViewInvalid = inflaterInvalid.inflate(R.layout.dialog_general, null);
		TextView textView = (TextView) inflaterViewInvalid.findViewById(R.id.general_dialog_text);
		textView.setText(text);
		Button okB = (Button) inflaterViewInvalid.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation happens only after a successful creation; the response description is
				// what the share screen receives as the pin.
				if(response != null && response.isOperationSuccess)
				{
					Intent i = new Intent(mContext, Share_ML_Activity.class);
					i.putExtra("mlname", miniLeagueName);
					i.putExtra("mlpin", response.description);
					mContext.startActivity(i);
					// Finishing here removes the form from the back stack once the league exists.
					CreateMiniLeagueActivity.this.finish();
				}
				dialogInvalid.dismiss();
			}
		});
		dialogInvalid.setContentView(inflaterViewInvalid);
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}

	/**
	 * selection visibility
	 * @param status
	 */

	private void selectVisibility(boolean status){
		if (status){
			((TextView)findViewById(R.id.text_create_mini_league_public)).setBackgroundResource(R.drawable.cell_pt_check_on);
			((TextView)findViewById(R.id.text_create_mini_league_private)).setBackgroundResource(R.drawable.cell_pt_check_off);
		}else{
			((TextView)findViewById(R.id.text_create_mini_league_public)).setBackgroundResource(R.drawable.cell_pt_check_off);
			((TextView)findViewById(R.id.text_create_mini_league_private)).setBackgroundResource(R.drawable.cell_pt_check_on);
		}
	}

	/**
	 * the creating minileague request on thread
	 */

	private class CreateMiniLeagueAsyncTask extends AsyncTask<String, Object, SimpleResponse> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
		 * the value is always set before it is read.
		 */
		ClientError err;
		private Dialog dialogLoading;

		/**
		 * before execute the thread prepare the dialog
		 */

		@Override
		protected void onPreExecute() {
			dialogLoading = new Dialog(CreateMiniLeagueActivity.this, R.style.NewDialog);
			LayoutInflater inflaterLoading = LayoutInflater.from(CreateMiniLeagueActivity.this);
			View inflaterViewLoading = inflaterLoading.inflate(R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(inflaterViewLoading);
			// Not cancelable, so the user cannot dismiss it while the request is still running.
			dialogLoading.setCancelable(false);
			dialogLoading.show();
		}

		/**
		 * when do in background it call addMinileague from client operation
		 */

		@Override
		protected SimpleResponse doInBackground(String... params) {
			try {
				// If either exception is thrown, response keeps its previous value, and that field
				// is what gets returned.
				response = ClientOperation.getInstance().addMinileague(miniLeagueName, isPublic);
				err = ClientError.NO_ERROR;
			} catch (FiTConnectionExeption e) {
				err = ClientError.CONNECTION_ERROR;
			} catch (FiTWrongServerResponce e) {
				err = ClientError.WRONG_SERVER_RESPONCE;
			}
			return response;
		}

		/**
		 * after do in background we get the response
		 * @param result - simple response
		 */

		@Override
		protected void onPostExecute(SimpleResponse result) {
			// The branch is chosen by err, and the success check reads the response field rather
			// than the result parameter.
			switch (err) {
				case NO_ERROR:
					if(response.isOperationSuccess)
						showDialog(getString(R.string.dialog_creating_mini_league_success));
					else
					{
						showDialog(getString(R.string.dialog_creating_mini_league_error));
					}
					break;
				case CONNECTION_ERROR:
					showDialog(getString(R.string.dialog_internet_connection_error_message));
				if (dialogLoading != null) {
					dialogLoading.dismiss();
				}
				break;
				default:
					// WRONG SERVER RESPONSE
					showDialog(getString(R.string.dialog_creating_mini_league_error));
					break;
			}
			// For WRONG_SERVER_RESPONCE the creation error dialog is shown and the loading dialog closes.
			dialogLoading.dismiss();
		}
	}

	/**
	 * when click on Back button
	 */

	@Override
	public void onBackPressed(){
		// Back closes the form directly, and any name typed so far is discarded.
		this.finish();
	}

}
