/*
 * Renders each CustomerBean as a row of item_customer_content showing name, title by sex, phone,
 * first and follow-up visit times, budget intention, an intention-level badge and an optional
 * reminder strip. getView inflates or reuses the row with a cached ViewHolder, resets backgrounds
 * and the house icon, then picks greyed or normal styling from the available flag. The reminder
 * strip is shown or hidden from remindType, and when shown it also changes the row background for
 * available customers. Budget and house-type text come from a CustomerBaseDataHelper created anew
 * for each bound row.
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
import com.calrenor.wuling.bean.CustomerBean;

public class CustomerAdapter extends FddBaseAdapter<CustomerBean> {


    /**
     * Caches child views found once when a row is inflated, reused through the view tag.
     */
    class ViewHolder {
        View v_item_content;
        TextView txt_cutomer_name;// 客户姓名
        TextView txt_sex;// 客户性别  1先生 2女士
        TextView txt_phone;// 客户电话
        TextView txt_purpose;// 购买意向
        TextView txt_visit_time;// 回访时间
        TextView txt_visit_first_time;// 首访时间
        TextView txt_alert_time;// 提醒时间
        TextView txt_alert_content; // 电话/约见面
        ImageView img_operate; // 执行
        ImageView img_cutomer_type;// a . b . c某种
        ImageView img_alert_clock;// 提醒：闹钟
        TextView txt_housetype;// 这种意向类型是什么房
        View view2;
        View v_alert_content;
        ImageView img_hourse;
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
            view2 = view.findViewById(R.id.view2);
            v_alert_content = view.findViewById(R.id.v_alert_content);
        }
    }




    public CustomerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only without a recycled view; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_content, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomerBean bean = getItem(position);
        // A null item leaves the row untouched, so a recycled view keeps whatever it showed
        // before.
        if (null != bean) {
            holder.txt_cutomer_name.setText(bean.getCustName());
            // sex 0 clears the label; 1 shows 先生 and any other non-zero value shows 女士.
            if (bean.sex == 0) {
                holder.txt_sex.setText("");
            } else {
                holder.txt_sex.setText(bean.sex == 1 ? "先生" : "女士");
            }

            holder.txt_phone.setText(bean.getCustPhone());
            holder.txt_visit_first_time.setText("首访：" + bean.addTime);
            holder.txt_visit_time.setText("回访：" + bean.followTime);
            // 处理意向
            CustomerBaseDataHelper helper = new CustomerBaseDataHelper(mContext);
            // Codes of 0 skip the helper lookup; an empty or blank budget becomes 不限, so buyBudget
            // 0 shows 意向：不限.
            String budget = "";
            String houseType = "";
            if (0 != bean.buyBudget) {
                budget = helper.getBudget(bean.buyBudget);
            }
            if (0 != bean.buyHouseType) {
                houseType = helper.getHourseType(bean.buyHouseType);
            }
            if (TextUtils.isEmpty(budget.trim())) {
                budget = "不限";
            }

            holder.txt_purpose.setText("意向：" + budget);

            if (holder.txt_housetype != null) {
                holder.txt_housetype.setText(houseType);
            }

            // Reset the backgrounds and house icon first so styling from a recycled row cannot
            // carry over; the branches below then override them.
            holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.v_alert_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_customer_alert));
            // 默认隐藏意向类型图标
            holder.img_hourse.setVisibility(View.GONE);
            holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);
            // available 2 gets disabled icons, grey text, _outdate badges and a white reminder
            // strip; any other value gets the enabled styling.
            if (bean.available == 2) {
                // 2为不可用
                holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                holder.v_alert_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.img_operate.setImageResource(R.drawable.img_tel_disable);
                holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_disable);

                holder.txt_cutomer_name.setTextColor(mContext.getResources().getColor(R.color.font_color_666));
                holder.txt_sex.setTextColor(mContext.getResources().getColor(R.color.font_color_666));
                holder.txt_alert_time.setTextColor(mContext.getResources().getColor(R.color.font_color_666));

                // Made visible before the switch because the default case may have hidden the
                // badge on this recycled row.
                holder.img_cutomer_type.setVisibility(View.VISIBLE);
                // a .b.c
                // 1为a级别.2为b级别.3为c级别
                switch (bean.intentionLevel) {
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
                        // 其他级别不显示
                        holder.img_cutomer_type.setVisibility(View.GONE);
                        break;
                }
                // 意向类型：房 3
                if (bean.intentionType == 3) {
                    // Only intentionType 3 shows the house icon, here with its disabled image.
                    holder.img_hourse.setVisibility(View.VISIBLE);
                    holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_disable);
                }
            } else {
                // 可用
                holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Enabled styling: the reminder strip keeps the bg_customer_alert colour set
                // above.
                holder.img_operate.setImageResource(R.drawable.img_tel_enable);
                holder.img_alert_clock.setImageResource(R.drawable.img_alert_clock_enable);
                holder.txt_cutomer_name.setTextColor(mContext.getResources().getColor(R.color.font_color_444));
                holder.txt_sex.setTextColor(mContext.getResources().getColor(R.color.font_color_999));
                holder.txt_alert_time.setTextColor(mContext.getResources().getColor(R.color.font_color_444));

                holder.img_cutomer_type.setVisibility(View.VISIBLE);

                switch (bean.intentionLevel) {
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
                        // 其他级别不显示
                        holder.img_cutomer_type.setVisibility(View.GONE);
                        break;
                }

                // 意向类型：房 3
                if (bean.intentionType == 3) {
                    holder.img_hourse.setVisibility(View.VISIBLE);
                    // Same rule as the disabled branch, but with the normal house image.
                    holder.img_hourse.setImageResource(R.drawable.img_customer_type_hourse_normal);
                }
            }

            // 提醒类型：0没有设置
            if (bean.remindType == 0) {
                //没有设置 提醒
                holder.view2.setVisibility(View.GONE);
                // The separator and strip are hidden together; the reminder texts are not cleared,
                // only hidden.
                holder.v_alert_content.setVisibility(View.GONE);
            } else {
                // 设置了提醒
                if (bean.available == 2) {
                    // With a reminder set, available customers get the font_color_eff row
                    // background while unavailable ones stay white.
                    holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    holder.v_item_content.setBackgroundColor(mContext.getResources().getColor(R.color.font_color_eff));
                }

                holder.view2.setVisibility(View.VISIBLE);
                holder.v_alert_content.setVisibility(View.VISIBLE);

                // remindTime is printed as stored, with no formatting.
                holder.txt_alert_time.setText("提醒：" + bean.remindTime);

                // remindRemark other than 1 or 2 leaves the text empty, which also clears old text
                // on a recycled row.
                String alertContent = "";
                // 提醒内容：1打电话 2约见面
                if (bean.remindRemark == 1) {
                    alertContent = "打电话";
                } else if (bean.remindRemark == 2) {
                    alertContent = "约见面";
                }
                holder.txt_alert_content.setText(alertContent);
            }
        }
        return convertView;

    }
}
