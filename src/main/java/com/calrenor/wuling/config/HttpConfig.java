/*
 * Holds the server base address, the relative endpoint paths that HttpUtil.exec requests are made
 * with, and app key, secret and token fields. The base is fixed once, when the class initializes:
 * the wuling.server system property if set, else the debug or release address by build type, and
 * SERVERURL copies it. CallHelper, for one, posts to MAKE_CALLBACK and ADD_CALL_PHONE_LIVENESS
 * with a custintentAdviserId parameter.
 */
package com.calrenor.wuling.config;

import com.calrenor.wuling.BuildConfig;

/**
 * String constants are inlined where they are used and do not load the class; calling
 * isApkDebugable or reading a non-final field such as HTTPIP or SERVERURL does, and that first use
 * fixes the base address.
 */
public class HttpConfig {
	/**
	 * True only for the exact build type "debug"; "release" or any other type, such as a custom
	 * "staging", gives false and so the release address.
	 */
	public static boolean isApkDebugable() { //根据构建类型判断是否为调试包
		return "debug".equals(BuildConfig.BUILD_TYPE);
	}

	/**
	 * VERSION starts with a slash like the endpoint paths, while DATA, SESSION, TEST and STATUS
	 * are bare words.
	 */
	public static final String VERSION="/version";
	public static final String DATA="data";
	public static final String SESSION="session";
	public static final String TEST="pushMess";
	public static final String STATUS="status";
	/**
	 * Default for a debug build, used only when the wuling.server property is unset.
	 */
	public static final String DEBUGHTTP="http://api.dev.example";
	/**
	 * Default for every other build type, under the same condition.
	 */
	public static final String RELEASEHTTP="https://api.example";
	/**
	 * APPKey, APPSecret and APPTOKEN are not final, so any code may reassign them while the app
	 * runs.
	 */
	public static String APPKey ="YOUR_APP_KEY";
	public static String APPSecret ="YOUR_APP_SECRET";
	public static String APPTOKEN ="";
	/**
	 * The property wins over the build type: with wuling.server set even a debug build uses that
	 * value, and without it a debug build gets DEBUGHTTP.
	 */
	public static String HTTPIP =System.getProperty("wuling.server", isApkDebugable()?DEBUGHTTP:RELEASEHTTP);
	/**
	 * Static fields initialize in the order written, so this copies HTTPIP's value at load;
	 * assigning HTTPIP later leaves SERVERURL unchanged.
	 */
	public static String SERVERURL =HTTPIP;
	//登录
	public static final String LOGIN_CODE="/login/v1/send_login_code";
	public static final String LOGIN_PASSWORD="/login/v1/login_password";
	public static final String LOGIN="/login/v1/login";
	public static final String REGISTER_CODE="/reg/v1/send_reg_code";
	public static final String REGISTER="/reg/v1/register";
	public static final String IF_SET_PASSWORD="/adviser/v1/whether_password";
	public static final String CHECK_PASSWORD="/adviser/v1/before_password";
	public static final String SET_NICK_PASSWORD="/adviser/v1/nick_name_password";
	/**
	 * SET_PASSWORD, CHECK_PASSWORD and IF_SET_PASSWORD sit under /adviser/v1 although they are
	 * grouped with the /login and /reg paths.
	 */
	public static final String SET_PASSWORD="/adviser/v1/password_reset";
	//获取定位城市名字
	public static final String CITY_NAME="/city/v1/city_name_id";
	//获取城市列表
	public static final String CITYLIST="/city/v1/city/list";
	//城市商圈
	public static final String CITY_AREA="/city/v1/city/area";
	//获取城市楼盘
	public static final String CITY_BUILDING_LIST="/project/v1/list_by_city";
    //首页编辑项目提醒
    public static final String CUSTOMER_EDIT_ALERT ="/cust/v1/edit_remind";
    //首页自动补全楼盘名
    public static final String LENOVO_BUILDING ="/project/v1/city_lenovo_list";
	// 首页取消提醒
	public static final String CANCEL_ALERT ="/cust/v1/cancle_remind";
	//个人中心
	public static final String USER_INFO ="/adviser/v1/info";
	public static final String USER_EDIT ="/adviser/v1/edit_base_info";
	public static final String USER_ACTIVE_DATA ="/adviser/v1/person_active";
	public static final String USER_ACTIVE_RULE ="/adviser/v1/active_list";
	public static final String USER_CUSTOMER_DATA ="/adviser/v1/cust_data";
	public static final String UPLOAD_PHOTO_INDEX ="/adviser/v1/edit_head_img";
	/**
	 * Holds the same path as CONFIGURATION, as USER_SETTING_MODIFY does CONFIGURATION_UPDATE, so
	 * each pair names one endpoint.
	 */
	public static final String USER_SETTING_READ ="/workReport/v1/configuration";
	public static final String USER_SETTING_MODIFY ="/workReport/v1/configuration_update";
    //工作报告
    public static final String WORK_REPORT_LIST ="/workReport/v1/list";
    public static final String WORK_REPORT_EDIT ="/workReport/v1/edit";

    public static final String CONFIGURATION ="/workReport/v1/configuration";
    public static final String CONFIGURATION_UPDATE ="/workReport/v1/configuration_update";

	//房产顾问个人名片
    public static final String PERSON_SPACE ="/adviser/v1/person_space";
    //认证
    public static final String REAL_NAME ="/adviser/v1/real_name";
    public static final String CHANGE_SYCEE ="/coinsSycee/v1/coins_to_sycee";
    public static final String WALLET_DATA ="/coinsSycee/v1/wallet";
    public static final String WALLET_DETAIL ="/coinsSycee/v1/coins_sycee_money";
	public static final String APPLY_CASH_LIST ="/coinsSycee/v1/apply_cash_list";
	public static final String APPLY_CASH_RECORD ="/coinsSycee/v1/apply_cash_record";
    //提现、绑卡
    public static final String BIND_CARD ="/bank/v1/bind_card";
    public static final String CARD_LIST ="/bank/v1/card_list";
    public static final String SYCEE_MONEY_STATUS ="/coinsSycee/v1/sycee_money_status";
    public static final String SYEE_TO_MONEY ="/coinsSycee/v1/sycee_to_money";
    //消息列表
    public static final String MESSAGE_LIST ="/message/v1/message_page_list";
    public static final String MSG_NOT_READ_COUNT ="/message/v1/message";
    public static final String TYPE_MSG_NOT_READ_COUNT ="/message/v1/not_read_count";
    public static final String MESSAGE_READ ="/message/v1/read";
    public static final String MESSAGE_READ_ALL ="/message/v1/read_all";
    //我的基本数据分享
    public static final String USER_DATA_SHARE ="share/shareMyData";
    /**
     * Like USER_DATA_SHARE, this path has no leading slash, unlike most here; the same holds for
     * GET_ALL_ALERT and the messageTemplate, store, firm, project, customer, share, user,
     * appRecommend and appStartImg paths.
     */
    public static final String SIGNIN_DATA_SHARE ="share/shareSignIn";
    //签到点评
    public static final String SIGN_IN ="/signIn/v1/save";
    public static final String SIGN_IN_HISTORY ="/signIn/v1/month_sign_in";
    public static final String GET_ALL_ALERT ="customer/myCustomerRemindList";
    public static final String DAY_SIGN_IN_LIST ="/signIn/v1/day_sign_in";
    //版本更新
    public static final String DOWNLOAD_PATCH_FILE_URL=
			"https://patch-store.example/download/apatch/";
	//完善个人信息
	public static String BIND_OLD_CUSTOMER_LIST="/adviser/v1/bind_old_cust_list";
	/**
	 * Like BIND_OLD_CUSTOMER_LIST above, this path is not final and can be reassigned at run time.
	 */
	public static String BIND_OLD_CUSTOMER="/adviser/v1/bind_customer";
	public static final String ADVISER_BIND_BUILDING="/adviser/v1/bind_project";
	public static final String ADVISER_BIND_STATUS="/adviser/v1/binding_project_status";
	//普通客户管理界面
	public static final String PROJECT_LIST ="/cust/v1/concern/list";
	//添加客户
	public static final String CUSTOMER_ADD="/cust/v1/save";
	public static final String CUSTOMER_EDIT="/cust/v1/edit";
	public static final String CUSTOMER_INFO="/cust/v1/info";
	public static final String CONTACT_ADD="/cust/v1/batch_save";
    public static final String UPLOAD_CUSTOMER_PHOTO="/cust/v1/head_image";
    public static final String DAOFANG_CONFIRM="/cust/v1/dao_fang_confirm";
    public static final String SEND_DAOFANG_SMS="/cust/v1/send_dao_fang";
	public static final String ADD_PROJECT="/cust/v1/save_update_concern";
	public static final String RECORD_LIST="/followRecord/v1/list";
	public static final String ADD_RECORD="/followRecord/v1/save";
	//客户列表
    public static final String CUSTOMER_LIST ="/cust/v1/list";
    public static final String CUSTOMER_TIMEOUT ="/cust/v1/time_out_list";
	//搜索联想
	public static final String CUSTOMER_SEARCH_THINK ="/cust/v1/search_lenovo";
    /**
     * Read and update of the same setting, told apart only by the last path segment.
     */
    public static final String CUSTOMER_TIMEOUT_GET_SETTING ="/adviser/v1/switch_out_time_config";
    public static final String CUSTOMER_TIMEOUT_SET_SETTING ="/adviser/v1/switch_out_time_update";
    //短信模板列表get模板列表，delete删除指定模板。add增加模板，stick置顶/取消置顶指定模板 edit编辑指定模板
    public static final String SMS_TEMPLATE_ADD ="messageTemplate/add";
    public static final String SMS_TEMPLATE_DELETE ="messageTemplate/delete";
    public static final String SMS_TEMPLATE_EDIT ="messageTemplate/edit";
    public static final String SMS_TEMPLATE_LIST ="messageTemplate/list";
    public static final String SMS_TEMPLATE_STICK ="messageTemplate/stick";
    public static final String CUSTOMER_FILTER_PARAS="/cust/v1/filter_condition";
    //发送短信记录
    public static final String SEND_SMS_LOG="/adviser/v1/add_send_message";
    //抢客户接口
    public static final String CUSTOMER_ROBGUEST_LIST ="/cust/v1/qiang_ke_list";
    public static final String CUSTOMER_ROBGUEST_QIANG ="/cust/v1/qiang_ke";
    //顾问搜索门店接口
    public static final String LENOVO_STORE="store/lenovoStore";
	//搜索公司
	public static final String LENOVO_FIRM="firm/lenovoFirm";
	//查找楼盘
	public static final String FIND_PROJECT="project/findByName";
	//编辑项目
	public static final String EDIT_PROJECT="customer/editCustomerProject";
	//获取基础数据
	public static final String GET_BASE_DATA="customer/cunstomerBaseData";
    /**
     * Same path as GET_BASE_DATA, so both names reach one endpoint.
     */
    public static final String CUSTOMER_BASE_DATA="customer/cunstomerBaseData";
	//获取分享二维码
	public static final String GET_SHARE_XCODE="/share/v1/generate_static_Xcode";
	public static final String GET_SHARE_URL="/share/v1/open_url";
	public static final String CUSTOMER_DATA_SHARE="share/shareCustomerData";
	//集团切换接口
	public static final String TENANT_LIST="/login/v1/tenant/list";
	public static final String FIND_PASSWORD_CODE="user/sendRestPasswordCode";
	public static final String MODIFY_PASSWD="user/editPassword";
	public static final String RESET="user/restPassword";


    //意见反馈
    public static final String FEEDBACK_ADD="/feedback/v1/add";
    public static final String FEEDBACK_LIST="/feedback/list";
	public static final String GET_RECOMMEND_LIST="appRecommend/list";
	public static final String PHONE_LIST="/cust/v1/phone_list";
	//获取欢迎页图片
	public static final String GET_WELCOME_IMG="appStartImg/list";
	/**
	 * CallHelper.addCallPhoneLiveness posts here with the customer id as custintentAdviserId and
	 * counts status 200 as success.
	 */
	public static final String ADD_CALL_PHONE_LIVENESS="/adviser/v1/add_call_phone";
	/**
	 * CallHelper.makeCallBack(String) posts here with only custintentAdviserId and just logs the
	 * reply.
	 */
	public static final String MAKE_CALLBACK="/tel/v1/rong_yun_call_back";
	
}
