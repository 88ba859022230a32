/*
 * Row contract for transfer lists; ScheduledTransfersUsedModel is the row that answers true to
 * isEmptyList.
 */
package com.bridatro.goalus.model;

public interface BaseTransferModel {
    boolean emptyTransfer();

    boolean isEmptyList();
}
