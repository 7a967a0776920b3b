package com.calrenor.wuling.bean;

/**
 * A withdrawal card from /bank/v1/card_list; cardType and cardNum are the fields sent by
 * /bank/v1/bind_card, for the card picker rows.
 */
public class BankCardBean {
	private long id;
	private String cardType;
	private String cardNum;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
}
