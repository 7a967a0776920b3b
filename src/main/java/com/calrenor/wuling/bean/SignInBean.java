package com.calrenor.wuling.bean;

/**
 * One sign-in entry of a HistorySignInBean day.
 */
public class SignInBean {
}
