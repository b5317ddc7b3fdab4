package com.alvetec.rdcframework.model;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.deposit.MemberInfo;

public class DepositBatch {
	//region fields
	public MemberInfo memberInfo;
	public List<DepositItem> items;
	/**
	 * The flag is static, so setActive on any batch changes isActive for every batch.
	 */
	public static boolean active = false;
	/** When the batch was last saved; 0 for a batch read back that was never saved in this session. */
	public long savedTime;
	/** The batch has changes that are not saved yet. */
	public boolean modified;
	/** Only values of the same items changed, so views can keep their state instead of rebinding. */
	public boolean partialUpdate;
	//endregion

	//region method
    public boolean canSubmit(){
    	// An empty batch can never be submitted.
    	if(items.size() <= 0){
    		return false;
		}

    	DepositModel model = DepositModel.getInstance();
    	if(model.registrationStatus != DepositModel.RDCRegistrationStatus.REGISTERED)
    		return false;

    	LiveData<Integer> countLiveData = model.getPendingCount();
		// The pending count is null until the LiveData has a value, and submission stays blocked
		// until then.
		if(countLiveData.getValue() == null)
			return false;

    	int count = countLiveData.getValue();
    	if(count < 0)
    		return false;


    	for (DepositItem item : items){
			// A single item with a zero amount, missing dimensions or crop area, or any error
			// blocks the whole batch.
			if(item.getAmount() == 0
					|| !item.hasDimensions()
					|| !item.hasCropArea()
					|| item.hasAnyNonEmptyError()){
				return false;
			}
		}

		return true;
	}
	//endregion

	//region properties
	public boolean isActive(){
    	return active;
	}

	public double getTotalAmount(){
		// This is a plain double sum, so cents can drift; for example, 0.1 + 0.2 gives
		// 0.30000000000000004.
		double ret = 0;
		for (DepositItem item:items) {
			ret += item.getAmount();
		}
		return ret;
	}

	public int getItemCount(){
		return items.size();
	}

	public long getDepositId() {
		// Returns 0 when there is no memberInfo. setDepositId likewise does nothing in that case.
		if(memberInfo == null)
			return 0;

		return memberInfo.getId();
	}

	public DepositItem findItem(long localKey){
		// Items are matched by timestamp, and the first match wins. Null means no item matched.
		for (DepositItem item:items) {
			if(Long.valueOf(item.getTimestamp()).equals(localKey))
				return item;
		}
		return null;
	}

	public void setActive(boolean value){
		active = value;
	}

	public long getSavedTime() {
		return savedTime;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isPartialUpdate() {
		return partialUpdate;
	}

	public void setDepositId(long id){
		if(memberInfo == null)
			return;

		memberInfo.setId(id);
	}
	//endregion
}
