/*
 * Base for the pages of the first-run guide. Each constructor calls the overridable init, which
 * stores the context for subclasses. Subclasses inflate their layout there and play their own
 * animation in startAnim; accessLoginActivity leaves the guide for the login screen.
 */
package com.calrenor.wuling.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calrenor.wuling.ui.login.LoginActivity;

/**
 * 引导界面基类
 */
public abstract class BaseGuideViewPager extends FrameLayout {

    /**
     * 上下文
     */
    protected Context mContext;

    public BaseGuideViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs inside the super constructor, before a subclass's own constructor body, so
        // subclass fields set in init must not also have field initializers or those would
        // overwrite them.
        init();
    }

    public BaseGuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseGuideViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化，获得上下文
     */
    protected void init() {
        this.mContext = getContext();
    }

    /**
     * 开始动画效果
     */
    public abstract void startAnim();

    /**
     * 跳到登录界面
     */
    public void accessLoginActivity() {
        // The context must be the GuideActivity hosting the page: after opening login, it is cast
        // to GuideActivity and finished so Back does not return to the guide.
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
        ((GuideActivity) mContext).finish();
    }
}
