/*
 * Three switch flags and three matching timeout values, all stored as ints.
 */
package com.calrenor.wuling.bean;

public class CustomerTimeoutSettingBean {

    public int switchA;
    public int switchB;
    public int switchC;
    public int timeoutA;
    public int timeoutB;
    public int timeoutC;
}
