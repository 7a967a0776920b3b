/*
 * Shows an animated list guide 80 dip from the top, tracked under GUIDE_SLIDE_LEFT_KEY.
 * BaseGuideDialog follows its dismissal with SendMsgGuide, making it the first of two chained
 * guides.
 */
package com.calrenor.wuling.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;

/**
 * 列表页的动画提示
 * 
 */
public class CustomerItemGuide extends BaseGuideDialog {

    @Override
    protected View getChildView() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.guide_customer_item_layout, null);
        // The layout must contain a FrameLayout with the id anim, or the cast or the next call
        // fails.
        FrameLayout anim = (FrameLayout) view.findViewById(R.id.anim);
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(
                getActivity(), R.anim.guide_translate);
        // Attached with setAnimation rather than started directly; it plays once the view is drawn
        // inside the dialog.
        anim.setAnimation(animation);
        return view;
    }

    @Override
    protected int getXpos() {
        return AndroidUtils.dip2px(getActivity(), 0f);
    }

    @Override
    protected int getYpos() {
        return AndroidUtils.dip2px(getActivity(), 80f);
    }

    @Override
    protected String dispatchKeyCode() {
        return GuideController.GUIDE_SLIDE_LEFT_KEY;
    }

}
