/*
 * Shows the server's list of SMS templates, and tapping one returns its content to the caller with
 * RESLUT_CODE, which SendSmsActivity puts into its message box. BaseListActivity drives loading
 * using the URL and parameters from initRequestParams, parses the JSON array in parseStringToList,
 * and reloads on every resume. Each row is a SmsTemplateSlideView whose revealed buttons, like the
 * long-press context menu, lead to the same three actions: pin to top, edit and delete. Pinning
 * and deleting call the server and reload, while editing opens SmsTemplateAddActivity for a
 * result. onSlide keeps at most one row slid open.
 */
package com.calrenor.wuling.ui.sms;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.bean.SmsTemplateBean;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.slidelist.SlideView;
import com.calrenor.wuling.widget.slidelist.SmsTemplateSlideView;

import java.util.HashMap;
import java.util.List;

public class SmsTemplateActivity extends BaseListActivity<SmsTemplateBean> implements SmsTemplateSlideView.OnSlideListener, View.OnClickListener {
	/**
	 * The result code that SendSmsActivity.onActivityResult matches to pick up the template text.
	 */
	public static final int RESLUT_CODE = 551;
	/**
	 * Request code for the edit screen. onActivityResult reloads the list when that screen
	 * returns.
	 */
	public static final int REQUEST_CODE = 101;
	/**
	 * The row last known to be slid open or sliding, which onSlide closes when another row moves.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private AdapterView.AdapterContextMenuInfo selectedMenuInfo = null;
	@Override
	public int getLayout() {
		return R.layout.activity_sms_template;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("模板列表");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.initView();
		registerForContextMenu(mPullToRefreshListView.getRefreshableView());
	}

	@Override
	protected void onResume() {
		super.onResume();
	// Reloads on every resume, so a template created in the add screen, which is started without a
	// result, shows up on return.
	reLoadData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has a header at position 0, so list position 1 maps to adapter item 0.
		SmsTemplateBean  template = adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("content", template.content);
		setResult(SmsTemplateActivity.RESLUT_CODE, intent);
		finish();
	}

	@Override
	public void initAdaper() {
		adapter = new SmsTemplateAdapter(mContext);
	}

	@Override
	public void initRequestParams() {
		url = "/messageTemplate/list";
		// The list request sends no parameters.
		paramMap = ObjectUtil.newHashMap();

	}

	@Override
	public List<SmsTemplateBean> parseStringToList(String result) {
		return JSON.parseArray(result,SmsTemplateBean.class);
	}

	@Override
	public List<SmsTemplateBean> parseResultToList(RequestResultBean resultInfo) {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sms_template, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_sms_template_add:
			// Started without a result; onResume reloads the list instead.
			startActivity(new Intent(mContext, SmsTemplateAddActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		// Item ids 1 to 3 are the cases switched on in onContextItemSelected.
		menu.add(0, 1, 0, "置顶");
		menu.add(0, 2, 0, "修改");
		menu.add(0, 3, 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = menuInfo.position - 1;//因为head占了一个
		
		int intId = item.getItemId();
		switch (intId) {
		case 1:
			topSmsTemplate(position);
			break; 
		case 2:
			updateSmsTemplate(position);
			break; 
		case 3:
			deleteSmsTemplate(position);
			break; 

		}
		return (intId >= 1 && intId <= 3) || super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The tags set in getView are already adapter positions, so no header offset is subtracted
		// here.
		int position = Integer.parseInt(v.getTag().toString());
		switch (v.getId()) {
		case R.id.v_top:
			topSmsTemplate(position);
			break; 
		case R.id.v_update:
			updateSmsTemplate(position);
			break; 
		case R.id.v_delete:
			deleteSmsTemplate(position);
			break; 

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit screen's return triggers a reload whatever result code it set.
		switch (requestCode) {
		case REQUEST_CODE:
			reLoadData();
			break;
		}
	}
	
	private void topSmsTemplate(int position) {
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		// Pins the template on the server and reloads on status 200, so the new order appears.
		paramMap.put("id",adapter.getItem(position).id);
		HttpUtil.exec("/messageTemplate/stick", paramMap, new RequestListener() {

			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					LogUtil.i("result:" + resultInfo.getJsonObj().toString());
					reLoadData();
				}
			}
		});	
	}
	
	private void updateSmsTemplate(int position) {
		SmsTemplateBean  bean = adapter.getItem(position);
		Intent intent = new Intent(mContext,SmsTemplateAddActivity.class);
		// The tid and tcontent extras give the edit screen the template to change.
		intent.putExtra("tid", bean.id);
		intent.putExtra("tcontent", bean.content);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	private void deleteSmsTemplate(int position) {
		HashMap<String, String> paramMap = ObjectUtil.newHashMap();
		paramMap.put("id",adapter.getItem(position).id);
		HttpUtil.exec("/messageTemplate/delete", paramMap, new RequestListener() {

			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if (resultInfo.getStatus() == 200) {
					LogUtil.i("result:" + resultInfo.getJsonObj().toString());
					reLoadData();
				}
			}
		});	
	}

	class SmsTemplateAdapter extends FddBaseAdapter<SmsTemplateBean> {

		public SmsTemplateAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is already a SmsTemplateSlideView with its ViewHolder in the tag, so
			// only new rows are inflated and wrapped.
			SmsTemplateSlideView slideView = (SmsTemplateSlideView)convertView;
			ViewHolder holder = null;
			if(slideView == null){
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_sms_template, null);
				slideView = new SmsTemplateSlideView(mContext);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(SmsTemplateActivity.this); 
				slideView.setTag(holder); 
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			SmsTemplateBean item = getItem(position);  
			// Links the item to its current row and closes the row, so a recycled view does not
			// keep another item's open state.
			item.slideView = slideView;  
			item.slideView.shrink(); 
			
			holder.txt_sms_content.setText(item.content);
			// Numbering shown to the user starts at 1.
			holder.txt_num.setText((position+1)+"");
			
			holder.v_top.setOnClickListener(SmsTemplateActivity.this);
			// Each button's tag holds the adapter position that onClick parses back.
			holder.v_top.setTag(position);
			holder.v_update.setOnClickListener(SmsTemplateActivity.this);
			holder.v_update.setTag(position);
			holder.v_delete.setOnClickListener(SmsTemplateActivity.this);
			holder.v_delete.setTag(position);
			return slideView;
		}
		
		class ViewHolder{
			TextView txt_num, txt_sms_content;
			View v_top, v_update, v_delete;
			public ViewHolder(View view){
				txt_num = (TextView) UIUtils.findView(view, R.id.txt_num);
				txt_sms_content = (TextView) UIUtils.findView(view, R.id.txt_sms_content);
				v_top = UIUtils.findView(view, R.id.v_top);
				v_update = UIUtils.findView(view, R.id.v_update);
				v_delete = UIUtils.findView(view, R.id.v_delete);
			}
		}
		
	}

	// status 0: slid closed, 2: started scrolling
	@Override
	public boolean onSlide(View view, int status) {
		// Any movement of a different row first closes the previously tracked row. When a
		// different row reports status 0, it becomes the tracked row, and the method returns true
		// if the old row reports itself shrunk.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {  
		    mLastSlideViewWithStatusOn.shrink();  
		}  
		  
		if(mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view && status == 0){  
		    if(mLastSlideViewWithStatusOn.isShrink()){  
		        mLastSlideViewWithStatusOn.shrink();  
		        mLastSlideViewWithStatusOn = (SlideView)view;  
		        return true;  
		    }  
		    mLastSlideViewWithStatusOn.shrink();  
		    mLastSlideViewWithStatusOn = (SlideView)view;  
		}  
		  
		// When scrolling starts, the sliding row becomes the tracked row and the method returns
		// true. All other cases return false.
		if(status == 2){  
		    if(mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view){  
		        mLastSlideViewWithStatusOn.shrink();  
		    }  
		    mLastSlideViewWithStatusOn = (SlideView)view;  
		    return true;  
		}  
		return false;  
	}

}
