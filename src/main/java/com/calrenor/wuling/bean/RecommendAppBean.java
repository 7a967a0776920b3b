/*
 * Public description, name, image and link strings for one recommended app.
 */
package com.calrenor.wuling.bean;

public class RecommendAppBean {
    public String desc;
    public String name;
    public String img;
    public String link;
}
