package com.calrenor.wuling.bean;

/**
 * A tenant from /login/v1/tenant/list; code is sent as tenantCode.
 */
public class OperatorBean {
	private String shortName;
	private String code;

	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
