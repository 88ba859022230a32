/*
 * Shows the FAQ screen as five sections with collapsible answer panels. onCreate hides the credits
 * question and answer when FiTConfig.kCreditsDisabled() is true, sets the header and caches each
 * section's answer view. sectionPressed then maps a tapped header's numeric tag to a FaqSections
 * constant and shows or hides that cached panel.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;

public class HelpV2Faq extends Activity
{
    private View choosingTeamInfo;
    private View miniLeaguesInfo;
    private View transfersInfo;
    private View scoringInfo;
    private View generalInfo;

    /**
     * The ordinal order must match the numeric tags on the section headers. eMaxFaqSections is a
     * sentinel with no panel.
     */
    private enum FaqSections
    {
        eChoosingYouriTeam,
        eMiniLeagues,
        eTransfers,
        eScoring,
        eGeneral,

        eMaxFaqSections
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_v2_faq);

        // hide the credits info if credits are disabled
        if (FiTConfig.kCreditsDisabled())
        {
            findViewById(R.id.help_faq_credits_q).setVisibility(View.GONE);
            findViewById(R.id.help_faq_credits_a).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.help_header_title)).setText(getString(R.string.tvc_help_tle_frequently_asked_questions));

        choosingTeamInfo = findViewById(R.id.help_faq_choosingyourteam);
        miniLeaguesInfo = findViewById(R.id.help_faq_minileagues);
        transfersInfo = findViewById(R.id.help_faq_transfers);
        scoringInfo = findViewById(R.id.help_faq_scoring);
        generalInfo = findViewById(R.id.help_faq_general);
    }

    public void helpCloseBtnPressed(View view)
    {
        finish();
    }

    public void sectionPressed(View view)
    {
        // The header's selected state flips on every press, whether or not a panel is found.
        view.setSelected(!view.isSelected());

        // The tag must be a String holding an integer. A non-numeric tag throws
        // NumberFormatException and one above 5 throws ArrayIndexOutOfBoundsException. Tag "4"
        // selects eGeneral, and "5" reaches the default branch, so only the selection changes.
        FaqSections section = FaqSections.values()[Integer.parseInt((String)view.getTag())];
        View answer = null;
        switch (section)
        {
            case eChoosingYouriTeam:
                answer = choosingTeamInfo;
                break;
            case eMiniLeagues:
                answer = miniLeaguesInfo;
                break;
            case eTransfers:
                answer = transfersInfo;
                break;
            case eScoring:
                answer = scoringInfo;
                break;
            case eGeneral:
                answer = generalInfo;
                break;
            default:
                break;
        }

        if (answer != null)
        {
            // GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE, so each press flips
            // the panel.
            answer.setVisibility(answer.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        }
    }
}
