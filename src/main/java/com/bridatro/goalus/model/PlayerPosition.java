/*
 * The values GK, DEF, MID and FOR, plus EMPTY, in declaration order.
 */
package com.bridatro.goalus.model;

public enum PlayerPosition {
    GK, DEF, MID, FOR, EMPTY
}
