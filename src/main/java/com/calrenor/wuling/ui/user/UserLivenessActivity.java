/*
 * Shows the adviser's activity score: today's total, points from calls, messages, customers and
 * sign-ins, a weekly average, a defeat percentage and a line chart of past values. initView finds
 * the text views and configures the chart. initData then requests /adviser/v1/person_active,
 * parses the "data" field into a LivenessBean and passes it to setDataToViews. setDataToViews
 * colours the numbers inside the two summary sentences with spans. It builds the chart through
 * setChartData and generateDataLine only when history entries exist.
 */
package com.calrenor.wuling.ui.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.HistoryLiveness;
import com.calrenor.wuling.bean.LivenessBean;
import com.calrenor.wuling.dialog.LivenessRuleDialog;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人活跃度
 */
public class UserLivenessActivity extends BaseActivity {

	private TextView totalLivenessView,callLivenessView,msgLivenessView,
		customerLivenessView,signinLivenessView,avgLivenessView,
		featPersonView;
	private LineChart lineChart;
	@Override
	public int getLayout() {
		return R.layout.user_liveness_layout;
	}

	@Override
	public void initView() {
		setActionBarTitle();
		totalLivenessView = (TextView) findViewById(R.id.total_liveness);
		callLivenessView = (TextView) findViewById(R.id.call_liveness);
		msgLivenessView = (TextView) findViewById(R.id.message_liveness);
		customerLivenessView = (TextView) findViewById(R.id.customer_liveness);
		signinLivenessView = (TextView) findViewById(R.id.signin_liveness);
		avgLivenessView = (TextView) findViewById(R.id.week_avg);
		featPersonView = (TextView) findViewById(R.id.feat_person);
		lineChart = (LineChart) findViewById(R.id.line_chart);
		// Hides the per-point value labels, the vertical grid and the grid background. The "暂无数据"
		// text shows until data is set.
		lineChart.setDrawYValues(false);
		lineChart.setDescription("");
		lineChart.setDrawVerticalGrid(false);
		lineChart.setDrawGridBackground(false);
        lineChart.setNoDataText("暂无数据");
        
		// The assets font is applied to the labels of both axes.
		Typeface mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        XLabels xl = lineChart.getXLabels();
        xl.setCenterXLabelText(false);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTypeface(mTf);
        YLabels yl = lineChart.getYLabels();
        yl.setTypeface(mTf);
        // Limits the Y axis to five labels.
        yl.setLabelCount(5);
	}

	private void setActionBarTitle() {
		getSupportActionBar().setTitle("个人活跃度");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
	}

	@Override
	public void initData() {
		if(toCheckNetWorkValid()){
			Map<String,String> paramMap = ObjectUtil.newHashMap();
			HttpUtil.exec("/adviser/v1/person_active", paramMap, new RequestListener() {
				@Override
				public void requestCallback(RequestResultBean resultInfo) {
					if(resultInfo.getStatus() == 200){
						LogUtil.i("xyl",resultInfo.getJsonObj().toString());
						// The parsed bean can be null, for example when "data" is absent.
						// setDataToViews then leaves every view untouched.
						LivenessBean data = JSON.parseObject(resultInfo.getJsonObj().getString("data"), LivenessBean.class); 
						setDataToViews(data);
					}else{
						toShowToast(resultInfo.getMsg());
					}
				}
			});
		}
	}
	/**
	 * 将数据填充到视图中
	 * @param data
	 */
	protected void setDataToViews(LivenessBean data) {
		if(data!=null){
			LogUtil.i("xyl",data.toString());
			totalLivenessView.setText(""+data.getTodayLiveness());
			callLivenessView.setText("+"+data.getCallPhoneLiveness());
			msgLivenessView.setText("+"+data.getSendMessageLiveness());
			customerLivenessView.setText("+"+data.getCustomerLiveness());
			signinLivenessView.setText("+"+data.getQiandaoLiveness());
			String avg = ""+data.getWeekAvg();
			String avgContent = "一周平均值"+avg;
			SpannableStringBuilder avgBuild = new SpannableStringBuilder(avgContent);
			// The span starts at the first occurrence of the average in the text. With avg "35"
			// the content is "一周平均值35", so the span covers indices 5 to 7.
			avgBuild.setSpan(new ForegroundColorSpan(Color.parseColor("#3a9ce1")), avgContent.indexOf(avg), avgContent.indexOf(avg) + avg.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			avgLivenessView.setText(avgBuild);
			String s ;
			// A null percentage, or one whose text is ".00", is shown as "0%".
			if(data.getWeekDefeat() == null){
				s = "0%";
			}else{
				s = data.getWeekDefeat() + "%";
			}
			if(s.equals(".00%")){
				s = "0%";
			}
			String defeatContent = "击败"+s+"置业顾问";
			SpannableStringBuilder defeatBuild = new SpannableStringBuilder(defeatContent);
			// With s "12.5%" the content is "击败12.5%置业顾问", so the span covers indices 2 to 7,
			// which is the number and its percent sign.
			defeatBuild.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), defeatContent.indexOf(s), defeatContent.indexOf(s) + s.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			featPersonView.setText(defeatBuild);
			// With no history entries the chart is never given data and keeps its no-data text.
			if(data.getHistoryLiveness()!=null&&data.getHistoryLiveness().size()!=0){
				setChartData(data.getHistoryLiveness());
			}
		}
	}
	/**
	 * 用一周活跃度数据填充折线图
	 * @param hLiveness
	 */
	private void setChartData(List<HistoryLiveness> hLiveness){
		// Animates the X axis over 1000 milliseconds after the data is set.
		lineChart.setData((LineData) generateDataLine(hLiveness));
		lineChart.animateX(1000);
	}
	/**
	 * 一周活跃度的折线图数据
	 * <p>hLiveness为活跃度数据，返回统计图表</p>
	 * @param hLiveness
	 * @return ChartData图表数据
	 */
	private ChartData generateDataLine(List<HistoryLiveness> hLiveness) {
	    ArrayList<Entry> e1 = new ArrayList<>();
	    ArrayList<String> dateList = new ArrayList<>();
	    // Each entry's x index is its position in the list. Its label is the key after the first
	    // '-'. A key without '-' stays whole, because indexOf returns -1 and substring(0) keeps
	    // everything.
	    for(int i=0;i<hLiveness.size();i++){
	    	e1.add(new Entry(hLiveness.get(i).getValue(), i));
	    	String day = hLiveness.get(i).getKey();
	    	dateList.add(day.substring(day.indexOf("-")+1));
	    }
	    LineDataSet d1 = new LineDataSet(e1, "一周活跃值折线图");
	    d1.setLineWidth(2f);
	    d1.setCircleSize(6f);
	    d1.setCircleColor(android.graphics.Color.parseColor("#3a9ce1"));
	    d1.setColor(android.graphics.Color.parseColor("#3a9ce1"));
	    d1.setDrawFilled(true);
	    ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
	    sets.add(d1);
	    // The label list and the entry list are filled in the same loop, so they stay the same
	    // length, with one label per point.
	    LineData cd = new LineData(dateList, sets);
	    return cd;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_liveness, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass runs first. Its result is returned only for items not handled below.
		boolean flag = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow acts like the back button.
			onBackPressed();
			flag = true;
			break;
		case R.id.action_liveness_rule:
			LivenessRuleDialog lrd = LivenessRuleDialog.newInstance();
	        lrd.show(getSupportFragmentManager(), "lrd");
			flag = true;
			break;
		}
		return flag;
	}
}
