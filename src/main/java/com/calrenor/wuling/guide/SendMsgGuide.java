/*
 * Shows a guide image at the top-left of the window, tracked under GUIDE_SEND_MSG_KEY;
 * BaseGuideDialog shows it when a CustomerItemGuide is dismissed.
 */
package com.calrenor.wuling.guide;

import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;

/**
 * 点开列表页的动画都只剩的发送提示，这个是自动弹出来的，不能点击
 * 
 */
public class SendMsgGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        ImageView image = new ImageView(getActivity());
        image.setBackgroundColor(0);
        image.setImageResource(R.drawable.img_guide_send_msg);
        return image;
    }

    @Override
    protected int getXpos() {
        return 0;
    }

    @Override
    protected int getYpos() {
        return 0;
    }

    @Override
    protected String dispatchKeyCode() {
        // If this key is already marked opened, onCreate in the base class dismisses the chained
        // guide at once.
        return GuideController.GUIDE_SEND_MSG_KEY;
    }

}
