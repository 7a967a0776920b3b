package com.calrenor.wuling.bean;

/**
 * A wallet entry from /coinsSycee/v1/coins_sycee_money; createTime is epoch milliseconds as text.
 */
public class WalletItemBean {
	private int coinsOrSycee;
	private String unit;
	private String explain;
	private String createTime;

	public int getCoinsOrSycee() {
		return coinsOrSycee;
	}
	public void setCoinsOrSycee(int coinsOrSycee) {
		this.coinsOrSycee = coinsOrSycee;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
