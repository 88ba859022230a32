package com.bridatro.goalus.webClient;

/**
 * Period of a points standings list.
 */
public enum PointsStandingsPeriod
{
    SEASON
}
