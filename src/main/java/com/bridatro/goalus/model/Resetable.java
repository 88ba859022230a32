package com.bridatro.goalus.model;

/**
 * A cache singleton that ModelReseter can drop.
 */
public interface Resetable {
    void resetNormal();
}
