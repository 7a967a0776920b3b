/*
 * A bottom dialog that lists strings and reports which one the user taps. A factory sets items,
 * and optionally the preselected index, before the dialog is shown. The base class inflates the
 * layout and calls initDailogView, which wraps items in an adapter that marks the preselected row.
 * A tap passes the position to the listener, if one is set, and then dismisses the dialog.
 */
package com.calrenor.wuling.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;

import java.util.Arrays;

public class ActionSheetDailog extends BaseBottomDailogFragment {
	/**
	 * items must be non-null before the dialog view is built, because Arrays.asList is called on
	 * it in initDailogView.
	 */
	public String[] items;
	private OnItemSelectListener listener;
	/**
	 * This defaults to 0, so with the one-argument factory the first row shows as selected.
	 */
	private int selectItem;

	public static ActionSheetDailog newInstance(String[] items) {
		ActionSheetDailog frag = new ActionSheetDailog();
		frag.items = items;

		return frag;
	}

	public static ActionSheetDailog newInstance(String[] items, int selectItem) {
		ActionSheetDailog frag = new ActionSheetDailog();
		frag.items = items;
		frag.selectItem = selectItem;

		return frag;
	}

	@Override
	public int getDailogLayout() {
		return R.layout.view_bottomlist_dialog;
	}

	@Override
	public void initDailogView(View view) {
		ListView list = (ListView) view.findViewById(R.id.list);
		ActionSheetAdapter adapter = new ActionSheetAdapter(getActivity());
		adapter.initItems(Arrays.asList(items));
		// setSelectItem only has an effect if it is called before this point, because the index is
		// copied into the adapter here.
		adapter.setSelectedItem(selectItem);
		
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.itemSelectListener(position);
				}

				// The dialog is dismissed on every tap, whether or not a listener is set.
				dismiss();
			}
		});
	}

	/**
	 * This is the listener getter, even though its name is capitalised like the type.
	 */
	public OnItemSelectListener OnItemSelectListener() {
		return listener;
	}

	public void setOnItemClickListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	
	public void setSelectItem(int position){
		this.selectItem = position;
	}

	public interface OnItemSelectListener {
		public void itemSelectListener(int position);
	}

	public class ActionSheetAdapter extends FddBaseAdapter<String> {
		private int selectedIndex;

		public ActionSheetAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_actionsheet_dialog_list, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Here items resolves to the adapter's inherited list rather than the outer String
			// array, since an array has no get method.
			holder.txtMsgName.setText(items.get(position));
			// The mark is hidden first because a recycled row may still show it from an earlier
			// position.
			holder.imgSelected.setVisibility(View.GONE);
			
			if(position == selectedIndex){
				holder.imgSelected.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}

		public void setSelectedItem(int index) {
			this.selectedIndex = index;
		}

		class ViewHolder {
			TextView txtMsgName;
			ImageView imgSelected;

			public ViewHolder(View view) {
				txtMsgName = (TextView) view.findViewById(R.id.txtMsgName);
				imgSelected = (ImageView) view.findViewById(R.id.imgSelected);
			}
		}
	}
}
