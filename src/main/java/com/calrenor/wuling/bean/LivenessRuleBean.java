package com.calrenor.wuling.bean;

/**
 * One liveness rule: an action and the liveness it gives, e.g. "签到" and "+5".
 */
public class LivenessRuleBean {
	private String key;
	private String value;

	public LivenessRuleBean() {
	}

	public LivenessRuleBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
