/*
 * Serializable filter option node whose list field nests child options of the same type; its
 * values are strings.
 */
package com.calrenor.wuling.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerFilterBean implements Serializable {

    public int id;
    public String name;
    public String keyName;
    public String value;
    public String selected;
    public List<CustomerFilterBean> list;
}
