/*
 * Plain holder for one feedback entry: four text fields and a picture path as strings, plus a
 * Bitmap slot that is filled separately from them.
 */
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
	/**
	 * No other field sets this. It stays null until setHeadBp is called, and it holds whatever
	 * Bitmap reference it is given.
	 */
	private Bitmap headBp;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public Bitmap getHeadBp() {
		return headBp;
	}
	public void setHeadBp(Bitmap headBp) {
		this.headBp = headBp;
	}
}
