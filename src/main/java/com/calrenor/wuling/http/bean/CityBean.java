package com.calrenor.wuling.http.bean;

/**
 * A city from /city/v1/city/list; first is its index letter, the order of the list.
 */
public class CityBean implements Comparable<CityBean> {
	private int id;
	private String name;
	private String first;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}

	@Override
	public int compareTo(CityBean another) {
		return first.compareTo(another.first);
	}
}
