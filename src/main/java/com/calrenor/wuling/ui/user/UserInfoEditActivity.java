/*
 * Shows the signed-in adviser's profile and lets them edit the nickname, pick a city, bind a
 * building project and start real-name verification. onResume fills the screen from the user info
 * cached in WulingApplication, then asks the server for the current binding state, whose reply can
 * overwrite the `status` field and the building label. The `status` field gates which views are
 * clickable and whether onClick opens verification. City choice is stored in SharedPreferences
 * under "city" and "user_city" and read back into `cityId`. Building selection runs
 * getLenovoBuilding, then the bottom dialog, then bindBuilding.
 */
package com.calrenor.wuling.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.adapter.BuildingSelectAdapter;
import com.calrenor.wuling.bean.BuildingStoreBean;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.fragment.dialog.BottomDialogFragment;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.ui.more.SelectCityActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.RegexUtil;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText editName;
	private TextView authenStatusView,edit_phone;
	private TextView editBuilding,selectCity;
	private UserInfo userInfo;
	/**
	 * Zero means no city chosen; toCheckCityInput rejects any value of zero or below before the
	 * building list is requested.
	 */
	private int cityId = 0;
	private Long projectId = 0L;
	private List<BuildingStoreBean> buildings = new ArrayList<BuildingStoreBean>();
	/**
	 * Created each time a building list loads; buildingClickListener reads the tapped item from
	 * this dialog's adapter.
	 */
	BottomDialogFragment dialog;
	/**
	 * For `status`, onResume treats 0 as unbound, 1 as pending, 2 as approved and any other value
	 * as failed.
	 */
	private int status = 0,authStatus = 0;//审核状态，未认证，审核中，已认证
	@Override
	public int getLayout() {
		return R.layout.user_info_edit_layout;
	}

	@Override
	public void initView() {
		setActionBarTitle();
		editName = (EditText) findViewById(R.id.edit_name);
		selectCity = (TextView) findViewById(R.id.select_city);
		String cityname = SharedPreferenceUtil.getInstance(mContext).getString("city", "");
		// The same two keys are read again in onActivityResult after another screen returns.
		cityId = SharedPreferenceUtil.getInstance(mContext).getInt("user_city",0);
		selectCity.setText(cityname);
		selectCity.setOnClickListener(this);
		editBuilding = (TextView) findViewById(R.id.edit_building);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onResume reads whatever WulingApplication holds right after this call.
		WulingApplication.queryUserInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = WulingApplication.getUserInfo();
		editName.setText(userInfo.getNickName());
		projectId = userInfo.getProjectId();
		// The status arrives as a string; a value that is not an integer makes Integer.valueOf
		// throw NumberFormatException.
		status = Integer.valueOf(userInfo.getStatus());		
		// The building label is clickable only when unbound (0) or failed (any other value), so
		// the user can bind again; pending and approved remove the listener.
		if(status == 0){
			editBuilding.setText("暂未绑定");
			editBuilding.setOnClickListener(this);
		}else if(status == 1){
			editBuilding.setText(userInfo.getProjectName()+"审核中");
			editBuilding.setOnClickListener(null);
		}else if(status == 2){
			editBuilding.setText(userInfo.getProjectName());
			editBuilding.setOnClickListener(null);
		}else{
			editBuilding.setText(userInfo.getProjectName()+"审核失败");
			editBuilding.setOnClickListener(this);
		}
		
		authenStatusView = (TextView) findViewById(R.id.authen_status);
		authStatus = userInfo.getAuthStatus();
		// A tap here still goes through onClick, which checks the building `status` before opening
		// verification.
		if(authStatus == 0){
			authenStatusView.setText("未认证");
			authenStatusView.setOnClickListener(this);
		}else if(authStatus == 1){
			authenStatusView.setText("审核中");
			authenStatusView.setOnClickListener(null);
		}else if(authStatus == 2){
			authenStatusView.setText("已认证");
			authenStatusView.setOnClickListener(null);
		}else{
			authenStatusView.setText("认证失败");
			authenStatusView.setOnClickListener(this);
		}
		
		edit_phone = (TextView) findViewById(R.id.edit_phone);
		edit_phone.setText(userInfo.getPhone());
		// The label and `status` set above may be replaced when this request's reply arrives.
		getBuildBindStatus();
		// Set on every resume, so the caller receives RESULT_OK even if the user leaves without
		// submitting.
		setResult(RESULT_OK);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_info_head_detail, menu);
		return true;
	}
	private void setActionBarTitle() {
		getSupportActionBar().setTitle("个人资料");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else if(item.getItemId() == R.id.action_userinfo_submit){
			submit();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void initData() {
	}

	protected void submit() {
		// Checks run in order: network, then a non-empty name, then the RegexUtil pattern, then
		// the city and building pair.
		if(toCheckNetWorkValid()){
			final String name = editName.getText().toString();
			if(TextUtils.isEmpty(name)){
				toShowToast("名字不能为空");
			}else if(!RegexUtil.isChineseLetter(name)){
				UIUtils.showToast(this, "名字只能为中文或字母");
			}else{
				String company = selectCity.getText().toString();
				String store = editBuilding.getText().toString();
				// Fails when exactly one of the two texts is empty. If both are empty or both are
				// filled, the check passes. For example, a city of "" with any building text shows
				// the toast.
				if((TextUtils.isEmpty(company)&&!TextUtils.isEmpty(store)) || (!TextUtils.isEmpty(company)&&TextUtils.isEmpty(store))){
					toShowToast("城市或楼盘不能为空");
				}else{
					// Only the nickname is sent. The city and the building are bound through
					// bindBuilding.
					Map<String,String> paramMap = ObjectUtil.newHashMap();
					paramMap.put("nickName", name);
					HttpUtil.exec("/adviser/v1/edit_base_info", paramMap, new RequestListener() {
						@Override
						public void requestCallback(RequestResultBean resultInfo) {
							if(resultInfo.getStatus() == 200){
								LogUtil.i(resultInfo.getJsonObj().toString());
								// Updates the cached profile so the next onResume shows the new
								// name without another query.
								WulingApplication.getUserInfo().setNickName(name);
								toShowToast("提交成功");
							}else{
								toShowToast(resultInfo.getMsg());
								return;
							}
							// The refresh broadcast, RESULT_OK and finish run only on success, so
							// the screen stays open after the error toast.
							sendBroadcast(new Intent("isrefresh"));
							setResult(RESULT_OK);
							finish();
						}
					});
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.select_city:
			accessSelectCity();
			break;
		case R.id.edit_building:
			getLenovoBuilding();
			break;
		case R.id.authen_status:
			// Verification is gated on the building state. Only status 2 (approved) opens
			// UserAuthenBaseActivity.
			if(status == 0){
				toShowToast("请先挂靠楼盘再实名认证");
			}else if(status == 1){
				toShowToast("请等待楼盘审核通过再实名认证");
			}else if(status == 2){
				accessGoAuthen();
			}else{
				toShowToast("楼盘审核失败,请重新绑定楼盘再实名认证");
			}
			break;
		}
	}
	private void accessSelectCity(){
		Intent intent = new Intent(mContext, SelectCityActivity.class);
		intent.putExtra("unBack",true);
		startActivityForResult(intent, 2);
	}	
	private void accessGoAuthen(){
		Intent intent = new Intent(mContext, UserAuthenBaseActivity.class);
		intent.putExtra("unBack",true);
		intent.putExtra("realname", editName.getText().toString());
		// onActivityResult ignores request codes 2 and 3 and checks only the result code.
		startActivityForResult(intent, 3);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from either screen re-reads the city name and id from
		// SharedPreferences.
		if(resultCode == 1){
			String cityname = SharedPreferenceUtil.getInstance(mContext).getString("city", "");
			cityId = SharedPreferenceUtil.getInstance(mContext).getInt("user_city", 0);
			selectCity.setText(cityname);
		}
	}
	public boolean toCheckCityInput() {
		boolean valid = true;
		if(cityId<=0){
			toShowToast("请选择城市");
			valid = false;
			return valid;
		}
		return valid;
	}


	private void bindBuilding(final BuildingStoreBean building){
		uMengOnEvent("chose_building");
		Map paramMap = ObjectUtil.newHashMap();
		// The id is turned into a string because the request parameters are string values.
		paramMap.put("projectId", ""+building.getId());
		HttpUtil.exec("/adviser/v1/bind_project", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if(resultInfo.getStatus() == 200){
					// On success the chosen building is saved in SharedPreferences and shown as
					// pending. The `status` field is not changed here, so it changes only at the
					// next onResume.
					SharedPreferenceUtil.getInstance(mContext).setString("building", building.getName());
					SharedPreferenceUtil.getInstance(mContext).setLong("building_id",building.getId());
					editBuilding.setText(building.getName()+"  审核中");
				}else{
					UIUtils.showToast(mContext, "绑定楼盘失败");
				}
			}
		});
	}
	
	private void getBuildBindStatus(){
		Map<String,String> paramMap = ObjectUtil.newHashMap();
		HttpUtil.exec("/adviser/v1/binding_project_status", paramMap, new RequestListener() {
			@Override
			public void requestCallback(RequestResultBean resultInfo) {
				if(resultInfo.getStatus() == 200){
					// "data" holds a JSON text. If it is empty or an empty object, the labels set
					// in onResume stay as they are.
					String data = resultInfo.getJsonObj().getString("data");
					if(!TextUtils.isEmpty(data)){
						com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(data);
						if(jsonObj!=null&&jsonObj.size()!=0){
							// The server's state also gates the real-name entry in onClick.
							status = jsonObj.getIntValue("status");
							String projectName  = jsonObj.getString("projectName");
							if(status == 1){
								editBuilding.setText(projectName+"  审核中");
							}else if(status == 2){
								editBuilding.setText(projectName+"  审核通过");
							}else if(status == 3){
								editBuilding.setText(projectName+"  审核失败");
							}
						}
					}
				}else{
					toShowToast(resultInfo.getMsg());
				}
			}
		});
	}
	private void getLenovoBuilding() {
		if(toCheckNetWorkValid() && toCheckCityInput()){
			Map paramMap = ObjectUtil.newHashMap();
			paramMap.put("cityId", ""+cityId);
			HttpUtil.exec("/project/v1/list_by_city", paramMap, new RequestListener() {

				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if(resultInfo.getStatus() == 200){
						// If the array is null or empty, a toast asks the user to switch city and
						// no dialog is shown.
						buildings = JSON.parseArray(resultInfo.getJsonObj().getString("data"), BuildingStoreBean.class);
						if(buildings==null || (buildings!=null && buildings.size()==0)){
							toShowToast("该城市下无楼盘，请切换城市");
						}else{
							dialog = new BottomDialogFragment();
							dialog.setItemClickListener(buildingClickListener);
							BuildingSelectAdapter adapter = new BuildingSelectAdapter(mContext);
							adapter.initItems(buildings);
							dialog.setAdapter(adapter);
							dialog.setCancelable(true);
							// This activity is also the dialog's click listener. onClick acts only
							// on the three view ids it switches on.
							dialog.setOnClickListener(UserInfoEditActivity.this);
							Bundle bundle = new Bundle();
							showDialog(bundle,dialog);
						}
					}else{
						toShowToast(resultInfo.getMsg());
					}
				}
				
			});
			
		}
	}
	
	/**
	 * Looks up the item by position in the dialog's adapter, closes the dialog first, then sends
	 * the bind request.
	 */
	AdapterView.OnItemClickListener buildingClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuildingStoreBean itembean = (BuildingStoreBean) dialog.getAdapter().getItem(position);
            dialog.dismiss();
            bindBuilding(itembean);
        }
    };
}
