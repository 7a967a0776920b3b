/*
 * Last guide page, which holds the button that leaves the guide. The button opens MainActivity
 * when a non-empty "token" is stored in shared preferences and LoginActivity otherwise, then
 * finishes the hosting GuideActivity. startAnim first hides the focus, arrow and detail images,
 * then plays the text and hand animators. When the hand animator ends it shows those three images
 * and starts one animator for each of them at the same moment.
 */
package com.calrenor.wuling.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.MainActivity;
import com.calrenor.wuling.ui.login.LoginActivity;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.calrenor.wuling.utils.UIUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

/**
 * 引导第四页
 */
public class GuideViewPageFour extends BaseGuideViewPager {

    /**
     * 视图
     */
    private View view;

    /**
     * 手机
     */
    private ImageView img_phone;
    /**
     * 文字，长
     */
    private ImageView img_font;
    /**
     * 详情
     */
    private ImageView img_detail;
    /**
     * 放大镜
     */
    private ImageView img_focus;
    /**
     * 焦点1 右
     */
    private ImageView img_arrow;
    /**
     * 手
     */
    private ImageView img_hand;
    /**
     * 转进界面
     */
    private View btn_go;


    public GuideViewPageFour(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public GuideViewPageFour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewPageFour(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // 加载视图
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_guide_page_1, null);
        // 获取控件
        img_phone = (ImageView) UIUtils.findView(view, R.id.img_phone);
        img_detail = (ImageView) UIUtils.findView(view, R.id.img_detail);
        img_focus = (ImageView) UIUtils.findView(view, R.id.img_focus);
        img_hand = (ImageView) UIUtils.findView(view, R.id.img_hand);
        img_arrow = (ImageView) UIUtils.findView(view, R.id.img_arrow);
        img_font = (ImageView) UIUtils.findView(view, R.id.img_font);
        // 获取按钮
        btn_go = UIUtils.findView(view, R.id.btn_go);
        btn_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing token reads as the "" default, so a first run with nothing stored goes
                // to login.
                String reuse_token = SharedPreferenceUtil.getInstance(mContext).getString("token", "");

                if (TextUtils.isEmpty(reuse_token))//如果该值为空，则表示重新登录
                {
                    //登录引导页
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                }
                ((GuideActivity) mContext).finish();
            }
        });
        // Attached only after the button listener is set, completing the page before the pager
        // shows it.
        addView(view);
    }

    /**
     * Each call resets the three images to hidden, so swiping back to this page replays the full
     * sequence instead of showing the end state.
     */
    @Override
    public void startAnim() {
        // 隐藏焦点
        img_focus.setVisibility(View.GONE);
        // 隐藏箭头
        img_arrow.setVisibility(View.GONE);
        // 隐藏详情
        img_detail.setVisibility(View.GONE);
        // 获取并绑定字体长动画
        Animator animation_font = AnimatorInflater.loadAnimator(mContext,
                R.animator.show_long);
        animation_font.setTarget(img_font);
        // 开启字体长动画
        animation_font.start();
        // 获取并绑定手指指指动画
        final Animator animation1 = AnimatorInflater.loadAnimator(mContext,
                R.animator.translation_y_hand);
        animation1.setTarget(img_hand);
        // 开启手指指指动画
        animation1.start();
        // The listener sits on an animator newly loaded by this call, so repeated selections do
        // not stack listeners on one object.
        animation1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 显示焦点
                img_focus.setVisibility(View.VISIBLE);
                // 显示箭头
                img_arrow.setVisibility(View.VISIBLE);
                // 显示详情
                img_detail.setVisibility(View.VISIBLE);
                // 获取并绑定焦点动画
                Animator animation_font = AnimatorInflater.loadAnimator(mContext,
                        R.animator.show_fast);
                animation_font.setTarget(img_focus);
                // 获取并绑定箭头动画
                Animator animation2 = AnimatorInflater.loadAnimator(mContext,
                        R.animator.show);
                animation2.setTarget(img_arrow);
                // 获取并绑定详情动画
                Animator animation3 = AnimatorInflater.loadAnimator(mContext,
                        R.animator.scale_circle);
                animation3.setTarget(img_detail);
                // 开启动画
                animation_font.start();
                animation2.start();
                animation3.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
