/*
 * Three values, UP, DOWN and NO_CHANGE; ordinal() follows declaration order.
 */
package com.bridatro.goalus.model;

public enum PlayerValueChangeDirection {
    UP, DOWN, NO_CHANGE
}
