/*
 * Draws a horizontal grouped bar chart. Each map key becomes a row label on the left, each Legend
 * in that key's list becomes a colored bar in that row, a legend strip sits at the top right and
 * numeric tick labels run along the bottom. setData has to come first: parseData fills yLabel,
 * xLabel, legendList and maxValue, which the draw helpers read. onDraw calls drawLegend,
 * drawYLabel, drawXLabel and drawData in that order, because the earlier steps set legendHeight
 * and yLabelWidth, which the later ones use for layout. animateX grows curLength on a background
 * thread, and each redraw clips the bars to that length.
 */
package com.calrenor.wuling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrenor.wuling.bean.Legend;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.LogUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomerBarChart extends View 
{
	private static final String TAG = "CustomerBarChart";
	public static final int CURRENT_MONTH_TYPE = 1;//本月接车量
	public static final int PREVIOUS_MONTH_TYPE = 2;//上月接车量
	private int leftOffset;//左顶点距离view左侧间距
	private int topOffset;//左顶点距离view顶部间距
	private int rightOffset;//右顶点距离view右侧间距
	private int bottomOffset;//右顶点距离view下部间距
	/**
	 * Widest row label measured so far; drawYLabel only ever raises it.
	 */
	private int yLabelWidth;//yLabel的宽度
	/**
	 * Text height of the legend strip, set by drawLegend and only ever raised.
	 */
	private int legendHeight;//图列的高度
	/**
	 * Extra horizontal space between the row labels and the plot area, set to 20 dp in each
	 * constructor.
	 */
	private int gap;
	/**
	 * After parseData, the larger of the biggest bar value and the last tick label; drawData
	 * divides by it to scale bars.
	 */
	private int maxValue = 0;//最大值
	private Canvas mDrawCanvas;//画布
	private Paint LabelPaint,renderPaint,legendPaint;
	/**
	 * Row label mapped to that row's bars. parseData and drawData both walk it in HashMap
	 * iteration order, so row labels and bar rows stay matched.
	 */
	private HashMap<String, List<Legend>> data;
	private ArrayList<String> yLabel;
	private ArrayList<Integer> xLabel;
	private ArrayList<Legend> legendList;
	private ArrayList<Integer> curMonthList;//本月接车量
	private ArrayList<Integer> preMonthList;//上月接车量
	/**
	 * Thickness of each bar, measured vertically, since the bars grow to the right.
	 */
	private int barWidth = AndroidUtils.dip2px(getContext(), 10);//直方图的宽度
	/**
	 * Pixels of bar length revealed so far. It starts at 0, so bars have no length until animateX
	 * runs.
	 */
	private volatile int curLength = 0;//直方图动画当前绘制的长度
	private ObjectAnimator mAnimatorX;
	/**
	 * The thread currently animating; an older loop stops once it sees it has been replaced here.
	 */
	private volatile Thread mDrawThread;
	public CustomerBarChart(Context context) 
	{
		super(context);
		gap = AndroidUtils.dip2px(getContext(), 20);
		init();
	}
	public CustomerBarChart(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		gap = AndroidUtils.dip2px(getContext(), 20);
		init();
	}
	public CustomerBarChart(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		gap = AndroidUtils.dip2px(getContext(), 20);
		init();
	}
	private void init()
	{
		int offset = AndroidUtils.dip2px(getContext(), 15);
		// The same 15 dp margin on all four sides.
		bottomOffset = rightOffset = topOffset = leftOffset = offset;
		
		//labelPaint
		LabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		LabelPaint.setStyle(Paint.Style.FILL);
		LabelPaint.setColor(Color.parseColor("#999999"));
		LabelPaint.setTextSize(AndroidUtils.dip2px(getContext(), 14));
		
		//legendPaint
		legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		legendPaint.setStyle(Paint.Style.FILL);
		legendPaint.setColor(Color.parseColor("#999999"));
		legendPaint.setTextSize(AndroidUtils.dip2px(getContext(), 12));
		
		//paint for render bars and legends
		renderPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		renderPaint.setStyle(Paint.Style.FILL);
		// The color is overwritten for every bar and every legend swatch before drawing.
		renderPaint.setColor(Color.parseColor("#94FF85"));
	}
	
	/**
	 * A background thread adds 2 px to curLength every 5 ms and asks for a redraw. Each call
	 * restarts from 0, and the loop ends once curLength passes the view width or a newer call has
	 * replaced the thread.
	 */
	public void animateX()
	{
		mDrawThread = new Thread( new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					while(true)
					{
						synchronized (CustomerBarChart.this)
						{
							// Checked under the same lock as the reset in animateX, so a replaced
							// thread exits instead of growing curLength again.
							if(mDrawThread != Thread.currentThread() || curLength > getWidth())
							{
								break;
							}
							curLength = curLength + 2;
						}
						// postInvalidate is used because this runs off the UI thread.
						postInvalidate();
						Thread.sleep(5);
					}
					
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		});
		// The reset happens before start, so the new loop begins from 0.
		synchronized (this)
		{
			curLength = 0;
		}
		mDrawThread.start();
	}
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        mDrawCanvas = canvas;
        drawLegend();
        drawYLabel();
        drawXLabel();
        drawData();
    }
    /**渲染实际数据直方图**/
	private void  drawData()
	{
		//显示数据
    	if(data == null || data.size() == 0)
        {
        	LogUtil.i(TAG, "please set data");
        	return;
        }
        
    	int startX,startY,itemHeight,offsetX,offsetY;
    	float itemWidth;
    	int curHeight,curWidth;
    	
    	offsetY = AndroidUtils.dip2px(getContext(), 1);
    	// Usable plot height: view height minus the top margin, legend strip, bottom margin and 1
    	// dp. drawYLabel computes the same value, so bar rows line up with the labels.
    	startY = getHeight() - (topOffset + legendHeight + bottomOffset + offsetY);
    	offsetX = AndroidUtils.dip2px(getContext(), 1);
    	// Usable plot width: view width minus the side margins, label column, gap and 1 dp, the
    	// same as drawXLabel.
    	startX = getWidth() - (leftOffset + yLabelWidth + rightOffset + offsetX + gap);
    	
    	// The scale matches drawXLabel: the last of the equally spaced labels is maxValue, placed
    	// (xLabel.size() - 1) label widths from the start.
    	itemWidth =  (float) (startX/xLabel.size()) * (xLabel.size() - 1)/maxValue;
    	itemHeight = startY/yLabel.size();
    	
    	curHeight = topOffset + legendHeight + offsetY;
    	curWidth = leftOffset + yLabelWidth + offsetX + gap ;
    	
    	Iterator<Map.Entry<String, List<Legend>>> iter = data.entrySet().iterator();  
    	while (iter.hasNext()) 
    	{  
    		Map.Entry<String, List<Legend>> entry = iter.next();  
    		List<Legend> val = entry.getValue();
    		
    		// The first bar starts half a row down, near the label baseline that drawYLabel puts
    		// at the row middle, then moves up 15 dp.
    		int height =  itemHeight/2 + curHeight - AndroidUtils.dip2px(getContext(), 15);
    		for (int i = 0; i < val.size(); i++) 
    		{
				Legend legend = val.get(i);
				renderPaint.setColor(Color.parseColor(legend.color));
				RectF rect;
				// Once the animation passes a bar's full length, the bar is drawn at full length
				// plus 3 px; before that it is clipped to curLength. For example, with value 20
				// and itemWidth 10, the full length is 200 px: at curLength 120 the bar is 120 px,
				// and at 202 it is 203 px.
				if(curLength > legend.value * itemWidth)
				{
					rect = new RectF(curWidth, height, curWidth + 3 + legend.value * itemWidth, barWidth + height);
				}
				else
				{
					rect = new RectF(curWidth, height, curLength + curWidth, barWidth + height);
				}
				mDrawCanvas.drawRect(rect, renderPaint);
				// The next bar of the same row goes one bar thickness plus 5 px lower.
				height = height + barWidth + 5;
			}
    		curHeight = curHeight + itemHeight;
    	}  
	}
	/**
     * 渲染图例
     */
    private void drawLegend()
    {
    	//legend
    	if(legendList == null || legendList.size() == 0)
        {
        	LogUtil.i(TAG, "please input legends");
        	return;
        }
    	
    	int size = legendList.size();
    	String legendStr;
    	String legendCor;
    	int legendXOffset = AndroidUtils.dip2px(getContext(), 10);
    	int textSpaceForm = AndroidUtils.dip2px(getContext(), 5);
    	int legendWidth = AndroidUtils.dip2px(getContext(), 20);
		int height = 0;
		int width = 0;
    	int curLeft;
    	
    	// The height of the first name is used for every swatch.
    	legendStr = legendList.get(0).name;
    	height = calcTextHeight(legendPaint, legendStr);
        for(int i = 0; i < size; i++)
        {
        	width = width + calcTextWidth(legendPaint,legendList.get(i).name);
        }
    	
        // width is the total of all names, and each item is spaced by its own name's width. For
        // example, in a 400 px wide view with 15 px offset, 2 items, two 40 px names, a 20 px
        // swatch, a 5 px gap and a 10 px item gap: 400 − 15 − 80 − 25·2 − 10 = 245.
        curLeft = getWidth() - rightOffset - width - (legendWidth + textSpaceForm)*size - (size - 1)*legendXOffset;
        
    	for(int i = 0; i < legendList.size(); i++)
    	{
    		legendStr = legendList.get(i).name;
    		legendCor = legendList.get(i).color;
    		
    		renderPaint.setColor(Color.parseColor(legendCor));
    		// Each swatch spans from height above topOffset down to topOffset, which is also the
    		// text baseline, so it sits level with its name.
    		mDrawCanvas.drawRect(curLeft, topOffset - height * 1, curLeft + legendWidth, topOffset, renderPaint);
    		
    		curLeft = curLeft + legendWidth + textSpaceForm;
    		
    		mDrawCanvas.drawText(legendStr, curLeft, topOffset, legendPaint);
    		curLeft = curLeft + legendXOffset + calcTextWidth(legendPaint,legendStr);
    		
    		// height does not change inside the loop, so this leaves legendHeight at the largest
    		// value seen across draws.
    		legendHeight = legendHeight > height? legendHeight:height;
    	}
    
    }
    /**
     * 渲染Y轴标签
     */
    private void drawYLabel()
    {
    	//ylabel
        if(yLabel == null || yLabel.size() == 0)
        {
        	LogUtil.i(TAG, "please input yLabel");
        	return;
        }
    	
    	int startX,startY,itemHeight,offset;
    	offset = AndroidUtils.dip2px(getContext(), 1);
    	startY = getHeight() - (topOffset + legendHeight + bottomOffset + offset);
        // Each row gets an equal share of the usable height; integer division drops the remainder
        // at the bottom.
        itemHeight = startY/yLabel.size();
        
    	startX = leftOffset;
    	startY = topOffset + legendHeight + offset;
    	for(int i = 0; i < yLabel.size(); i++)
        {
            String ylabelStr = yLabel.get(i);
            
        	int width = calcTextWidth(LabelPaint,ylabelStr);

            // The label baseline is at the middle of its row.
            mDrawCanvas.drawText(ylabelStr, startX , startY + itemHeight/2, LabelPaint);
            
            startY = startY + itemHeight;
            yLabelWidth = yLabelWidth > width ? yLabelWidth:width;
        }
    }
    /**
     * 渲染X轴标签，左对齐
     */
    private void drawXLabel()
    {
    	 if(xLabel == null || xLabel.size() == 0)
         {
         	LogUtil.i(TAG, "please input xLabel");
         	return;
         }
        int startX,startY,itemWidth,offset;
    	offset = AndroidUtils.dip2px(getContext(), 1);
        // Plot width, using the same formula as drawData so the tick spacing matches the bar
        // scale.
        startX = getWidth() -(leftOffset + yLabelWidth + rightOffset + offset + gap);
        itemWidth  = startX/xLabel.size();
        // Despite its name, this is the x position; the first tick is placed at the left edge of
        // the plot area.
        startY = leftOffset + yLabelWidth + offset + gap;
        for(int i = 0; i < xLabel.size(); i++)
        {
        	String xlableStr = "" + String.valueOf(xLabel.get(i));
        	calcTextHeight(LabelPaint,xlableStr);
            // All tick labels share one baseline, bottomOffset above the view's bottom edge.
            mDrawCanvas.drawText(xlableStr, startY , getHeight() - bottomOffset, LabelPaint);
            startY += itemWidth;
        }
    }
    /**
     * 计算文字的高
     * @param paint
     * @param demoText
     * @return
     */
    public int calcTextHeight(Paint paint,String demoText)
    {
    	Rect r = new Rect();
        // getTextBounds measures the actual glyphs, so the height depends on the characters in
        // demoText.
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }
    /**
     * 计算文字的宽度
     * @param paint
     * @param demoText
     * @return
     */
    public int  calcTextWidth(Paint paint,String demoText)
    {
        return (int)paint.measureText(demoText);
    }
	public HashMap<String, List<Legend>> getData() 
	{
		return data;
	}
	/**
	 * 设置数据
	 * @param data
	 */
	public void setData(HashMap<String, List<Legend>> data) 
	{
		this.data = data;
		// When data is null the parsed lists keep their earlier contents, and drawData returns
		// early because data is null.
		if(this.data != null)
		{
			parseData();//解析data
		}
	}
	/**
	 * 解析传入的data
	 */
	private void parseData()
	{
		xLabel = new ArrayList<Integer>();
		yLabel = new ArrayList<String>();
		legendList = new ArrayList<Legend>();
		curMonthList = new ArrayList<Integer>();
		preMonthList = new ArrayList<Integer>();
		maxValue = 0;
		
		// Legend entries come only from the first row in iteration order.
		boolean addLegend = false;
		
		Iterator<Map.Entry<String, List<Legend>>> iter = data.entrySet().iterator();  
    	while (iter.hasNext()) 
    	{  
    		Map.Entry<String, List<Legend>> entry = iter.next();  
    		String key = entry.getKey();  
    		List<Legend> val = entry.getValue();
    		
    		yLabel.add(key);
    		
    		for (int i = 0; i < val.size(); i++) 
    		{
				Legend legend = val.get(i);
				
				if(!addLegend)
				{
					legendList.add(legend);
				}
				
				// Bars whose type is neither constant go into neither list but still count toward
				// maxValue.
				if(legend.type == CURRENT_MONTH_TYPE)
				{
					curMonthList.add(legend.value);
				}
				else if(legend.type == PREVIOUS_MONTH_TYPE)
				{
					preMonthList.add(legend.value);
				}
				// maxValue is reset at the start of parseData, so it reflects only this data.
				maxValue = maxValue > legend.value? maxValue:legend.value;
			}
    		
    		addLegend = true;
    	}
    	// Rounds maxValue down to a multiple of ten, adds ten and divides by five. For example, 37
    	// gives (30 + 10)/5 = 8, so the ticks are 0, 8, …, 48; a maxValue of 0 gives a step of 2.
    	int step = (maxValue/10 * 10 + 10)/5;//保证整除5
   
    	LogUtil.i("xyl","step的值为" + step);
    	int original = 0;
    	xLabel.add(original);
    	// Six steps after 0 make seven labels. drawData's scale assumes the last label equals
    	// maxValue, which the line below ensures whenever the last label is larger.
    	for(int i = 0; i < 6; i++)
    	{
    		original = original + step;
    		xLabel.add(original);
    		maxValue = maxValue > original? maxValue:original;
    	}
    	LogUtil.i("xyl","maxValue的值为" + maxValue);
	}
}
