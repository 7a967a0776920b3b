/*
 * Shows recommended apps loaded page by page through BaseListActivity. initRequestParams supplies
 * the "/appRecommend/list" path with page number and size, parseResultToList turns the response's
 * "data" array into beans, and MyListAdapter shows each bean's name, description and image. A tap
 * opens links ending in ".apk" with ACTION_VIEW, and any other link in AppDetailActivity.
 */
package com.calrenor.wuling.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.FddBaseAdapter;
import com.calrenor.wuling.bean.RecommendAppBean;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListActivity;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class RecommendAppActivity extends
		BaseListActivity<RecommendAppBean> {

	@Override
	public int getLayout() {
		return R.layout.activity_recommend_app;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("精品应用推荐");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		// The action bar's up arrow acts as back; any other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter index is one less than the list position, so position 1 maps to item 0.
		RecommendAppBean item = adapter.getItem(position - 1);
		// A row whose link is null or empty does nothing when tapped.
		if (!TextUtils.isEmpty(item.link)) {
			// The check ignores case, so ".APK" links also go straight to ACTION_VIEW.
			if (item.link.toLowerCase().endsWith(".apk")) {
				Uri uri = Uri.parse(item.link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				Intent intent = new Intent(mContext,
						AppDetailActivity.class);
				intent.putExtra("url", item.link);
				startActivity(intent);
			}
		}
	}

	class MyListAdapter extends FddBaseAdapter<RecommendAppBean> {

		public MyListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so findView runs only once per
			// inflated row.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_recommend_app_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecommendAppBean bean = getItem(position);
			holder.txt_app_name.setText(bean.name);
			holder.txt_desc.setText(bean.desc);
			// Rows with no image URL fall back to a fixed drawable, which also replaces any bitmap
			// left over on a recycled row.
			if (!TextUtils.isEmpty(bean.img)) {
				// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel)
				// and subsampled by an integer factor.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.displayer(new SimpleBitmapDisplayer()).build();
				// A final copy, so the anonymous loading listener can reach the holder.
				final ViewHolder holder1 = holder;
				ImageLoader.getInstance().displayImage(bean.img,
						holder.img_app, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(
									String imageUri, View view,
									Bitmap loadedImage) {
								holder1.img_app
										.setImageBitmap(loadedImage);
							}
						});
			} else {
				holder.img_app
						.setImageResource(R.drawable.img_header_female_big);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img_app;
			TextView txt_app_name, txt_desc;

			public ViewHolder(View view) {
				img_app = UIUtils.findView(view, R.id.img_app);
				txt_app_name = UIUtils.findView(view,
						R.id.txt_app_name);
				txt_desc = UIUtils.findView(view, R.id.txt_desc);
			}
		}

	}

	@Override
	public void initAdaper() {
		adapter = new MyListAdapter(mContext);
	}

	@Override
	public void initRequestParams() {
		url = "/appRecommend/list";
		paramMap = ObjectUtil.newHashMap();
		// pageindex and PAGESIZE come from BaseListActivity and are read each time the params are
		// built.
		paramMap.put("pageNumber", "" + pageindex);
		paramMap.put("pageSize", "" + PAGESIZE);
	}

	@Override
	public List<RecommendAppBean> parseStringToList(
			String result) {
		return null;
	}

	@Override
	public List<RecommendAppBean> parseResultToList(
			RequestResultBean resultInfo) {
		// The list is taken from the "data" field of the response JSON.
		String result = resultInfo.getJsonObj().getString("data");
		return JSON.parseArray(result, RecommendAppBean.class);
	}
}
