/*
 * Nine status constants; ordinal() follows the declaration order.
 */
package com.bridatro.goalus.model;

public enum PlayerStatus {
    ACTIVE, INJURED, SUSPENDED, DOUBT, OTHER, ON, OFF, SENTOFF, MOVED
}
