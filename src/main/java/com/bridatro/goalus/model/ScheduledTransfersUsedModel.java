package com.bridatro.goalus.model;

/**
 * The single "no remaining transfers for this game week" row.
 */
public class ScheduledTransfersUsedModel implements BaseTransferModel {

    public ScheduledTransfersUsedModel(String message) {
    }

    @Override
    public boolean emptyTransfer() {
        return false;
    }

    @Override
    public boolean isEmptyList() {
        return true;
    }
}
