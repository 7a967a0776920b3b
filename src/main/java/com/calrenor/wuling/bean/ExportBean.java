/*
 * Holds one export-list entry: four display strings set through the four-argument constructor or
 * the setters, the File behind the entry, and a checked flag. Sorting compares only the date
 * strings, in reverse.
 */
package com.calrenor.wuling.bean;

import com.calrenor.wuling.widget.slidelist.BaseSlideModel;

import java.io.File;

/**
 * An exported .xls file of the export list, ordered newest first by its date.
 */
public class ExportBean extends BaseSlideModel implements Comparable<ExportBean> {
	private String name;
	private String count;
	private String size;
	private String date;
	/**
	 * Neither constructor sets this, so it stays null until setFile is called.
	 */
	private File file;
	private boolean checked;

	public ExportBean() {
	}

	public ExportBean(String name, String count, String size, String date) {
		this.name = name;
		this.count = count;
		this.size = size;
		this.date = date;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int compareTo(ExportBean another) {
		// The operands are swapped to get descending order. For example, with this date "19" and
		// the other "20", "20".compareTo("19") is positive, so this entry sorts after the other.
		// The comparison is on text, and a null date on either side throws NullPointerException.
		return another.getDate().compareTo(getDate());
	}
}
