/*
 * Holds three wallet totals as strings, kept exactly as set with no parsing into numbers. Each has
 * a plain getter and setter, and all start as null.
 */
package com.calrenor.wuling.bean;

public class WalletTotalBean extends BaseModel {
	private String totalGrainCash;
	private String totalGrainCashSuccess;
	private String totalGrain;
	public String getTotalGrainCash() {
		return totalGrainCash;
	}
	public void setTotalGrainCash(String totalGrainCash) {
		this.totalGrainCash = totalGrainCash;
	}
	public String getTotalGrainCashSuccess() {
		return totalGrainCashSuccess;
	}
	public void setTotalGrainCashSuccess(String totalGrainCashSuccess) {
		this.totalGrainCashSuccess = totalGrainCashSuccess;
	}
	public String getTotalGrain() {
		return totalGrain;
	}
	public void setTotalGrain(String totalGrain) {
		this.totalGrain = totalGrain;
	}
	@Override
	public String toString() {
		// Labelled UserCustomerData in its output. A total that was never set prints as the text
		// null.
		return "UserCustomerData [totalGrainCash=" + totalGrainCash
				+ ", totalGrainCashSuccess=" + totalGrainCashSuccess
				+ ", totalGrain=" + totalGrain + "]";
	}
	
}
