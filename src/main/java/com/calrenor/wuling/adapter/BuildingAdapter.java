/*
 * Binds each BuildingBean to a row of item_building_focus, showing its sort number, project name
 * and status label, plus a block of signing details only when the status is 6. getView inflates or
 * reuses the row and its ViewHolder, then hands the bean to setItemView, which sets each shown
 * field in both branches so a recycled row keeps nothing from its last item. Only the last row
 * shows the bottom section. Tapping a row's edit icon starts AddFocusBuildingActivity through the
 * fragment given to the constructor, with request code 2, carrying the bean, customerId and the
 * row's position.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.BuildingBean;
import com.calrenor.wuling.ui.customer.AddFocusBuildingActivity;
import com.calrenor.wuling.ui.customer.FocusBuildingFragment;
import com.calrenor.wuling.utils.UIUtils;

public class BuildingAdapter extends FddBaseAdapter<BuildingBean> {
    /**
     * The fragment launches the edit screen, so the result for request code 2 comes back to that
     * fragment rather than to the activity.
     */
    private FocusBuildingFragment fragment;
    /**
     * Set by the caller; it is read when the edit icon is tapped, not when the row is bound, so a
     * later change still reaches the intent.
     */
    public String customerId;

    public BuildingAdapter(Context context, FocusBuildingFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        final ViewHolder viewHolder;
        // Inflate only when no recycled row is given; the holder is kept in the view tag so later
        // calls skip the findView lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_building_focus, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This one-based label is replaced in setItemView by the item's sort value.
        viewHolder.title.setText("关注" + (position + 1));
        final BuildingBean item = getItem(position);

        setItemView(item, viewHolder, position);
        return convertView;
    }

    private void setItemView(final BuildingBean item, ViewHolder viewHolder, final int position) {

        //item 为已成交备注 额外设置

        if (item.getStatus() == 6) {
            // Each signing field falls back to 未填写 when empty or zero, e.g. an area of 0 shows 未填写
            // while 89 shows 89m²; every field is set because a recycled row may still hold
            // another item's values.
            viewHolder.extras.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getQianyueHouseNum())) {
                viewHolder.roomNumber.setText(item.getQianyueHouseNum());
            } else {
                viewHolder.roomNumber.setText("未填写");
            }

            if (!TextUtils.isEmpty(item.getQianyueHouseType())) {
                viewHolder.type.setText(item.getQianyueHouseType());
            } else {
                viewHolder.type.setText("未填写");
            }
            if (item.getQianyueHouseArea() != 0) {
                viewHolder.area.setText(item.getQianyueHouseArea() + "m²");
            } else {
                viewHolder.area.setText("未填写");
            }
            if (item.getQianyueHousePrice() != 0) {
                viewHolder.price.setText(item.getQianyueHousePrice() + "万");
            } else {
                viewHolder.price.setText("未填写");
            }

            if (item.getCommission() != 0) {
                viewHolder.commission.setText(item.getCommission() + "元");
            } else {
                viewHolder.commission.setText("未填写");
            }
        } else {
            // Hide the block for other statuses so a recycled status-6 row does not leave it
            // showing.
            viewHolder.extras.setVisibility(View.GONE);
        }

        // Only the row at getCount() - 1 shows the bottom section; with 3 items, position 2 shows
        // it and positions 0 and 1 hide it.
        if (position == (getCount() - 1)) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLayout.setVisibility(View.GONE);
        }

        viewHolder.title.setText("关注" + item.getSort());
        viewHolder.name.setText(item.getProjectName());

        // The status indexes this array directly, so 1 to 6 map to labels and 0 gives an empty
        // label; e.g. status 2 shows 已带看.
        final String[] tags = {"", "未带看", "已带看", "已复看", "已预约", "已认购", "已签约"};

        viewHolder.status.setText(tags[item.getStatus()] + "");
        final FragmentActivity activity = (FragmentActivity) mContext;

        // A new listener is set on each bind, capturing this item and position, so a recycled row
        // opens the edit screen for its current item.
        viewHolder.edit_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddFocusBuildingActivity.class);
                intent.putExtra("focus_code", 2);
                // The bean itself goes in as an extra, so BuildingBean must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("focus_room", item);
                intent.putExtra("customer_id", customerId);
                intent.putExtra("focus_position", position);
                fragment.startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Caches the row's child views, found once when the row is inflated and then reused through
     * the view tag.
     */
    class ViewHolder {
        TextView title;
        TextView name;
        TextView status;

        TextView roomNumber;
        TextView type;
        TextView area;
        TextView price;
        TextView commission;

        ImageView edit_icon;

        LinearLayout extras;
        LinearLayout roomNumberLayout;
        LinearLayout typeLayout;
        LinearLayout areaLayout;
        LinearLayout priceLayout;
        LinearLayout commissionLayout;

        View bottomLayout;

        public ViewHolder(View view) {
            this.title = UIUtils.findView(view, R.id.title);
            this.name = UIUtils.findView(view, R.id.name);
            this.status = UIUtils.findView(view, R.id.status);

            this.roomNumber = UIUtils.findView(view, R.id.room_number);
            this.type = UIUtils.findView(view, R.id.type);
            this.area = UIUtils.findView(view, R.id.area);
            this.price = UIUtils.findView(view, R.id.price);
            this.commission = UIUtils.findView(view, R.id.commission);

            this.edit_icon = UIUtils.findView(view, R.id.edit_icon);
            // extras is the container shown or hidden by the status-6 check.
            this.extras = UIUtils.findView(view, R.id.focus_item4);
            this.roomNumberLayout = UIUtils.findView(view, R.id.room_number_layout);
            this.typeLayout = UIUtils.findView(view, R.id.type_layout);
            this.areaLayout = UIUtils.findView(view, R.id.area_layout);
            this.priceLayout = UIUtils.findView(view, R.id.price_layout);
            this.commissionLayout = UIUtils.findView(view, R.id.commission_layout);

            this.bottomLayout = UIUtils.findView(view, R.id.focus_item_bottom);
        }
    }
}
