/*
 * Binds feedback entries to list rows, each showing a name, a time, the content, an optional reply
 * with its divider, and a head image. getView reuses recycled rows through a Holder kept in the
 * view tag, fills the text, then passes the image work to setImageHeader. A head bitmap returned
 * directly by the fetcher is stored on the bean, so later binds of that item reuse it.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.FeedBackBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.imagefetcher.ImageFetcher;
import com.calrenor.wuling.imagefetcher.ImageWorker;

public class FeedBackAdapter extends FddBaseAdapter<FeedBackBean> {

	public FeedBackAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A row is inflated only when no recycled view is offered. Its lookups are cached once in
		// a Holder set as the tag, so the else branch can rely on every recycled row carrying one.
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.feedback_item_layout, null);

			holder.photo = (ImageView) convertView.findViewById(R.id.feed_photo);
			holder.name = (TextView) convertView.findViewById(R.id.feed_name);
			holder.time = (TextView) convertView.findViewById(R.id.feed_time);
			holder.content = (TextView) convertView.findViewById(R.id.feed_content);
			holder.reply = (TextView) convertView.findViewById(R.id.feed_reply);
			holder.replyDiv=convertView.findViewById(R.id.feed_divide);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}
		FeedBackBean item = this.getItem(position);
		holder.name.setText(item.getName());
		holder.time.setText(item.getAddTime());
		holder.content.setText(item.getContent());
		// Both visibilities are set on every bind because a recycled row may still show the reply
		// of the item it held before.
		if (TextUtils.isEmpty(item.getReply())) {
			holder.reply.setVisibility(View.GONE);
			holder.replyDiv.setVisibility(View.GONE);
		} else {
			holder.reply.setVisibility(View.VISIBLE);
			holder.replyDiv.setVisibility(View.VISIBLE);
			holder.reply.setText(item.getReply());
		}

		setImageHeader(item.getHeadImg(), holder.photo, R.drawable.ic_photo_small,position);
		return convertView;
	}
	
	/**
	 * 先从内存/sd卡获取图片设置，如果没有则从网络加载集合图片，同时缓存入sd卡
	 * 
	 * @param imageUrl
	 */
	private void setImageHeader(String imageUrl, ImageView headImage, int defaultRes,int position) {
		FeedBackBean bean=getItem(position);
		// The image is chosen in this order: no head image on the bean gives defaultRes, then a
		// bitmap kept on the bean is reused, and otherwise the fetcher is asked. Only a non-null
		// direct result is stored back with setHeadBp.
		if(TextUtils.isEmpty(bean.getHeadImg())){
			headImage.setImageResource(defaultRes);
		}else if (bean.getHeadBp()!=null) {
			headImage.setImageBitmap(bean.getHeadBp());
		}else {
			ImageFetcher imgFetcher = new ImageFetcher(mContext, 100);
			Bitmap headBitmap = imgFetcher.getImageBitmap(imageUrl);
			if (headBitmap != null) {
				headImage.setImageBitmap(headBitmap);
				bean.setHeadBp(headBitmap);
			} else {
				// When nothing comes back at once, loadImage gets the HTTPIP-prefixed address and
				// shows defaultRes, clipped to a circle, while loading. This branch stores nothing
				// on the bean, so the next bind asks the fetcher again.
				imgFetcher.setImageShape(ImageWorker.ImageShape.Circle);
				imgFetcher.setLoadingImage(defaultRes);// 默认图片
				imgFetcher.loadImage(HttpConfig.HTTPIP + imageUrl, headImage);
			}
		}
	}
	class Holder {

		ImageView photo;
		TextView name,time,content,reply;
		View replyDiv;
	}
}
