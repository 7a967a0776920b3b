package com.calrenor.wuling.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A call-log number as imported into the local table; c_phone is unique, so a new import
 * (INSERT OR REPLACE) replaces the row of the same number. add marks a number that is already
 * a customer.
 */
@DatabaseTable(tableName = "table_calls")
public class CallBean extends BaseBean {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "c_phone", dataType = DataType.STRING, unique = true)
	private String phone;
	@DatabaseField(columnName = "c_name", dataType = DataType.STRING)
	private String name;
	/**
	 * Empty for a number without a cached name, whose name is the number itself.
	 */
	@DatabaseField(columnName = "c_aleph", dataType = DataType.STRING)
	private String aleph = "";
	@DatabaseField(columnName = "c_pinyin", dataType = DataType.STRING)
	private String pinyin = "";
	/**
	 * Epoch milliseconds of the call.
	 */
	@DatabaseField(columnName = "c_time", dataType = DataType.LONG)
	private long time;
	/**
	 * Label of the call type.
	 */
	@DatabaseField(columnName = "c_type", dataType = DataType.STRING)
	private String type;
	@DatabaseField(columnName = "c_add", dataType = DataType.BOOLEAN)
	private boolean add;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAleph() {
		return aleph;
	}
	public void setAleph(String aleph) {
		this.aleph = aleph;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isAdd() {
		return add;
	}
	public void setAdd(boolean add) {
		this.add = add;
	}
}
