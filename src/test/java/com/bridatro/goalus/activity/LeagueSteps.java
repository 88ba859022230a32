/*
 * Finds a row of a list view by text it shows, waiting up to 10 s for the row to appear. The
 * mini-league tests use it, and app is the Robolectric application they share.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.goalus.StandIn;

import org.robolectric.RuntimeEnvironment;

/** Steps of the mini-league tests: rows of lists. */
final class LeagueSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    static View row(ViewGroup list, String text) {
        // Fails with "no row " plus the text if no row appears in time. Otherwise it searches once
        // more and returns the first matching row.
        assertTrue("no row " + text, StandIn.waitFor(() -> rowOf(list, text) != null, 10000));
        return rowOf(list, text);
    }

    /**
     * Only attached children are searched, so rows scrolled out of a ListView are not found;
     * returns null when none matches.
     */
    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
