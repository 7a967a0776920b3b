/*
 * Lists the device's contacts grouped by initial letter and lets the user tick contacts not yet
 * saved as customers, then uploads the ticked ones in one request. initView queues message 5, and
 * update() either uses the local contact table as it is or first reimports system contacts on a
 * background thread, marking rows whose phone is already in the customer table. getContactList
 * then splits the rows into un-added and added lists, and updateHandler rebuilds contactLists and
 * the adapter's letter index, which the side bar and the pinned header read. The selection in
 * contactJsons and mapSelected is shared by the main list and the search list. setSearch must
 * supply the search box before searching, select-all or any list scroll.
 */
package com.calrenor.wuling.ui.contact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.ContactBean;
import com.calrenor.wuling.bean.CustomerPhoneBean;
import com.calrenor.wuling.fragment.dialog.HttpResultDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ormlite.DAOHelper;
import com.calrenor.wuling.ormlite.OrmLiteHelper;
import com.calrenor.wuling.ui.base.BaseFragment;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.MySideBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterSortFragment extends BaseFragment implements View.OnClickListener {
	private MySideBar letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private String[] indexSections;// 每一行对应的分组标题
	private Handler handler;
	private OverlayThread overlayThread;// 隐藏首字母提示
	private TextView overlay;// 相当于图片上的那个A。
	private ListView mCityLit;
	WindowManager windowManager;// 这个起始是显示在Activity上方的A。
	private ListAdapter adapter;

	/**
	 * Phone number to checked state; both adapters read it on every bind, so a recycled row shows
	 * the right tick and the same contact stays ticked across the main and search lists.
	 */
	private HashMap<String, Boolean> mapSelected = new HashMap<String, Boolean>();
	/**
	 * Select-all toggle: true means the next setAllSelect call ticks everything, false means it
	 * unticks; it is reset to true on new search results and when the search is cleared.
	 */
	private boolean flag = true;
	/**
	 * Letters handed to the side bar; a letter with no entry in alphaIndexer is ignored when
	 * touched, and "加" jumps to the first already-added row.
	 */
	public String[] indexLetters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			 "P", "Q", "R", "S", "T", "U",  "V", "W", "X", "Y", "Z","加" };
	/**
	 * Contacts chosen for upload; its size drives the button label and the confirm text, and
	 * selectContact keeps it to one entry per phone.
	 */
	List<ContactBean> contactJsons = new ArrayList<ContactBean>();

	/**
	 * Latest search result, replaced on the main thread only when the query still matches the
	 * search box.
	 */
	List<ContactBean> searchs = new ArrayList<ContactBean>();

	RelativeLayout contentLayout;
	LinearLayout loadingLayout;
	RelativeLayout listLayout1;
	View noData;

	EditText search;
	SearchAdapter searchAdapter;
	ListView searchList;

	LinearLayout addLayout;
	private View viewOverlay;
	private TextView tvOverlay;
	private SQLiteDatabase database;

	@Override
	protected int getLayout() {
		return R.layout.letter_contact_layout;
	}

	@Override
	protected void initView(View view) {

		contentLayout = (RelativeLayout) UIUtils.findView(view, R.id.content_layout);
		loadingLayout = (LinearLayout) UIUtils.findView(view, R.id.loading_layout);
		listLayout1 = (RelativeLayout) UIUtils.findView(view, R.id.list_layout1);

		// The loading view stays up until updateHandler handles message 2 or 3.
		loadingLayout.setVisibility(View.VISIBLE);

		noData = UIUtils.findView(view, R.id.no_data);
		searchList = (ListView) UIUtils.findView(view, R.id.search_list);

		searchList.setVisibility(View.GONE);
		// Scrolling the search results drops focus from the search box and hides the keyboard, as
		// the main list does through scrollListener.
		searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				search.clearFocus();
				showKeyBorad();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		addLayout = (LinearLayout) UIUtils.findView(view, R.id.bottom_add);
		addLayout.setOnClickListener(this);
		ImageView imgIcon = (ImageView) UIUtils.findView(view, R.id.bottom_image);
		imgIcon.setVisibility(View.GONE);
		addText = (TextView) UIUtils.findView(view, R.id.bottom_add_text);
		addText.setText("添加客户");

		addLayout.setBackgroundColor(getResources().getColor(R.color.bg_bottom_color_blue));

		viewOverlay = UIUtils.findView(view, R.id.viewOverlay);
		tvOverlay = (TextView) UIUtils.findView(view, R.id.tvOverlay);

		mCityLit = (ListView) UIUtils.findView(view, R.id.city_list);
		// noData is shown by the list itself whenever the adapter is empty.
		mCityLit.setEmptyView(noData);
		mCityLit.setVisibility(View.VISIBLE);
		letterListView = (MySideBar) UIUtils.findView(view, R.id.cityLetterListView);

		letterListView.setIndex(indexLetters);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		// The message is queued rather than handled inline, so setAdapter below binds an adapter
		// to the still-empty contactLists before case 5 and later case 1 reuse that adapter.
		updateHandler.sendEmptyMessage(5);
		setAdapter(contactLists);
		mCityLit.setOnScrollListener(scrollListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

	}

	/**
	 * Starts from an empty selection each time, then ticks or unticks every un-added contact, or
	 * every search result while the search box has text; nothing changes on an empty target list,
	 * and flag flips only when the list is not empty.
	 */
	public void setAllSelect() {
		contactJsons.clear();
		mapSelected.clear();
		if (TextUtils.isEmpty(UIUtils.getViewText(search))) {
			if (!unAddlists.isEmpty()) {
				if (flag) {
					setSelectKey(true);
					flag = false;
				} else {
					flag = true;
					setSelectKey(false);
				}
				adapter.notifyDataSetChanged();
				setAddNumberText();
			}
		} else {
			if (!searchs.isEmpty()) {
				if (flag) {
					setSelectSearchKey(true);
					flag = false;
				} else {
					flag = true;
					setSelectSearchKey(false);
				}
				searchAdapter.notifyDataSetChanged();
				setAddNumberText();
			}

		}
	}

	/**
	 * Writes the given state for every search result into mapSelected and adds them to, or drops
	 * them from, the upload list.
	 */
	private void setSelectSearchKey(boolean isChecked) {
		for (int i = 0; i < searchs.size(); i++) {
			ContactBean bean = searchs.get(i);
			mapSelected.put(bean.getPhone(), isChecked);
		}
		if (isChecked) {
			contactJsons.addAll(searchs);
		} else {
			contactJsons.removeAll(searchs);
		}
	}

	/**
	 * Same as setSelectSearchKey, but over the un-added contacts of the full list.
	 */
	private void setSelectKey(boolean isChecked) {
		for (int i = 0; i < unAddlists.size(); i++) {
			ContactBean bean = unAddlists.get(i);
			mapSelected.put(bean.getPhone(), isChecked);
		}
		if (isChecked) {
			contactJsons.addAll(unAddlists);
		} else {
			contactJsons.removeAll(unAddlists);
		}
	}

	/**
	 * Backing list of the main adapter: un-added contacts first, then added ones; cases 1 and 3
	 * refill this same object.
	 */
	private List<ContactBean> contactLists = new ArrayList<ContactBean>();

	private List<ContactBean> addLists = new ArrayList<ContactBean>();
	/**
	 * Filled by getContactList with rows whose c_add is false, ordered by c_letter; addLists holds
	 * the rows where it is true.
	 */
	private List<ContactBean> unAddlists = new ArrayList<ContactBean>();

	/**
	 * Runs two queries on one builder, both sorted by c_letter ascending; a null result becomes an
	 * empty list, and on SQLException the lists not yet reassigned keep their previous contents.
	 */
	private void getContactList() {
		RuntimeExceptionDao<ContactBean, Integer> dao = DAOHelper.getContactDao(mContext);
		QueryBuilder<ContactBean, Integer> query = dao.queryBuilder();
		try {
			query.orderBy("c_letter", true).where().eq("c_add", true);
			addLists = query.query();
			if (addLists == null) {
				addLists = new ArrayList<ContactBean>();
			}

			// Resets the builder's order and where clause so the second query is not combined with
			// the first one's conditions.
			query.clear();
			query.orderBy("c_letter", true).where().eq("c_add", false);
			unAddlists = query.query();
			if (unAddlists == null) {
				unAddlists = new ArrayList<ContactBean>();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null list is ignored; otherwise a fresh adapter is built, which also rebuilds
	 * alphaIndexer, sections and indexSections from the list.
	 */
	private void setAdapter(List<ContactBean> list) {
		if (list != null) {
			adapter = new ListAdapter(mContext, list);
			mCityLit.setAdapter(adapter);
		}
	}

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.select_city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The letter popup is a window of its own that takes neither touches nor focus, so taps
		// still reach the list and the side bar beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The view stays attached to the window manager until onDestroy removes it.
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements MySideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no matching group do nothing; for a known letter the list jumps to that
			// group's first row and the popup shows its letter.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancels any pending hide, so repeated touches keep the popup visible until 1.5
				// seconds after the last one.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Main list adapter; each row shows a group header only when it starts a letter group or the
	 * added group, and ticking a row updates the shared selection.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContactBean> list;

		public ListAdapter(Context context, List<ContactBean> list) {
			inflater = LayoutInflater.from(context);
			initListAdatper(list);

		}

		/**
		 * Builds the index the side bar and pinned header use. Example: rows A, A, B (un-added)
		 * and C (added) give alphaIndexer {A:0, B:2, 加:3}, sections [A, null, B, 加] and
		 * indexSections [A, A, B, 已添加客户]. Added rows never get a letter entry, only the "加" entry
		 * at the first added row.
		 */
		public void initListAdatper(List<ContactBean> list) {
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			indexSections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getLetter();
				if (list.get(i).isAdd()) {
					indexSections[i] = "已添加客户";
				} else {
					indexSections[i] = currentStr;
				}

				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getLetter() : " ";
				ContactBean previousBean = (i - 1) >= 0 ? list.get(i - 1) : null;
				// A new letter group starts where the letter differs from the previous row,
				// counted only for un-added rows.
				if (!previewStr.equals(currentStr) && !list.get(i).isAdd()) {
					String name = list.get(i).getLetter();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
				// The added group starts at row 0 or right after an un-added row, which is where
				// unAddlists ends in contactLists.
				if ((previousBean != null && !previousBean.isAdd()) || i == 0) {
					if (list.get(i).isAdd()) {

						String name = "加";
						alphaIndexer.put(name, i);
						sections[i] = name;
					}
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row and reapplies every visibility and checked state, because a recycled view
		 * still carries the state of the row it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.alphaLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.alpha_layout);
				holder.nameLine = UIUtils.findView(convertView, R.id.name_line);
				holder.bottomLayout = UIUtils.findView(convertView, R.id.contact_item_bottom);
				holder.checkBox = (CheckBox) UIUtils.findView(convertView, R.id.contact_check_status);
				holder.addText = (TextView) UIUtils.findView(convertView, R.id.contact_text_add);
				holder.nameLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.contact_name_layout);
				// Original header colors are kept so a recycled view that was tinted for the added
				// header gets its letter color back.
				holder.alphaColors = holder.alpha.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ContactBean contact = list.get(position);
			holder.name.setText(list.get(position).getName() + "(" + list.get(position).getPhone() + ")");
			String currentStr = list.get(position).getLetter();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getLetter() : " ";
			// The next row's letter decides the divider: the last row of a letter group hides its
			// divider. Example: rows A, A, B show a divider under the first row only.
			String latterStr = (position + 1) <= (getCount() - 1) ? list.get(position + 1).getLetter() : " ";
			// Un-added rows get a letter header and a checkbox; added rows get the "added" label
			// instead and no checkbox.
			if (!contact.isAdd()) {
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
					holder.alpha.setTextColor(holder.alphaColors);
					holder.alphaLayout.setVisibility(View.VISIBLE);
				} else {
					holder.alpha.setVisibility(View.GONE);
					holder.alphaLayout.setVisibility(View.GONE);
				}
				if (!latterStr.equals(currentStr)) {
					holder.nameLine.setVisibility(View.GONE);
				} else {
					holder.nameLine.setVisibility(View.VISIBLE);
				}

				holder.checkBox.setVisibility(View.VISIBLE);
				holder.addText.setVisibility(View.GONE);
			} else {
				ContactBean previousBean = (position - 1) >= 0 ? list.get(position - 1) : null;
				// Only the first added row shows the added-group header, drawn in its own color.
				if ((previousBean != null && !previousBean.isAdd()) || position == 0) {
					if (contact.isAdd()) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText("已添加客户");
						holder.alpha.setTextColor(getResources().getColor(R.color.text_add_color));
						holder.alphaLayout.setVisibility(View.VISIBLE);
					}

				} else {
					holder.alpha.setVisibility(View.GONE);
					holder.alphaLayout.setVisibility(View.GONE);
				}
				holder.addText.setVisibility(View.VISIBLE);
				holder.nameLine.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			}
			// The bottom view appears only under the last row.
			if (position == getCount() - 1) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}
			// The checked state comes from mapSelected by phone; a phone never seen counts as
			// unticked.
			if (mapSelected.containsKey(contact.getPhone()) && mapSelected.get(contact.getPhone())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Listeners are set again on each bind so they act on the contact now shown in this
			// recycled view.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						mapSelected.put(contact.getPhone(), true);
						selectContact(contact, true);
					} else {
						mapSelected.put(contact.getPhone(), false);
						selectContact(contact, false);
					}
					setAddNumberText();
				}
			});
			// Tapping the name toggles the box by code for un-added rows; taps on added rows do
			// nothing.
			holder.nameLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!contact.isAdd()) {
						if (!holder.checkBox.isChecked()) {
							holder.checkBox.setChecked(true);
							mapSelected.put(contact.getPhone(), true);
							selectContact(contact, true);
						} else {
							holder.checkBox.setChecked(false);
							mapSelected.put(contact.getPhone(), false);
							selectContact(contact, false);
						}
						setAddNumberText();
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView addText;
			TextView name;
			RelativeLayout alphaLayout;
			View nameLine;
			View bottomLayout;
			RelativeLayout nameLayout;
			CheckBox checkBox;
			ColorStateList alphaColors;

		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			ContactBean cityModel = (ContactBean) mCityLit.getAdapter().getItem(pos);
			UIUtils.showToast(mContext, cityModel.getName());
		}
	}

	@Override
	public void onDestroy() {
		// Removes the popup added by initOverlay before the fragment goes away.
		if (windowManager != null && overlay != null) {
			windowManager.removeView(overlay);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// The confirm dialog's ok button carries the "取消" text and only closes it, while its
		// cancel button carries "确认" and starts the upload.
		switch (v.getId()) {
		case R.id.bottom_add:
			// No request is made with an empty selection; the user gets a toast instead.
			if (contactJsons.size() == 0) {
				UIUtils.showToast(mContext, "你还没有选择你要添加的客户");
				return;
			} else {
				String message = String.format(getResources().getString(R.string.contact_upload_text),
						contactJsons.size());
				showConfirmDialog(message);
			}

			break;
		case R.id.http_result_ok:
			dialog.dismiss();
			break;
		case R.id.http_result_cancel:
			dialog.dismiss();
			addContactsCustomer();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the batch-save reply. On status 200 the returned customers are read from the "data"
	 * array, a background job marks the uploaded contacts as added and stores those customers
	 * locally, and the host activity returns result 2 and finishes.
	 */
	private RequestListener addListener = new RequestListener() {

		@Override
		public void requestCallback(RequestResultBean resultInfo) {
			Log.e("xyl", "resultInfo:" + resultInfo);
			if (resultInfo.getStatus() == 200) {
				String data = resultInfo.getJsonObj().getString("data");

				List<CustomerPhoneBean> customers = JSON.parseArray(data, CustomerPhoneBean.class);
				try {
					// The try only covers starting the thread; errors while writing the database
					// are caught inside UpdateContactTread.run.
					new Thread(new UpdateContactTread(contactJsons, customers)).start();
				} catch (Exception e) {
					Log.e("xyl", "添加客户时出错了!");
					toShowToast("您的客户名称中可能含有特殊字符,请修改后再试");
				}

				mContext.setResult(2);
				getActivity().finish();
			} else {
				// One server message gets its own hint text; any other error text is shown as it
				// is.
				if ("无效签名".equals(HttpUtil.getErrorMsg(resultInfo).trim())) {
					Log.e("xyl", "无效签名!");
					toShowToast("您添加的客户中可能含有特殊字符,请删除后再试");
				} else {
					toShowToast(HttpUtil.getErrorMsg(resultInfo));
				}
				// Re-enabled here because addContactsCustomer disabled the button before sending.
				addLayout.setEnabled(true);
			}
		}
	};

	/**
	 * Sends each selected contact as a custName and custPhone pair, serialized as a JSON array
	 * under "customerJsonList", to the batch-save path; the reply goes to addListener.
	 */
	protected void addContactsCustomer() {
		if (contactJsons.size() == 0) {
			UIUtils.showToast(mContext, "你还没有选择你要添加的客户");
			return;
		} else {
			List<Map> customerList = new ArrayList<>();
			for (ContactBean contactBean : contactJsons) {
				Map customermap = new HashMap();
				customermap.put("custName", contactBean.getName());
				customermap.put("custPhone", contactBean.getPhone());
				customerList.add(customermap);
			}

			// Blocks a second submit while the request is in flight; only a failed reply turns the
			// button back on.
			addLayout.setEnabled(false);

			String jsonC = JSON.toJSONString(customerList, false);
			LogUtil.i("jsonC:" + jsonC);
			Map<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("customerJsonList", jsonC);

			HttpUtil.exec("/cust/v1/batch_save", paramMap, addListener);
		}
	}

	/**
	 * Marks each given contact as added and writes it back row by row; a null or empty list does
	 * nothing.
	 */
	private void updatesContact(List<ContactBean> lists, RuntimeExceptionDao<ContactBean, Integer> contactDao) {
		if (lists == null || lists.size() == 0) {
			return;
		}
		for (int i = 0; i < lists.size(); i++) {
			ContactBean item = lists.get(i);
			item.setAdd(true);
			contactDao.update(item);
		}
	}

	/**
	 * Inserts customers into the local customer-phone table with raw INSERT ... SELECT ... UNION
	 * ALL statements; a null or empty list, or one whose entries all lack a phone, writes nothing.
	 */
	private void updatesCustomerPhone(List<CustomerPhoneBean> lists,
			RuntimeExceptionDao<CustomerPhoneBean, Integer> customerDao) {
		if (lists == null || lists.size() == 0) {
			return;
		}
		List<CustomerPhoneBean> rows = new ArrayList<CustomerPhoneBean>();
		// Entries for which getCustomerSingleSql returns an empty string, that is null entries or
		// ones with no phone, are dropped first.
		for (CustomerPhoneBean customer : lists) {
			if (!TextUtils.isEmpty(getCustomerSingleSql(customer))) {
				rows.add(customer);
			}
		}
		if (rows.isEmpty()) {
			return;
		}
		lists = rows;
		StringBuffer sql = new StringBuffer();
		// Batch size; up to 300 rows go into a single statement, run when the last row is
		// appended.
		int count = 300;
		int position = 0;
		for (int i = 0; i < lists.size(); i++) {
			if (TextUtils.isEmpty(sql)) {
				sql.append("INSERT INTO table_customerphone(c_phone,c_name,c_id) ");
			}
			CustomerPhoneBean item = lists.get(i);
			sql.append(getCustomerSingleSql(item));
			// Example with 5 rows: one statement of five SELECTs joined by UNION ALL, run at index
			// 4. With 650 rows the larger branch runs statements at index 300 (301 rows), 600 (300
			// rows) and 649 (49 rows), and the emptied buffer gets the INSERT prefix again on the
			// next row.
			if (lists.size() <= count) {
				if (i < lists.size() - 1) {
					sql.append(" UNION ALL ");
				} else {
					customerDao.executeRawNoArgs(sql.toString());
				}
			} else {
				// 分批写入，最后一批在最后一条时写入
				if (i - position == count || i == lists.size() - 1) {
					customerDao.executeRawNoArgs(sql.toString());
					position = i;
					sql = new StringBuffer();
				} else {
					sql.append(" UNION ALL ");
				}
			}

		}
	}

	/**
	 * Background database job started after a successful upload; it first marks the uploaded
	 * contacts as added, then stores the customers the server returned.
	 */
	protected class UpdateContactTread implements Runnable {
		List<ContactBean> contacts;
		List<CustomerPhoneBean> customers;
		RuntimeExceptionDao<ContactBean, Integer> dao;
		RuntimeExceptionDao<CustomerPhoneBean, Integer> dao2;

		public UpdateContactTread(List<ContactBean> lists, List<CustomerPhoneBean> customers) {
			contacts = lists;
			this.customers = customers;
			// Both DAOs are fetched in the constructor, on the thread that creates the job, before
			// the activity finishes.
			dao = DAOHelper.getContactDao(mContext);
			dao2 = DAOHelper.getCustomerPhoneDao(mContext);
		}

		@Override
		public void run() {
			try {
				updatesContact(contacts, dao);
				updatesCustomerPhone(customers, dao2);
			} catch (Exception e) {
				Log.e("xyl", "向本地数据库更新客户时出错了!");
				// A toast is shown from the main thread only
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toShowToast("您的客户名称中可能含有特殊字符,请修改后再试");
					}
				});
			}
		}
	}

	/**
	 * Main-thread message handler driving the list: 5 starts update, 2 shows the content and then
	 * sends 1, 1 rebuilds the list, 3 covers an empty system contact list, 4 shows search results.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Refills the adapter's own list in place and reindexes it; the visible refresh is
				// skipped while a search is showing.
				contactLists.clear();
				contactLists.addAll(unAddlists);
				contactLists.addAll(addLists);
				adapter.initListAdatper(contactLists);
				if (TextUtils.isEmpty(UIUtils.getViewText(search))) {

					adapter.notifyDataSetChanged();
				}

				break;
			case 2:
				// 获取联系人之后更新列表
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(UIUtils.getViewText(search))) {
					noData.setVisibility(View.GONE);
					listLayout1.setVisibility(View.VISIBLE);
				}
				this.sendEmptyMessage(1);
				break;
			case 3:// 系统联系人为空时显示列表
				// This case appends without clearing, then replaces the adapter, and turns the add
				// button back on.
				contactLists.addAll(unAddlists);
				contactLists.addAll(addLists);
				setAdapter(contactLists);
				listLayout1.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				addLayout.setEnabled(true);
				break;
			case 4:// 搜索客户完成
				// Results are shown only if the box still has text; the select-all toggle
				// restarts, and a new SearchAdapter is bound to the result list.
				if (!TextUtils.isEmpty(UIUtils.getViewText(search))) {
					flag = true;
					listLayout1.setVisibility(View.GONE);
					searchList.setVisibility(View.VISIBLE);
					searchAdapter = new SearchAdapter(mContext, searchs);
					searchList.setEmptyView(noData);
					searchList.setAdapter(searchAdapter);
				}
				break;
			case 5:// 更新客户列表
				update();
				break;
			default:
				break;
			}

		};
	};

	TextView addText;

	/**
	 * Shows the selection count in the add button, for example "添加客户(3)" with three contacts
	 * chosen, and the bare label when none are.
	 */
	private void setAddNumberText() {
		if (contactJsons.isEmpty()) {
			addText.setText("添加客户");
		} else {
			addText.setText("添加客户(" + contactJsons.size() + ")");

		}
	}

	HttpResultDialog dialog;

	/**
	 * Returns every contact row; if the query fails, the table is created and an empty list is
	 * returned, and a failure to create it is ignored.
	 */
	protected List<ContactBean> getContacts() {
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		RuntimeExceptionDao<ContactBean, Integer> dao = DAOHelper.getContactDao(mContext);
		try {
			contacts = dao.queryForAll();
		} catch (Exception e) {// 查询失败时重新建联系人表
			ConnectionSource source = OrmLiteHelper.getInstance(mContext).getConnectionSource();
			try {
				TableUtils.createTable(source, ContactBean.class);
			} catch (java.sql.SQLException e1) {
			}
		}
		return contacts;
	}

	private void showConfirmDialog(String msg) {
		dialog = new HttpResultDialog();
		dialog.setCancelable(true);
		dialog.setDevideVisible(true);
		dialog.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString("titleTag", "添加客户");
		bundle.putString("messageTag", msg);
		// The ok and cancel texts are swapped on purpose to fit the handling in onClick.
		bundle.putString("okTag", "取消");
		bundle.putString("cancelTag", "确认");
		showDialog(bundle, dialog);
	}

	public List<ContactBean> getContactJsons() {
		return contactJsons;
	}

	/**
	 * A full re-import from the system contacts runs only when the count stored under
	 * "contacts_number" is larger than the local table. For example, 120 stored against 100 rows
	 * triggers it, while 100 against 100 does not and shows the local lists at once.
	 */
	private void update() {
		int number = SharedPreferenceUtil.getInstance(mContext).getInt("contacts_number", 0);
		int newNumber = getContacts().size();
		// The local rows are split into added and un-added here before either branch, so message 2
		// can list them at once.
		getContactList();
		if (number - newNumber > 0) {
			new Thread(new MyUpdateContacts()).start();
		} else {
			updateHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal, for example it's
	 * becomes it''s; it expects a non-null string.
	 */
	public static String sqliteEscape(String keyWord) {
		keyWord = keyWord.replace("'", "''");
		return keyWord;
	}

	/**
	 * Builds one "SELECT 'phone','name','letter','aleph','pinyin',flag" part for a contact, with
	 * the added flag written unquoted as 1 or 0; every text field must be non-null.
	 */
	private String getSingleSql(ContactBean contact) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT '");
		sb.append(sqliteEscape(contact.getPhone())).append("','");
		sb.append(sqliteEscape(contact.getName())).append("','");
		sb.append(sqliteEscape(contact.getLetter())).append("','");
		sb.append(sqliteEscape(contact.getAleph())).append("','");
		sb.append(sqliteEscape(contact.getPinyin())).append("',");
		sb.append(contact.isAdd() ? 1 : 0);

		return sb.toString();
	}

	/**
	 * Builds "SELECT 'phone','name',id" for a customer; it returns an empty string for a null
	 * customer or an empty phone, which updatesCustomerPhone uses to drop that row, and a null
	 * name becomes an empty literal.
	 */
	private String getCustomerSingleSql(CustomerPhoneBean customer) {
		if (customer == null) {
			return "";
		}
		if (TextUtils.isEmpty(customer.getCustPhone())) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT '");
		sb.append(sqliteEscape(customer.getCustPhone())).append("','");
		sb.append(customer.getCustName() == null ? "" : sqliteEscape(customer.getCustName())).append("',");
		sb.append(customer.getId());

		return sb.toString();
	}

	public void setSearch(EditText searchText) {
		this.search = searchText;
	}

	/**
	 * 输入搜索的内容触发的事件
	 */
	public void searchContact(Editable s, ImageView clearSearch) {
		// Non-blank text starts a background search; blank text goes back to the full list,
		// refreshed with the current selection, and resets the select-all toggle.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			clearSearch.setVisibility(View.VISIBLE);
			new Thread(new SearchContact(s.toString())).start();
		} else {
			clearSearch.setVisibility(View.GONE);
			flag = true;
			adapter.notifyDataSetChanged();
			listLayout1.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			setAddNumberText();
		}
	}

	/**
	 * Queries off the main thread, then posts the result back through updateHandler.
	 */
	private class SearchContact implements Runnable {
		String search;

		public SearchContact(String search) {
			this.search = search;
		}

		@Override
		public void run() {
			final List<ContactBean> result = getSearchList(search);
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					// Drops stale results: if the box changed while the query ran, for example
					// from "li" to "lin", the "li" result is thrown away and only the "lin" run
					// can show its list.
					if (SearchContact.this.search.equals(LetterSortFragment.this.search.getText().toString())) {
						searchs = result;
						updateHandler.sendEmptyMessage(4);
					}
				}
			});
		}
	}

	/**
	 * Finds contacts whose phone, aleph, pinyin or name contains the key, sorted by c_letter; a
	 * key that is empty once spaces are removed returns an empty list without a query, and a
	 * failed query also returns empty.
	 */
	private List<ContactBean> getSearchList(String key) {
		List<ContactBean> names = new ArrayList<ContactBean>();
		RuntimeExceptionDao<ContactBean, Integer> dao = DAOHelper.getContactDao(mContext);
		QueryBuilder<ContactBean, Integer> query = dao.queryBuilder();
		// Removes full-width spaces, then all whitespace, so "138 00" searches for "13800".
		key = key.replaceAll("　", "");
		key = key.replaceAll("\\s*", "");
		if (TextUtils.isEmpty(key)) {

			return names;
		} else {
			try {
				query.orderBy("c_letter", true).where().like("c_phone", "%" + key + "%").or()
						.like("c_aleph", "%" + key + "%").or().like("c_pinyin", "%" + key + "%").or()
						.like("c_name", "%" + key + "%");
				names = query.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return names;
		}

	}

	/**
	 * Adapter for search results; rows never show group headers, the matched text is highlighted,
	 * and ticking writes to the same selection as the main list.
	 */
	private class SearchAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContactBean> list;

		public SearchAdapter(Context context, List<ContactBean> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.alphaLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.alpha_layout);
				holder.nameLine = UIUtils.findView(convertView, R.id.name_line);
				holder.bottomLayout = UIUtils.findView(convertView, R.id.contact_item_bottom);
				holder.checkBox = (CheckBox) UIUtils.findView(convertView, R.id.contact_check_status);
				holder.addText = (TextView) UIUtils.findView(convertView, R.id.contact_text_add);
				holder.nameLayout = (RelativeLayout) UIUtils.findView(convertView, R.id.contact_name_layout);
				// Search rows have no group headers, so the header area is hidden once at
				// inflation.
				holder.alphaLayout.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactBean contact = list.get(position);
			String names = contact.getName() + "(" + contact.getPhone() + ")";
			String keys = UIUtils.getViewText(search);
			// Case-insensitive position of the typed text in "name(phone)"; -1 leaves the text
			// plain.
			int index = names.toUpperCase().indexOf(keys.toUpperCase());
			if (index > -1) {
				SpannableString msp = new SpannableString(names);
				msp.setSpan(new AbsoluteSizeSpan(15, true), 0, names.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Example: "Zhang(13800)" with key "138" gives index 6, so characters 6 to 9
				// become 16sp, bold and orange while the rest stays 15sp.
				msp.setSpan(new AbsoluteSizeSpan(16, true), index, index + keys.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, index + keys.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 154, 0)), index, index + keys.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.name.setText(msp);
			} else {
				holder.name.setText(names);
			}
			// Added contacts show the "added" label and cannot be ticked.
			if (!contact.isAdd()) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.addText.setVisibility(View.GONE);
			} else {
				holder.addText.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			}

			// The last result shows the bottom view and no divider; every other row shows a
			// divider.
			if (position == getCount() - 1) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.nameLine.setVisibility(View.GONE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
				holder.nameLine.setVisibility(View.VISIBLE);
			}
			if (mapSelected.containsKey(contact.getPhone()) && mapSelected.get(contact.getPhone())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The listeners below act through this holder, which belongs to the view being bound.
			final ViewHolder rowHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rowHolder.checkBox.isChecked()) {
						mapSelected.put(contact.getPhone(), true);
						selectContact(contact, true);
					} else {
						mapSelected.put(contact.getPhone(), false);
						selectContact(contact, false);
					}
					setAddNumberText();
				}
			});

			holder.nameLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!contact.isAdd()) {
						if (!rowHolder.checkBox.isChecked()) {
							mapSelected.put(contact.getPhone(), true);
							selectContact(contact, true);
							rowHolder.checkBox.setChecked(true);
						} else {
							mapSelected.put(contact.getPhone(), false);
							selectContact(contact, false);
							rowHolder.checkBox.setChecked(false);
						}
						setAddNumberText();
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView addText;
			TextView name;
			RelativeLayout alphaLayout;
			View nameLine;
			View bottomLayout;
			RelativeLayout nameLayout;
			CheckBox checkBox;

		}
	}

	/**
	 * Reimports the system contacts into the local contact table, marks those whose phone already
	 * exists in the customer table, then reloads the lists and notifies updateHandler.
	 */
	private class MyUpdateContacts implements Runnable {
		RuntimeExceptionDao<CustomerPhoneBean, Integer> dao = DAOHelper.getCustomerPhoneDao(mContext);
		RuntimeExceptionDao<ContactBean, Integer> contactDao = DAOHelper.getContactDao(mContext);

		@Override
		public void run() {
			List<ContactBean> contacts = new ArrayList<ContactBean>();
			try {
				contacts = contactDao.queryForAll();
			} catch (Exception e) {// 查询失败时重新建联系人表
				ConnectionSource source = OrmLiteHelper.getInstance(mContext).getConnectionSource();
				try {
					TableUtils.createTable(source, ContactBean.class);
				} catch (java.sql.SQLException e1) {
				}
			}
			// The list from getSystemContacts replaces whatever the table query returned; the
			// query above only serves to create the table when reading it fails.
			contacts = getSystemContacts();
			// 把系统联系人写入本地表，并标记已是客户的联系人
			if (contacts.size() > 0) {
				StringBuffer sql = new StringBuffer();
				String insert = "INSERT OR REPLACE INTO table_contact(c_phone,c_name,c_letter,c_aleph,c_pinyin,c_add) ";
				sql.append(insert);
				for (int i = 0; i < contacts.size(); i++) {
					ContactBean contact = contacts.get(i);
					// Spaces and dashes are stripped so phones match customer phones exactly, for
					// example "138-0000 1111" becomes "13800001111".
					String phone = contact.getPhone().trim().replaceAll(" ", "").replaceAll("-", "");
					contact.setPhone(phone);
					sql.append(getSingleSql(contact));
					// SQLite takes at most 500 rows in one compound SELECT, so every 300 are written
					if (i % 300 == 299 || i == contacts.size() - 1) {
						contactDao.executeRawNoArgs(sql.toString());
						sql = new StringBuffer(insert);
					} else {
						sql.append(" UNION ALL ");
					}
				}
				// Every customer phone is looked up in the contact table, and each matching
				// contact is flagged as added; customers with an empty phone are skipped.
				List<CustomerPhoneBean> phoneLists = dao.queryForAll();
				for (int i = 0; i < phoneLists.size(); i++) {
					CustomerPhoneBean bean = phoneLists.get(i);
					if (TextUtils.isEmpty(bean.getCustPhone())) {
						continue;
					}
					List<ContactBean> matches = contactDao.queryForEq("c_phone", bean.getCustPhone());
					updatesContact(matches, contactDao);
				}
				getContactList();
				// The short delay queues the refresh behind work already on the main thread;
				// message 2 then shows the content and sends 1 to rebuild the list.
				updateHandler.sendEmptyMessageDelayed(2, 50);
			} else {

				// With no system contacts the lists are still reloaded from the table, and message
				// 3 shows them.
				getContactList();
				updateHandler.sendEmptyMessage(3);

			}
		}
	}

	/**
	 * Keeps at most one entry per phone: ticking replaces a same-phone entry with this bean at the
	 * end of the list, unticking removes the first same-phone entry; a null bean is ignored.
	 */
	private void selectContact(ContactBean bean, boolean flag) {
		if (bean != null) {
			for (int i = 0; i < contactJsons.size(); i++) {
				ContactBean contact = contactJsons.get(i);
				if (bean.getPhone().equals(contact.getPhone())) {
					if (flag) {
						contactJsons.remove(contact);
						contactJsons.add(bean);
						return;
					} else {
						contactJsons.remove(contact);
						return;
					}
				}
			}
			// Reached only when no entry shares the phone; remove first so an equal object is not
			// added twice.
			if (flag) {
				contactJsons.remove(bean);
				contactJsons.add(bean);
			} else {
				contactJsons.remove(bean);
			}
		}

	}

	private void showKeyBorad() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called from both lists' scroll callbacks after the search box loses focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			search.clearFocus();
			showKeyBorad();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Keeps the pinned header at the top in step with the first visible row's group, and
			// pushes it up when the next group's header row reaches it.
			if (indexSections == null || indexSections.length == 0) {
				return;
			}
			int alphaIndex = -1;
			try {
				// sections holds a letter only where a group starts, so for other rows get(null)
				// returns null and unboxing it throws, as does reading past the last row; both are
				// caught and leave alphaIndex at -1.
				String alph = sections[firstVisibleItem + 1];
				alphaIndex = alphaIndexer.get(alph);
			} catch (Exception e) {
			}

			// When the next row does not start a group, the header sits flat and shows the current
			// row's group title.
			if (alphaIndex <= 0) {
				viewOverlay.setPadding(0, 0, 0, 0);
				tvOverlay.setText(indexSections[firstVisibleItem] + "");
				return;
			} else if (alphaIndex != (firstVisibleItem + 1)) {
				viewOverlay.setPadding(0, 0, 0, 0);
				tvOverlay.setText(indexSections[firstVisibleItem] + "");
				return;
			}
			View v = view.getChildAt(0);
			if (v != null) {

				// Example: first row bottom at 20px with a 48px header gives dex -28, so the
				// header moves up 28px as the next group's own header pushes it out.
				int dex = v.getBottom() - tvOverlay.getHeight();
				if (dex <= 0) {
					viewOverlay.setPadding(0, dex, 0, 0);
					tvOverlay.setText(indexSections[firstVisibleItem] + "");
				} else {
					viewOverlay.setPadding(0, 0, 0, 0);
					tvOverlay.setText(indexSections[firstVisibleItem] + "");
				}
			}
		}
	};

}
