/*
 * Renders RecordBean entries as a vertical timeline, one custom_visit_item row each, with a
 * ViewHolder stored in the row tag. getView only inflates or recycles the row and hands the item,
 * holder and position to setItemView. setItemView sets the remark text, places the status icon and
 * connecting line through margins, and formats the creation time. The first row gets different
 * margins, its own icon and a green name. Only the last row shows the bottom block, so a one-item
 * list gets both treatments.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.RecordBean;
import com.calrenor.wuling.utils.DateUtil;
import com.calrenor.wuling.utils.UIUtils;

import java.util.Date;

public class CustomerVisitAdapter extends FddBaseAdapter<RecordBean>{


	
	public CustomerVisitAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_visit_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordBean item = getItem(position);
		setItemView(item, holder, position);
		return convertView;
	}
	/**
	 * Each branch sets every margin on the same LayoutParams objects and reapplies them, so a
	 * recycled row never keeps the other branch's offsets.
	 */
	private void setItemView(RecordBean record , ViewHolder holder , int position){
		// String concatenation shows a null remark as the text null rather than throwing.
		holder.name.setText(record.getRemark()+"");
			if(position == 0){//第一个上方多出间距
				FrameLayout.LayoutParams lay_status = (FrameLayout.LayoutParams) holder.status.getLayoutParams();
				int record_left_size1 = (int) mContext.getResources().getDimension(R.dimen.record_left_size1);
				int record_left_size2 = (int) mContext.getResources().getDimension(R.dimen.record_left_size2);
				int record_left_size3 = (int) mContext.getResources().getDimension(R.dimen.record_left_size3);
				lay_status.setMargins(record_left_size3, record_left_size2, 0, 0);
				holder.status.setLayoutParams(lay_status);
				FrameLayout.LayoutParams lay_line = (FrameLayout.LayoutParams) holder.line.getLayoutParams();
				// On the first row, the line starts 8 pixels below the icon's top margin; on later
				// rows it starts at the top.
				lay_line.setMargins(record_left_size1, record_left_size2+8, 0, 0);
				holder.line.setLayoutParams(lay_line);
				
				holder.status.setImageResource(R.drawable.icon_visit_item);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.green_color));
			}else{
				FrameLayout.LayoutParams lay_status = (FrameLayout.LayoutParams) holder.status.getLayoutParams();
				// The local names are reused with different dimensions here: the icon's left
				// margin comes from record_left_size4 and the line's from record_left_size1.
				int record_left_size1 = (int) mContext.getResources().getDimension(R.dimen.record_left_size4); 
				int record_left_size2 = (int) mContext.getResources().getDimension(R.dimen.record_left_size2);
				int record_left_size3 = (int) mContext.getResources().getDimension(R.dimen.record_left_size1);
				lay_status.setMargins(record_left_size1, record_left_size2, 0, 0);
				holder.status.setLayoutParams(lay_status);
				FrameLayout.LayoutParams lay_line = (FrameLayout.LayoutParams) holder.line.getLayoutParams();
				lay_line.setMargins(record_left_size3, 0, 0, 0);
				holder.line.setLayoutParams(lay_line);
				
				holder.status.setImageResource(R.drawable.icon_visit_item2);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.font_color_444));
				holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			//最后一项
			if(position == getCount()-1){
				holder.bottomLayout.setVisibility(View.VISIBLE);
			}else{
				holder.bottomLayout.setVisibility(View.GONE);
			}
			// createTime is read as epoch milliseconds in text form. A null or empty value leaves
			// the time blank. A value such as abc makes Long.parseLong throw; the catch swallows
			// it, so the time is also blank.
			String longstr = record.getCreateTime()!=null ? record.getCreateTime():"";
			String datestr = "";
			try{
				if(null!=longstr && longstr.length() > 0){
					long dateL = Long.parseLong(record.getCreateTime());
					Date date = new Date(dateL);
					datestr = DateUtil.DATETIME_F.format(date);
					
				}
			}catch(Exception e){
				
			}
			holder.time.setText(datestr+"");
	}

	class ViewHolder{
		RelativeLayout contentRight;
		ImageView status;
		TextView name;
		TextView time;
		View line;
		View bottomLayout;
		public ViewHolder(View view){
			status = (ImageView) UIUtils.findView(view, R.id.visit_item_image);
			name = (TextView) UIUtils.findView(view, R.id.visit_item_name);
			time = (TextView) UIUtils.findView(view, R.id.visit_item_time);
			line = (View) UIUtils.findView(view, R.id.visit_item_line);
			bottomLayout = (View) UIUtils.findView(view, R.id.visit_item_bottom);
			contentRight = (RelativeLayout) UIUtils.findView(view, R.id.visit_item_right);
		}
	}
}
