/*
 * Shows the top-level help menu as a list of topic titles and sends each tap to the matching help
 * screen. onCreate builds the titles in HelpTopics order through getTitleForHelpTopic, so a list
 * position equals a topic ordinal, and onListItemClick turns the position back into a topic with
 * HelpTopics.values(). The five tutorial topics open HelpV2Pager with the ordinal as the "topic"
 * extra. Special features and FAQ open their own activities, terms and privacy open HelpV2Web with
 * a "url" extra, and contact opens an email chooser.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.HelpV2Adapter;

import java.util.ArrayList;
import java.util.Locale;

public class HelpV2 extends ListActivity
{
    // visual helpers
    private Context mContext;

    /**
     * The order of the constants sets both the row order and the int sent in the "topic" extra.
     * eMaxHelpTopics is a sentinel whose ordinal counts the ten real topics; it never becomes a
     * row.
     */
    public enum HelpTopics
    {
        eWelcomeTopic,
        eChoosingTeamTopic,
        eScoringPointsTopic,
        eTransfersTopic,
        eCompetitionsTopic,
        eSpecialFeaturesTopic,
        eFaqTopic,
        eTermsConditionsTopic,
        ePrivacyPolicyTopic,
        eContactUsTopic,

        eMaxHelpTopics,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_v2);

        mContext = this;

        TextView poweredLabel = (TextView)findViewById(R.id.poweredByLbl);
        // The string resource is a format pattern, filled here with the version text from
        // Utils.getVersion.
        poweredLabel.setText(String.format(Locale.getDefault(), getString(R.string.xib_help_txt_powered_by), Utils.getVersion(this)));

        ArrayList<String> listOfTopics = new ArrayList<String>();
        // Stops before the eMaxHelpTopics sentinel, so only the ten real topics become rows, in
        // ordinal order; onListItemClick relies on that order.
        for (int x = 0 ; x < HelpTopics.eMaxHelpTopics.ordinal() ; x++)
        {
            listOfTopics.add(getTitleForHelpTopic(HelpTopics.values()[x]));
        }

        setListAdapter(new HelpV2Adapter(this, listOfTopics));
    }

    public void helpCloseBtnPressed(View view)
    {
        finish();
    }

    /**
     * Maps a topic to its localized title. eMaxHelpTopics has no case and yields the empty string.
     */
    private String getTitleForHelpTopic(HelpTopics aTopic)
    {
        String title = "";
        switch (aTopic)
        {
            case eWelcomeTopic:
                title = getString(R.string.tvc_help_tle_welcome);
                break;
            case eChoosingTeamTopic:
                title = getString(R.string.tvc_help_tle_choosing_your_team);
                break;
            case eScoringPointsTopic:
                title = getString(R.string.tvc_help_tle_scoring_points);
                break;
            case eTransfersTopic:
                title = getString(R.string.tvc_help_tle_transfers);
                break;
            case eCompetitionsTopic:
                title = getString(R.string.tvc_help_tle_competitions);
                break;
            case eSpecialFeaturesTopic:
                title = getString(R.string.tvc_help_tle_special_features);
                break;
            case eFaqTopic:
                title = getString(R.string.tvc_help_tle_frequently_asked_questions);
                break;
            case eTermsConditionsTopic:
                title = getString(R.string.tvc_help_tle_terms_and_conditions);
                break;
            case ePrivacyPolicyTopic:
                title = getString(R.string.tvc_help_tle_privacy_policy);
                break;
            case eContactUsTopic:
                title = getString(R.string.tvc_help_tle_contact_us);
                break;
        }
        return title;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // Works only because rows were added in ordinal order; for example, position 3 gives
        // eTransfersTopic.
        HelpTopics topic = HelpTopics.values()[position];

        switch (topic)
        {
            case eWelcomeTopic:
            case eChoosingTeamTopic:
            case eScoringPointsTopic:
            case eTransfersTopic:
            case eCompetitionsTopic:
            {
                // swipable pages
                Intent i = new Intent(this, HelpV2Pager.class);
                // Sent as an int ordinal, which HelpV2Pager decodes with the same
                // HelpTopics.values() array to choose its title, page count and slides.
                i.putExtra("topic", topic.ordinal());
                startActivity(i);
            }
            break;
            case eSpecialFeaturesTopic:
            {
                // special fantasy football features
                Intent i = new Intent(this, HelpV2SpecialFeatures.class);
                startActivity(i);
            }
            break;
            case eFaqTopic:
            {
                Intent i = new Intent(this, HelpV2Faq.class);
                startActivity(i);
            }
            break;
            case eTermsConditionsTopic:
            {
                Intent i = new Intent(this, HelpV2Web.class);
                // HelpV2Web loads whatever URL arrives under the "url" key.
                i.putExtra("url", FiTConfig.kTermsLink);
                startActivity(i);
            }
            break;
            case ePrivacyPolicyTopic:
            {
                Intent i = new Intent(this, HelpV2Web.class);
                i.putExtra("url", FiTConfig.kPrivacyLink);
                startActivity(i);
            }
            break;
            case eContactUsTopic:
            {
                // Builds a plain-text send intent with the help address as recipient and the app
                // name plus version as subject. It is then wrapped in a chooser so the user picks
                // the app.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mContext.getString(R.string.help_email)});
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(Locale.getDefault(), "%s %s", getString(R.string.goalfantasyfootball), Utils.getVersion(this)));
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sendfrommyandroid));
                try
                {
                    startActivity(Intent.createChooser(sendIntent, mContext.getString(R.string.chooseanapplication)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    // Reached when startActivity finds no activity for the intent; a short toast
                    // is shown instead of the chooser.
                    Toast.makeText(this, mContext.getString(R.string.therearenoemailclientsinstalled), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
}
