/*
 * Lists the exported customer spreadsheets kept under the current user's export directory and lets
 * the user share or delete them. initData scans that directory tree into the list field, sorts it
 * and hands it to ExportAdapter, or installs a built empty view. A State value shared by the
 * activity and the adapter switches rows between normal mode and edit mode. In normal mode rows
 * slide open to reveal a delete control and show a share button. In edit mode rows show
 * checkboxes, the menu item toggles select-all and a bottom bar offers batch delete or cancel.
 * Sharing sends the file through an explicit ACTION_SEND intent to a component found by
 * checkAppExist, which initView runs first.
 */
package com.calrenor.wuling.ui.more;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.bean.DataBean;
import com.calrenor.wuling.bean.DialogBean;
import com.calrenor.wuling.bean.ExportBean;
import com.calrenor.wuling.dialog.CommonDialog;
import com.calrenor.wuling.dialog.OnCustomerDialogListener;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.FileUtil;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.widget.dialog.ShareDialog;
import com.calrenor.wuling.widget.slidelist.ExportSlideView;
import com.calrenor.wuling.widget.slidelist.PullToRefreshSlideListView;
import com.calrenor.wuling.widget.slidelist.SlideView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the slide listener for every row view, so it can keep at most one row tracked as open at
 * a time.
 */
public class ExportListActivity extends BaseActivity implements ExportSlideView.OnSlideListener {
	private PullToRefreshSlideListView expandListview;
	private ExportAdapter adapter;
	/**
	 * Read by the adapter on every getView, so any change must be followed by a refresh or
	 * notifyDataSetChanged to reach rows already on screen.
	 */
	private State state = State.NORMAL;
	private TextView cancelView, deleteView;
	private View bottomLay;
	/**
	 * True only while every row is checked; the row checkbox listener keeps it in step, and the
	 * select-all menu branch flips it.
	 */
	private boolean isSelectAll = false;
	private List<ExportBean> list = new ArrayList<ExportBean>();
	/**
	 * Count of checked rows shown in the delete button label; it is recounted from the items on
	 * each checkbox change rather than adjusted by one.
	 */
	private int selected = 0;
	/**
	 * The row that last reported a slide, which onSlide shrinks when a different row starts
	 * sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private boolean isInstalledWeixin = false;
	private boolean isInstalledEmail = false;
	/**
	 * Filled in pairs of package name then activity class name; exportByType uses only the first
	 * pair, so further matches are kept but ignored.
	 */
	private List<String> emailList = new ArrayList<String>();
	/**
	 * Reused for each matching file in getFiles; every file gets a new ExportBean, and list holds
	 * the reference.
	 */
	private ExportBean bean = null;

	@Override
	public int getLayout() {
		return R.layout.customer_export_layout;
	}

	@Override
	public void initView() {
		// Must run before any share dialog opens, because showCustomerShare reads the two install
		// flags and exportByType reads emailList.
		checkAppExist();
		setActionBarTitle();
		deleteView = (TextView) findViewById(R.id.export_delete);
		bottomLay = findViewById(R.id.export_bottom_lay);
		// Hidden until the export menu item switches to edit mode.
		bottomLay.setVisibility(View.GONE);
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAction();
			}
		});
		cancelView = (TextView) findViewById(R.id.export_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelAction();
			}
		});
		adapter = new ExportAdapter(mContext);
		expandListview = (PullToRefreshSlideListView) findViewById(R.id.expand_list);
		expandListview.setAdapter(adapter);
		expandListview.setMode(PullToRefreshBase.Mode.DISABLED); // 设置listview滑动式，这里选择不允许拉动
	}

	/**
	 * Builds the empty-state view in code and attaches it to the list; it is called when loading
	 * finds no files and after a delete empties the list.
	 */
	private void setEmptyList() {
		
		LinearLayout lay = new LinearLayout(mContext);
		lay.setGravity(Gravity.CENTER);
		lay.setOrientation(LinearLayout.VERTICAL);
		
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.drawable.ic_export_empty);
		lay.addView(img);
		TextView empty = new TextView(mContext);
		empty.setText("您尚未导出客户，可在客户列表右上角\n点击\"导出客户\"，会有很多收获哦！");
		empty.setTextColor(Color.parseColor("#999999"));
		empty.setTextSize(16);
		empty.setGravity(Gravity.CENTER);
		empty.setPadding(0, AndroidUtils.dip2px(mContext, 10), 0, 0);
		lay.addView(empty);
		expandListview.setEmptyView(lay);
	}

	
	
	
	
	/**
	 * Leaves edit mode: unchecks every item, resets the counter and rebuilds the menu so the menu
	 * item returns to its normal icon.
	 */
	private void cancelAction() {
		state = State.NORMAL;
		bottomLay.setVisibility(View.GONE);
		if (adapter != null && adapter.getCount() > 0) {
			List<ExportBean> list = adapter.getItems();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChecked(false);
			}
			adapter.refreshItems(list);
			selected = 0;
		}
		supportInvalidateOptionsMenu();
	}

	/**
	 * Shows the confirm dialog only when at least one item is checked; with none checked it only
	 * refreshes the menu.
	 */
	private void deleteAction() {
		boolean showDialog = false;
		final List<ExportBean> datas = adapter.getItems();
		for(int i=0;i<datas.size();i++){
			if(datas.get(i).isChecked()){
				showDialog = true;
				break;
			}
		}
		if (showDialog) {
			final CommonDialog dialog = CommonDialog.getInstance("你确定要删除？", "取消", "确定");
			dialog.setOnConfirmListener(new OnCustomerDialogListener() {

				@Override
				public void doAction(DialogBean dialogBean) {
					state = State.NORMAL;
					bottomLay.setVisibility(View.GONE);
					List<ExportBean> datas = adapter.getItems();
					int len = datas.size();
					for (int i = 0; i < len; i++) {
						if (datas.get(i).isChecked()) {
							File file = datas.get(i).getFile();
							// A file is deleted only if it exists, is a regular file and is
							// writable; the row is removed below whether or not the delete
							// succeeds.
							if(file.exists() && file.isFile() && file.canWrite()){
								if(file.delete()){
									LogUtil.d("linliangliang","file " + file.getAbsolutePath() + " is deleted");
								}
							}
						}
					}
					// Removes checked rows while iterating over the original length; position
					// subtracts the number already removed. Example with three rows where A and C
					// are checked: i=0 gives position 0 and removes A; i=1 gives 1-(3-2)=0, which
					// is B and is kept; i=2 gives 2-1=1, which is C and is removed.
					for (int i = 0; i < len; i++) {
						int position = i - (len - datas.size());
						if (datas.get(position) != null) {
							if(datas.get(position).isChecked()){
								datas.remove(position);
							}
						}
					}
					adapter.refreshItems(datas);
					if(datas.size() == 0){
						setEmptyList();
					}
					selected = 0;
					dialog.dismissAllowingStateLoss();
				}
			});
			dialog.show(getSupportFragmentManager(), "delete");
		}

		supportInvalidateOptionsMenu();
	}

	
	@Override
	public void initData() {
		getFileList();
	}

	/**
	 * The directory comes from FileUtil keyed by the stored user's id; a missing or non-directory
	 * path leaves list empty, and the empty view is shown.
	 */
	private void getFileList(){
		DataBean userinfo = readUserInfo();
		String filePath = new FileUtil().getExcelPath(userinfo.getId());
		File file = new File(filePath);
		
		if(file.isDirectory()){
			
			getFiles(filePath);
		}
		
		if(list!=null && list.size()>0){
			// Orders by ExportBean's own compareTo before the adapter sees the items.
			Collections.sort(list);
			adapter.initItems(list);
		}else{
			setEmptyList();
		}
	}
	
	/**
	 * Recursively walks filePath and appends to the list field every file whose name starts with
	 * "client-" and whose path ends in ".xls"; listFiles returns null for unreadable paths, which
	 * ends that branch.
	 */
	private void getFiles(String filePath){
		
		File root = new File(filePath);
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				getFiles(file.getAbsolutePath());
				LogUtil.d("linliangliang","显示" + filePath + "下所有子目录" + file.getAbsolutePath());
			}else{
				String path = file.getAbsolutePath();
				String name = file.getName();
				if (name.startsWith("client-") && path.endsWith(".xls")) {

					bean = new ExportBean();
					// Size is bytes divided by 1024 as a float, so a 3072 byte file shows as
					// 3.0KB.
					bean.setSize("文件大小："+(float)file.length()/1024 + "KB");
					// The customer count is the text between the first underscore and ".xls", and
					// the display name drops "_" plus that count. For "client-abc_25.xls" the
					// count is "25" and the name becomes "client-abc.xls".
					String count = name.substring(name.indexOf("_")+1, name.indexOf(".xls"));
					bean.setCount(count+"个客户");
					bean.setFile(file);
					bean.setDate(DateUtil.getDateTime(file.lastModified()));
					bean.setName(name.replace("_"+count, ""));
					list.add(bean);
				}
				
				LogUtil.d("linliangliang","显示" + filePath + "下所有文件" + path);
			}
		}
	}

	/**
	 * Fills the list with two fixed sample entries and passes them to the adapter.
	 */
	private void testData() {
		ExportBean bean = new ExportBean("Zhangsan", "50个客户", "文件大小:30KB",
				"2014-11-11");
		ExportBean info = new ExportBean("Lisi", "30个客户", "文件大小:50KB",
				"2014-11-21");
		list.add(bean);
		list.add(info);
		adapter.initItems(list);
	}

	private void setActionBarTitle() {
		getSupportActionBar().setTitle("导出客户管理");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_customer_export, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// In edit mode the up button behaves like cancel and keeps the screen open; in normal mode
		// it closes the activity.
		if (item.getItemId() == android.R.id.home) {
			if (state == State.EDIT) {
				state = State.NORMAL;
				if (adapter.getCount() != 0) {
					adapter.notifyDataSetChanged();
				}
				bottomLay.setVisibility(View.GONE);
				if (adapter != null && adapter.getCount() > 0) {
					List<ExportBean> list = adapter.getItems();
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setChecked(false);
					}
					adapter.refreshItems(list);
					selected = 0;
				}
				supportInvalidateOptionsMenu();
			} else {
				finish();
			}
		} else {
			if (item.getItemId() == R.id.export_menu) {

				// With no rows the menu item does nothing, so edit mode can never be entered on an
				// empty list.
				if (adapter == null || adapter.getCount() == 0) {
					return super.onOptionsItemSelected(item);
				}

				// The first press enters edit mode; the adapter refresh makes rows show
				// checkboxes, hide share buttons and stop shrinking.
				if (state == State.NORMAL) {
					item.setIcon(R.drawable.ic_export_title_selector);
					state = State.EDIT;
					bottomLay.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					// In EDIT state the menu item toggles select all. isSelectAll is read before
					// it is flipped: a full selection is cleared, anything else is filled.
					List<ExportBean> list = adapter.getItems();
					for (int i = 0; i < list.size(); i++) {
						if (isSelectAll) {
							list.get(i).setChecked(false);
						} else {
							list.get(i).setChecked(true);
						}
					}
					if (isSelectAll) {
						selected = 0;
					} else {
						selected = list.size();
					}
					isSelectAll = !isSelectAll;
					deleteView.setText("删除(" + selected + ")");
					adapter.refreshItems(list);
				}
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wraps each inflated row in an ExportSlideView and reuses rows through a Holder kept in the
	 * view's tag.
	 */
	final class ExportAdapter extends FddBaseAdapter<ExportBean> {

		public ExportAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ExportBean bean = getItem(position);
			View resultView = convertView;
			ExportSlideView view = (ExportSlideView) convertView;
			Holder holder;
			if (convertView == null) {
				View itemView = LayoutInflater.from(mContext).inflate(
						R.layout.export_list_item, null);
				view = new ExportSlideView(mContext);
				resultView = view;
				view.setContentView(itemView);
				holder = new Holder();
				holder.item = view.findViewById(R.id.export_item);
				holder.checked = (CheckBox) view
						.findViewById(R.id.export_checked);
				holder.icon = (ImageView) view.findViewById(R.id.export_icon);
				holder.name = (TextView) view.findViewById(R.id.export_name);
				holder.count = (TextView) view.findViewById(R.id.export_count);
				holder.size = (TextView) view.findViewById(R.id.export_size);
				holder.share = (ImageView) view.findViewById(R.id.export_share);
				holder.time = (TextView) view.findViewById(R.id.export_date);
				holder.delete = view.findViewById(R.id.v_1);
				view.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (resultView != null) {

				// In normal mode each bound row registers itself on its bean and is shrunk, so a
				// recycled view never shows the delete control open for a different item.
				if (state == State.NORMAL) {
					view.setCanShrink(true);
					bean.slideView = view;
					bean.slideView.shrink();

				} else {
					view.setCanShrink(false);
				}
			}
			view.setOnSlideListener(ExportListActivity.this);
			// A fresh listener is set on every bind because the captured bean changes with the
			// position; it is set before setChecked below, so that call also runs the recount.
			holder.checked
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							bean.setChecked(isChecked);
							selected = 0;
							for (int i = 0; i < getItems().size(); i++) {
								if (getItems().get(i).isChecked()) {
									selected++;
								}
							}
							if (selected == getCount()) {
								isSelectAll = true;
							} else {
								isSelectAll = false;
							}
							deleteView.setText("删除(" + selected + ")");
						}

					});
			// Share is disabled in edit mode so taps only affect selection.
			if (state == State.EDIT) {
				holder.share.setOnClickListener(null);
			} else {
				holder.share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCustomerShare(bean);
					}
				});
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the row's own item as checked so deleteAction sees at least one
					// checked item and the confirm branch deletes this row.
					bean.setChecked(true);
					deleteAction();
				}
			});

			holder.name.setText(bean.getName());
			String count = bean.getCount();
			SpannableString msp = new SpannableString(count);
			// Enlarges only the number before the "个客户" suffix to 17dip; the text must contain
			// that suffix, which getFiles always appends.
			msp.setSpan(new AbsoluteSizeSpan(17, true), 0, count.indexOf("个客户"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.count.setText(msp);
			holder.size.setText(bean.getSize());
			holder.time.setText(bean.getDate());
			holder.share
					.setVisibility((state == State.EDIT) ? View.GONE : 0);
			holder.checked
					.setVisibility((state == State.EDIT) ? 0 : View.GONE);
			holder.checked.setChecked(bean.isChecked());
			if (resultView != null) {
				return resultView;
			} else {
				return convertView;
			}
		}

		class Holder {
			View item;
			CheckBox checked;
			ImageView icon;
			TextView name;
			TextView count;
			TextView size;
			TextView time;
			ImageView share;
			View delete;
		}
	}

	/**
	 * NORMAL shows share buttons and slidable rows; EDIT shows checkboxes and the bottom delete
	 * bar.
	 */
	public enum State {
		NORMAL, EDIT
	}

	@Override
	public boolean onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view && status == 0) {
			if (mLastSlideViewWithStatusOn.isShrink()) {

				mLastSlideViewWithStatusOn.shrink();
				mLastSlideViewWithStatusOn = (SlideView) view;
				return true;
			} else {
				mLastSlideViewWithStatusOn.shrink();
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
		}

		if (status == 2) {
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			mLastSlideViewWithStatusOn = (SlideView) view;
			return true;
		}
		return false;
	}

	/**
	 * Queries activities that accept ACTION_SEND for "application/octet-stream". A package name
	 * containing "email" marks email as available and stores that activity, and a fixed activity
	 * class name marks the other share target as available.
	 */
	private void checkAppExist() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");

		PackageManager localPackageManager = getPackageManager();
		List<ResolveInfo> resInfo = localPackageManager
				.queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty()) {

			for (ResolveInfo resolveInfo : resInfo) {

				ActivityInfo activityInfo = resolveInfo.activityInfo;
				LogUtil.e("package:" + activityInfo.packageName);
				if (activityInfo.packageName.contains("email")) {
					isInstalledEmail = true;
					emailList.add(activityInfo.packageName);
					emailList.add(activityInfo.name);
				}
				if (activityInfo.name
						.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					isInstalledWeixin = true;
				}
			}
		}
	}
	
	/**
	 * Type 1 targets the fixed component checked in checkAppExist; any other type uses the first
	 * stored email activity. The file is attached as a file Uri under EXTRA_STREAM.
	 */
	private void exportByType(int type,ExportBean bean) {
		File file = bean.getFile();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "【"+getString(R.string.app_name)+"客户导出】"+bean.getName());
		intent.putExtra(Intent.EXTRA_TEXT, "下载附件，即可查看导出客户详情！以上内容来自"+getString(R.string.app_name)+"，下载地址 http://app.example/download");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("application/octet-stream");
		ComponentName comp;
		if (type == 1) {
			comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareImgUI");
		} else {
			// Reads the first two entries of emailList, so this path needs checkAppExist to have
			// found an email activity.
			comp = new ComponentName(emailList.get(0), emailList.get(1));
		}
		intent.setComponent(comp);
		startActivity(intent);
	}

	private void showCustomerShare(final ExportBean bean) {
		final ShareDialog share = ShareDialog.newInstance(isInstalledWeixin,
				isInstalledEmail);
		share.setOnShareClickListener(new ShareDialog.OnShareClickListener() {

			@Override
			public void shareClickListener(int type) {
				// The dialog's type codes are swapped here: dialog type 1 is sent with
				// exportByType type 2 (the email activity), and every other type is sent with
				// exportByType type 1.
				if (type == 1) {

					exportByType(2, bean);
				} else {

					exportByType(1, bean);
				}
			}
		});
		share.show(getSupportFragmentManager(), "sharedialog");
	}
	/**
	 * Opens the ShareSDK one-key share panel with the spreadsheet path attached. It adds a custom
	 * email tile whose click only shows a toast with the SDK version, and it hides the moments
	 * platform.
	 */
	private void showShare(ExportBean bean){
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle("发送导入客户表格");
		// text是分享文本
		oks.setText("");
		oks.setFilePath(bean.getFile().getAbsolutePath());
		// 在九宫格设置自定义的图标
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_email);
		String label = "邮件";
		View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK " + ShareSDK.getSDKVersionName();	
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				}
		};
		oks.setCustomerLogo(logo, label, listener);
		
		// 隐藏九宫格中的微信朋友圈
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.show(mContext);
		
	}
}
