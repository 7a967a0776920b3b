/*
 * Bottom dialog offering delay choices taken from the gesture_age resource array. The checked row
 * is kept as a row position under "gesture_age_key" in SharedPreferenceUtil, with default 1.
 * Tapping a row moves the check, stores its position, passes that position to the listener and
 * dismisses the dialog. Unlike the day values in RemindDaysDialog, selection here is tracked
 * purely by position.
 */
package com.calrenor.wuling.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.widget.dialog.BaseBottomDailogFragment;

public class TimeSelectorDialog extends BaseBottomDailogFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private int[] mData;
    private GestureSimpleAdapter mAdapter;
    private SharedPreferenceUtil settingControl;
    private int sectionPos;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getDailogLayout() {
        return R.layout.gesture_age_layout;
    }

    @Override
    public void initDailogView(View view) {
        settingControl = SharedPreferenceUtil.getInstance(getActivity());
        // A stored position, not a minute value; with nothing stored, the default 1 checks the
        // second row.
        sectionPos = settingControl.getInt("gesture_age_key", 1);
        mListView = (ListView) view.findViewById(R.id.gesture_age_list);
        mData = getResources().getIntArray(R.array.gesture_age);
        mAdapter = new GestureSimpleAdapter(mData, sectionPos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.updateAdapter(position);
        // Saves the position so the next time the dialog opens the same row is checked.
        settingControl.setInt("gesture_age_key", position);
        if (listener != null) {
            // The listener receives the position; mapping it to a minute value is left to the
            // caller.
            listener.onItemClick(position);
        }
        dismissAllowingStateLoss();
    }

    class GestureSimpleAdapter extends BaseAdapter {

        private int[] mData = null;
        private int selectedPos = 1;

        public GestureSimpleAdapter(int[] data, int sectionPos) {
            mData = data;
            selectedPos = sectionPos;
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Integer getItem(int position) {
            int item = mData[position];
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gesture_age_item, null);
                holder = new ViewHolder();
                holder.txtView = (TextView) convertView.findViewById(R.id.age_txt);
                holder.imgView = (ImageView) convertView.findViewById(R.id.age_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Integer item = getItem(position);
            // Labels are chosen by value: 0 reads as "at once" and 1, 3 and 5 as that many minutes
            // later; any other value gets no text set here.
            if (item == 0) {
                holder.txtView.setText("立刻");
            } else if (item == 1) {
                holder.txtView.setText("1分钟之后");
            } else if (item == 3) {
                holder.txtView.setText("3分钟之后");
            } else if (item == 5) {
                holder.txtView.setText("5分钟之后");
            }
            // Compared by position, unlike the value match in RemindDaysDialog.
            if (selectedPos == position) {
                holder.imgView.setVisibility(View.VISIBLE);
            } else {
                holder.imgView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Takes a row position.
         */
        public void updateAdapter(int select) {
            selectedPos = select;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView txtView;
            ImageView imgView;
        }
    }

}
