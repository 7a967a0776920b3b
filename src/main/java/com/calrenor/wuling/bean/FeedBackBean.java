package com.calrenor.wuling.bean;

import android.graphics.Bitmap;

/**
 * A feedback entry with its reply; headImg is relative to HttpConfig.HTTPIP and headBp caches
 * the loaded picture.
 */
public class FeedBackBean {
	private String name;
	private String addTime;
	private String content;
	private String reply;
	private String headImg;
	private Bitmap headBp;

	public String getName() {
		return name;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getContent() {
		return content;
	}
	public String getReply() {
		return reply;
	}
	public String getHeadImg() {
		return headImg;
	}
	public Bitmap getHeadBp() {
		return headBp;
	}
	public void setHeadBp(Bitmap headBp) {
		this.headBp = headBp;
	}
}
