package com.calrenor.wuling.bean;

/**
 * A city from /city/v1/city/area; callers read it both through the fields and the getters.
 */
public class CityAreaBean extends BaseModel {
	public String id;
	public String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
