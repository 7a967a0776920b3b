/*
 * Holds a snapshot of customer statistics as plain int counters grouped by period: overall totals,
 * last month, the current month, today and the current week. Each of the four periods has four
 * kinds of count, and the overall totals have two. Three String fields carry date labels. Every
 * field is read and written only through its own getter and setter, with no checks or derived
 * values, and toString prints all twenty-one fields in declaration order for logging.
 */
package com.calrenor.wuling.bean;

/**
 * Extends BaseModel. All counters are primitive ints, so a field that is never set reads as 0 and
 * cannot be told apart from a real zero count.
 */
public class UserCustomerData extends BaseModel {

	/**
	 * 总客户数
	 */
	private int totalCustomer;
	/**
	 * 总认购数
	 */
	private int totalRengou;
	/**
	 * 上个月的总客户数
	 */
	private int lastMonthCustomerNum;
	/**
	 * 上个月的抢客数
	 */
	private int lastMonthQiangkeNum;
	/**
	 * 上个月的认购数
	 */
	private int lastMonthRenggouNum;
	/**
	 * 上个月的到访数
	 */
	private int lastMonthDaofangNum;
	/**
	 * 当月的总客户数
	 */
	private int monthCustomerNum;
	
	/**
	 * 当月的抢客数
	 */
	private int monthQiangkeNum;
	/**
	 * 当月的认购数
	 */
	private int monthRengouNum;
	/**
	 * 当月的到访数
	 */
	private int monthDaofangNum;

	/**
	 * 当天的客户数
	 */
	private int todayCustomerNum;
	
	/**
	 * 当天的抢客数
	 */
	private int todayQiangkeNum;
	/**
	 * 当天的认购数
	 */
	private int todayRengouNum;
	/**
	 * 当天的到访数
	 */
	private int todayDaofangNum;
	
	/**
	 * 本周内的客户数
	 */
	private int weekCustomerNum;
	/**
	 * 本周内的抢客数
	 */
	private int weekQiangkeNum;
	/**
	 * 本周内的认购数
	 */
	private int weekRengouNum;
	/**
	 * 本周内的到访数
	 */
	private int weekDaofangNum;
	/**
	 * The three date strings are stored and returned as given, with no parsing or format check.
	 * They stay null until set, and toString prints them as the text null in that case.
	 */
	private String today;
	private String currentWeekDate;
	private String currentMonthDate;
	
	
	/**
	 * Nothing here keeps totalCustomer in step with the month, week or today counters, so a caller
	 * that updates one period must set the related values itself.
	 */
	public int getTotalCustomer() {
		return totalCustomer;
	}
	/**
	 * Setters store the value with no range check, so negative counts are kept exactly as passed.
	 */
	public void setTotalCustomer(int totalCustomer) {
		this.totalCustomer = totalCustomer;
	}
	
	public int getLastMonthCustomerNum() {
		return lastMonthCustomerNum;
	}
	public void setLastMonthCustomerNum(int lastMonthCustomerNum) {
		this.lastMonthCustomerNum = lastMonthCustomerNum;
	}
	public int getMonthCustomerNum() {
		return monthCustomerNum;
	}
	public void setMonthCustomerNum(int monthCustomerNum) {
		this.monthCustomerNum = monthCustomerNum;
	}
	public int getTodayCustomerNum() {
		return todayCustomerNum;
	}
	public void setTodayCustomerNum(int todayCustomerNum) {
		this.todayCustomerNum = todayCustomerNum;
	}
	public int getWeekCustomerNum() {
		return weekCustomerNum;
	}
	public void setWeekCustomerNum(int weekCustomerNum) {
		this.weekCustomerNum = weekCustomerNum;
	}
	

	public int getTotalRengou() {
		return totalRengou;
	}
	public void setTotalRengou(int totalRengou) {
		this.totalRengou = totalRengou;
	}
	
	public int getLastMonthQiangkeNum() {
		return lastMonthQiangkeNum;
	}
	public void setLastMonthQiangkeNum(int lastMonthQiangkeNum) {
		this.lastMonthQiangkeNum = lastMonthQiangkeNum;
	}
	public int getLastMonthDaofangNum() {
		return lastMonthDaofangNum;
	}
	public void setLastMonthDaofangNum(int lastMonthDaofangNum) {
		this.lastMonthDaofangNum = lastMonthDaofangNum;
	}
	/**
	 * Last month's names use Renggou while the other periods use Rengou. Any name-based mapping
	 * onto these accessors must use each spelling exactly as written.
	 */
	public int getLastMonthRenggouNum() {
		return lastMonthRenggouNum;
	}
	public void setLastMonthRenggouNum(int lastMonthRenggouNum) {
		this.lastMonthRenggouNum = lastMonthRenggouNum;
	}
	
	
	public int getMonthQiangkeNum() {
		return monthQiangkeNum;
	}
	public void setMonthQiangkeNum(int monthQiangkeNum) {
		this.monthQiangkeNum = monthQiangkeNum;
	}
	public int getMonthDaofangNum() {
		return monthDaofangNum;
	}
	public void setMonthDaofangNum(int monthDaofangNum) {
		this.monthDaofangNum = monthDaofangNum;
	}
	public int getMonthRengouNum() {
		return monthRengouNum;
	}
	public void setMonthRengouNum(int monthRengouNum) {
		this.monthRengouNum = monthRengouNum;
	}
	
	
	public int getTodayQiangkeNum() {
		return todayQiangkeNum;
	}
	public void setTodayQiangkeNum(int todayQiangkeNum) {
		this.todayQiangkeNum = todayQiangkeNum;
	}
	public int getTodayDaofangNum() {
		return todayDaofangNum;
	}
	public void setTodayDaofangNum(int todayDaofangNum) {
		this.todayDaofangNum = todayDaofangNum;
	}
	public int getTodayRengouNum() {
		return todayRengouNum;
	}
	public void setTodayRengouNum(int todayRengouNum) {
		this.todayRengouNum = todayRengouNum;
	}
	
	
	public int getWeekQiangkeNum() {
		return weekQiangkeNum;
	}
	public void setWeekQiangkeNum(int weekQiangkeNum) {
		this.weekQiangkeNum = weekQiangkeNum;
	}
	public int getWeekDaofangNum() {
		return weekDaofangNum;
	}
	public void setWeekDaofangNum(int weekDaofangNum) {
		this.weekDaofangNum = weekDaofangNum;
	}
	public int getWeekRengouNum() {
		return weekRengouNum;
	}
	public void setWeekRengouNum(int weekRengouNum) {
		this.weekRengouNum = weekRengouNum;
	}
	@Override
	public String toString() {
		// Builds one line naming each field with its value, following field declaration order
		// rather than accessor order. Adding a field means editing this string as well.
		return "UserCustomerData [totalCustomer=" + totalCustomer
				+ ", totalRengou=" + totalRengou + ", lastMonthCustomerNum="
				+ lastMonthCustomerNum + ", lastMonthQiangkeNum="
				+ lastMonthQiangkeNum + ", lastMonthRenggouNum="
				+ lastMonthRenggouNum + ", lastMonthDaofangNum="
				+ lastMonthDaofangNum + ", monthCustomerNum="
				+ monthCustomerNum + ", monthQiangkeNum=" + monthQiangkeNum
				+ ", monthRengouNum=" + monthRengouNum + ", monthDaofangNum="
				+ monthDaofangNum + ", todayCustomerNum=" + todayCustomerNum
				+ ", todayQiangkeNum=" + todayQiangkeNum + ", todayRengouNum="
				+ todayRengouNum + ", todayDaofangNum=" + todayDaofangNum
				+ ", weekCustomerNum=" + weekCustomerNum + ", weekQiangkeNum="
				+ weekQiangkeNum + ", weekRengouNum=" + weekRengouNum
				+ ", weekDaofangNum=" + weekDaofangNum + ", today=" + today
				+ ", currentWeekDate=" + currentWeekDate
				+ ", currentMonthDate=" + currentMonthDate + "]";
	}
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public String getCurrentWeekDate() {
		return currentWeekDate;
	}
	public void setCurrentWeekDate(String currentWeekDate) {
		this.currentWeekDate = currentWeekDate;
	}
	public String getCurrentMonthDate() {
		return currentMonthDate;
	}
	public void setCurrentMonthDate(String currentMonthDate) {
		this.currentMonthDate = currentMonthDate;
	}
	
}
