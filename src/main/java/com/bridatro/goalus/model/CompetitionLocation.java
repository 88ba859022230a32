/*
 * Two values, HOME and AWAY, in declaration order for ordinal().
 */
package com.bridatro.goalus.model;

public enum CompetitionLocation {
    HOME, AWAY
}
