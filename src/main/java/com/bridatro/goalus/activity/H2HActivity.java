/*
 * Menu screen for head-to-head modes: the three arrows are tinted with the same off colour, and
 * the button methods open the challenge, bonus or lobby screens. A "hideHome" extra hides the home
 * button, and home just finishes this activity.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridatro.goalus.R;

public class H2HActivity extends Activity {
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_h2h);
        
      	ImageView challengeArrow = (ImageView) findViewById(R.id.challengeArrow);
      	challengeArrow.setColorFilter(getResources().getColor(R.color.kOctonaryColourOFF));
      	ImageView bonusArrow = (ImageView) findViewById(R.id.bonusArrow);
      	bonusArrow.setColorFilter(getResources().getColor(R.color.kOctonaryColourOFF));
      	ImageView lobbyArrow = (ImageView) findViewById(R.id.lobbyArrow);
      	lobbyArrow.setColorFilter(getResources().getColor(R.color.kOctonaryColourOFF));
        
      	ImageView homeBtn = (ImageView) findViewById(R.id.btn_title_home);
        // Callers can ask for the home button to be hidden
        if (getIntent().hasExtra("hideHome")) {
        	homeBtn.setVisibility(View.GONE);
        }
  }
  
  /**
   * Each launcher starts a new activity without finishing this one, so pressing back returns to
   * this menu.
   */
  public void H2HChallenge (View v)
  {
    startActivity(new Intent(this, H2HChallengesActivity.class));
  }
  public void bonusH2H (View v)
  {
    startActivity(new Intent(this, BonusH2HActivity.class));
  }
  public void onH2HLobbyClicked(View v) {
  	startActivity(new Intent(this,H2HLobbyActivity.class));
  }
  
  public void home (View v) {
  	finish();
  }
}
