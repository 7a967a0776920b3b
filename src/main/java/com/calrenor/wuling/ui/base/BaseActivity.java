/*
 * Abstract base screen that, on creation, registers itself with ActivityManager, sets the subclass
 * layout and then routes: with no token in HttpUtil or in preferences it opens LoginActivity and
 * finishes, otherwise it may push city selection and then runs the action bar setup, initView and
 * initData in that order. Lifecycle hooks forward to analytics and Bugtags, and each resume
 * rechecks the gesture lock and the disable switch and sends a config broadcast. Shared state
 * lives in SharedPreferences keys such as token, user_city, tags and alias, in HttpUtil's auto
 * token and in the application object. The remaining helpers cover dialogs, the keyboard, avatar
 * loading, JPush alias setup and syncing customer phone numbers into the local contact table on
 * background threads.
 */
package com.calrenor.wuling.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.bugtags.library.Bugtags;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.imagefetcher.ImageFetcher;
import com.calrenor.wuling.imagefetcher.ImageWorker;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ormlite.OrmLiteHelper;
import com.calrenor.wuling.ui.ActivityManager;
import com.calrenor.wuling.ui.gesture.LockActivity;
import com.calrenor.wuling.ui.gesture.LockScreenReceiver;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.ui.login.RegisterActivity;
import com.calrenor.wuling.ui.more.SelectCityActivity;
import com.calrenor.wuling.ui.splash.GuideActivity;
import com.calrenor.wuling.ui.user.ForgetPasswordActivity;
import com.calrenor.wuling.ui.user.SetNicknamePasswordActivity;
import com.calrenor.wuling.ui.user.SetPasswordActivity;
import com.calrenor.wuling.umeng.analytics.FDMAnalyticsUtils;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.WulingManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseActivity extends ActionBarActivity {

	/**
	 * Assigned in onCreate before initActivity runs, because initActivity and isAutoToken read
	 * preferences through it.
	 */
	protected Context mContext;
	/**
	 * Created at the end of onCreate even when initActivity has finished the screen; onResume,
	 * onPause and uMengOnEvent use it without a null check.
	 */
	protected FDMAnalyticsUtils fddAnalytics;
	/**
	 * Public flag read by showDialog to skip showing once onDestroy has run.
	 */
	public boolean isDestroyed = false;
	/**
	 * Nulled by dismisssProgressDialog, so the next showProgressDialog builds a new instance.
	 */
	private ProgressDialog dialog = null;

	/**
	 * Lazily builds one Intent with a fixed action and keeps it in a static field; onResume
	 * broadcasts it each time.
	 */
	static class ConfigIntent {
		public static Intent intent = null;
		private ConfigIntent() {

		}

		public static Intent getIntent() {
			if (intent == null) {
				intent = new Intent("com.calrenor.wulin.start_read_config_listener");
			}
			return intent;
		}
	}	
	
	/**
	 * Resource id handed to setContentView before any routing, so even a screen that is sent to
	 * login inflates its layout first.
	 */
	public abstract int getLayout();
	
	/**
	 * Called from initActivityBar after the action bar is set up, and only when the screen is not
	 * redirected to login.
	 */
	public abstract void initView();

	/**
	 * Called right after initView, so it can rely on views that initView has bound.
	 */
	public abstract void initData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering first lets loginOff's finishAllActivity close this screen too; onDestroy
		// removes it again.
		ActivityManager.newInstance().addActivity(this);
		setContentView(getLayout());

		mContext = this;
		initActivity();
		this.isDestroyed = false;
		if (fddAnalytics == null) {
			fddAnalytics = new FDMAnalyticsUtils(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用super，不保存Fragment状态
	}

	/**
	 * Assumes the theme provides a support action bar, since getSupportActionBar is dereferenced
	 * with no check; the transparent icon keeps the up arrow without a visible logo.
	 */
	private void initActivityBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		initView();
	}

	/**
	 * Example: token stored but HttpUtil empty gives isAutoToken false, so the token is restored;
	 * with user_city 0 the city picker opens with request code 2 and initView and initData still
	 * run beneath it. With no token anywhere, login opens and this screen finishes. Screens on the
	 * skip list are never redirected.
	 */
	private void initActivity() {
		// 过滤掉不需要处理的activity
		boolean isSkip = false;
		if (this instanceof LoginActivity || this instanceof RegisterActivity
				|| this instanceof GuideActivity 
				|| this instanceof ForgetPasswordActivity 
				|| this instanceof SetNicknamePasswordActivity 
				|| this instanceof SelectCityActivity
				|| this instanceof SetPasswordActivity) {
			isSkip = true;
		}
		// Read before isAutoToken runs; only the zero case matters here, and it is ignored when
		// redirecting to login.
		int cityId = SharedPreferenceUtil.getInstance(mContext).getInt(
				"user_city", 0);
		boolean isAutoToken = isAutoToken();
		if (isAutoToken && !isSkip) {// 跳转去登陆界面
			accessLoginActivity();
			finish();
		} else {
			if (!isAutoToken && !isSkip &&  cityId == 0) {
				Intent intent = new Intent(mContext, SelectCityActivity.class);
				// The unBack extra is read by SelectCityActivity itself.
				intent.putExtra("unBack", true);
				startActivityForResult(intent, 2);
			} 
			initActivityBar();
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fddAnalytics.onPageStart(this);
		fddAnalytics.onResume();
		Bugtags.onResume(this);
		// Runs before checkDisableApp, so a locked and disabled app may start LockActivity and
		// then be sent to login in the same resume.
		checkLockResume();
		checkDisableApp();
		sendBroadcast(ConfigIntent.getIntent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		fddAnalytics.onPageEnd(this);
		fddAnalytics.onPause();
		Bugtags.onPause(this);
	}

	@Override
	protected void onStop() {
		// Must follow super.onStop so the receiver sees this screen as stopped.
		super.onStop();
		// The lock delay starts when no screen of the app is left on top (LockScreenReceiver checks)
		sendBroadcast(new Intent(LockScreenReceiver.ACTION_LOCK_TIME).setPackage(getPackageName()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.newInstance().removeActivity(this);
		isDestroyed = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Bugtags sees every touch first; the return value is left to the normal dispatch.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 检查禁用
	 */
	protected boolean checkDisableApp() {
		boolean isDisableApp;
		if (this instanceof LoginActivity) {
			isDisableApp = false;
		} else {
			isDisableApp = WulingManager.isOpen("disable_app");
			if (isDisableApp) {// 此处要退出程序，并且清空所有数据
				loginOff();
			}
		}
		return isDisableApp;
	}

	// 遇到禁用后 要清空数据 并且停止jpush推送
	protected void loginOff() {
		cleanUserInfo();
		HttpUtil.setAutoToken("");
		// An empty alias and empty tag set stop targeted pushes; the null callback means the
		// result is ignored.
		JPushInterface.setAliasAndTags(this, "", new HashSet<String>(), null);
		ActivityManager.newInstance().finishAllActivity();
		startActivity(new Intent(mContext, LoginActivity.class));
		finish();
	}

	/**
	 * Only a stored token arms the lock; while the application reports locked, every resume starts
	 * LockActivity again.
	 */
	protected void checkLockResume() {
		String session = SharedPreferenceUtil.getInstance(mContext).getString(
				"token", "");
		if (!TextUtils.isEmpty(session)) {
			if (getSWApp().isLocked()) {
				Intent intent = new Intent(this, LockActivity.class);
				startActivity(intent);
			}
		}
	}

	public void toShowToast(String msg) {
		AndroidUtils.showToastMsg(this, msg);
	}

	/**
	 * Returns false after showing the toast, so callers can abort a request with one check.
	 */
	public boolean toCheckNetWorkValid() {
		if (!AndroidUtils.isNetworkValid(this)) {
			toShowToast(getString(R.string.network_unavailable));
			return false;
		}
		return true;
	}

	/********************* Dialog *******************************/

	protected void showProgressDialog(String msg) {
		// The same dialog is reused on each call, so dismiss always closes the one showing.
		if (dialog == null)
			dialog = new ProgressDialog(this);
		// The message is updated even when the dialog is already showing.
		dialog.setMessage(msg);
		// The showing check keeps a repeat call from calling show on a dialog that is already up.
		if (!dialog.isShowing())
			dialog.show();
	}

	protected void dismisssProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * The tag is the dialog's class name, so at most one instance per class stays; the old one is
	 * removed in the same transaction that show commits. If the screen is destroyed, nothing is
	 * committed, not even the removal.
	 */
	public void showDialog(Bundle bundle, DialogFragment dialog) {
		// 防止重复点击
		String tag = dialog.getClass().getName();
		Fragment preFragment = getSupportFragmentManager().findFragmentByTag(
				tag);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (preFragment != null) {
			ft.remove(preFragment);
		}

		// Arguments are set before show so the fragment has them when it is created.
		dialog.setArguments(bundle);
		if(!isDestroyed){
			dialog.show(ft, tag);
		}
	}

	/********************* Dialog End *******************************/

	
	/**
	 * 加载网络头像图片
	 */
	public void setImageHeader( String imageUrl, ImageView headImage ,int defaultRes) {
		// The empty check uses the user's stored head image, not imageUrl. A bitmap cached on the
		// user info wins; a bitmap the fetcher returns at once is cached there; otherwise
		// loadImage fills the view, circular, with defaultRes while loading.
		WulingApplication application = (WulingApplication) getApplication();
		if (TextUtils.isEmpty(application.getUserInfo().getHeadImg())) {
			headImage.setImageResource(defaultRes);
		} else {
			if( application.getUserInfo().getHeadBp() != null ){
				headImage.setImageBitmap(application.getUserInfo().getHeadBp());
			} else{
				ImageFetcher imgFetcher = new ImageFetcher(mContext, 100);
				Bitmap headBitmap = imgFetcher.getImageBitmap(imageUrl);
				if (headBitmap != null) {
					headImage.setImageBitmap(headBitmap);
					application.getUserInfo().setHeadBp(headBitmap);
				} else {
					imgFetcher.setImageShape(ImageWorker.ImageShape.Circle);
					imgFetcher.setLoadingImage(defaultRes);
					imgFetcher.loadImage(imageUrl, headImage);
				}
			}
		}
	}

	
	/**
	 * Cast assumes the manifest application class is WulingApplication.
	 */
	public WulingApplication getSWApp() {
		return (WulingApplication) getApplication();
	}

	/*******************
	 * 库存相关操作方法
	 ***************************************/

	/**
	 * 联系人操作
	 ***********************************/
	public void getCustomerPhoneList() {
		// Sent with no parameters; the reply is handled by phonelistListener.
		Map<String, String> paramMap = ObjectUtil.newHashMap();
		HttpUtil.exec("/cust/v1/phone_list", paramMap, phonelistListener);
	}

	/**
	 * Only status 200 is handled; the data field is parsed into beans and saved on a new thread
	 * per reply.
	 */
	private RequestListener phonelistListener = new RequestListener() {
		@Override
		public void requestCallback(RequestResultBean resultInfo) {
			if (resultInfo.getStatus() == 200) {
				String data = resultInfo.getJsonObj().getString("data");
				List<CustomerPhoneBean> array = JSON.parseArray(data,
						CustomerPhoneBean.class);
				new Thread(new MySavePhone(array,
						DAOHelper.getCustomerPhoneDao(mContext),
						DAOHelper.getContactDao(mContext))).start();
			}

		}
	};

	/**
	 * 获取库存数据
	 */
	protected List<ContactBean> getContacts() {
		// The table is ensured first so queryForAll does not fail on a fresh database.
		RuntimeExceptionDao<ContactBean, Integer> contactDao = DAOHelper
				.getContactDao(mContext);
		createOrUpdateTable(ContactBean.class);
		List<ContactBean> array = contactDao.queryForAll();
		return array;
	}

	/**
	 * 获取系统通讯录总数
	 */
	public int getSystemContactsNumber() {
		// A null cursor counts as zero; otherwise the count is taken before closing. Rows are
		// phone entries, so a contact with two numbers counts twice.
		Cursor cursor = findAllPhoneContacts();
		if (cursor == null) {// 如果游标对象为空
			return 0;
		} else {
			int num = cursor.getCount();// 获取通讯录总数
			cursor.close();// 关闭游标，游标不用时，一定要关闭，否则耗费系统资源
			return num;
		}
	}

	/**
	 * matches needs the whole string to match, so only one ASCII letter passes: "b" stays "b",
	 * while "ab" or a digit become "#".
	 */
	private String getIndexKey(String sortKey) {
		String reg = "[a-zA-Z]";
		boolean isCract = sortKey.matches(reg);
		if(!isCract){
			return "#";
		}
		return sortKey;
	}

	/**
	 * 获取手机通讯录中的联系人，此函数应该在子线程中运行
	 */
	private Cursor findAllPhoneContacts() {
		// All phone rows, sorted by sort_key with localized collation.
		return getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, "sort_key COLLATE LOCALIZED ASC ");
	}

	/**
	 * 更新联系人
	 */
	private class MySavePhone implements Runnable {
		List<CustomerPhoneBean> array;
		RuntimeExceptionDao<CustomerPhoneBean, Integer> customerPhoneDao;
		RuntimeExceptionDao<ContactBean, Integer> contactDao;

		public MySavePhone() {

		}

		public MySavePhone(List<CustomerPhoneBean> array,
				RuntimeExceptionDao<CustomerPhoneBean, Integer> customerPhoneDao,
				RuntimeExceptionDao<ContactBean, Integer> contactDao) {
			this.array = array;
			this.customerPhoneDao = customerPhoneDao;
			this.contactDao = contactDao;
		}

		@Override
		public void run() {
			createOrUpdateTable(CustomerPhoneBean.class);
			/**
			 * 如果联系人已经存在 1.清空库存已存在添加的 2.库存数据已经存在添加标识
			 */
			try {
				// The ordering does not change the result, since every returned contact gets the
				// same update.
				QueryBuilder<ContactBean, Integer> queryBuilder =  contactDao.queryBuilder();
				queryBuilder.orderBy("c_letter", true).where().eq("c_add", true);
				List<ContactBean> addLists = queryBuilder.query();
				updatesContact(addLists, contactDao, false);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			// Example: " 12-34 56 " is trimmed, then spaces and hyphens are removed, giving
			// "123456"; a number blank after trim is skipped.
			for (int a = 0; a < array.size(); a++) {
				CustomerPhoneBean bean = array.get(a);

				String change = bean.getCustPhone().trim();
				if (change.length() != 0) {
					change = change.replaceAll(" ", "");
					change = change.replaceAll("-", "");
				} else {
					continue;
				}

				// Failures are swallowed per number so one bad row does not stop the rest of the
				// list.
				try {
					
					List<ContactBean> bean2  = contactDao.queryForEq("c_phone", change);
					updatesContact(bean2, contactDao, true);
					bean.setCustPhone(change);
					// createIfNotExists checks by the bean's id, not by phone.
					customerPhoneDao.createIfNotExists(bean);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 更新联系人数据 并把数据更新为已经存在
	 * 
	 */
	private void updatesContact(List<ContactBean> array,
			RuntimeExceptionDao<ContactBean, Integer> contactDao, boolean isAdd) {
		ContactBean bean;
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				bean = array.get(i);
				bean.setAdd(isAdd);
				contactDao.update(bean);
			}
		}
	}

	/**
	 * The constructor fetches both DAOs on the calling thread; run must be given a thread by the
	 * caller. Both phone strings must be non-null, since run calls replaceAll on them.
	 */
	public class MyAddOrUpdateCustomerThread implements Runnable {
		String phone;
		String old;
		RuntimeExceptionDao<ContactBean, Integer> contactDao;
		RuntimeExceptionDao<CustomerPhoneBean, Integer> customerPhoneDao;

		public MyAddOrUpdateCustomerThread(String update, String old) {
			this.phone = update;
			this.old = old;
			contactDao = DAOHelper.getContactDao(mContext);
			customerPhoneDao = DAOHelper.getCustomerPhoneDao(mContext);
		}

		@Override
		public void run() {
			// Both numbers are normalized the same way as in MySavePhone so equality checks below
			// compare like with like.
			this.phone = this.phone.replaceAll(" ", "");
			this.phone = this.phone.replaceAll("-", "");
			this.old = this.old.replaceAll(" ", "");
			this.old = this.old.replaceAll("-", "");

			/**
			 * 如果联系人已经存在 1.清空库存已存在添加的 2.库存数据已经存在添加标识
			 */
			List<ContactBean> beans  = contactDao.queryForEq("c_phone", this.phone);
			updatesContact(beans,contactDao,true);
			/**
			 * 添加或者编辑客户 先删除原来的 再创建新的
			 */			
			List<CustomerPhoneBean> phones = customerPhoneDao.queryForEq("c_phone", this.phone);
			// A customer row is created only when none has this phone, so repeated calls add no
			// duplicates.
			if(phones.size() ==0){
				CustomerPhoneBean bean = new CustomerPhoneBean();
				bean.setCustPhone(this.phone);
				customerPhoneDao.create(bean);
			}
			
			/**
			 * 如果该条记录是编辑 需要删除原来的数据 
			 * 
			 */
			if (!TextUtils.isEmpty(this.old) && !this.old.equals(this.phone)) {
				List<ContactBean> olds  = contactDao.queryForEq("c_phone", this.old);
				updatesContact(olds,contactDao,false);
				List<CustomerPhoneBean> oldPhones = customerPhoneDao.queryForEq("c_phone", this.old);
				if (oldPhones.size() > 0) {
					customerPhoneDao.delete(oldPhones);
				}
			}
		}
	}

	/******************* 联系人操作end *****************************/
	
	
	/********************
	 * 基本操作相关方法
	 *******************************************/
	/**
	 * 每天第一次时记录日期并设置is_first标识
	 */
	protected void setFirtTimeOfDay() {
		// Dates use the default time zone; the first call on a new day sets is_first true, and
		// nothing here sets it back to false.
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(date);
		String saveTime = SharedPreferenceUtil.getInstance(mContext)
				.getString("first_time", "");
		if (!time.equals(saveTime)) {
			SharedPreferenceUtil.getInstance(mContext).setString("first_time",
					time);
			SharedPreferenceUtil.getInstance(mContext).setBoolean("is_first",
					true);
		}
		
	}

	/**
	 * 设置jpush的别名在设备上
	 * 
	 * @param data
	 */
	protected void setJpushAlias(DataBean data) {
		// Needs a bean with a non-empty id. Example: stored tags "3,0,7" give the set {3, 7},
		// since "0" entries are dropped before filterValidTags.
		if (data != null) {
			if (!TextUtils.isEmpty(data.getId())) {
				String tag = SharedPreferenceUtil.getInstance(mContext)
						.getString("tags", "");
				String alias = SharedPreferenceUtil.getInstance(mContext)
						.getString("alias", "");
				Log.i("xyl", "Jpush TAG为:" + tag);
				Log.i("xyl", "Jpush alias为:" + alias);
				Set<String> tagSet = new HashSet<String>();
				if (tag != null) {
					String[] tags = tag.split(",");
					for (int i = 0; i < tags.length; i++) {
						if (!"0".equals(tags[i])) {
							tagSet.add(tags[i]);
						}
					}
				}
				Set<String> newTags = JPushInterface.filterValidTags(tagSet);
				JPushInterface.setAliasAndTags(this, alias, newTags,
						aliasCallBack);
			}
		}
	}

	/**
	 * All result codes fall into the empty default branch, so failures are not retried.
	 */
	private TagAliasCallback aliasCallBack = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			default:
				break;
			}

		}
	};

	// 检查表是否存在 不存在新建表
	protected void createOrUpdateTable(Class tableClass) {
		try {
			RuntimeExceptionDao<?, Integer> dao = OrmLiteHelper.getInstance(
					mContext).getRuntimeExceptionDao(tableClass);
			dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			ConnectionSource connectionSource = OrmLiteHelper.getInstance(
					mContext).getConnectionSource();
			try {
				TableUtils.createTableIfNotExists(connectionSource, tableClass);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 是否自动登录
	 */
	private boolean isAutoToken() {

		if (this instanceof LoginActivity) {
			return false;
		}
		boolean isAuto = false;

		String token = SharedPreferenceUtil.getInstance(mContext).getString(
				"token", "");
		if (!TextUtils.isEmpty(token)) {
			// Set whenever a stored token exists, even if HttpUtil already holds one.
			HttpConfig.APPTOKEN = token;
		}

		String currentToken = HttpUtil.getAutoToken();
		if (TextUtils.isEmpty(currentToken)) {
			if (!TextUtils.isEmpty(token)) {
				HttpUtil.setAutoToken(token);
				getCustomerPhoneList();
				DataBean bean = readUserInfo();
				setJpushAlias(bean);
			} else {
				isAuto = true;
			}
		}
		return isAuto;
	}

	private void accessLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户信息存放到缓存
	 * 
	 * @param bean
	 */
	protected void saveUserInfo(DataBean bean) {
		SharedPreferenceUtil.getInstance(mContext).setString("user_id",
				bean.getId());
		SharedPreferenceUtil.getInstance(mContext).setString("token",
				bean.getToken());
		SharedPreferenceUtil.getInstance(mContext).setString("user_phone",
				bean.getPhone());
		if (bean.getCityId() != 0) {
			SharedPreferenceUtil.getInstance(mContext).setInt("user_city",
					bean.getCityId());
			SharedPreferenceUtil.getInstance(mContext).setString("city",
					bean.getCityName());
		}
		SharedPreferenceUtil.getInstance(mContext).setString("tags",
				bean.getTags());
		SharedPreferenceUtil.getInstance(mContext).setString("alias",
				bean.getAlias());
		SharedPreferenceUtil.getInstance(mContext).setLong("building_id",
				bean.getProjectId());
		SharedPreferenceUtil.getInstance(mContext).setString("building",
				bean.getProjectName());
		
	}

	/**
	 * Reads only token, id, phone and city; empty or zero values leave the bean's own defaults in
	 * place.
	 */
	protected DataBean readUserInfo() {
		DataBean bean = new DataBean();

		String token = SharedPreferenceUtil.getInstance(mContext).getString(
				"token", "");
		String id = SharedPreferenceUtil.getInstance(mContext).getString(
				"user_id", "");
		String phone = SharedPreferenceUtil.getInstance(mContext).getString(
				"user_phone", "");
		int cityId = SharedPreferenceUtil.getInstance(mContext).getInt(
				"user_city", 0);

		if (!TextUtils.isEmpty(token)) {
			bean.setToken(token);
		}
		if (!TextUtils.isEmpty(id)) {
			bean.setId(id);
		}
		if (!TextUtils.isEmpty(phone)) {
			bean.setPhone(phone);
		}
		if (cityId != 0) {
			bean.setCityId(cityId);
		}
		return bean;
	}

	/**
	 * 显示输入法
	 * 
	 * @param editText
	 */
	protected void showInputMethod(View editText) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 关闭输入法
	 */
	protected void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus; the call is skipped then.
		View focus = getCurrentFocus();
		if (focus != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 友盟统计事件
	 * 
	 * @param eventId
	 */
	protected void uMengOnEvent(String eventId) {
		// Valid only after onCreate has created fddAnalytics.
		fddAnalytics.onEvent(eventId);
	}

	/**
	 * 退出清除数据
	 * 
	 */
	protected void cleanUserInfo() {
		// The empty bean overwrites the saved profile keys, then the token is set to "" explicitly
		// so isAutoToken finds none whatever the bean holds.
		saveUserInfo(new DataBean());
		SharedPreferenceUtil.getInstance(mContext).setBoolean("is_sync_alerts",
				false);
		SharedPreferenceUtil.getInstance(mContext).setString("token", "");
		SharedPreferenceUtil.getInstance(mContext).setBoolean("gesture_key",
				false);
		SharedPreferenceUtil.getInstance(mContext).setString(
				"gesture_pattern_key", "");
		// Unlocking here stops checkLockResume from opening LockActivity after logout.
		getSWApp().setLocked(false);

		/**
		 * 清空库存表数据
		 */
		DAOHelper.getCustomerPhoneDao(mContext).delete(
				DAOHelper.getCustomerPhoneDao(mContext).queryForAll());

	}


}
