/*
 * Self-nesting option node that holds an id, labels, a value, a child list and selection fields;
 * toString keeps Object's class-and-hash output.
 */
package com.calrenor.wuling.bean;

import java.util.List;

public class CustomerAreaBean {
    public int id;
    public String name;
    public String keyName;
    public int value;
    public List<CustomerAreaBean> list;
    public int selectedId;
    public List<Integer> selectedIds=null;
    public String selectValue;
    public boolean isChecked = false;

    @Override
    public String toString() {
        return super.toString();
    }
}
