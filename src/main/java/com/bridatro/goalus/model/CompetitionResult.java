/*
 * Three match outcomes, WIN, LOSE and DRAW, in declaration order.
 */
package com.bridatro.goalus.model;

public enum CompetitionResult {
    WIN, LOSE, DRAW
}
