/*
 * Holds a wallet summary as three int fields, coins, sycee and bankCardStatus, each with a plain
 * getter and setter. Unset values read as 0.
 */
package com.calrenor.wuling.bean;

public class WalletData extends BaseModel {
	private int coins;
	private int sycee;
	/**
	 * 是否绑定银行卡
	 */
	private int bankCardStatus;
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getSycee() {
		return sycee;
	}
	public void setSycee(int sycee) {
		this.sycee = sycee;
	}
	
	
	public int getBankCardStatus() {
		return bankCardStatus;
	}
	public void setBankCardStatus(int bankCardStatus) {
		this.bankCardStatus = bankCardStatus;
	}
	@Override
	public String toString() {
		// Output is labelled UserCustomerData, so log lines from this class carry that prefix.
		return "UserCustomerData [coins=" + coins + ", sycee=" + sycee
				+ ", bankCardStatus=" + bankCardStatus + "]";
	}
	
}
