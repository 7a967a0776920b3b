/*
 * Shows daily and weekly report entries (ReportBean) and lets each one be shared. getView labels
 * the two sections by report type and fills in the summary, plan and creation time. It also builds
 * a share text from the title, both sections, the app name and the downloadurl string. The share
 * button's listener captures that row's title and text and passes them to showShare, which
 * configures a OnekeyShare dialog and shows it.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.ReportBean;

import java.text.SimpleDateFormat;

public class DayWeekReportAdapter extends FddBaseAdapter<ReportBean> {

	/**
	 * Set to the same context that is passed to the base constructor.
	 */
	private Context mContext;
	// 分享内容，定义成员变量方便使用
	private String content;
	/**
	 * This field and content are overwritten on every bind, so at any moment they hold the values
	 * of the last row bound.
	 */
	private String title;

	public DayWeekReportAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.day_week_report_item_view, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.share = (ImageView) convertView.findViewById(R.id.share);
			holder.todayContent = (TextView) convertView.findViewById(R.id.today_content);
			holder.tomorrowContent = (TextView) convertView.findViewById(R.id.tomorrow_content);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			
			holder.todayTitle = (TextView) convertView.findViewById(R.id.today_title);
			holder.tomorrowTitle = (TextView) convertView.findViewById(R.id.tomorrow_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReportBean item = getItem(position);
		StringBuilder sBuilder = new StringBuilder();
		//1日报，2周报
		if(item.getReportType() == 1){
			// reportType 1 uses the daily labels and 2 the weekly ones. Any other type writes no
			// labels and leaves the share text empty.
			holder.todayTitle.setText("今日总结");
			holder.tomorrowTitle.setText("明日计划");
			holder.title.setText(item.getTitle());
			sBuilder.append(item.getTitle()).append("今日总结:\n").append(item.getTodayContent()).append("\n")
			.append("明日计划:\n").append(item.getTomorrowContent()).append("\n")
			.append("来自"+mContext.getString(R.string.app_name) + "\n")
			.append("下载地址："+mContext.getString(R.string.downloadurl));
		}else if(item.getReportType() == 2){
			holder.todayTitle.setText("本周总结");
			holder.tomorrowTitle.setText("下周计划");
			holder.title.setText(item.getTitle());
			// The weekly text puts a blank line after the summary, where the daily text has a
			// single newline.
			sBuilder.append(item.getTitle()).append("本周总结:\n").append(item.getTodayContent()).append("\n\n")
			.append("下周计划:\n").append(item.getTomorrowContent()).append("\n")
			.append("来自"+mContext.getString(R.string.app_name) + "\n")
			.append("下载地址："+mContext.getString(R.string.downloadurl));
		}
		title = item.getTitle();
		content = sBuilder.toString();
		// 每一项分享自己的内容
		final String shareTitle = title;
		// The anonymous listener captures these final copies. Reading the fields at click time
		// would share whichever row was bound last.
		final String shareContent = content;
		holder.todayContent.setText(item.getTodayContent());
		holder.tomorrowContent.setText(item.getTomorrowContent());
		// DateFormat.format accepts a Number and treats it as epoch milliseconds, so the Long is
		// printed in the device's time zone. A new formatter is created on every bind.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Long time1 = new Long(item.getCreateTime());
		String time = format.format(time1);
		holder.date.setText(time);
		// A new listener is set on every bind, replacing the one left by the row's previous item.
		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare(shareTitle, shareContent);
			}
		});
		return convertView;
	}
	
	class Holder{
		public TextView title;
		public TextView todayContent;
		public TextView tomorrowContent;
		public TextView date;
		public TextView todayTitle;
		public TextView tomorrowTitle;
		public ImageView share;
	}
	
	 /**
	  * ShareSDK is initialised on each share, before the dialog is built. Both the title link and
	  * the shared URL use the downloadurl string, and no image is attached.
	  */
	 private void showShare(String title, String content) {
	        ShareSDK.initSDK(mContext);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        
	        
	        // 分享时Notification的图标和文字
	        oks.setNotification(R.drawable.icon_launcher, title);

	        // title标题
	        oks.setTitle(title);
	        
	        // titleUrl是标题的网络链接
	        oks.setTitleUrl(mContext.getString(R.string.downloadurl));


	        // text是分享文本
	        oks.setText(content);

	        // 分享的url
	        oks.setUrl(mContext.getString(R.string.downloadurl));
	       
	        oks.setNeedPic(false);
	        // 启动分享GUI
	        oks.show(mContext);
	}
}
