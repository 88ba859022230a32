/*
 * Row contract in which isHeader marks section title rows; BaseHeaderModel always answers true.
 */
package com.bridatro.goalus.model;

public interface BaseListModel {
    boolean isHeader();
}
