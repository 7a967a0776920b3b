/*
 * A LinearLayout that claims every touch gesture for itself. Intercepting returns true from the
 * first event on, so touches go to this layout's own onTouchEvent.
 */
package com.calrenor.wuling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NotInterceptTouchEventLinearLayout extends LinearLayout {

    public NotInterceptTouchEventLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }


    public NotInterceptTouchEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NotInterceptTouchEventLinearLayout(Context context) {
        super(context);
    }


    /**
      * 拦截该事件，不允许子view获取触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true already on ACTION_DOWN means child views receive no event of any gesture.
        return true;
    }
}
