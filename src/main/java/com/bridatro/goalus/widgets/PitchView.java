/*
 * Builds a 400 by 400 pixel team picture for sharing and saves it as an image file. displayPlayers
 * chooses a background from the share mode and a pitch drawable from an id, then adds one
 * PitchShirtView per player. The first goalkeeper goes at a fixed spot, and defenders, midfielders
 * and forwards go in rows at fixed heights. Each row's start offset is chosen from how many
 * players share that row, which roughly centres it on x 200. screenShot renders the whole view
 * into a bitmap in the external cache. Shirts build up as children and in the shirts list over
 * repeated calls, since nothing removes them.
 */
package com.bridatro.goalus.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.Share_ML_Activity.ShareMode;
import com.bridatro.goalus.model.PlayerInTeam;
import com.bridatro.goalus.model.PlayerPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PitchView extends ViewGroup {
    private List<PlayerInTeam> players;
    private int numDefenders, numMidfielders, numForwards;
    private View background, field;
    /**
     * Size of a shirt box in pixels, the same 71 by 65 area that PitchShirtView's children fill.
     */
    final int kShirtWidth = 71, kShirtHeight = 65;
    /**
     * Top edge of each row. The goalkeeper's x of 165 puts its 71-pixel shirt centred near x 200.
     */
    final int kGkYPos = 87, kGkXPos = 165, kDefYPos = 145, kMidYPos = 210, kForYPos = 275;
    /**
     * Horizontal distance between the left edges of neighbouring shirts in a row.
     */
    final int kSmallSeparator = 62, kMediumSeparator = 70, kLargeSeparator = 80;
    Context c;
    public List<PitchShirtView> shirts;

    public PitchView(Context context) {
        super(context);
        c = context;
        // The bounds are set by hand because onLayout is empty, so these are the sizes that draw
        // and screenShot see.
        layout(0, 0, 400, 400);

        shirts = new ArrayList<PitchShirtView>();

        background = new View(context);
        background.layout(0, 0, 400, 400);
        addView(background);

        field = new View(context);
        // The pitch area is inset 40 pixels at each side and 55 at the top and bottom.
        field.layout(40, 55, 360, 345);
        addView(field);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Background and field were added first in the constructor, so the shirts added by addPlayers
     * draw on top of them.
     */
    public void displayPlayers(List<PlayerInTeam> aPlayers, int aPitchId, ShareMode mode) {
        players = aPlayers;
        setBackground(mode);
        setPitch(aPitchId);
        addPlayers();
    }


    /**
     * Writes PNG data to pitch1.jpg in the external cache directory, replacing any earlier file.
     * The quality value of 100 has no effect for PNG, which is lossless.
     */
    public Uri screenShot(boolean cache) {

        // getExternalCacheDir can return null when external storage is unavailable. The name is
        // then resolved against the current directory, and opening the file fails with an
        // IOException that is caught below.
        File file = new File(c.getExternalCacheDir(),"pitch1.jpg");


        try {

            // getWidth and getHeight both come out as 400 because of the layout call in the
            // constructor.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);

            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

        } catch (IOException | NullPointerException e) {
            // Failures are only printed. The Uri is still returned, so it may point to a missing
            // file or to an earlier picture.
            e.printStackTrace();
        }

        return Uri.fromFile(file);

    }

    private void setBackground(ShareMode mode) {
        // Other share modes leave whatever background the view already had.
        if ((mode == ShareMode.EShareMinileagueCreated) || (mode == ShareMode.EShareMinileagueJoined))
            background.setBackgroundResource(R.drawable.fit_pitchview_screenshot_joinmyminileague);
        else if (mode == ShareMode.EShareRateMyiTeam)
            background.setBackgroundResource(R.drawable.fit_pitchview_screenshot_ratemyiteam);
    }

    private void setPitch(int aPitchId) {
        // Ids 0 to 7 each pick a pitch drawable. Any other id leaves the field's current
        // background unchanged.
        switch (aPitchId) {
            case 0:
                field.setBackgroundResource(R.drawable.pitchview_thepitch_horizontal);
                break;
            case 4:
                field.setBackgroundResource(R.drawable.pitchview_thepitch_checked);
                break;
            case 5:
                field.setBackgroundResource(R.drawable.pitchview_thepitch_checkeddiagonal);
                break;
            case 6:
                field.setBackgroundResource(R.drawable.pitchview_thepitch_circular);
                break;
            case 7:
                field.setBackgroundResource(R.drawable.pitchview_thepitch_vertical);
                break;
            case 1:
                field.setBackgroundResource(R.drawable.pitchview_asphalt);
                break;
            case 2:
                field.setBackgroundResource(R.drawable.pitchview_beach);
                break;
            case 3:
                field.setBackgroundResource(R.drawable.pitchview_gym);
                break;
            default:
                break;
        }
    }

    private void addPlayers() {
        // The counts are reset on each call because they decide the row offsets below. Goalkeepers
        // are not counted, since at most one is drawn.
        numDefenders = 0;
        numMidfielders = 0;
        numForwards = 0;
        for (PlayerInTeam playerInTeam : players) {
            PlayerPosition pos = playerInTeam.position;
            if (pos == PlayerPosition.DEF)
                numDefenders++;
            else if (pos == PlayerPosition.MID)
                numMidfielders++;
            else if (pos == PlayerPosition.FOR)
                numForwards++;
        }

        displayGoalKeeper();
        displayDefenders();
        displayMidfielders();
        displayForwards();
    }

    private void displayGoalKeeper() {
        PitchShirtView shirt;
        // Only the first GK in list order is drawn; the break skips any others.
        for (PlayerInTeam playerInTeam : players) {
            PlayerPosition pos = playerInTeam.position;
            if (pos == PlayerPosition.GK) {
                shirt = new PitchShirtView(getContext(), kGkXPos, kGkYPos, kGkXPos + kShirtWidth, kGkYPos + kShirtHeight, pos, playerInTeam.captain, playerInTeam.surname, playerInTeam.weekPoints, playerInTeam.teamId);
                addView(shirt);
                shirts.add(shirt);
                break;
            }
        }
    }

    private void displayDefenders() {
        PitchShirtView shirt;
        // Used for counts other than 3, 4 or 5. For example, 2 defenders start at x 1 and x 63
        // with the small step.
        int start = 1;
        int separator = kSmallSeparator;
        // With 4 defenders the left edges are 60, 130, 200 and 270. The last shirt ends at 341, so
        // the row spans 60 to 341 and is centred near 200.
        if (numDefenders == 3) {
            start = 95;
            separator = kMediumSeparator;
        } else if (numDefenders == 4) {
            start = 60;
            separator = kMediumSeparator;
        } else if (numDefenders == 5) {
            start = 41;
            separator = kSmallSeparator;
        }

        int count = 0;
        for (PlayerInTeam playerInTeam : players) {
            PlayerPosition pos = playerInTeam.position;
            if (pos == PlayerPosition.DEF) {
                // count advances only for players in this row, so shirts run left to right in list
                // order.
                shirt = new PitchShirtView(getContext(), (count * separator) + start, kDefYPos, (count * separator) + start + kShirtWidth, kDefYPos + kShirtHeight, pos, playerInTeam.captain, playerInTeam.surname, playerInTeam.weekPoints, playerInTeam.teamId);
                addView(shirt);
                shirts.add(shirt);
                count++;
            }
        }
    }

    private void displayMidfielders() {
        PitchShirtView shirt;
        // Same offsets as the defender row, one row lower, except that unlisted counts start at 0
        // instead of 1.
        int start = 0;
        int separator = kSmallSeparator;
        if (numMidfielders == 3) {
            start = 95;
            separator = kMediumSeparator;
        } else if (numMidfielders == 4) {
            start = 60;
            separator = kMediumSeparator;
        } else if (numMidfielders == 5) {
            start = 41;
            separator = kSmallSeparator;
        }
        int count = 0;
        for (PlayerInTeam playerInTeam : players) {
            PlayerPosition pos = playerInTeam.position;
            if (pos == PlayerPosition.MID) {
                shirt = new PitchShirtView(getContext(), (count * separator) + start, kMidYPos, (count * separator) + start + kShirtWidth, kMidYPos + kShirtHeight, pos, playerInTeam.captain, playerInTeam.surname, playerInTeam.weekPoints, playerInTeam.teamId);
                addView(shirt);
                shirts.add(shirt);
                count++;
            }
        }
    }

    private void displayForwards() {
        PitchShirtView shirt;
        // Forwards use the widest step. With 3 forwards the left edges are 90, 170 and 250, and
        // the row ends at 321. Counts above 3 start at 0.
        int separator = kLargeSeparator;
        int start = 0;
        if (numForwards == 1) {
            start = 165;
        } else if (numForwards == 2) {
            start = 125;
        } else if (numForwards == 3) {
            start = 90;
        }
        int count = 0;
        for (PlayerInTeam playerInTeam : players) {
            PlayerPosition pos = playerInTeam.position;
            if (pos == PlayerPosition.FOR) {
                // Each forward's x is count times 80 plus start. A single forward therefore sits
                // at 165, the same x as the goalkeeper.
                shirt = new PitchShirtView(getContext(), (count * separator) + start, kForYPos, (count * separator) + start + kShirtWidth, kForYPos + kShirtHeight, pos, playerInTeam.captain, playerInTeam.surname, playerInTeam.weekPoints, playerInTeam.teamId);
                addView(shirt);
                shirts.add(shirt);
                count++;
            }
        }
    }

}
