/*
 * Shows the special-features help screen as seven collapsible sections. onCreate hides the credits
 * header, text and table when FiTConfig.kCreditsDisabled() is true, sets the header title and
 * caches each section's body view. sectionPressed reads the tapped header's numeric tag and maps
 * it through SpecialFeatureSections to one cached body. It then flips that body between GONE and
 * VISIBLE.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;

public class HelpV2SpecialFeatures extends Activity
{
    private View creditsInfo;
    private View h2hChallengeInfo;
    private View h2hBonusInfo;
    private View miniLeaguesInfo;
    private View playerDaqInfo;
    private View managerReputationInfo;
    private View formationTreeInfo;

    /**
     * The ordinal order must match the numeric tags on the section headers.
     * eMaxSpecialFeaturesSections is a sentinel with no body.
     */
    private enum SpecialFeatureSections
    {
        eCreditsSf,
        eH2hChallengeSf,
        eBonusH2hSf,
        eMiniLeaguesSf,
        ePlayerDaqSf,
        eManagerReputationSf,
        eFormationTreePlayerIconsSf,

        eMaxSpecialFeaturesSections
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_v2_special_features);

        // hide the credits info if credits are disabled
        if (FiTConfig.kCreditsDisabled())
        {
            findViewById(R.id.help_sf_credits_header).setVisibility(View.GONE);
            findViewById(R.id.help_sf_credits).setVisibility(View.GONE);
            findViewById(R.id.helpCreditsTable).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.help_header_title)).setText(getString(R.string.tvc_help_tle_special_features));

        // help_sf_credits is both hidden above and cached here. The hiding runs first, so this
        // body starts GONE when credits are disabled.
        creditsInfo = findViewById(R.id.help_sf_credits);
        h2hChallengeInfo = findViewById(R.id.help_sf_h2hchallenge);
        h2hBonusInfo = findViewById(R.id.help_sf_bonush2h);
        miniLeaguesInfo = findViewById(R.id.help_sf_minileagues);
        playerDaqInfo = findViewById(R.id.help_sf_playerdaq);
        managerReputationInfo = findViewById(R.id.help_sf_managerreputation);
        formationTreeInfo = findViewById(R.id.help_sf_formationtreeandplayericons);
    }

    public void helpCloseBtnPressed(View view)
    {
        finish();
    }

    public void sectionPressed(View view)
    {
        // The selection flips on every press, even when no body matches.
        view.setSelected(!view.isSelected());

        // The tag must be a String holding an integer from 0 to 7. "5" selects
        // eManagerReputationSf, while 7 reaches the default branch and only the selection changes.
        // Non-numeric or larger tags throw.
        SpecialFeatureSections section = SpecialFeatureSections.values()[Integer.parseInt((String)view.getTag())];
        View answer = null;
        switch (section)
        {
            case eCreditsSf:
                answer = creditsInfo;
                break;
            case eH2hChallengeSf:
                answer = h2hChallengeInfo;
                break;
            case eBonusH2hSf:
                answer = h2hBonusInfo;
                break;
            case eMiniLeaguesSf:
                answer = miniLeaguesInfo;
                break;
            case ePlayerDaqSf:
                answer = playerDaqInfo;
                break;
            case eManagerReputationSf:
                answer = managerReputationInfo;
                break;
            case eFormationTreePlayerIconsSf:
                answer = formationTreeInfo;
                break;
            default:
                break;
        }

        if (answer != null)
        {
            // GONE becomes VISIBLE and any other state becomes GONE.
            answer.setVisibility(answer.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        }
    }
}
