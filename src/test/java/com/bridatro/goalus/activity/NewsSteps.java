package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridatro.goalus.StandIn;

/** Steps of the news, banter, comments and poll tests. */
final class NewsSteps {
    private NewsSteps() {
    }

    /** Follows the screen the activity started for a result; the user acts on it, then its result goes back. */
    static <T extends Activity> T openForResult(Activity from, Class<T> cls) {
        Intent next = StandIn.nextStarted(LeagueSteps.app);
        assertTrue(cls.getName().equals(next.getComponent().getClassName()));
        T child = StandIn.start(cls, next);
        pending = new Object[]{from, next};
        return child;
    }

    private static Object[] pending;

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf((Activity) pending[0]).receiveResult((Intent) pending[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
