/*
 * Chart legend entry with a type, a color string, a name and a value, all set by the constructor
 * but public and mutable.
 */
package com.calrenor.wuling.bean;

public class Legend {
    public int type;
    public String color;
    public String name;
    public int value;

    public Legend(int type, String color, String name, int value) {
        this.type = type;
        this.color = color;
        this.name = name;
        this.value = value;
    }
}
