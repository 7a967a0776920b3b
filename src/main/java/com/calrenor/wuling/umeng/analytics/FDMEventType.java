package com.calrenor.wuling.umeng.analytics;

/**
 * Event ids sent to the analytics backend. Each reporting event is keyed by the string value, so
 * renaming a value starts a new event and separates it from its earlier data. Constant names can
 * change freely.
 */
public class FDMEventType {


    //新增房源
    public final static String NEW_PROPERTY = "click_add_house";//	 点击新增房源	新增房源成功
    /**
     * The comment text after each value gives the screen where it fires and, where listed, the
     * Type values to send in the event map.
     */
    public final static String INTENT_PROPERTY = "click_watch_house";//	 点击看房按钮	Type：意向/带看
    /**
     * The value names one city, but the comment says it is used for selecting any city. The chosen
     * city must go in the event map, not in the id.
     */
    public final static String SELECT_CITY = "chose_city_shanghai";//	 选择城市	选择不同的城市
    public final static String SELECT_BUILDING = "chose_building";//	 选择楼盘	修改楼盘记录
    public final static String AREA = "click_area";//	 区域	点击房产列表item的时候，区域分house 1,house 2,house 3
    public final static String MODIFY_PROPERTY = "click_modify_house";//	 修改房源	修改界面点击确认Type：自己的房源/其他经纪人的房源/楼盘
    public final static String CIRFORM = "click_OK";//	 确认	确认新增房源
    public final static String PROPERTY = "click_property";//	 房源	点击房源

    //联系客户
    public final static String FIRST_TIME = "click_first_visit";// 	 首次上门	点击首次上门，time
    public final static String LIANXI_TIME = "click_connect_time";//	 联系时间	点击联系时间，Type：一周内/半个月内/一个月内/三个月内/半年内

    //计算器
    public final static String CALCULATOR = "click_Mortgage Calculator";//按钮点击

    //联系紧急/重要程度
    public final static String INTENTION = "click_intention";//	 客户意向度	选择客户意向级别，Type：意向A/意向B/意向C
    public final static String CUSTOMER_DETAIL = "click_customer_detail";//	 客户详情	点击客户名或者电话

    //跟进
    public final static String CUSTOMER = "click_customer";//	 客户	点击底部菜单
    public final static String GOTO_ADD = "click_to_add";//	 去维护	点添加客户页面的部分说明
    public final static String ADD_CUSTOMER = "click_add_customer";//	 添加客户	点底部客户栏
    public final static String F_LETTER_CUS = "initial_add_customer";//	 全部/字母缩写	不同方式的添加客户
    public final static String CREATE_CUS = "createtime_add_customer";//	 createtime	Type
    public final static String SWITCH_CUSTOMER = "click_addcustomer_switch";//	 切换
    public final static String SWITCH_RECORD = "click_addrecord_switch";//	 我的跟进记录/我的全部跟进记录	跟进记录的切换
    public final static String ADD_FOLLOR_RECORD = "click_add_follow";//	 添加跟进	记录跟进的时候，Type：电话/上门/约见/其他
    public final static String COM_C_ADD = "click_complete_customer_add";//	全部完成	在确定来访或者留电流程是的最有完成选择
    //活跃度
    public final static String TODAY_DATA = "click_today_data";//	 今日数据	点击今日数量展开今日明细
    public final static String TODAY_LIVENESS = "click_today_activity";//今日活跃度
    public final static String FOLLOW = "click_follow";//	 跟进	Type：今日电话/今日约见/今日上门
    public final static String LIVENESS_SHARE = "click_activity_share";//	 分享	用户活跃度页面点击分享

    //客户跟进
    public final static String CUSTOMER_FOLLOW = "click_follow_customer";
    public final static String CUSTOMER_CONFIRMVISIT = "click_confirm_visit";
    public final static String LOGIN = "click_login";//	 登录
    public final static String COMPLETE_REGISTER = "click_complete_regist";//	 完成注册	注册成功
    public final static String SEND_CUSTOMER = "click_send_customer";//	 赠送	客户赠送，Type点第一次跟进客户时候会赠送一位客户，赠送成功三个赠送标题
    public final static String GET_CODE = "click_code";//	 获取验证码	注册时候点击获取验证码
    public final static String REGISTER = "click_register";//	 注册	注册页面点击注册，type是邀请码以及点击无邀请码注册
    /**
     * The spelling "cancle" is part of the id, and other events keep their own spellings as well.
     */
    public final static String CANCEL = "click_cancle";//	 取消	取消流失客户迁移到有效的时候
    public final static String WUXIAO = "click_invalid";//无效
    public final static String YOUXIAO = "click_effective";//有效
    public final static String REMIND = "click_remind";//	 提醒	设置提醒调用系统自带的时间选择器
    public final static String CANCEL_REMIND = "click_cancel_remind";//	 取消提醒	Type :数据取消和系统的取消
    public final static String CALL = "click_call";//	 通话
    public final static String CONTACTS = "click_contacts";//	 通讯录	打电话通讯录的Type：客户、自己
    public final static String EDIT = "click_edit";//	 编辑	点编辑按钮出现编辑界面
    public final static String FOLLOW_SORT = "click_visit_sort";//	本月来访次数排序
    public final static String REMIND_SORT = "click_remind_sort";//	 提醒排序	根据时间还是意向程度排序
    public final static String REMIND_TIMME = "click_remind_time";//	 提醒时间	记录提醒时间或者清除提醒时间，Type：提醒时间未过期/提醒时间已过期/清除提醒时间
    public final static String TOTAL = "click_total_price";//	月均添加客户数目
    public final static String TOTAL_SORT = "click_total_price_sort";//	月均添加客户数目排序

    //分类讨论功能
    public final static String COMPLETE = "click_complete";//	 完成	点个人信息页面完成按钮，点击个人中心进入
    public final static String USER_DATA = "click_personal_data";//	 头像	点击头像修改照片
    public final static String SEARCH = "click_search";//	 搜索	资讯搜索
    public final static String CATEGORY = "click_category";//	 分类	点击分类
    public final static String SHUAI_XUAN = "click_screening";//	 筛选	房源筛选
    public final static String CLICK_EVENT_BIND_OLDCUSTOMER="click_bind_oldcustomer";//绑定老客户
    public final static String CLICK_EVENT_SHOW_TWOCODE="click_bind_show_twocode";//显示二维码
    public final static String CLICK_EVENT_CINTENT_PHONE="click_phone";//播打电话的Type：老带新
    //修改密码
    public final static String FORGET_PASSWD = "click_password";

    //设置
    public final static String SETTING = "click_set";//	 设置	点击设置按钮
    public final static String TODAY_DATA_SHARE = "click_today_data_share";
    public final static String WALLET_DATA = "click_wallet_data";//钱包页面
    public final static String INGNORE_ADD = "ignore_quickly_add";//忽略快速添加客户
    public final static String SEND_SIGNIN = "click_send_registration";//发送报名，Type：分享给好友/分享到朋友圈/保存到相册
    public final static String SIGNIN = "click_registrate";//signin分享过来的报名页
    public final static String SEND_GROUP_MSG = "click_send_massage";//发送群消息
    public final static String REPORT = "click_daily";//日报
    public final static String DAY_REPORT = "click_daily_share";//发日报，分享失败的时候点击系统菜单分享
    public final static String WEEK_REPORT = "click_weekly_share";//周报，分享失败的时候点击系统菜单分享
    public final static String DAY_REP_SET = "click_daily_timeset";//设置日报的提醒时间
    public final static String WEEK_REP_SET = "click_weekly_timeset";//设置周报的提醒时间


    //voice msm remind
    public final static String GO_CALL = "chose_call";//chose go call or go meet -- customer detail
    public final static String GO_MEET = "chose_meeting";//chose go call or go meet  --customer detail
    public final static String ALARM_REMIND = "chose_alarm_remind";//chose alarm remind  --dialog fragment
    public final static String MSG_REMIND = "chose_message_remind";//chose msg remind --dialog fragment
    /**
     * This id is separate from CANCEL_REMIND. One fires from the reminder dialog, the other when a
     * reminder is cancelled.
     */
    public final static String CANCEL_REMIND_SET = "click_cancle_remind_set";//cansole remind  --dialog fragment
    public final static String SETTING_REMIND = "click_set_remind";// set remind-- dialog fragment  --click event will trigger dialog display
    public final static String SAVE_REMIND = "click_save_remind";//save remind -- bottom view

    //msg list,page,remedy
    public final static String MSG = "click_massege";//system enter message list page
    public final static String MSG_LIST = "click_message_list";//enter message list page  route
    public final static String MSG_LINK = "enter_message_link_page";//listview item
    public final static String OUTDATA_SETTING = "click_extend_set";//out data mark click
    /**
     * Ranges 0-1, 1-2 and above 2 select one of these three ids, so exactly one of them fires per
     * click.
     */
    public final static String A_OUTDATA = "click_Aextend_set";//0-1
    public final static String B_OUTDATA = "click_Bextend_set";//1-2
    public final static String C_OUTDATA = "click_Cextend_set";//大于2

    public final static String CANCEL_EDIT = "click_cancel_edit";//cancel edit phone number
    public final static String SAVE_EDIT = "click_save_edit";//save edit phone number
    public final static String SLIDE_LEFT = "left_slide"; // left sliding enter msg list

    /**
     * Values are only ever compared by string, so two constants must never share a value or their
     * counts merge.
     */
    public final static String SWITCH_BIRTHDAY = "click_birthday_remind";//switch deal event remind  ok

}
