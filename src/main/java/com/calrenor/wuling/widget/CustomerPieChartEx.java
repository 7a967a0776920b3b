/*
 * Wraps a CustomerPieChart and a centered TextView taken from one inflated layout, configuring the
 * chart once in init. setCenterText either shows a fixed prompt when liveness is 0, or stores its
 * values and sends a REFRESH message. The handler then calls setValue, which builds a string with
 * colored and resized spans for the center view. Data, legend and animation calls go straight to
 * the inner chart.
 */
package com.calrenor.wuling.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;
import com.calrenor.wuling.R;

@SuppressWarnings("deprecation")
public class CustomerPieChartEx extends FrameLayout {

	private CustomerPieChart chartView;
	private TextView centerView;
	private int curLive = 0;
	private int curDefeat = 0;
	private int duration;
	private float defeat;
	private int liveness;
	private int rateLive;
	/**
	 * Stored by setCenterText together with liveness and defeat, and read back by the REFRESH
	 * handler.
	 */
	private String text1, text2, text3;
	/**
	 * Saved in init so the non-zero branch of setCenterText can undo the color and size set by the
	 * zero branch.
	 */
	private ColorStateList defaultTextColors;
	private float defaultTextSize;
	private static final int REFRESH = 1;
	/**
	 * A Handler built without a Looper uses the looper of the thread constructing the view.
	 * setValue therefore runs on a later pass of that loop, not inside setCenterText.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				setValue(liveness, text1, defeat, text2, text3);
				break;
			default:
				break;
			}
		};
	};

	public CustomerPieChartEx(Context context) {
		super(context);
		init();
	}

	public CustomerPieChartEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomerPieChartEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		
		// Inflated with no parent, then added as this frame's only child at the end of init.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.customer_piechart_layout, null);
		chartView = (CustomerPieChart) view.findViewById(R.id.chart);
		chartView.setValueTypeface(Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf"));
		chartView.setDescription("");
		chartView.setHoleRadius(getResources().getDimensionPixelSize(R.dimen.pie_holo_radious));
		chartView.setTransparentCircleRadius(getResources().getDimensionPixelSize(R.dimen.pie_translent_radious));
		chartView.setCenterTextTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "OpenSans-Regular.ttf"));
		chartView.setCenterText("");
		chartView.setCenterTextSize(18f);
		
		chartView.setDrawXValues(false);
		chartView.setUsePercentValues(false);// 是否用百分比表示
		chartView.setNoDataText("暂无数据");
		chartView.setCanDrawValues(false);
		
		centerView = (TextView) view.findViewById(R.id.center_text);
		defaultTextColors = centerView.getTextColors();
		defaultTextSize = centerView.getTextSize();
		
		addView(view);
	}

	public void setData(PieData data) {
		chartView.setData(data);
	}
	
	public void setCenterText(String text) {
		centerView.setText(text);
	}
	
	public void setCenterText(int liveness, String text1, float defeat, String text2, String text3) {
		if (liveness == 0) {
			centerView.setText("你今天\n暂无活跃值\n要加油哦");
			centerView.setTextColor(Color.parseColor("#6d87a5"));
			// The stored values and the text are left unchanged, and no REFRESH message is sent.
			centerView.setTextSize(getResources().getDimensionPixelOffset(R.dimen.no_pie_livness_size));
		} else {
			centerView.setTextColor(defaultTextColors);
			// Restored in pixels, because getTextSize returned pixels.
			centerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			
			this.liveness = liveness;
			this.defeat = defeat;
			this.text1 = text1;
			this.text2 = text2;
			this.text3 = text3;
			
			rateLive = liveness < 10 ? 1 : liveness / 10;
			// The message carries no data; the handler reads the fields just stored.
			mHandler.sendEmptyMessage(REFRESH);
		}
		
	}
	
	private void setValue(int liveness, String text1, float defeat, String text2, String text3) {
		// Spans are placed with indexOf on the joined string, so they land on the first
		// occurrence. For example, if the liveness digits also appear earlier in the text, the
		// size span may hit the wrong place. A null text2 is matched as the text "null".
		String content = liveness + text1 + defeat + text2 + text3;
		SpannableStringBuilder centerBuilder = new SpannableStringBuilder(content);
		// A float prints with a decimal part, so for example 80f becomes "80.0", and that is the
		// text the span searches for.
		String defeatStr = "" + defeat;
		centerBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 
				content.indexOf(defeatStr), 
				content.indexOf(defeatStr) + defeatStr.length(), 
				34);
		centerBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9900")), 
				content.indexOf(String.valueOf(text2)), 
				content.indexOf(String.valueOf(text2)) + String.valueOf(text2).length(), 
				34);
		String livenessStr = "" + liveness;
		// The true flag makes the size count in dip, not pixels.
		centerBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.pie_livness_size),
				true), content.indexOf(livenessStr), content.indexOf(livenessStr) + livenessStr.length(), 34);
		centerView.setText(centerBuilder);
	}
	
	public void animateXY(int xi, int yi) {
		// Keeps the longer of the two animation times.
		duration = xi > yi ? xi : yi;
		chartView.animateXY(xi, yi);
	}
	
	public CustomerPieChart getChartView() {
		return chartView;
	}

	/**
	 * Only reassigns the field. The chart added in init stays in the layout, while later calls
	 * such as setData go to the new object.
	 */
	public void setChartView(CustomerPieChart chartView) {
		this.chartView = chartView;
	}

	public Legend getLegend() {
		return this.chartView.getLegend();
	}

}
