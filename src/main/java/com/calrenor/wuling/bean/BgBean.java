/*
 * Plain data holder pairing an id string with an image string.
 */
package com.calrenor.wuling.bean;

public class BgBean {
    public String id;
    public String img;
}
