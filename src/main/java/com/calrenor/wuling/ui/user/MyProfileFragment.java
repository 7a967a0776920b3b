/*
 * Shows the signed-in adviser's profile: photo, name, project binding status, two balances,
 * today's counts and a four-slice liveness pie chart. initData starts three separate requests
 * (user info, personal space stats, share link), and each callback fills its own field (userInfo,
 * userSpace, shareUrl) and then the views. onResume asks for the unread message count and writes
 * it back to the host MainActivity, which redraws the options menu. A new avatar goes from the
 * picker dialog to the camera or gallery, then through CropImageActivity, is decoded and rounded
 * here, and is finally uploaded. An "isrefresh" broadcast re-fetches user info for as long as the
 * fragment is attached.
 */
package com.calrenor.wuling.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.internal.view.SupportMenuItem;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.MessageTypeCountBean;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.bean.UserSpace;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.guide.UserInfoGuide;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.http.uploadfile.RequestInterface;
import com.calrenor.wuling.http.uploadfile.RequestResultInfo;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.ui.base.BottomActivity;
import com.calrenor.wuling.ui.message.MessageManagerActivity;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.StringUtils;
import com.calrenor.wuling.widget.CustomerPieChart;
import com.calrenor.wuling.widget.CustomerPieChartEx;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes 1, 2, 3, 5, 6 and 7 route results in onActivityResult; code 2 (message page)
	 * has no case there, so that page's result is ignored.
	 */
	private static final int REQUESTCODE_FOR_EDIT_USERINFO = 1;
	
	private static final int FLAG_MESSAGE_REQUEST_CODE=2;
	
	private static final int REQUESTCODE_FOR_EDIT_WALLETINFO = 3;

	public static final String IMAGE_PATH = "wuling";

	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	// 创建一个以当前时间为名称的文件
	private static String localTempImageFileName = "";

	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * Camera photos go to external storage root / wuling / images/photo, created on demand in
	 * doGoToPhone.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/photo");

	private ImageView userPhoto;
	private TextView userName;
	private TextView userStore;
	private TextView todayView;
	private TextView xinzengView;
	private TextView daikanView;
	private TextView yuyueView;
	private TextView qianyueView;
	private TextView tongqianView;
	private TextView yuanbaoView;
	private TextView projectName;
	private View userInfoLay;
	private View walletInfoLay;
	private CustomerPieChartEx chartView;
	private View shareView;

	private MainActivity activity;
	private String shareUrl;

	/**
	 * Four colours in the same order as the four pie entries and labels: calls, messages, new
	 * customers, sign-in; adding a slice needs a colour here too.
	 */
	private static final int[] LEGEND_COLOR = { Color.parseColor("#e5704f"),
			Color.parseColor("#f8db6e"), Color.parseColor("#46bacf"),
			Color.parseColor("#80c21b") };

	// 用户个人信息
	private UserInfo userInfo = null;
	private UserSpace userSpace = null;
	private Bitmap bitmap;

	private boolean isRefresh = false;

	/**
	 * Created and registered in onAttach, unregistered in onDetach, so refreshes arrive only while
	 * attached.
	 */
	private IsRefreshReceiver refreshReceiver;

	/**
	 * Rounded copy of the cropped photo; shown in userPhoto and stored into userInfo once the
	 * upload succeeds.
	 */
	private Bitmap circleBimap;

	/**
	 * Given to a BottomActivity host for its title icons; icon_1 and icon_2 open the same pages as
	 * options menu items 1 and 2.
	 */
	private BottomActivity.TitleClickAction titleClickAction = new BottomActivity.TitleClickAction() {

		@Override
		public void onClickAction(android.view.View view) {
			switch (view.getId()) {
			case R.id.icon_1:
				toMessagePage();
				break;
			case R.id.icon_2:
				toShowWorkReportPage();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_myprofile;
	}

	/**
	 * The title action is set only for a BottomActivity host, but the cast to MainActivity is
	 * unconditional, so any other host throws ClassCastException here.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		if (activity instanceof BottomActivity) {
			((BottomActivity) activity).setOnClickAction(titleClickAction);
		}

		this.activity = (MainActivity) activity;
		refreshReceiver = new IsRefreshReceiver();
		IntentFilter filter = new IntentFilter("isrefresh");
		// Each broadcast with action "isrefresh" makes IsRefreshReceiver re-run queryUserInfo.
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void initView(View view) {
		userPhoto = (ImageView) view.findViewById(R.id.user_photo);
		userName = (TextView) view.findViewById(R.id.user_name);
		userStore = (TextView) view.findViewById(R.id.user_info_projectName);
		userInfoLay = view.findViewById(R.id.info_lay);
		todayView = (TextView) view.findViewById(R.id.today);
		xinzengView = (TextView) view.findViewById(R.id.xinzeng);
		daikanView = (TextView) view.findViewById(R.id.daikan);
		yuyueView = (TextView) view.findViewById(R.id.yuyue);
		qianyueView = (TextView) view.findViewById(R.id.qianyue);
		view.findViewById(R.id.edit_user_lay).setOnClickListener(this);

		walletInfoLay = view.findViewById(R.id.wallet_lay);
		walletInfoLay.setOnClickListener(this);
		tongqianView = (TextView) view.findViewById(R.id.tongqian);
		yuanbaoView = (TextView) view.findViewById(R.id.yuanbao);
		// Same view id as userStore, so both fields point to one TextView; the status text written
		// in queryUserInfo replaces the plain project name written by updateUserInfo.
		projectName = (TextView) view.findViewById(R.id.user_info_projectName);
		shareView = view.findViewById(R.id.share);
		chartView = (CustomerPieChartEx) view.findViewById(R.id.chart);

		userPhoto.setOnClickListener(this);
		userInfoLay.setOnClickListener(this);
		shareView.setOnClickListener(this);

		chartView.setOnClickListener(this);
		// A tap is a down and an up less than 10 px apart on both axes: down at (100,200) and up
		// at (105,209) opens the liveness page, while up at (100,212) does nothing. Returning true
		// consumes every event, so the chart's own touch handling does not run.
		CustomerPieChart chart = chartView.getChartView();
		// 按下与抬起位置相近时视为点击，进入活跃度页面
		chart.setOnTouchListener(new View.OnTouchListener() {

			// Down position kept per listener between ACTION_DOWN and ACTION_UP.
			int x = 0;
			int y = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = (int) event.getX();
					y = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int y2 = (int) event.getY();
					int x2 = (int) event.getX();
					boolean isEffectLayout = (Math.abs(y2 - y) < 10) && (Math.abs(x2 - x) < 10) ? true
							: false;
					if (isEffectLayout) {
						toUserLivenessPage();
					}
				}
				return true;
			}
		});

	}

	@Override
	protected void initData() {
		// Each of the three requests writes only its own field, so one failing leaves the other
		// sections filled.
		queryUserInfo(isRefresh);
		queryUserSpaceInfo();
		getShareUrl();
	}

	/**
	 * 获取个人信息
	 */
	private void queryUserInfo(boolean ifRefresh) {
		// When the network check fails, nothing is sent and the views keep their current text.
		if (toCheckNetWorkValid()) {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			HttpUtil.exec("/adviser/v1/info", paramMap, new RequestListener() {

				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					// Only status 200 is parsed; its "data" string becomes userInfo, and any other
					// status shows the server message as a toast.
					if (resultInfo.getStatus() == 200) {
						userInfo = JSON.parseObject(resultInfo.getJsonObj()
								.getString("data"), UserInfo.class);
						updateUserInfo();
						// Status 1 adds a pending-review suffix, 2 shows the bare project name and
						// 3 adds a review-failed suffix; any other value, or an empty project
						// name, leaves the text as it was.
						int status = TextUtils.isEmpty(userInfo.getProjectName()) ? 0
								: Integer.valueOf(userInfo.getStatus());
						String projectName = userInfo.getProjectName();
						if (status == 1) {
							MyProfileFragment.this.projectName
									.setText(projectName + " 审核中");
						} else if (status == 2) {
							MyProfileFragment.this.projectName
									.setText(projectName);
						} else if (status == 3) {
							MyProfileFragment.this.projectName
									.setText(projectName + " 审核失败");
						}
					} else {
						toShowToast(resultInfo.getMsg());
					}
				}
			});
		}
	}

	/**
	 * 获取用户个人战斗力数据
	 */
	private void queryUserSpaceInfo() {
		if (toCheckNetWorkValid()) {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			HttpUtil.exec("/adviser/v1/person_space", paramMap,
					new RequestListener() {

						@Override
						public void requestCallback(RequestResultBean resultInfo) {
							// If parsing throws, userSpace keeps its previous value, so
							// updateUserSpace either redraws the old data or, when none was ever
							// loaded, does nothing.
							if (resultInfo.getStatus() == 200) {
								LogUtil.i("xyl", resultInfo.getJsonObj()
										.toString());
								try {

									userSpace = JSON.parseObject(resultInfo
											.getJsonObj().getString("data"),
											UserSpace.class);
								} catch (Exception e) {
									toShowToast("数据解析错误");
								}
								updateUserSpace();
							} else {
								toShowToast(resultInfo.getMsg());
							}
						}
					});
		}
	}

	/**
	 * Needs userSpace loaded; with null it leaves every view and the chart unchanged.
	 */
	protected void updateUserSpace() {
		if (userSpace != null) {
			todayView.setText(userSpace.getTodayDate());
			// Prefixing an empty string turns each count into text, so the call goes to
			// setText(CharSequence) and not to an overload that reads an int as a string resource
			// id.
			xinzengView.setText("" + userSpace.getCustomerNum());
			daikanView.setText("" + userSpace.getQiangkeNum());
			yuyueView.setText("" + userSpace.getDaofangNum());
			qianyueView.setText("" + userSpace.getRengouNum());
			
			setChartData();
			// The guide dialog is shown after each successful load, but only while isDestroyed is
			// false, because showing a fragment on a destroyed host's child manager fails.
			UserInfoGuide uiGuide = new UserInfoGuide();
			if (!isDestroyed)
				uiGuide.show(getChildFragmentManager(), "user info");
		}

	}

	/**
	 * Also publishes userInfo to WulingApplication so other screens read the latest copy; with
	 * userInfo null nothing changes.
	 */
	protected void updateUserInfo() {
		if (userInfo != null) {
			WulingApplication app = getSWApp();
			if (app != null) {
				WulingApplication.setUserInfo(userInfo);
			}

			updatePhoto(userInfo.getHeadImg());

			// Display name falls back in order: real name, then nickname, then phone; for example
			// a blank name and a nickname of "Lee" shows "Lee".
			if (StringUtils.isBlank(userInfo.getName())) {
				if (StringUtils.isBlank(userInfo.getNickName())) {
					userName.setText(userInfo.getPhone());
				} else {
					userName.setText(userInfo.getNickName());
				}
			} else {
				userName.setText(userInfo.getName());
			}

			// With no project name a fixed placeholder is shown; queryUserInfo then leaves it,
			// since an empty name forces status 0.
			if (!TextUtils.isEmpty(userInfo.getProjectName())) {
				userStore.setText(userInfo.getProjectName());
			} else {
				userStore.setText("未绑定楼盘");
			}

			tongqianView.setText(userInfo.getStraw() + "");
			yuanbaoView.setText(userInfo.getGrain() + "");
		}
	}

	/**
	 * Only called from updateUserSpace after its null check, so userSpace is never null here. The
	 * centre text joins the liveness score and the defeat percentage with fixed fragments.
	 */
	private void setChartData() {
		chartView.setData((PieData) generateDataPie());
		chartView.setCenterText(userSpace.getLiveness(), "分\n今日击败了",
				userSpace.getDefeat(), "%", "\n的置业顾问");

		Legend l = chartView.getLegend();

		if (l != null) {
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			l.setForm(Legend.LegendForm.CIRCLE);
			l.setFormToTextSpace(6f);
			l.setTextSize(14f);
			l.setFormSize(14f);
			l.setYEntrySpace(mContext.getResources().getDimensionPixelSize(
					R.dimen.legend_y_entry_space));
			l.setOffsetTop(mContext.getResources().getDimensionPixelSize(
					R.dimen.legend_offset_top));
			l.setTextColor("#666666");

			// The 900 ms animation on both axes starts only when the chart returns a legend.
			chartView.animateXY(900, 900);
		}

	}

	/**
	 * All four entries use x index 0; slice i takes its label from getQuarters and its colour from
	 * LEGEND_COLOR at the same position i.
	 */
	private ChartData generateDataPie() {

		ArrayList<Entry> entries = new ArrayList<Entry>();

		entries.add(new Entry(userSpace.getCallPhoneLiveness(), 0));
		entries.add(new Entry(userSpace.getSendMessageLiveness(), 0));
		entries.add(new Entry(userSpace.getCustomerLiveness(), 0));
		entries.add(new Entry(userSpace.getQiandaoLiveness(), 0));

		PieDataSet d = new PieDataSet(entries, "");
		d.setSliceSpace(0);
		d.setColors(LEGEND_COLOR);

		PieData cd = new PieData(getQuarters(), d);
		return cd;
	}

	/**
	 * Label order must stay aligned with the entries in generateDataPie and with LEGEND_COLOR.
	 */
	private ArrayList<String> getQuarters() {
		ArrayList<String> q = new ArrayList<String>();

		q.add("打电话");
		q.add("发短信");
		q.add("新增客户");
		q.add("签到");

		return q;
	}

	/**
	 * Loading is delegated to the host, so mContext must be a BaseActivity; the male header
	 * drawable is the fallback.
	 */
	private void updatePhoto(String headImg) {
		((BaseActivity) mContext).setImageHeader(headImg, userPhoto,
				R.drawable.img_header_male_big);
	}

	/**
	 * Routes clicks from the views registered in initView; ids with no case here, such as the
	 * chart container, fall through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.share:
			showShare();
			break;
		case R.id.user_photo:
			showGetHeaderImage();
			break;
		case R.id.edit_user_lay:
			toEditUserInfo();
			break;
		case R.id.info_lay:
			toCustomerDataPage();
			break;
		case R.id.wallet_lay:
			toWalletPage();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void showShare() {
		uMengOnEvent("click_activity_share");

		StringBuilder contentBuilder = new StringBuilder();
		String[] shareT = mContext.getResources().getStringArray(
				R.array.share_txt);
		int len = shareT.length;
		Random random = new Random();
		contentBuilder.append("谁是卖房小能手，看我击败多少同行!")
				.append(shareT[random.nextInt(len)]).append("\n点击链接，来看看我的活跃度：\n")
				.append(shareUrl).append("\n\n以上内容来自"+getString(R.string.app_name)+"，下载地址：\n")
				.append(getString(R.string.downloadurl));

		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle("["+getString(R.string.app_name)+"分享]"+(userInfo == null ? ""
				: (TextUtils.isEmpty(userInfo.getName()) ? userInfo
						.getNickName() : userInfo.getName())+"的活跃度分享"));
		// text是分享文本
		oks.setText(contentBuilder.toString());
		// The screenshot is taken right away, before the share panel opens, so it shows the
		// profile screen as currently drawn; an empty path means saving failed.
		oks.setImagePath(takeScreenShot(mContext));
		// 分享链接
		oks.setUrl(shareUrl);

		// 启动分享GUI
		oks.setNeedPic(false);
		oks.show(mContext);
	}

	/**
	 * Crops the status bar off the decor view's drawing cache, writes it to a fixed temp.png that
	 * is overwritten each time, and returns its path, or "" on any exception.
	 */
	private String takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the status bar height; with a top of 50 on a 1080x1920
		// display the crop starts at row 50 and is 1080x1870.
		int statusBarHeight = frame.top;

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉标题栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The crop is taken before the cache is destroyed, because getDrawingCache's bitmap
		// belongs to the view.
		view.destroyDrawingCache();

		String path = "";
		String SavePath = "mnt/sdcard/temp/ScreenImages";
		try {

			// 保存文件
			File path1 = new File(SavePath);
			// 文件
			String filepath = SavePath + "/temp.png";
			File file = new File(filepath);
			if (!path1.exists()) {
				path1.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			if (null != fos) {
				try {
					// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
			path = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	private void toMessagePage() {
		uMengOnEvent("click_message_list");
		Intent intent = new Intent(getActivity(), MessageManagerActivity.class);
		startActivityForResult(intent, FLAG_MESSAGE_REQUEST_CODE);
	}

	private void toCustomerDataPage() {
		uMengOnEvent("click_today_data");
		Intent intent = new Intent(getActivity(),
				UserCustomerDataActivity.class);
		startActivity(intent);
	}

	private void toWalletPage() {
		uMengOnEvent("click_wallet_data");
		Intent intent = new Intent(getActivity(), UserWalletActivity.class);
		// authStatus is sent only once userInfo has loaded; on RESULT_OK the wallet page's result
		// re-fetches user info, since the balances come from it.
		if (userInfo != null) {
			intent.putExtra("authStatus", userInfo.getAuthStatus());
		}
		startActivityForResult(intent, REQUESTCODE_FOR_EDIT_WALLETINFO);
	}

	private void toUserLivenessPage() {
		uMengOnEvent("click_today_activity");
		Intent intent = new Intent(getActivity(), UserLivenessActivity.class);
		startActivity(intent);
	}

	private void toShowWorkReportPage() {
		uMengOnEvent("click_daily");
		Intent intent = new Intent(getActivity(), WorkReportActivity.class);
		startActivity(intent);
	}

	/**
	 * 编辑个人信息
	 */
	private void toEditUserInfo() {
		uMengOnEvent("click_personal_data");
		Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
		// Extras are filled only when userInfo has loaded, so the edit page opens empty before the
		// first response; RESULT_OK reloads the profile.
		if (userInfo != null) {
			intent.putExtra("nickName", userInfo.getNickName());
			intent.putExtra("name", userInfo.getName());
			intent.putExtra("phone", userInfo.getPhone());
			intent.putExtra("projectId", userInfo.getProjectId());
			intent.putExtra("projectName", userInfo.getProjectName());

			intent.putExtra("authStatus", userInfo.getAuthStatus());
			intent.putExtra("status", userInfo.getStatus());
		}
		startActivityForResult(intent, REQUESTCODE_FOR_EDIT_USERINFO);
	}
	/**
	 * 获取照片
	 */
	private void showGetHeaderImage() {
		// The dialog uses the child fragment manager; camera leads to doGoToPhone and album to
		// doGoToImg.
		FragmentManager fm = getChildFragmentManager();
		GetImageTypeDialogFragment dialog = GetImageTypeDialogFragment
				.newInstance();
		dialog.setOnItemClickListener(new GetImageTypeDialogFragment.OnActionSheetItemClickListener() {

			@Override
			public void OnActionSheetItemClick(View v) {
				switch (v.getId()) {
				case R.id.btnFromCamera:
					doGoToPhone();
					break;
				case R.id.btnFromAlbum:
					doGoToImg();
					break;
				default:
					break;
				}
			}
		});
		dialog.show(fm, "fragment_getimagetype");
	}

	/**
	 * 选择图片
	 */
	public void doGoToImg() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked item comes back as a URI under FLAG_CHOOSE_IMG and is turned into a file path
		// there.
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	/**
	 * 拍照
	 */
	public void doGoToPhone() {
		// Runs only when external storage is mounted; otherwise the tap does nothing and no
		// message is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				// The name is the current time in milliseconds plus ".png". It is static so the
				// FLAG_CHOOSE_PHONE branch can rebuild the same path after the camera returns.
				localTempImageFileName = String.valueOf((new Date()).getTime())
						+ ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// The camera writes the full image to this file URI, so the result branch reads
				// the file and ignores the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException ex) {
				toShowToast("没有找到相机");
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. Any exception inside is caught and printed, so a bad result
	 * leaves the screen as it was. Photo flow: 5 or 6 opens the crop page, 7 decodes, displays and
	 * uploads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Activity activity = getActivity();
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case REQUESTCODE_FOR_EDIT_USERINFO:
					queryUserInfo(true);
					break;
				case REQUESTCODE_FOR_EDIT_WALLETINFO:
					queryUserInfo(true);
					break;
				case FLAG_CHOOSE_IMG:
					if (data != null) {
						Uri uri = data.getData();
						// A URI with an authority is resolved through the MediaStore DATA column
						// to a file path; one without, such as a file URI, uses its own path.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							Cursor cursor = activity.getContentResolver()
									.query(uri,
											new String[] { MediaStore.Images.Media.DATA },
											null, null, null);
							if (null == cursor) {
								toShowToast("图片没找到");
								return;
							}
							String path;
							try {
								cursor.moveToFirst();
								path = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							} finally {
								cursor.close();
							}
							Intent intent = new Intent(getActivity(),
									CropImageActivity.class);
							intent.putExtra("path", path);
							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						} else {
							Intent intent = new Intent(getActivity(),
									CropImageActivity.class);
							intent.putExtra("path", uri.getPath());
							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						}
					}
					break;
				case FLAG_CHOOSE_PHONE:
					// Rebuilt from the static name set in doGoToPhone; if that name was reset, the
					// crop page gets the bare directory.
					File f = new File(FILE_PIC_SCREENSHOT,
							localTempImageFileName);
					Intent intent = new Intent(getActivity(),
							CropImageActivity.class);
					intent.putExtra("path", f.getAbsolutePath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
					break;
				case FLAG_MODIFY_FINISH:// 通知完成
					// The crop page returns its output file in the "path" extra; the decoded
					// bitmap stays in the field for uploadUserHeader.
					if (data != null) {
						String path = data.getStringExtra("path");
						bitmap = BitmapFactory.decodeFile(path);
						circleBimap = ImageUtils.buildOvalBitmap(bitmap);
						userPhoto.setImageBitmap(circleBimap);
						uploadUserHeader();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends bitmap as the "headImage" part. Here success is code 0, unlike HttpUtil's status 200,
	 * and "data" holds the new image URL, which stays "" if the JSON read throws.
	 */
	private void uploadUserHeader() {
		if (bitmap != null) {
			new RequestInterface().requestServer(mContext,
					"/adviser/v1/edit_head_img",
					null,"headImage",bitmap,
					new RequestInterface.RequestResultListener() {

						@Override
						public void requestCallback(RequestResultInfo result) {
							if (result != null) {
								if (result.getCode() == 0) {
									String url = "";
									try {
										url = result.getJsonObj().getString("data");
									} catch (JSONException e) {
									}
									// userInfo is updated only when it has been loaded already, and
									// it stores both the round bitmap and the new server URL.
									if (userInfo != null) {
										userInfo.setHeadBp(circleBimap);
										userInfo.setHeadImg(url);
										getSWApp();
										WulingApplication.setUserInfo(userInfo);
									}
									toShowToast("头像添加成功");
								} else {
									toShowToast(result.getMessage());
								}
							}

						}
					});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int iconRes;
		// The icon reflects the host's unread flag; queryMessageCount updates that flag and
		// invalidates the menu, which rebuilds it here.
		if (activity.hasNoReadMsg) {
			iconRes = R.drawable.img_menu_sms_msg;
		} else {
			iconRes = R.drawable.img_menu_sms;
		}
		// Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
		SupportMenuItem item = (SupportMenuItem) menu.add(0, 1, 0, "消息")
				.setIcon(iconRes);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		SupportMenuItem item1 = (SupportMenuItem) menu.add(0, 2, 0, "工作报告")
				.setIcon(R.drawable.ic_userinfo_report);
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super runs first, and its result is returned whatever the switch does.
		boolean flag = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			toMessagePage();
			break;
		case 2:
			toShowWorkReportPage();
			break;
		}
		return flag;
	}
	
	/**
	 * 通过tags和alias查询当前用户未读取消息的数量
	 * 此方法用于设置msg_tip是否是由红点
	 */
	
	private void queryMessageCount() {
		// Tags and alias come from preferences (default ""). noRead is summed over all message
		// types, so counts of 2, 0 and 3 give 5 and set hasNoReadMsg true, while all zeros set it
		// false. mContext must be a MainActivity.
		if (toCheckNetWorkValid()) {

			String usertags = SharedPreferenceUtil.getInstance(mContext)
					.getString("tags", "");
			String useralias = SharedPreferenceUtil.getInstance(mContext)
					.getString("alias", "");

			Map<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("flag", "false");
			paramMap.put("tags", usertags);
			paramMap.put("alias", useralias);
			HttpUtil.exec("/message/v1/message", paramMap,
					new RequestListener() {
						@Override
						public void requestCallback(RequestResultBean resultInfo) {
							if (resultInfo.getStatus() == 200) {
								int count = 0;
								List<MessageTypeCountBean> msgcountArray = JSONArray
										.parseArray(resultInfo.getJsonObj()
												.getString("data"),
												MessageTypeCountBean.class);

								for (int mi = 0; mi < msgcountArray.size(); mi++) {
									count += msgcountArray.get(mi).getNoRead();
								}
								if (count > 0) {
									((MainActivity) mContext).hasNoReadMsg = true;
								} else {
									((MainActivity) mContext).hasNoReadMsg = false;
								}
								((MainActivity) mContext).refreshMsgTip();
								// Invalidating makes onCreateOptionsMenu pick the icon again with
								// the new flag.
								mContext.supportInvalidateOptionsMenu();
							}
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so messages read on another page are reflected when returning
		// here.
		queryMessageCount();
	}

	/**
	 * Builds the link from the server base URL and the returned xcode; a failed request leaves
	 * shareUrl as it was.
	 */
	private void getShareUrl() {
		if (toCheckNetWorkValid()) {
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("flag", "2");
			HttpUtil.exec("/share/v1/generate_static_Xcode", paramMap, new RequestListener() {

				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if (resultInfo.getStatus() == 200) {
						String xcode = resultInfo.getJsonObj().getString("data");
						shareUrl = HttpConfig.SERVERURL + "/share/v1/open_url?xcode="
								+ xcode;
					}

				}
			});
		}
	}

	/**
	 * Non-static inner class, so it can call queryUserInfo on the fragment that registered it.
	 */
	private class IsRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("重新刷新数据");

			queryUserInfo(isRefresh);
		}
	}

}
