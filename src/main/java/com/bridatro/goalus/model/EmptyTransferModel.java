/*
 * Empty transfer slot placeholder. It is never an empty-list marker, and it carries a needs-buying
 * flag fixed at construction.
 */
package com.bridatro.goalus.model;

public class EmptyTransferModel implements BaseTransferModel {

	private boolean needsBuying;
	
	public EmptyTransferModel(boolean aNeedsBuying) {
		setNeedsBuying(aNeedsBuying);
	}
	
	@Override
	public boolean emptyTransfer() {
		return true;
	}

	public boolean isNeedsBuying() {
		return needsBuying;
	}

	public void setNeedsBuying(boolean needsBuying) {
		this.needsBuying = needsBuying;
	}
	
	@Override
	public boolean isEmptyList() {
		return false;
	}

}
