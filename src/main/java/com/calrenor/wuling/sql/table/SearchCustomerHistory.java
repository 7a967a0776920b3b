package com.calrenor.wuling.sql.table;

import com.calrenor.wuling.bean.BaseBean;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Keeps recent customer search entries; each row copies the customer id, name and phone so that no
 * join against table_customer is needed.
 */
@DatabaseTable(tableName = "table_search_customer_history")
public class SearchCustomerHistory extends BaseBean {
    /**
     * ORMLite assigns this key on insert, so the same customer can appear in several rows unless
     * callers remove duplicates by cid.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "c_id", dataType = DataType.STRING)
    public String cid;
    @DatabaseField(columnName = "c_name", dataType = DataType.STRING)
    public String name;
    @DatabaseField(columnName = "c_phone", dataType = DataType.STRING)
    public String phone;
    /**
     * Stored as text, so sorting on it only gives chronological order if every writer uses the
     * same fixed-width time format.
     */
    @DatabaseField(columnName = "c_update_time", dataType = DataType.STRING)
    public String updatetime;
}
