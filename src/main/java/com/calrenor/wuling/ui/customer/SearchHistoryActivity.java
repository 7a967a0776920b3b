/*
 * Lets the user type a location or pick one from earlier searches, and returns it to the caller.
 * Past terms live in one SharedPreferences string joined by '&'. initData splits that string into
 * the history list that ListAdapter shows, and chooses between the list and an empty-history
 * message. Searching a new term appends it to the stored string. Both the search path and the tap
 * path finish with result code 1 and the term under "position".
 */
package com.calrenor.wuling.ui.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Preference key for the '&'-joined history string.
	 */
	private static final String SEARCH_HISTORY = "search_history";
	private EditText et_search;
	private Button ib_search;
	private ListView listView;
	private Button btn_clear;

	private SharedPreferenceUtil spUtil;
	/**
	 * In-memory copy of the stored terms, filled once in initData and backing ListAdapter.
	 * Searching writes only to preferences, since the activity finishes right after.
	 */
	private List<String> history;
	private ListAdapter adapter;
	private TextView tv_nohistory;

	@Override
	public int getLayout() {
		return R.layout.activity_search_history;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("位置搜索");
		et_search = (EditText) UIUtils.findView(this, R.id.edittext);
		ib_search = (Button) UIUtils.findView(this, R.id.search);
		listView = (ListView) UIUtils.findView(this, R.id.listview);
		btn_clear = (Button) UIUtils.findView(this, R.id.clear_history);
		tv_nohistory = (TextView) UIUtils.findView(this, R.id.tv_nohistory);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	@Override
	public void initData() {
		spUtil = SharedPreferenceUtil.getInstance(this);
		history = new ArrayList<String>();
		String search_history = spUtil.getString(SEARCH_HISTORY, "");
		if (!TextUtils.isEmpty(search_history)) {
			// New terms are written with a leading '&', so a stored "&home&work" splits into "",
			// "home" and "work". The empty piece is skipped, which leaves two entries.
			String[] historys = search_history.split("&");
			for (int i = 0; i < historys.length; i++) {
				if (!TextUtils.isEmpty(historys[i]))
					history.add(historys[i]);
			}
			listView.setVisibility(View.VISIBLE);
			btn_clear.setVisibility(View.VISIBLE);
			tv_nohistory.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			btn_clear.setVisibility(View.GONE);
			tv_nohistory.setVisibility(View.VISIBLE);
		}
		ib_search.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search:
			String position = UIUtils.getViewText(et_search);
			if (!TextUtils.isEmpty(position)) {
				// The duplicate check runs against the list loaded in initData. A term already
				// there is not stored again but is still returned to the caller.
				if (history.contains(position)) {

				} else {
					String search_history = spUtil.getString(SEARCH_HISTORY,
							"");
					// Appending to an empty preference gives "&term", which the split in initData
					// handles as shown above.
					search_history = search_history + "&" + position;
					spUtil.setString(SEARCH_HISTORY, search_history);
				}

				Intent intent = new Intent();
				intent.putExtra("position", position);
				// Result code 1 with the term under "position" is what this screen hands back on
				// both the search path and the tap path.
				setResult(1, intent);
				finish();

			}
			break;
		case R.id.clear_history:
			// Writes an empty string, which the next initData reads as no history.
			spUtil.setString(SEARCH_HISTORY, "");
			history.clear();
			adapter.notifyDataSetChanged();
			btn_clear.setVisibility(View.GONE);
			break;
		}
	}

	private class ViewHolder {
		TextView tv;
		ImageView iv;
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return history.size();
		}

		@Override
		public Object getItem(int position) {
			return history.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				View view = View.inflate(SearchHistoryActivity.this,
						R.layout.item_search_history, null);
				ViewHolder holder = new ViewHolder();
				holder.tv = (TextView) UIUtils.findView(view, R.id.tv);
				holder.iv = (ImageView) UIUtils.findView(view, R.id.iv);
				view.setTag(holder);
				convertView = view;
			}
			// Reused rows already carry their holder from the inflate branch, so only the text is
			// rebound; the icon is not touched here.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv.setText(history.get(position));
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Returns the tapped stored term itself, without adding anything to the history.
		intent.putExtra("position", history.get(position));
		setResult(1, intent);
		finish();
	}
}
