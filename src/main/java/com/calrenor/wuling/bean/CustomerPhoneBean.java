package com.calrenor.wuling.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The phone of a customer, kept locally to mark contacts and calls as customers; id is the
 * server's customer id (c_id), the row has its own key.
 */
@DatabaseTable(tableName = "table_customerphone")
public class CustomerPhoneBean extends BaseBean {
	@DatabaseField(generatedId = true, columnName = _ID)
	private int rowId;
	@DatabaseField(columnName = "c_phone", dataType = DataType.STRING)
	private String custPhone;
	@DatabaseField(columnName = "c_name", dataType = DataType.STRING)
	private String custName;
	@DatabaseField(columnName = "c_id", dataType = DataType.LONG)
	private long id;

	public String getCustPhone() {
		return custPhone;
	}
	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
