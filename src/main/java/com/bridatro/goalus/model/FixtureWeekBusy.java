/*
 * Pairs a fixture week with a busy flag; both public fields are mutable.
 */
package com.bridatro.goalus.model;

public class FixtureWeekBusy {

    public FixtureWeek week;
    public boolean isBusy;

    public FixtureWeekBusy(FixtureWeek week, boolean busy) {
        this.week = week;
        this.isBusy = busy;
    }
}
