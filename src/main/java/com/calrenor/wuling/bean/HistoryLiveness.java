package com.calrenor.wuling.bean;

/**
 * One day of liveness history: key is the date "yyyy-MM-dd", value the liveness of that day.
 */
public class HistoryLiveness {
	private String key;
	private float value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
}
