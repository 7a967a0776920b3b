/*
 * String names for values the app keeps, such as the chosen city and building with their ids, the
 * user's phone, id and token, and a map location, plus the page size for paged lists.
 */
package com.calrenor.wuling.config;

public class CommonConfig {
    public static final String CURRENT_CITY = "city";//城市名字
    public static final String CURRENT_BUILDING = "building";//当前楼盘
    public static final String CURRENT_CITY_ID = "city_id";//城市ID
    public static final String CURRENT_BUILDING_ID = "building_id";//当前楼盘ID
    /**
     * Same text as the preference key CallHelper reads for the caller's number.
     */
    public static final String USER_PHONE = "user_phone";
    public static final String USER_ALIAS = "alias";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "token";
    public static final String USER_TAGS = "tags";
    public static final String USER_CITY = "user_city";
    public static final String VERSION_CODE = "version_code";
    public static final String CONTACT_NUMBER = "contacts_number";
    /**
     * Same text as the extra name CallReceiver puts for AddVisitRecordActivity.
     */
    public static final String CUSTOMER_ID = "customer_id";
    public static final String FOCUS_CODE = "focus_code";
    public static final String FOCUS_ROOM = "focus_room";
    public static final String FOCUS_POSITION = "focus_position";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String REQUEST_CODE = "request_code";
    public static final String FIRST_TIME = "first_time";
    public static final String IS_FIRST = "is_first";
    /**
     * Not final, so an assignment anywhere changes the size for every later reader.
     */
    public static int PAGESIZE = 20;

}
