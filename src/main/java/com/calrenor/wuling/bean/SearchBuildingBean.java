package com.calrenor.wuling.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A building found by a search, kept locally.
 */
@DatabaseTable(tableName = "table_search_building")
public class SearchBuildingBean extends BaseBean {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "c_name", dataType = DataType.STRING)
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
