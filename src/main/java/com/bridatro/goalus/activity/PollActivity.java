/*
 * Shows one poll, lets the user vote on it, and offers comment, edit and delete actions. onCreate
 * takes the cached item from FiTState and at once asks the server for a fresh copy. Each server
 * reply arrives in setResponse, which first dismisses the loading dialog that every request opens.
 * A fetched item replaces data and initScreen redraws the screen. A vote or a return from the edit
 * screen triggers another fetch. A delete reply shows a message whose OK button finishes the
 * activity.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends Activity implements AQueryResponseListener {

    private static final String TAG = PollActivity.class.getCanonicalName();
    private static final String[] PERMISSIONS = new String[]{"publish_stream", "read_stream","offline_access"};
    private NewsItem data;
    private Context mContext;
    private Dialog mQueryDialog, mMsgDialog;
    /**
     * Set by onRemove so that both the query dialog's OK and the later message dialog's OK know
     * they belong to the delete flow.
     */
    private boolean deleteQuery;
    /**
     * Holds the dialog opened by whichever request ran last; setResponse dismisses it when any
     * reply arrives.
     */
    private Dialog loadingDialog;
    private boolean canDelete;
    private Dialog dialogLoading;
    /**
     * Request code passed to startActivityForResult in onEditPoll and checked in onActivityResult.
     */
    private int  EDIT_POLL = 200;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_polls);

        mContext = this;
        // The cached item supplies the type and article id for the refresh request; the screen is
        // drawn only once the fetched copy arrives in setResponse.
        data = FiTState.newsItem;
        updatePollItem();
        
        // This local Bundle shadows the data field; only the delete flag is read from it, and it
        // is passed on to the comments screen.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            canDelete = data.getBoolean("deletepermissions");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "requestCode:" + requestCode);
            
            // A successful return from the edit screen reloads the poll from the server rather
            // than using anything from the result intent.
            if (requestCode == EDIT_POLL) {
                updatePollItem();
            }
        }
    }

    /**
     * Fills every view from data, so it must run after a fetched NewsItem has been stored. It runs
     * again after each refresh, which is why the answer container is cleared before rebuilding.
     */
    private void initScreen() {
        TextView title = (TextView) findViewById(R.id.text_news_title);
        TextView date = (TextView) findViewById(R.id.text_news_date);
        TextView body = (TextView) findViewById(R.id.text_news_body);
        TextView copyright = (TextView) findViewById(R.id.text_news_copyright);

        // The edit button appears only when the poll's author id equals the parsed id of the
        // current user; otherwise it keeps its layout visibility.
        if (data.userId == Integer.parseInt(Utils.getCurrentUserId(PollActivity.this)))
        {
            Button btnEdit = (Button) findViewById(R.id.btn_edit_poll);
            btnEdit.setVisibility(View.VISIBLE);
        }

        title.setText(data.title);
        String tempStr = dateToString(data.articleDate);
        date.setText(tempStr);

        StringBuilder sb = new StringBuilder();
        tempStr = sb.append(getString(R.string.news_article_source)).append(" ").append(data.source).toString();
        body.setText(data.body);
        copyright.setText(data.terms);

        Button tempBtn = null;
        // numOfComments is a string, so a non-numeric value throws here. Zero shows the
        // start-comments button; any other count shows the add-comments button labelled with the
        // count.
        final int numOfComments = Integer.parseInt(data.numOfComments);
        if (0 == numOfComments) {
            tempBtn = (Button) findViewById(R.id.btn_news_start_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);
        } else {
            tempBtn = (Button) findViewById(R.id.btn_news_add_comments);
            tempBtn.setVisibility(View.VISIBLE);
            tempBtn.setTag(data);

            sb = new StringBuilder();
            // Chooses the singular string only for exactly one comment, so a count of 3 gives a
            // label like "3 " plus the plural string.
            if (1 == numOfComments) {
                tempStr = sb.append(numOfComments).append(' ').append(getString(R.string.newsfeed_add_comments_comennt)).toString();
            } else {
                tempStr = sb.append(numOfComments).append(' ').append(getString(R.string.newsfeed_add_comments_comennts)).toString();
            }
            tempBtn.setText(tempStr);
        }
        
        Button voteBtn = (Button) findViewById(R.id.btn_poll_vote);
        
        // Sums the vote strings of all answers; the total is a double so the percentages below use
        // floating-point division.
        double totalVotes = 0;
        for (int i = 0; i < data.answers.size(); i++) {
            NewsItem.PollAnswerItem answer = data.answers.get(i);
            totalVotes += Integer.parseInt(answer.votes);
        }
        
        ViewGroup pollsQuestionsContainer = (ViewGroup) findViewById(R.id.main_polls_container);
        // Removes the buttons or bars of the previous draw so that child indexes stay equal to
        // answer indexes, which onVoteClick relies on.
        pollsQuestionsContainer.removeAllViews();
        
        // Pixel width of a bar at 100%; each bar is scaled linearly from it.
        final int kMaxPollBarWidth = 300;

        
        // Before voting, each answer becomes a selectable button added in list order; after
        // voting, result bars are shown and the vote button is hidden.
        if (!data.hasVoted) {
            for(int i = 0; i < data.answers.size(); i++) {
                NewsItem.PollAnswerItem answer = data.answers.get(i);
                Button answerBtn = answerButton(answer, i);
                pollsQuestionsContainer.addView(answerBtn);
            }
        }
        else {
            voteBtn.setVisibility(View.INVISIBLE);
            
            for (int i = 0; i < data.answers.size(); i++) {
                NewsItem.PollAnswerItem answer = data.answers.get(i);
                
                View pollAnswerBar = LayoutInflater.from(this).inflate(R.layout.poll_bar_layout, null);
                
                TextView answerText = (TextView)pollAnswerBar.findViewById(R.id.answer_text);  
                View pollBar = pollAnswerBar.findViewById(R.id.poll_bar);
                TextView pollPercent = (TextView)pollAnswerBar.findViewById(R.id.poll_percent);
                
                int votes = Integer.parseInt(answer.votes);               
                DecimalFormat df = new DecimalFormat("#.#");
                // A zero total gives 0% instead of dividing by zero. For example, 3 of 8 votes
                // gives 37.5, a bar of (int)(0.375 * 300) = 112 pixels, and the label "37.5%" from
                // the "#.#" pattern.
                double percent = (totalVotes == 0 ? 0.0 : (((double)votes / totalVotes) * 100.0));
                
                answerText.setText(answer.answerText);
                int pollBarWidth = (int)((percent/100) * kMaxPollBarWidth);
                pollBar.getLayoutParams().width = pollBarWidth;
                pollPercent.setText(df.format(percent) + "%");
                
                pollsQuestionsContainer.addView(pollAnswerBar);
            }

        }
    }
    
    /**
     * Builds an answer button whose click makes it the single selected answer tracked in
     * prvAnswer; the index parameter does not affect the result.
     */
    private Button answerButton(NewsItem.PollAnswerItem answer, int index) {
        Button answerBtn = new Button(this);
        answerBtn.setPadding(Utils.convertToDisplayMetrics(10, this), 0, 0, 0);
        answerBtn.setBackgroundResource(R.drawable.cell_poll_check);
        answerBtn.setText(answer.answerText);
        answerBtn.setTextColor(getResources().getColor(R.color.kBodyTextColour));
        answerBtn.setGravity(Gravity.CENTER_VERTICAL);
        answerBtn.setOnClickListener(new View.OnClickListener() {    
            @Override
            public void onClick(View v) {
                // Clears the earlier choice first, so at most one button is selected. Clicking the
                // same button again first clears it and then toggles it back on, so it stays
                // selected.
                if (prvAnswer != null)
                    prvAnswer.setSelected(false);
                
                v.setSelected(!v.isSelected() ? true : false);   
                prvAnswer = v;
            }
        });
        
        return answerBtn;
    }

    /**
     * The answer button last clicked; null until one is picked. It is a field so the click
     * listeners and onVoteClick share it.
     */
    View prvAnswer = null;
    public void onVoteClick(View v) {
        
        ViewGroup pollsQuestionsContainer = (ViewGroup) findViewById(R.id.main_polls_container);
        
        // Maps the selected button back to its answer through its position in the container. With
        // no selection, or a button left over from an earlier draw, the result is -1 and nothing
        // is sent.
        int index = pollsQuestionsContainer.indexOfChild(prvAnswer);
        if (index == -1) {
            return;
        }
        
        NewsItem.PollAnswerItem selectedAnswer = data.answers.get(index);

        // Vote request body: session, poll id, chosen answer id and item type, all sent as
        // strings; the reply is handled under kPostVote.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
        params.put("newspollid", String.valueOf(data.articleId));
        params.put("answerid", selectedAnswer.answerId);
        params.put("typeid", String.valueOf(data.type));

        loadingDialog = Utils.ShowLoadingDialog(this);

        ClientOperation.getInstance().AQueryPostRequestForJSONObject(PollActivity.this, 
                this, FiTConfig.URL_POST_VOTE, params, FiTConfig.REQUEST_ID.kPostVote);    
    }

    public void onStartCommentsClick(View v) {
        startCommenstActivity(data);
    }

    /**
     * Stores the item in FiTState so CommentsActivity can read it, and forwards the delete flag
     * received in onCreate.
     */
    private void startCommenstActivity(NewsItem data) {
        FiTState.newsItem = data;
        Intent intent = new Intent(PollActivity.this, CommentsActivity.class);
        intent.putExtra("deletepermissions", canDelete);
        startActivity(intent);
    }

    public void onAddCommentsClick(View v) {
        startCommenstActivity(data);
    }

    private String dateToString(java.util.Date date) {
        // Formats the date as full weekday, day number, full month name and year, in the device's
        // default locale.
        SimpleDateFormat formater = new SimpleDateFormat("EEEE d MMMM yyyy",
                Locale.getDefault());

        return formater.format(date);
    }

    /**
     * Passes the poll fields to the edit screen. The type is converted to int by parsing its
     * string form, and the answers go as one JSON array string of objects holding answerid and
     * answertext.
     */
    public void onEditPoll(View v) 
    {
        Log.d(TAG, "edit poll");
        Intent i = new Intent (this, EditForumPollActivity.class);
        i.putExtra("pollid", data.articleId);
        i.putExtra("title", data.title);
        i.putExtra("body", data.body);
        i.putExtra("type", Integer.parseInt(data.type.toString()));
        
        JSONArray answers = new JSONArray();
        
        for (NewsItem.PollAnswerItem answer : data.answers)
        {
            JSONObject jsonObj = new JSONObject ();
            try {
                jsonObj.put("answerid", answer.answerId);
                jsonObj.put("answertext", answer.answerText);
                
                answers.put(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
              
        }
        i.putExtra("answers", answers.toString());
        startActivityForResult(i, EDIT_POLL);
    }

    /**
     * Only asks for confirmation; the delete request is sent from onDialogOk.
     */
    public void onRemove(View v) {
        deleteQuery = true;
        mQueryDialog = Utils.showQueryDialog(this,
                mContext.getString(R.string.areyousureyouwantotdeletethispoll));
    }

    /**
     * Called from the message dialog's OK button. After a delete reply it clears the flag and
     * closes the screen.
     */
    public void onMsgDialogOk(View v) {
        mMsgDialog.dismiss();
        if (deleteQuery) {
            deleteQuery = false;
            // leave the screen
            finish();
        }
    }

    /**
     * Called from the query dialog's OK button; the delete is sent only when the dialog was opened
     * by onRemove.
     */
    public void onDialogOk(View v) {
        mQueryDialog.dismiss();
        if (deleteQuery) {
            deletePoll();
        }
    }

    public void onDialogCancel(View v) {
        mQueryDialog.dismiss();
    }

    private void deletePoll() {
        // Without an item nothing is sent and no loading dialog is opened.
        if (data != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("typeid", String.valueOf(data.type));
            params.put("articleid", String.valueOf(data.articleId));

            loadingDialog = Utils.ShowLoadingDialog(this);

            ClientOperation.getInstance().AQueryPostRequestForJSONObject(PollActivity.this, 
                    this, FiTConfig.URL_DELETE_NEWS_ITEM, params, FiTConfig.REQUEST_ID.kDeleteNewsItem);
        }
    }

    private void updatePollItem() {
        if (data != null) {

            loadingDialog = Utils.ShowLoadingDialog(this);

            String sessionId = SessionManager.getInstance().getDefaultSessionID();
            String type = String.valueOf(data.type);
            String articleId = String.valueOf(data.articleId);
            // URL_GET_NEWSITEM is filled positionally with session id, type and article id, in
            // that order.
            String url = String.format(FiTConfig.URL_GET_NEWSITEM, sessionId, type, articleId);

            ClientOperation.getInstance().simpleAQueryRequestForJSONObject(getApplicationContext(),
                    this, url, FiTConfig.REQUEST_ID.kGetNewsItem);
        }
    }
    
    /**
     * Shows a simple cancelable dialog with the given text; its OK button only dismisses it.
     */
    private void showOkDialog(String text) {
        final Dialog dialogInvalid = new Dialog (PollActivity.this, R.style.NewDialog);
        View view = LayoutInflater.from(PollActivity.this).inflate(R.layout.dialog_general, null);
        TextView  textView = (TextView)  view.findViewById (R.id.general_dialog_text);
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

    @Override
    public void setResponse(JSONObject response,  FiTConfig.REQUEST_ID requestId) {
        // Dismisses the loading dialog before any check, so a null reply also ends the spinner; a
        // null reply then changes nothing else.
        loadingDialog.dismiss();
        if (response != null) {
            if(requestId == FiTConfig.REQUEST_ID.kPostVote)
            {
                try {
                    // The server's description is shown, and the poll is fetched again whether or
                    // not that description could be read, so the result bars appear.
                    showOkDialog(response.getString("description").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updatePollItem();
            }
            else if (requestId == FiTConfig.REQUEST_ID.kGetNewsItem) {
                try {
                    // A reply the NewsItem constructor rejects leaves the old data and the current
                    // screen unchanged.
                    NewsItem newData = new NewsItem(response);
                    data = newData;
                    initScreen();
                } catch (FiTWrongServerResponce e) {
                    e.printStackTrace();
                }
            } else if (requestId == FiTConfig.REQUEST_ID.kDeleteNewsItem) {
                String msg = response.optString("description");
                // Stored in mMsgDialog so that onMsgDialogOk can dismiss it and, with deleteQuery
                // still set, finish the activity.
                mMsgDialog = Utils.showMesageDialog(this, msg);
            }                
        }
    }

    @Override
    public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
    }

}
