package com.calrenor.wuling.bean;

/**
 * A building of a city, from /project/v1/list_by_city.
 */
public class BuildingStoreBean {
	private long id;
	private String name;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
