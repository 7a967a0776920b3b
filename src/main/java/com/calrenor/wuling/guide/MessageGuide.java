/*
 * Shows a guide image on the message screen, flush left and 90 dip below the top, tracked under
 * GUIDE_MESSAGE_KEY.
 */
package com.calrenor.wuling.guide;

import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;

/**
 * 消息界面的一键发送提示
 * 
 */
public class MessageGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        ImageView image = new ImageView(getActivity());
        image.setBackgroundColor(0);
        image.setImageResource(R.drawable.img_guide_msg);
        return image;
    }

    @Override
    protected int getXpos() {
        // A plain zero needs no dip conversion, unlike the offsets in the sibling guides.
        return 0;
    }

    @Override
    protected int getYpos() {
        return AndroidUtils.dip2px(getActivity(), 90f);
    }

    @Override
    protected String dispatchKeyCode() {
        return GuideController.GUIDE_MESSAGE_KEY;
    }

}
