/*
 * Shows a guide after a customer is added, 200 dip from the top and tracked under
 * GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY; tapping anywhere on it closes it.
 */
package com.calrenor.wuling.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;

//添加客户后
public class FirstAddGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.first_add_layout,
                null);
        // The dismissal ends in the base onDismiss or onDestroy, and both mark the key opened so
        // this guide does not reappear.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击一下，去掉引导，但是不做任何操作
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    protected int getXpos() {
        return AndroidUtils.dip2px(getActivity(), 0f);
    }

    @Override
    protected int getYpos() {
        return AndroidUtils.dip2px(getActivity(), 200f);
    }

    @Override
    protected String dispatchKeyCode() {
        return GuideController.GUIDE_ADD_CUSTOMER_FROM_CONTACTS_KEY;
    }

}
