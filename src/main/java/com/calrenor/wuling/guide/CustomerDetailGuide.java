/*
 * Shows one image 200 dip below the top edge and flush left, recorded under GUIDE_SEND_ONE_KEY.
 */
package com.calrenor.wuling.guide;

import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;

/**
 * 客户详情页的一键发送提示
 * 
 */
public class CustomerDetailGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        ImageView image = new ImageView(getActivity());
        // Zero is a fully transparent color, so only the image shows over the translucent dialog.
        image.setBackgroundColor(0);
        image.setImageResource(R.drawable.img_guide_one_key);
        return image;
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
        return GuideController.GUIDE_SEND_ONE_KEY;
    }

}
