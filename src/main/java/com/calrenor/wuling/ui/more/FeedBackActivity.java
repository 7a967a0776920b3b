/*
 * Lists the user's earlier feedback page by page through BaseListActivity and sends new feedback
 * from a text box. sendFeedBack trims the text and stops on empty text or no network. Otherwise it
 * posts the text. On a 200 it clears the box and calls reLoadData so the list is fetched again; on
 * any other status it toasts the server's message. The list rows are the JSON array under "data",
 * and clicking a row does nothing.
 */
package com.calrenor.wuling.ui.more;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FeedBackAdapter;
import com.calrenor.wuling.bean.FeedBackBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.List;
import java.util.Map;

/**
 * 意见反馈：the feedback sent so far with its replies, paged from BaseListActivity, and a box that
 * sends a new one. Reached from the settings screen.
 */
public class FeedBackActivity extends BaseListActivity<FeedBackBean> {
	/**
	 * Read on each send. It is cleared only after the server accepts the feedback, so text from a
	 * failed send stays for another try.
	 */
	private EditText contentEdit;

	@Override
	public int getLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("意见反馈");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.initView();
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedBack();
			}
		});
	}

	private void sendFeedBack() {
		// Trimmed first, so text of only spaces counts as empty and is never sent.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toShowToast("请输入反馈内容");
			return;
		}
		if (!toCheckNetWorkValid()) {
			return;
		}
		Map<String, String> params = ObjectUtil.newHashMap();
		params.put("content", content);
		HttpUtil.exec(HttpConfig.FEEDBACK_ADD, params, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					toShowToast("反馈已提交");
					contentEdit.setText("");
					// The new entry is the first of page 1.
					reLoadData();
				} else {
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}

	@Override
	public void initAdaper() {
		adapter = new FeedBackAdapter(mContext);
	}

	@Override
	public void initRequestParams() {
		// Unlike the message list, no user params are sent here, only the paging pair.
		url = HttpConfig.FEEDBACK_LIST;
		paramMap = ObjectUtil.newHashMap();
		paramMap.put("pageNumber", "" + pageindex);
		paramMap.put("pageSize", "" + PAGESIZE);
	}

	@Override
	public List<FeedBackBean> parseResultToList(RequestResultBean resultInfo) {
		return parseStringToList(resultInfo.getJsonObj().getString("data"));
	}

	@Override
	public List<FeedBackBean> parseStringToList(String data) {
		return JSON.parseArray(data, FeedBackBean.class);
	}

	/**
	 * Rows are for display only, so a click is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
