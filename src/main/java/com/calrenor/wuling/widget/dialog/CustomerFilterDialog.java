/*
 * A two-level customer filter panel shown at the top of the screen. The left list shows each
 * filter category with its current value. Tapping a category marks it and loads its options into
 * the right list; tapping an option copies its id and value into the marked category and pushes
 * the category list into the host activity's filters field. Reset clears the id and value of every
 * category, and finish passes filters to the host, which must implement OnFilterChangeListener,
 * and then closes. The context, adapters and views belong to one attachment and are cleared in
 * onDetach.
 */
package com.calrenor.wuling.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.bean.CustomerFilterBean;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.customer.CustomersListActivity;

import java.util.ArrayList;

/**
 * 客户筛选条件
 */
public class CustomerFilterDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * The caller sets this before showing the dialog. It is passed to the left adapter and also
	 * indexed by left-list position, so both must keep the same categories in the same order.
	 */
	public ArrayList<CustomerFilterBean> filters;

	// fragment头部基本化
	// 样式
	private int style = R.style.BaseActionFilter;

	// 传值
	protected Bundle args;
	private double ratios;

	protected Context mContext;

	private Button btn_filter_reset, btn_filter_finish;
	private View v_top_1;
	private ListView listView1, listView2;
	private MyListAdapter adapter1, adapter2;

	public int getDailogLayout() {
		return R.layout.view_customer_filter;
	}

	/**
	 * Once it is created, newInstance returns this same object on every call, so filters and list
	 * state set by one caller are still there for the next.
	 */
	private static CustomerFilterDialog mInstance;

	public static CustomerFilterDialog newInstance() {
		if (mInstance == null) {
			mInstance = new CustomerFilterDialog();
		}
		return mInstance;
	}

	public void initDailogView(View view) {
		btn_filter_reset = (Button) view.findViewById(R.id.btn_filter_reset);
		btn_filter_reset.setOnClickListener(this);

		btn_filter_finish = (Button) view.findViewById(R.id.btn_filter_finish);
		btn_filter_finish.setOnClickListener(this);

		v_top_1 = (View) view.findViewById(R.id.v_top_1);
		v_top_1.setOnClickListener(this);

		// mContext is set in onAttach, which runs before onCreateDialog calls this method.
		adapter1 = new MyListAdapter(mContext, 1);
		adapter1.refreshItems(filters);

		adapter2 = new MyListAdapter(mContext, 2);

		listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setAdapter(adapter1);

		listView2 = (ListView) view.findViewById(R.id.listView2);
		listView2.setAdapter(adapter2);
		listView2.setDivider(null);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped category so that getView paints that row with the option-list
				// background.
				adapter1.setCurPostion(position);
				adapter1.notifyDataSetChanged();
				// The options for the category at this position go to the right list, which gets
				// items only through this call.
				adapter2.refreshItems(filters.get(position).list);
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A right-list row can only exist after a left-list tap, and that tap also sets
				// the current position read here, so the position is not -1 at this point.
				CustomerFilterBean cfb = (CustomerFilterBean) adapter1.getItem(adapter1.getCurPostion());
				// The chosen option's id and value overwrite the fields of the existing category
				// object in place.
				cfb.id = ((CustomerFilterBean) adapter2.getItem(position)).id;
				cfb.value = ((CustomerFilterBean) adapter2.getItem(position)).value;
				adapter1.notifyDataSetChanged();
				// The category list is stored on the host activity, and any host other than
				// CustomersListActivity is cast to MainActivity.
				if (getActivity() instanceof CustomersListActivity) {
					((CustomersListActivity) getActivity()).filters = (ArrayList<CustomerFilterBean>) adapter1.getItems();
				} else {
					((MainActivity) getActivity()).filters = (ArrayList<CustomerFilterBean>) adapter1.getItems();
				}
			}
		});

	}

	public interface OnFilterChangeListener {
		void filterChangeListener(ArrayList<CustomerFilterBean> filterList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_top_1:
			dismiss();
			break;
		case R.id.btn_filter_reset:
			// Reset sets each category's id to 0 and its value to empty, and it leaves the right
			// list as it was.
			for (CustomerFilterBean cfb : adapter1.getItems()) {
				cfb.id = 0;
				cfb.value = "";
			}
			adapter1.notifyDataSetChanged();
			break;
		// The host activity is cast to OnFilterChangeListener, so the cast throws if the host does
		// not implement it.
		case R.id.btn_filter_finish:
			((OnFilterChangeListener) mContext).filterChangeListener(filters);
			dismiss();
			break;
		}
	}

	/**
	 * Builds the back-dismiss bundle; nothing in this class reads the flag.
	 */
	protected static Bundle setArgs(boolean isBackDismiss) {
		Bundle args = new Bundle();
		args.putBoolean("isBackDismiss", isBackDismiss);
		return args;
	}

	// 以下在onAttach之前执行
	protected static Bundle setArgs(Double ratios) {
		Bundle args = new Bundle();
		args.putDouble("ratios", ratios);
		return args;
	}

	@Override
	public void onAttach(Activity activity) {
		// The arguments are captured here, before onCreate reads ratios from them.
		args = getArguments();
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Because these are cleared, the next attachment sets mContext again in onAttach, and
		// initDailogView rebuilds the adapters and views.
		mContext = null;
		adapter1 = adapter2 = null;
		listView1 = listView2 = null;
		btn_filter_reset = btn_filter_finish = null;
		v_top_1 = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (args != null) {
			ratios = args.getDouble("ratios", 0.0);
		} else {
			ratios = 0.0;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), style);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(getDailogLayout(), null, false);

		initDailogView(view);

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);

		WindowManager wManager = getActivity().getWindowManager();
		Display display = wManager.getDefaultDisplay();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window is pinned to the top at full display width, and its height follows the same
		// ratios rule as the bottom base class.
		lp.gravity = Gravity.TOP;
		lp.width = display.getWidth();

		if (ratios == 0.0) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			// For example, a display 1280 pixels high with ratios 0.25 gives 320 pixels.
			lp.height = (int) (display.getHeight() * ratios);
		}
		window.setAttributes(lp);

		return dialog;
	}

	private class MyListAdapter extends FddBaseAdapter<CustomerFilterBean> {
		/**
		 * A type of 1 marks the category list and 2 marks the option list; the type picks the row
		 * colour, whether the value column shows, and which field becomes the row label.
		 */
		int type = 0;
		/**
		 * -1 means no row is marked.
		 */
		private int curPosition = -1;
		private int slidedPosition = -1;

		public MyListAdapter(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_filter, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The background and the value visibility are set on every bind because rows are
			// recycled.
			if (type == 1) {
				holder.v_item.setBackgroundColor(Color.parseColor("#efefef"));
				holder.txtValue.setVisibility(View.VISIBLE);
			} else {
				holder.v_item.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.txtValue.setVisibility(View.GONE);
			}
			
			// The current category row takes the option-row background, overriding the category
			// shade set above.
			if(position == curPosition){
				holder.v_item.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			CustomerFilterBean bean = getItem(position);

			// Category rows show the name with the value beside it, while option rows use the
			// value as their only label.
			if (bean != null) {
				if (type == 1) {
					holder.txtName.setText(bean.name);
					holder.txtValue.setText(bean.value);
				} else if (type == 2) {
					holder.txtName.setText(bean.value);
				}

			}
			return convertView;
		}

		public void setCurPostion(int postion) {
			curPosition = postion;
		}

		public int getCurPostion() {
			return curPosition;
		}

		public void setSlidedPostion(int postion) {
			slidedPosition = postion;
		}

		public int getSlidedPostion() {
			return slidedPosition;
		}

		class ViewHolder {
			View v_item;
			TextView txtName;
			TextView txtValue;

			public ViewHolder(View view) {
				v_item = (View) view.findViewById(R.id.v_item);
				txtName = (TextView) view.findViewById(R.id.txtName);
				txtValue = (TextView) view.findViewById(R.id.txtValue);
			}
		}
	}

}
