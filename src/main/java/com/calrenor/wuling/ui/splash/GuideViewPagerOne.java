/*
 * First guide page, with a skip area that goes to the login screen. init inflates the layout,
 * hides the four lower views, attaches the tree and then calls startAnim itself, because the pager
 * does not report the first page as selected when the guide opens. startAnim runs two chains in
 * parallel. In one, the whole page fades in and, once the fade ends, the four text images start
 * bobbing without end. In the other, the upper view slides into place and, when it stops, the four
 * lower views are shown and dropped in with a bounce.
 */
package com.calrenor.wuling.ui.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.UIUtils;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 引导第一页
 */
public class GuideViewPagerOne extends BaseGuideViewPager {

    /**
     * 视图
     */
    private View view;
    /**
     * 上方钻头动画
     */
    private View upAnim;
    /**
     * 	下方钻头动画
     */
    private View downAnim1, downAnim2, downAnim3, downAnim4;
    /**
     * 	文字动画
     */
    private ImageView textAnim1, textAnim2, textAnim3, textAnim4;
    /**
     * 引导箭头
     */
    private ImageView img_arrow_go;
    /**
     * 	平移动画
     */
    private TranslateAnimation downTranslate1, downTranslate2, downTranslate3, downTranslate4;

    public GuideViewPagerOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideViewPagerOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewPagerOne(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // 加载视图
        view = LayoutInflater.from(mContext).inflate(R.layout.guide_page_one, null);
        upAnim = view.findViewById(R.id.up_anim);
        downAnim1 = view.findViewById(R.id.down_anim1);
        downAnim2 = view.findViewById(R.id.down_anim2);
        downAnim3 = view.findViewById(R.id.down_anim3);
        downAnim4 = view.findViewById(R.id.down_anim4);
        // The lower views start hidden so they appear only once the upper view's slide finishes.
        downAnim1.setVisibility(View.INVISIBLE);
        downAnim2.setVisibility(View.INVISIBLE);
        downAnim3.setVisibility(View.INVISIBLE);
        downAnim4.setVisibility(View.INVISIBLE);

        textAnim1 = (ImageView) view.findViewById(R.id.text_anim1);
        textAnim2 = (ImageView) view.findViewById(R.id.text_anim2);
        textAnim3 = (ImageView) view.findViewById(R.id.text_anim3);
        textAnim4 = (ImageView) view.findViewById(R.id.text_anim4);
        img_arrow_go = (ImageView) UIUtils.findView(view, R.id.img_arrow_go);

        // 开始登陆界面
        View jump_login_lay = view.findViewById(R.id.jump_login_lay);
        jump_login_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accessLoginActivity();
            }
        });

        addView(view);
        // The first animation is started here because no page-selected event arrives for position
        // 0.
        startAnim();
    }

    @Override
    public void startAnim() {
        // 隐藏钻头
        downAnim1.setVisibility(View.INVISIBLE);
        downAnim2.setVisibility(View.INVISIBLE);
        downAnim3.setVisibility(View.INVISIBLE);
        downAnim4.setVisibility(View.INVISIBLE);
        // 文字动画
        final AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.alphaAnimation(0.3f, 1.0f, 2000);
        view.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                // 0xffffffff is the int -1, the value of Animation.INFINITE, so with REVERSE the
                // text moves down and back up forever, 2000 for each leg.
                translateAnimation.setRepeatCount(0xffffffff);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.setDuration(2000);

                //开始播放动画
                textAnim1.startAnimation(translateAnimation);
                textAnim2.startAnimation(translateAnimation);
                textAnim3.startAnimation(translateAnimation);
                textAnim4.startAnimation(translateAnimation);
            }
        });
        // 构建钻头的动画
        final ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(downAnim1, "translationY", -AndroidUtils.dip2px(mContext, 300), 0);
        objAnim1.setInterpolator(new BounceInterpolator());
        objAnim1.setDuration(1000);
        final ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(downAnim2, "translationY", -AndroidUtils.dip2px(mContext, 300), 0);
        objAnim2.setInterpolator(new BounceInterpolator());
        objAnim2.setDuration(1000);
        final ObjectAnimator objAnim3 = ObjectAnimator.ofFloat(downAnim3, "translationY", -AndroidUtils.dip2px(mContext, 300), 0);
        objAnim3.setInterpolator(new BounceInterpolator());
        objAnim3.setDuration(1000);
        final ObjectAnimator objAnim4 = ObjectAnimator.ofFloat(downAnim4, "translationY", -AndroidUtils.dip2px(mContext, 300), 0);
        objAnim4.setInterpolator(new BounceInterpolator());
        objAnim4.setDuration(1000);

        //动画图片往上运动
        TranslateAnimation upTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,  Animation.RELATIVE_TO_PARENT, 0f,		//X轴参照父亲
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_SELF, 0f);	//Y轴起点参照父亲，终点参照自己
        upTranslate.setDuration(1000);
        upTranslate.setInterpolator(new AccelerateInterpolator());
        // The drop is chained to the end of this slide, so the lower views appear only after the
        // upper view stops.
        upTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                objAnim1.start();
                objAnim2.start();
                objAnim3.start();
                objAnim4.start();
                // They are made visible in the same callback that starts the drop, so they first
                // show at the top of their fall rather than at rest.
                downAnim1.setVisibility(View.VISIBLE);
                downAnim2.setVisibility(View.VISIBLE);
                downAnim3.setVisibility(View.VISIBLE);
                downAnim4.setVisibility(View.VISIBLE);
            }
        });
        upAnim.startAnimation(upTranslate);
    }

}
