package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the transfer tests share: a signed-in manager, the player list, a player's page, the transfers screen. */
final class TransferSteps {
    private TransferSteps() {
    }

    /** Stored session as after sign-in, then the home screen, which loads the active team. */
    static void signIn(Application app, String email, String userId) {
        StandIn.signIn(email, userId);
        Robolectric.buildActivity(FiTHomeScreen.class).setup();
        assertTrue(StandIn.waitFor(() -> FiTGameEngine.getInstance(app).currentTeam.has("players"), 10000));
    }

    static PlayerListActivity list(Intent intent) {
        PlayerListActivity list = Robolectric.buildActivity(PlayerListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.playersListView);
        assertTrue(StandIn.waitFor(() -> lv.getAdapter().getCount() > 0, 10000));
        return list;
    }

    /** Taps the player's row in the list and opens the page it starts. */
    static ITeamPlayerPageActivity page(Application app, PlayerListActivity list, String playerId) {
        ListView lv = list.findViewById(R.id.playersListView);
        int pos = 0;
        while (!((PlayerModel) lv.getAdapter().getItem(pos)).getPlayerId().equals(playerId)) {
            pos++;
        }
        lv.performItemClick(null, pos, 0);
        return StandIn.follow(ITeamPlayerPageActivity.class);
    }

    /** Presses buy/sell; with no transfer open, answers "Now"; returns the next screen's intent. */
    static Intent buySell(Application app, ITeamPlayerPageActivity page, boolean now) {
        page.findViewById(R.id.btn_player_sell).performClick();
        if (now) {
            click(DialogInterface.BUTTON_NEGATIVE);
        }
        return StandIn.nextScreen(app);
    }

    /** PNG of a dialog's window under target/screens/. */
    static void capture(android.view.View root, String name) throws java.io.IOException {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(480, root.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        new java.io.File("target/screens").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** From the player list: sells one player now, then buys the other for that transfer; the transfers screen. */
    static ScheduledTransfersActivity swap(Application app, String sell, String buy) {
        Intent next = buySell(app, page(app, list(new Intent()), sell), true);
        ScheduledTransfersActivity transfers = Robolectric.buildActivity(ScheduledTransfersActivity.class, next).setup().get();
        assertTrue(StandIn.shows(transfers, "You have an incomplete transfer"));
        row(transfers, 0, R.id.transferRowPlayerInLayout);
        next = buySell(app, page(app, list(StandIn.nextScreen(app)), buy), false);
        return Robolectric.buildActivity(ScheduledTransfersActivity.class, next).setup().get();
    }

    static void click(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Presses a button of a row of the transfers list, as the row is drawn by the screen's adapter. */
    static void row(Activity transfers, int position, int buttonId) {
        ListView lv = transfers.findViewById(android.R.id.list);
        ListAdapter a = lv.getAdapter();
        a.getView(position, null, lv).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
