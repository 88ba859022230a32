/*
 * Shows a credit competition's standings as a list of teams, reloading from the server every time
 * the activity resumes. The competition id comes from the "compid" intent extra. LoadDataAsyncTask
 * fetches in the background, stores the result in data, and then fills the title and list on the
 * UI thread. A blocking loading dialog appears only while nothing has been loaded yet. Tapping a
 * team opens the user's own team screen or, for any other team, a head-to-head screen. The prizes
 * handler opens CreditCompPrizesDialog once data exists.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.adapter.CreditCompStandingsAdapter;
import com.bridatro.goalus.model.CompetitionManager;
import com.bridatro.goalus.model.CreditComp;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

public class CreditCompStandingsActivity extends ListActivity {
    /**
     * Null until the first successful load; onPreExecute uses that to decide whether to show the
     * loading dialog.
     */
    private CreditComp data;

    /**
     * Stays 0 if the extra is missing.
     */
    private int compId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_credit_comp_standings);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("compid")) {
                compId = bundle.getInt("compid");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is needed on each resume because an AsyncTask instance can only be executed
        // once.
        LoadDataAsyncTask task = new LoadDataAsyncTask();
        task.execute();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        CreditComp.TeamBrief team = (CreditComp.TeamBrief) l.getAdapter().getItem(position);
        // The current user's team goes to its own summary screen. Any other team is first stored
        // in the global FiTState.ID_TEAM_SELECTED, which is set before that screen starts.
        if (TeamManager.getInstance().getCurrentUserTeamId() == team.teamId) {
            startActivity(new Intent(this, ITeamSummaryPlayersTransfersActivity.class));
        } else {
            FiTState.ID_TEAM_SELECTED = team.teamId;
            startActivity(new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class));
        }
    }

    /**
     * Takes a View parameter so it can be bound as a click handler. It does nothing until the
     * first load has filled data.
     */
    public void prizes(View v) {
        if (data != null) {
            CreditCompPrizesDialog creditCompPrizesDialog = new CreditCompPrizesDialog(this, data.comp.prizes);
            creditCompPrizesDialog.show();
        }
    }

    public void showDialog(String text) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
        TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
        textView.setText(text);
        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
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

    private void updateDisplay() {
        if (data.comp.name != null) {
            TextView name = (TextView) findViewById(R.id.text_cc_standings_name);
            name.setText(data.comp.name);
        }
    }

    private void updateList() {
        // A fresh adapter is built from the latest team list on every successful load.
        CreditCompStandingsAdapter adapter = new CreditCompStandingsAdapter(this, data.teams);
        setListAdapter(adapter);
    }

    private class LoadDataAsyncTask extends AsyncTask<Void, Void, Void> {
        ClientError err;
        private Dialog dialogLoading;

        @Override
        protected void onPreExecute() {
            // On a refresh, existing standings stay on screen and no dialog is shown; the dialog
            // is not cancelable, so the user waits for the first load to finish.
            if (data == null) {
                dialogLoading = new Dialog(CreditCompStandingsActivity.this, R.style.NewDialog);
                View view = LayoutInflater.from(CreditCompStandingsActivity.this).inflate(R.layout.dialog_alertbox_loading, null);
                dialogLoading.setContentView(view);
                dialogLoading.setCancelable(false);
                dialogLoading.show();
            } else {
                dialogLoading = null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Makes the server request, then reads the competition from CompetitionManager. If
                // the request throws, data keeps its earlier value.
                ClientOperation.getInstance().getCreditComp(compId);
                data = CompetitionManager.getInsatnce().getCreditComp(compId);
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            } catch (NullPointerException e) {
                e.printStackTrace();
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a connection error gets a message; a wrong server response leaves the screen
            // unchanged apart from closing the loading dialog.
            switch (err) {

                case NO_ERROR:
                    updateDisplay();
                    updateList();
                    break;
                case CONNECTION_ERROR:
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    if (dialogLoading != null)
                        dialogLoading.dismiss();
                    break;
                default:
                    break;
            }
            // Reached on every outcome, so the loading dialog from onPreExecute is always closed.
            if (dialogLoading != null)
                dialogLoading.dismiss();
        }
    }
}
