/*
 * Builds one player's shirt marker for the pitch picture as a group of children placed by hand. It
 * holds a shirt image, a name plate whose background depends on captaincy and position, and labels
 * for the surname and points. The caller gives the marker's own bounds, and the constructor places
 * every child once at fixed pixel coordinates inside a 71 by 65 box. PitchView sizes each marker
 * to that same box.
 */
package com.bridatro.goalus.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.model.PlayerPosition;

import java.util.Locale;

public class PitchShirtView extends ViewGroup {

    private Context mContext;

    /**
     * No drawable is set on it here; the field is public so the owner can fill it.
     */
    public ImageView shirtImage;
    private ImageView nameBg;
    private TextView nameLabel;
    private TextView pointsLabel;
    public String aTeamAbbr;
    public PlayerPosition aPos;

    public PitchShirtView(Context context, int l, int t, int r, int b, PlayerPosition pos, int captain, String name, int points, String teamAbbr) {
        super(context);
        layout(l, t, r, b);
        mContext = context;
        aPos = pos;
        aTeamAbbr = teamAbbr;

        shirtImage = new ImageView(context);
        shirtImage.layout(18, 0, 70, 50);
        addView(shirtImage);

        nameBg = new ImageView(context);
        nameBg.layout(0, 19, 71, 65);
        // The captain plate takes priority over the position plate. A position other than the four
        // listed leaves the plate with no background.
        if (captain == 1)
            nameBg.setBackgroundResource(R.drawable.pitchview_playernamepoints_captain);
        else
            if (pos == PlayerPosition.GK)
                nameBg.setBackgroundResource(R.drawable.pitchview_playernamepoints_goalkeeper);
            else
                if (pos == PlayerPosition.DEF)
                    nameBg.setBackgroundResource(R.drawable.pitchview_playernamepoints_defender);
                else
                    if (pos == PlayerPosition.MID)
                        nameBg.setBackgroundResource(R.drawable.pitchview_playernamepoints_midfielder);
                    else
                        if (pos == PlayerPosition.FOR)
                            nameBg.setBackgroundResource(R.drawable.pitchview_playernamepoints_forward);

        addView(nameBg);

        nameLabel = new TextView(context);
        nameLabel.layout(11, 39, 61, 53);
        // The float overload of setTextSize uses scaled pixels, so 4 means 4sp.
        nameLabel.setTextSize(4);
        nameLabel.setTypeface(null, Typeface.BOLD);
        nameLabel.setText(name);
        nameLabel.setMaxEms(8);
        nameLabel.setMaxLines(1);
        nameLabel.setTextColor(0xFFFFFFFF);
        addView(nameLabel);

        pointsLabel = new TextView(context);
        pointsLabel.layout(10, 24, 24, 38);
        pointsLabel.setTextSize(4);
        pointsLabel.setTypeface(null, Typeface.BOLD);
        // Formatted with the default locale, so the digits follow the device's number format.
        pointsLabel.setText(String.format(Locale.getDefault(), "%d", points));
        pointsLabel.setGravity(1); // center horizontal
        addView(pointsLabel);

    }

    /**
     * Left empty so that a layout pass never moves the children from the positions set in the
     * constructor.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

}
