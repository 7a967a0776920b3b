package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * List adapter for messages; rows show a type icon, content, send time and an unread mark.
 */
public class MessageAdapter extends FddBaseAdapter<MessageBean> {
	private int messageType;
	public MessageAdapter(Context context) {
		super(context);
	}
	public void setMessageCategory(int messageType){
		this.messageType=messageType;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.message_item_layout,null);
			holder=new Holder();
			holder.type=(ImageView) convertView.findViewById(R.id.message_type);
			holder.content=(TextView) convertView.findViewById(R.id.message_content);
			holder.time=(TextView) convertView.findViewById(R.id.message_time);
			holder.read=(ImageView) convertView.findViewById(R.id.message_read);
			holder.lay=convertView.findViewById(R.id.message_lay);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		MessageBean item=getItem(position);
		// Only param types 4 and 5 set an icon; any other type leaves the icon as the recycled row
		// had it. With no param the icon is hidden.
		if (item.getParam()!=null) {
			if (item.getParam().getType()==4) {
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setImageResource(R.drawable.ic_message_naozhong);
			}else if (item.getParam().getType()==5) {
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setImageResource(R.drawable.ic_message_chaoqi);
			}
		}else{
			holder.type.setVisibility(View.GONE);
		}
		// The unread mark is shown when the read flag is false and hidden when it is true.
		if (!item.isReadFlag()) {
			holder.read.setVisibility(View.VISIBLE);
		}else if (item.isReadFlag()) {
			holder.read.setVisibility(View.GONE);
		}
		holder.content.setText(item.getContent());
		// Send time must be a numeric string of epoch milliseconds; a non-numeric value makes
		// Long.valueOf throw.
		holder.time.setText(getDate(Long.valueOf(item.getSendTime())));
		return convertView;
	}

	class Holder{
		ImageView type,read;
		TextView content,time;
		View lay;
	}
	
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, e.g. 0 in UTC
	 * gives "1970-01-01 00:00".
	 */
	private String getDate(Long milliseconds){
	   	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	   	Calendar calendar=Calendar.getInstance();
	   	 calendar.setTimeInMillis(milliseconds);
		String daatestr = df.format(calendar.getTime());
		return daatestr;
	   	
	}
}
