/*
 * Lets the user pick a gameweek, a cash wager and, when offered, a credits wager for head-to-head
 * play, either to filter a lobby or to set up a new challenge. onCreate sends an asynchronous
 * request for the options and shows a loading dialog. setResponse stores the three JSON arrays and
 * calls populatePage, which inflates one row per entry, tagged with its array index, and in filter
 * mode replays earlier choices through preselectCell. The three selection handlers toggle row
 * highlights and keep the chosen value as a string, with "-1" meaning nothing chosen.
 * onActionBtnClicked validates the choices only in add mode, then finishActivity returns the three
 * strings to the caller.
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
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTConfig.REQUEST_ID;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H2HFilterActivity extends Activity implements AQueryResponseListener
{
    private static final String TAG                      = H2HFilterActivity.class.getName();
    /**
     * Options from the server response; the row tags set in populatePage are indexes into these
     * arrays.
     */
    private JSONArray           gameweeksArray;
    private JSONArray           wagersArray;
    private JSONArray           fitCreditsWagersArray;
    /**
     * False means add-challenge mode; any intent action other than the add-challenge one switches
     * this on in onCreate.
     */
    private boolean             mInFilterMode            = false;
    /**
     * Values returned to the caller; "-1" means no choice, and the credits value becomes "0" when
     * no credits wagers are offered.
     */
    private String selectedGW, selectedWager, selectedFitCreditsWager;
    /**
     * Child positions of the rows chosen in filter mode, -1 for none. Being static, they outlive
     * this activity instance within the process, so the next filter screen can preselect the same
     * rows.
     */
    private static int filterGWSelection = -1, filterWagerSelection = -1, filterCreditsSelection = -1;
    /**
     * Last highlighted row in each group, used both to switch the old highlight off and to detect
     * a second tap on the same row.
     */
    private View prevSelGameWeekBtn;
    private View prevSelWagerbtn;
    private View prevSelCreditBtn;
    private Dialog mLoadingDialog;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_h2hlobby_gws_and_wagers_selection);
        mContext = this;
        
        // The request goes out before the loading dialog exists; setResponse and populatePage
        // dismiss it only if it is showing.
        getH2HOptions();
        mLoadingDialog = Utils.ShowLoadingDialog(this);
        
        Button btnAction = (Button) findViewById(R.id.h2h_filter_action_btn);
        TextView navTitle = (TextView)findViewById(R.id.navtitle_h2hlobbyfilter);
        
        // Only the "addchallengeh2hlobby" action selects add mode, which also relabels the action
        // button as a confirm button.
        if (getIntent().getAction().equals("addchallengeh2hlobby"))
        {
            btnAction.setText(getString(R.string.confirmUpper));
        }
        else
            mInFilterMode = true;
        
        Bundle extras = getIntent().getExtras();
        
        // The caller's current selections become the starting values, so they are returned
        // unchanged if the user taps nothing.
        selectedGW = extras.getString("selectedgameweek");
        selectedWager = extras.getString("selectedwager");
        selectedFitCreditsWager = extras.getString("selectedcreditswager");
        
        Log.d(TAG, "filter mode:" + mInFilterMode);
        if(mInFilterMode)
            navTitle.setText(getString(R.string.filterTitle));
        else
            navTitle.setText(getString(R.string.addChallengeTitle));

    }
    
    /**
     * Replays the handlers as if the stored rows were tapped. Because no row is highlighted yet,
     * each call highlights its row and sets the matching value. If a stored index is past the end
     * of a container, getChildAt gives null and the handler clears that choice to "-1" and drops
     * the highlight reference. Credits are skipped when that section is hidden.
     */
    private void preselectCell()
    {
        ViewGroup gameweeksContainer = (ViewGroup) findViewById(R.id.gameweeks_container);
        ViewGroup wagersContainer = (ViewGroup) findViewById(R.id.wagers_container);
        ViewGroup fitCreditsWagersContainer = (ViewGroup) findViewById(R.id.fitcreditswagers_container);

        if (filterGWSelection != -1)
        {
            View gwV = gameweeksContainer.getChildAt(filterGWSelection);
            OnGameweekSelected(gwV);
        }
        
        if (filterWagerSelection != -1)
        {
            View wagV = wagersContainer.getChildAt(filterWagerSelection);
            onWagerSelected(wagV);
        }
        
        if (filterCreditsSelection != -1 && creditsWagersAvailable())
        {
            View credV = fitCreditsWagersContainer.getChildAt(filterCreditsSelection);
            onFiTCreditWagerSelected(credV);
        }
    }
    
    private void getH2HOptions()
    {
        // The session id is filled into the URL template; the reply comes back through setResponse
        // tagged kH2HOptions.
        String url = String.format(FiTConfig.URL_GET_H2H_OPTIONS, SessionManager.getInstance().getDefaultSessionID());
        ClientOperation.getInstance().simpleAQueryRequestForJSONObject(this, this, url, REQUEST_ID.kH2HOptions);
    }
    
    public void onActionBtnClicked(View v)
    {
        if(!mInFilterMode)
        {
            // Forcing "0" lets the credits check below pass when the credits section is hidden.
            if (!creditsWagersAvailable())
                selectedFitCreditsWager = "0";
            
            // Checks run in order gameweek, wager, credits, and only the first missing choice is
            // reported; filter mode skips them and may return "-1" values.
            if(selectedGW.equals("-1"))
            {
                showDialog(mContext.getString(R.string.pleaseselectagameweek));
            }
            else
            if(selectedWager.equals("-1"))
            {
                showDialog(mContext.getString(R.string.pleaseselectawageramount));
            }
            else
            if(selectedFitCreditsWager.equals("-1"))
            {
                showDialog(mContext.getString(R.string.pleaseselectagoalcreditsamount));
            }
            else
                finishActivity();
        }
        else
            finishActivity();
    }
    
    private void finishActivity()
    {
        Bundle resultBundle = new Bundle();
        resultBundle.putString("selectedgameweek", selectedGW);
        resultBundle.putString("selectedwager", selectedWager);
        resultBundle.putString("selectedcreditswager", selectedFitCreditsWager);
        Intent resultIntent = new Intent().putExtras(resultBundle);
        
        // Result code 101 tells the caller a challenge was confirmed; 100 means filter settings.
        if(!mInFilterMode)
            setResult(101, resultIntent);
        else
            setResult(100, resultIntent);
        finish();
    }


    /**
     * Example: with row 2 highlighted, tapping row 2 turns it off, clears the stored index and
     * sets selectedGW to "-1". Tapping row 3 instead highlights row 3, turns row 2 off and reads
     * fixtureweekid from gameweeksArray entry 3. The same-row case must come first, or the row
     * would be highlighted and then switched off by the previous-row step.
     */
    public void OnGameweekSelected(View v)
    {
        
        View selGameWeekBtn = v;
        
        if (selGameWeekBtn == prevSelGameWeekBtn && selGameWeekBtn != null)
        {
            // Unselect clicked button.
            selGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
            selGameWeekBtn = null;
            filterGWSelection = -1;
        }
        else
        {
            if (selGameWeekBtn != null)
            {
                selGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
            }
        }
        
        // Unselect previous button.
        if (prevSelGameWeekBtn != null)
        {
            prevSelGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
        }
        
        prevSelGameWeekBtn = selGameWeekBtn;
        
        if (selGameWeekBtn != null)
        {
            try
            {
                // The tag is the array index given in populatePage; optString yields "" when the
                // key is absent.
                selectedGW = gameweeksArray.getJSONObject((int) selGameWeekBtn.getTag()).optString("fixtureweekid");
                Log.d(TAG, "GW selected:" + selectedGW);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else selectedGW = "-1";
        
        // The index is stored only in filter mode, but a deselect above clears it in either mode.
        if(mInFilterMode && selGameWeekBtn != null)
            filterGWSelection = (Integer)selGameWeekBtn.getTag();
    }
    
    /**
     * Same toggle rules as the gameweek handler, applied to the cash wager rows and the "wager"
     * key.
     */
    public void onWagerSelected(View v)
    {
        
        View selWagerBtn = v;
        
        if (selWagerBtn == prevSelWagerbtn && selWagerBtn != null)
        {
            // Unselect clicked button.
            selWagerBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
            selWagerBtn = null;
            filterWagerSelection = -1;
        }
        else
        {
            if (selWagerBtn != null)
            {
                selWagerBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
            }
        }
        
        // Unselect previous button.
        if (prevSelWagerbtn != null)
        {
            prevSelWagerbtn.setBackgroundResource(R.drawable.cell_pt_check_off);
        }
        
        prevSelWagerbtn = selWagerBtn;
        
        if (selWagerBtn != null)
        {
            try
            {
                selectedWager = wagersArray.getJSONObject((int) selWagerBtn.getTag()).optString("wager");
                Log.d(TAG, "Wager selected:" + selectedWager);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else selectedWager = "-1";
        
        if(mInFilterMode && selWagerBtn != null)
            filterWagerSelection = (Integer)selWagerBtn.getTag();
    }
    
    /**
     * Same toggle rules again for the credits rows, reading the "creditswager" key.
     */
    public void onFiTCreditWagerSelected(View v)
    {
        
        View selCreditBtn = v;
        
        if (selCreditBtn == prevSelCreditBtn && selCreditBtn != null)
        {
            // Unselect clicked button.
            selCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
            selCreditBtn = null;
            filterCreditsSelection = -1;
        }
        else
        {
            if (selCreditBtn != null)
            {
                selCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
            }
        }

        // Unselect previous button.
        if (prevSelCreditBtn != null)
        {
            prevSelCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
        }

        prevSelCreditBtn = selCreditBtn;

        if (selCreditBtn != null)
        {
            try
            {
                selectedFitCreditsWager = fitCreditsWagersArray.getJSONObject((int) selCreditBtn.getTag()).optString("creditswager");
                Log.d(TAG, "GOAL Credit Wager selected:" + selectedFitCreditsWager);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        } else selectedFitCreditsWager = "-1";

        if (mInFilterMode && selCreditBtn != null)
            filterCreditsSelection = (Integer) selCreditBtn.getTag();
    }
    
    /**
     * Fills the three containers in array order, so child position i always matches array index i
     * for gameweeks and cash wagers.
     */
    private void populatePage()
    {
        JSONObject gwObj;
        ViewGroup gameweeksContainer = (ViewGroup) findViewById(R.id.gameweeks_container);
        ViewGroup wagersContainer = (ViewGroup) findViewById(R.id.wagers_container);
        ViewGroup fitCreditsWagersContainer = (ViewGroup) findViewById(R.id.fitcreditswagers_container);
        
        for (int i = 0; i < gameweeksArray.length(); i++)
        {
            try
            {
                gwObj = gameweeksArray.getJSONObject(i);
                View row = getLayoutInflater().inflate(R.layout.l_h2hlobby_gameweeks_cell, gameweeksContainer, false);
                
                TextView gwTitle = (TextView) row.findViewById(R.id.gameweek_title);
                TextView gwDates = (TextView) row.findViewById(R.id.gameweek_dates);
                
                // The title shows the integer fixtureweekid, or 0 when it is missing.
                gwTitle.setText(String.format(Locale.getDefault(), getString(R.string.gameweekFormat), gwObj.optInt("fixtureweekid", 0)));
                
                Date startDte = null;
                Date endDte = null;
                
                // Dates are read as yyyy-MM-dd at GMT; a missing key gives "", which fails to
                // parse and leaves the dates line blank.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                try
                {
                    startDte = sdf.parse(gwObj.optString("startday", ""));
                    endDte = sdf.parse(gwObj.optString("endday", ""));
                }
                catch (ParseException e)
                {
                    Log.e("Utils", "convertStringLocalTime.convertStringToDate(): time parsing error. " + e);
                }
                finally
                {
                    if (startDte != null && endDte != null)
                    {
                        // Example: 2 to 8 March in the device zone shows as "02 March - 08 March"
                        // in the device language.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM", Locale.getDefault());
                        startDte = Utils.getDateInTimeZone(startDte, TimeZone.getDefault().getID());
                        endDte = Utils.getDateInTimeZone(endDte, TimeZone.getDefault().getID());

                        gwDates.setText(String.format(Locale.getDefault(), "%s - %s", sdf1.format(startDte), sdf1.format(endDte)));
                    }
                    else
                    {
                        gwDates.setText("");
                    }
                }
                
                // The handlers read this tag to find the JSON entry, and preselectCell relies on
                // it matching the child position.
                row.setTag(i);
                
                gameweeksContainer.addView(row);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
        }
        
        for (int i = 0; i < wagersArray.length(); i++)
        {
            try
            {
                JSONObject wagersObj = wagersArray.getJSONObject(i);
                // The gameweeks container is passed only for layout parameters, with attachToRoot
                // false; the row is added to the wagers container.
                View row = getLayoutInflater().inflate(R.layout.l_h2hlobby_wagers_cell, gameweeksContainer, false);
                TextView wagerValue = (TextView) row.findViewById(R.id.wager_value);
                // Builds the pound sign, the wager amount and the value suffix into one label.
                wagerValue.setText(String.format(Locale.getDefault(), "%s%s%s", getString(R.string.pound), wagersObj.optString("wager", ""), getString(R.string.value_sufix)));
                row.setTag(i);
                wagersContainer.addView(row);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
        }

        if (creditsWagersAvailable())
        {
            for (int i = 0; i < fitCreditsWagersArray.length(); i++)
            {
                try
                {
                    JSONObject fitCreditsWagerObj = fitCreditsWagersArray.getJSONObject(i);
                    View row = getLayoutInflater().inflate(R.layout.l_h2hlobby_fitcreditswagers_cell, gameweeksContainer, false);
                    TextView wagerValue = (TextView) row.findViewById(R.id.wager_value);
                    // getString throws when the key is missing, so that row is skipped rather than
                    // shown blank.
                    wagerValue.setText(fitCreditsWagerObj.getString("creditswager"));
                    row.setTag(i);
                    fitCreditsWagersContainer.addView(row);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // With no usable credits wagers, the section and its header are hidden;
            // onActionBtnClicked then sends "0".
            fitCreditsWagersContainer.setVisibility(View.GONE);
            TextView header = (TextView) findViewById(R.id.subtitle_h2hlobbycredits);
            header.setVisibility(View.GONE);
        }

        if(mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        
        // Preselection runs only after all rows exist, because it looks rows up by child position.
        if(mInFilterMode) preselectCell();
    }
    
    /**
     * Shows a one-button message dialog that closes on OK or, since it is cancelable, on back or
     * an outside tap.
     */
    public void showDialog(String text)
    {
        Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_general, null);
        TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
        textView.setText(text);
        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogInvalid.dismiss();
            }
        });
        dialogInvalid.setContentView(view);
        dialogInvalid.setCancelable(true);
        dialogInvalid.show();
    }
    
    /***
     * Listeners
     */

    @Override
    public void setResponse(JSONObject response, REQUEST_ID requestId)
    {
        // The loading dialog is dismissed for any reply, even a null or failed one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
        
        if (response != null)
        {
            
            try
            {
                // Keys are read in order, so if "gameweeks" or "wagers" is missing the later
                // arrays keep their previous values; a missing "creditswagers" leaves credits
                // unavailable.
                gameweeksArray = response.getJSONArray("gameweeks");
                wagersArray = response.getJSONArray("wagers");
                fitCreditsWagersArray = response.getJSONArray("creditswagers");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
            if (gameweeksArray != null && wagersArray != null)
            {
                // Both groups must have at least one entry; otherwise only a log line is written
                // and the page stays empty.
                if (gameweeksArray.length() > 0 && wagersArray.length() > 0)
                {
                    populatePage();
                }
                else
                {
                    Log.d(TAG, "error");
                }
            }
        }
    }
    
    /**
     * Returns false for a null or empty array, or for a single entry whose value is "0" (ignoring
     * case) or has no creditswager key. Example: [{"creditswager":"0"}] gives false, while
     * [{"creditswager":"0"},{"creditswager":"5"}] gives true.
     */
    private boolean creditsWagersAvailable()
    {
        if (fitCreditsWagersArray != null && fitCreditsWagersArray.length() != 0)
        {
            //Processing if contains 1 value which is "0" - which means we do not have credits for wager
            if (fitCreditsWagersArray.length() == 1)
            {
                try
                {
                    if (fitCreditsWagersArray.getJSONObject(0).getString("creditswager").equalsIgnoreCase("0"))
                        return false;
                }catch (JSONException e)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Left empty; this screen only sends a request whose reply is a JSON object.
     */
    @Override
    public void setResponse(JSONArray response, REQUEST_ID requestId)
    {
        
    }
}
