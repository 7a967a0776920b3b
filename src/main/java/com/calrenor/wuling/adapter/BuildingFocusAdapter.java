/*
 * Binds each BuildingFocusBean to a row of item_building_focus_jhh, showing its sort number,
 * project name and remark text in the status field. getView inflates or reuses the row with a
 * cached ViewHolder and passes the bean to setItemView; only the last row shows its bottom
 * section. The edit icon starts AddFocusBuildingActivity through the given fragment with request
 * code 2, carrying the bean, customerId and position.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.BuildingFocusBean;
import com.calrenor.wuling.ui.customer.AddFocusBuildingActivity;
import com.calrenor.wuling.ui.customer.FocusBuildingFragment;
import com.calrenor.wuling.utils.UIUtils;

public class BuildingFocusAdapter extends FddBaseAdapter<BuildingFocusBean> {
    private FocusBuildingFragment fragment;
    public String customerId;

    public BuildingFocusAdapter(Context context, FocusBuildingFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        final ViewHolder viewHolder;
        // Inflate only when nothing is recycled; the holder rides in the view tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_building_focus_jhh, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Overwritten in setItemView by the bean's sort value.
        viewHolder.title.setText("关注" + (position + 1));
        final BuildingFocusBean item = getItem(position);

        setItemView(item, viewHolder, position);
        return convertView;
    }

    private void setItemView(final BuildingFocusBean item, ViewHolder viewHolder, final int position) {

        // With n items only position n - 1 shows the bottom section; both cases are set so state
        // left on a recycled row is cleared.
        if (position == (getCount() - 1)) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLayout.setVisibility(View.GONE);
        }

        viewHolder.title.setText("关注" + item.getSort());
        viewHolder.name.setText(item.getProjectName());

        // No status-code lookup here: the remark string is shown as it is.
        viewHolder.status.setText(item.getRemark());
        final FragmentActivity activity = (FragmentActivity) mContext;

        // Rebound on every call so the captured item and position match the row's current data;
        // the bean goes in as an extra, so it must be Serializable or Parcelable.
        viewHolder.edit_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddFocusBuildingActivity.class);
                intent.putExtra("focus_code", 2);
                intent.putExtra("focus_room", item);
                intent.putExtra("customer_id", customerId);
                intent.putExtra("focus_position", position);
                fragment.startActivityForResult(intent, 2);
            }
        });
    }

    class ViewHolder {
        TextView title;
        TextView name;
        TextView status;

        ImageView edit_icon;

        View bottomLayout;

        public ViewHolder(View view) {
            this.title = UIUtils.findView(view, R.id.build_focus_title);
            this.name = UIUtils.findView(view, R.id.build_focus_name);
            this.status = UIUtils.findView(view, R.id.build_focus_status);

            this.edit_icon = UIUtils.findView(view, R.id.build_focus_edit_icon);

            this.bottomLayout = UIUtils.findView(view, R.id.building_focus_item_bottom);
        }
    }
}
