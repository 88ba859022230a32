/*
 * Row contract for fixture lists; ScheduledFixtureModel answers false to both methods.
 */
package com.bridatro.goalus.model;

public interface BaseFixtureModel {
    boolean isFixtureHeader();

    boolean isEmptyHeader();
}
