package com.calrenor.wuling.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phone contact as imported into the local table; c_phone is unique, so a new import
 * (INSERT OR REPLACE) replaces the row of the same number. add marks a contact that is already
 * a customer.
 */
@DatabaseTable(tableName = "table_contact")
public class ContactBean extends BaseBean {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "c_phone", dataType = DataType.STRING, unique = true)
	private String phone;
	@DatabaseField(columnName = "c_name", dataType = DataType.STRING)
	private String name;
	/**
	 * Index letter "A".."Z", or "#".
	 */
	@DatabaseField(columnName = "c_letter", dataType = DataType.STRING)
	private String letter;
	/**
	 * First letters of the name's pinyin.
	 */
	@DatabaseField(columnName = "c_aleph", dataType = DataType.STRING)
	private String aleph;
	@DatabaseField(columnName = "c_pinyin", dataType = DataType.STRING)
	private String pinyin;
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
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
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
	public boolean isAdd() {
		return add;
	}
	public void setAdd(boolean add) {
		this.add = add;
	}
}
