/*
 * Binds Customer records to swipeable list rows. Each row is a CustomerSlideView that wraps the
 * inflated item_customer_content layout, and a ViewHolder is cached in the slide view's tag.
 * getView fills in the name, gender title, phone, visit times and a purpose line built through
 * CustomerBaseDataHelper. It then picks icons, colors and click targets from two things: whether
 * the customer is invalid (available == 2) and the reminder state. The fragment passed in receives
 * both slide events and every row click, and clicked views carry the row position in their tags.
 * Each Customer is given a reference to the slide view currently showing it.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.CustomerBaseDataHelper;
import com.calrenor.wuling.sql.table.Customer;
import com.calrenor.wuling.ui.base.BaseListCustomerSlideFragment;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.slidelist.CustomerSlideView;

/**
 * 客户adapter
 */
public class CustomerSlideAdapter extends FddBaseAdapter<Customer> {

	/**
	 * Receives slide callbacks and clicks from every row. It is passed to both setOnSlideListener
	 * and setOnClickListener, so it must implement both listener types.
	 */
	private BaseListCustomerSlideFragment fragment;

	private boolean isTimeout = false;

	public CustomerSlideAdapter(Context context, BaseListCustomerSlideFragment fragment) {
		super(context);
		this.fragment = fragment;
	}
	public CustomerSlideAdapter(Context context, BaseListCustomerSlideFragment fragment, boolean isTimeout) {
		super(context);
		this.fragment = fragment;
		this.isTimeout = isTimeout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The cast holds for views recycled from this adapter, because this method only ever
		// returns a CustomerSlideView.
		CustomerSlideView slideView = (CustomerSlideView) convertView;

		if (slideView == null) {
			// The item layout is inflated without a parent and set as the slide view's content.
			// The holder then looks up the child views through the slide view.
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_content, null);
			slideView = new CustomerSlideView(mContext);
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(fragment);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		Customer item = getItem(position);
		// The customer keeps a link to the row showing it. shrink is called on every bind,
		// including when the row was recycled from another position.
		item.slideView = slideView;
		item.slideView.shrink();

		if (item != null) {
			holder.txt_cutomer_name.setText(item.custName);

			// gender 0 shows nothing, 1 shows 先生, and any other value shows 女士.
			if (item.gender == 0) {
				holder.txt_sex.setText("");
			} else {
				holder.txt_sex.setText((item.gender == 1 ? "先生" : "女士"));
			}

			holder.txt_phone.setText(item.custPhone);
			holder.txt_phone.setVisibility(View.VISIBLE);

			holder.txt_visit_first_time.setText("首访：" + item.firstConfirmTime);
			holder.txt_visit_time.setText("回访：" + item.followTime);

			CustomerBaseDataHelper helper = new CustomerBaseDataHelper(mContext);
			String budget = "";
			String houseType = "";
			// A zero budget or house type means unset and contributes an empty string.
			// buyHouseType is 1-based, so a value of 3 looks up index 2 in the helper.
			if (item.buyBudget != 0) {
				budget = helper.getBudget(item.buyBudget);
			}
			if (item.buyHouseType != 0) {
				houseType = helper.getHourseType((item.buyHouseType - 1));
			}
			String purpose = budget + " " + houseType;
			// With both parts unset, purpose is a single space, which trims to empty and becomes
			// 不限. With only one part set, the joining space stays in the text.
			if (TextUtils.isEmpty(purpose.trim())) {
				purpose = "不限";
			}

			holder.txt_purpose.setText("意向：" + purpose);

			// Row-wide defaults are reset before branching, so a recycled row does not keep the
			// background, house icon or source icon of a previous customer. img_source shows only
			// when custSource is 1.
			holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.img_hourse.setVisibility(View.GONE);
			holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);
			holder.img_source.setVisibility(item.custSource == 1 ? View.VISIBLE : View.GONE);

			// Invalid customers get disabled icons and no call or visit clicks. The third action
			// stays clickable with the row position and is labelled 有效, the opposite of the
			// current state.
			if (item.available == 2) { // 无效客户
				holder.v_alert_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.img_operate.setImageResource(R.drawable.img_tel_disable);
				holder.img_operate.setOnClickListener(null);
				holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_disable);
				holder.img_1.setImageResource(R.drawable.icon_visit_disable);
				holder.img_2.setImageResource(R.drawable.icon_alert_diable);
				holder.img_3.setImageResource(R.drawable.icon_status_1);
				holder.txt_3.setText("有效");

				holder.v_1.setOnClickListener(null);
				holder.v_2.setOnClickListener(null);
				holder.v_3.setOnClickListener(fragment);
				holder.v_3.setTag(position);
				// Even when disabled, the reminder icon reflects remindType: 0 shows 提醒, and any
				// other value shows 取消提醒.
				if (item.remindType == 0) {
					holder.img_2.setImageResource(R.drawable.icon_alert_diable);
					holder.txt_2.setText("提醒");
				} else {
					holder.img_2.setImageResource(R.drawable.icon_alert_cancel_diable);
					holder.txt_2.setText("取消提醒");
				}

				// 额外的style
				holder.txt_cutomer_name.setTextColor(mContext.getResources().getColor(R.color.font_color_666));
				holder.txt_sex.setTextColor(mContext.getResources().getColor(R.color.font_color_666));
				holder.txt_alert_time.setTextColor(mContext.getResources().getColor(R.color.font_color_666));
				holder.img_cutomer_type.setVisibility(View.VISIBLE);
				// intentionLevel 1, 2 or 3 picks the matching faded grade badge; any other level
				// hides the badge.
				switch (item.intentionLevel) {
				case 1:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_a_outdate);
					break;
				case 2:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_b_outdate);
					break;
				case 3:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_c_outdate);
					break;
				default:
					holder.img_cutomer_type.setVisibility(View.GONE);
					break;
				}
				// intentionType 3 shows the house marker, here in its disabled look.
				if (item.intentionType == 3) {
					holder.img_hourse.setVisibility(View.VISIBLE);
					holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_disable);
				}
			} else { // 有效客户
				// The call button carries the phone, position and customer name under separate tag
				// keys for the shared fragment listener.
				holder.img_operate.setImageResource(R.drawable.img_tel_enable);
				holder.img_operate.setOnClickListener(fragment);
				holder.img_operate.setTag(R.id.customer_phone, item.custPhone);
				holder.img_operate.setTag(R.id.customer_position, position);
				holder.img_operate.setTag(R.id.customer_liveness, item.custName);
				holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_enable);
				holder.img_1.setImageResource(R.drawable.icon_visit_normal);
				holder.img_3.setImageResource(R.drawable.icon_status_2);

				if (item.remindType == 0) {
					holder.img_2.setImageResource(R.drawable.icon_alert_normal);
					holder.txt_2.setText("提醒");
				} else {
					holder.img_2.setImageResource(R.drawable.icon_alert_cancel);
					holder.txt_2.setText("取消提醒");
				}
				holder.txt_3.setText("无效");

				// All three actions go to the fragment, each tagged with the adapter position to
				// identify the row.
				holder.v_1.setOnClickListener(fragment);
				holder.v_1.setTag(position);
				holder.v_2.setOnClickListener(fragment);
				holder.v_2.setTag(position);
				holder.v_3.setOnClickListener(fragment);
				holder.v_3.setTag(position);

				// 额外的style
				holder.txt_cutomer_name.setTextColor(mContext.getResources().getColor(R.color.font_color_444));
				holder.txt_sex.setTextColor(mContext.getResources().getColor(R.color.font_color_999));
				holder.txt_alert_time.setTextColor(mContext.getResources().getColor(R.color.font_color_444));

				holder.img_cutomer_type.setVisibility(View.VISIBLE);
				// Same level mapping as for invalid customers, but using the normal badges.
				switch (item.intentionLevel) {
				case 1:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_a);
					break;
				case 2:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_b);
					break;
				case 3:
					holder.img_cutomer_type.setImageResource(R.drawable.img_customer_type_c);
					break;
				default:
					holder.img_cutomer_type.setVisibility(View.GONE);
					break;
				}
				if (item.intentionType == 3) {
					holder.img_hourse.setVisibility(View.VISIBLE);
					holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);
				}
			}

			// The divider lines on the holder and on the slide view's own view_top and view_bottom
			// are reset to the plain line color before the reminder branch may recolor them. This
			// way a recycled row loses any earlier yellow or blue.
			holder.view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			holder.view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			((CustomerSlideView) item.slideView).view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			((CustomerSlideView) item.slideView).view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			((CustomerSlideView) item.slideView).setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			((CustomerSlideView) item.slideView).setBackgroundColor(mContext.getResources().getColor(R.color.line_color));

			// 提醒
			if (item.remindType == 0) {
				// Without a reminder, view2 and the reminder block are both hidden.
				holder.view2.setVisibility(View.GONE);
				holder.v_alert_content.setVisibility(View.GONE);
			} else {
				// 提醒黄色和未黄色
				if (item.available == 2) { // 无效客户的时候
					// An invalid customer's reminder is shown but is not clickable, and the item
					// background stays white.
					holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.v_alert_content.setOnClickListener(null);
				} else {
					// todyTimeout == 1 colors the lines and backgrounds yellow; any other value
					// uses blue.
					if (item.todyTimeout == 1) {
						holder.view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_yellow));
						holder.view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_yellow));
						((CustomerSlideView) item.slideView).view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_yellow));
						((CustomerSlideView) item.slideView).view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_yellow));

						holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.font_color_ffe));
						holder.v_alert_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_customer_timeout_alert));
					} else {
						holder.view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));
						holder.view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));
						((CustomerSlideView) item.slideView).view_top.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));
						((CustomerSlideView) item.slideView).view_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_blue));

						holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.font_color_eff));
						holder.v_alert_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_customer_alert));
					}
					// Only valid customers with a reminder get a clickable reminder block, tagged
					// with the row position.
					holder.v_alert_content.setOnClickListener(fragment);
					holder.v_alert_content.setTag(position);
				}

				holder.view2.setVisibility(View.VISIBLE);
				holder.v_alert_content.setVisibility(View.VISIBLE);
				holder.txt_alert_time.setText("提醒：" + item.remindTime);
				String remark = "";
				// remindRemark 1 shows 打电话, 2 shows 约见面, and any other value leaves the text
				// empty.
				if (item.remindRemark == 1) {
					remark = "打电话";
				} else if (item.remindRemark == 2) {
					remark = "约见面";
				}

				holder.txt_alert_content.setText(remark);
			}

		}

		return slideView;
	}

	/**
	 * Caches the child views of one row. It is built once per new slide view and stored in that
	 * view's tag.
	 */
	class ViewHolder {
		ImageView img_source;
		View v_item_content;
		TextView txt_cutomer_name;// 客户名称
		TextView txt_sex;// 男女
		TextView txt_phone;// 电话
		TextView txt_visit_first_time;// 首访时间
		TextView txt_purpose;// 购房意向
		TextView txt_visit_time;// 回访时间
		TextView txt_alert_time;
		TextView txt_alert_content;// 提醒内容
		View view2;
		View v_alert_content;
		ImageView img_operate;// 打电话按钮
		ImageView img_alert_clock;
		ImageView img_cutomer_type;// 客户等级
		ImageView img_hourse;// 二手客户
		View v_1;
		View v_2;
		View v_3;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		TextView txt_1;
		TextView txt_2;
		TextView txt_3;
		/**
		 * 只是用来设置背景颜色的
		 */
		View view_top;
		/**
		 * 只是用来设置背景颜色的
		 */
		View view_bottom;

		/**
		 * Looks up each child by id under the given view, which is the slide view wrapping the
		 * item layout.
		 */
		public ViewHolder(View view) {
			v_item_content = view.findViewById(R.id.v_item_content);
			txt_cutomer_name = (TextView) view.findViewById(R.id.txt_cutomer_name);
			txt_sex = (TextView) view.findViewById(R.id.txt_sex);
			txt_phone = (TextView) view.findViewById(R.id.txt_phone);
			txt_visit_first_time = (TextView) view.findViewById(R.id.txt_visit_first_time);
			txt_visit_time = (TextView) view.findViewById(R.id.txt_visit_time);
			txt_purpose = (TextView) view.findViewById(R.id.txt_purpose);
			txt_alert_time = (TextView) view.findViewById(R.id.txt_alert_time);
			txt_alert_content = (TextView) view.findViewById(R.id.txt_alert_content);

			img_operate = (ImageView) view.findViewById(R.id.img_operate);
			img_alert_clock = (ImageView) view.findViewById(R.id.img_alert_clock);

			img_cutomer_type = (ImageView) view.findViewById(R.id.img_cutomer_type);
			img_hourse = (ImageView) view.findViewById(R.id.img_hourse);
			img_source = (ImageView) view.findViewById(R.id.img_source);

			view2 = view.findViewById(R.id.view2);
			v_alert_content = view.findViewById(R.id.v_alert_content);
			v_1 = UIUtils.findView(view, R.id.v_1);
			v_2 = UIUtils.findView(view, R.id.v_2);
			v_3 = UIUtils.findView(view, R.id.v_3);

			view_top = UIUtils.findView(view, R.id.view_top);
			view_bottom = UIUtils.findView(view, R.id.view_bottom);

			img_1 = (ImageView) view.findViewById(R.id.img_1);
			img_2 = (ImageView) view.findViewById(R.id.img_2);
			img_3 = (ImageView) view.findViewById(R.id.img_3);
			txt_1 = (TextView) UIUtils.findView(view, R.id.txt_1);
			txt_2 = (TextView) UIUtils.findView(view, R.id.txt_2);
			txt_3 = (TextView) UIUtils.findView(view, R.id.txt_3);
		}
	}
}
