/*
 * Shows a guide for the user avatar, 10 dip from the left and 185 dip from the top, tracked under
 * GUIDE_USER_INFO_KEY; tapping the image closes it.
 */
package com.calrenor.wuling.guide;

import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;

/**
 * 用户头像的指引
 * 
 */
public class UserInfoGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        ImageView image = new ImageView(getActivity());
        image.setBackgroundColor(0);
        image.setImageResource(R.drawable.img_guide_userinfo);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the Dialog field set in onCreateDialog, which is assigned before the image
                // can be tapped.
                dialog.dismiss();
            }
        });
        return image;
    }

    @Override
    protected int getXpos() {
        return AndroidUtils.dip2px(getActivity(), 10f);
    }

    @Override
    protected int getYpos() {
        return AndroidUtils.dip2px(getActivity(), 185f);
    }

    @Override
    protected String dispatchKeyCode() {
        return GuideController.GUIDE_USER_INFO_KEY;
    }

}
