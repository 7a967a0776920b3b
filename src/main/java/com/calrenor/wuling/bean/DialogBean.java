package com.calrenor.wuling.bean;

/**
 * What a CommonDialog hands to its OnCustomerDialogListener.
 */
public class DialogBean {
	private String title;
	private String content;

	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
