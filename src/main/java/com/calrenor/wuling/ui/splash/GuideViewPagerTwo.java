/*
 * Shows the second guide page and plays its entrance animation. init inflates the page, hides the
 * top view and wires the login shortcut. startAnim fades the whole page in while the left and
 * right views slide in from opposite sides. When the page fade ends, the top view grows and fades
 * in from its centre, and it is made visible once that set finishes. The page fade and the
 * top-view set each run 1000 ms in sequence, so a full run takes about two seconds.
 */
package com.calrenor.wuling.ui.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.AndroidUtils;
import com.calrenor.wuling.utils.UIUtils;

/** 第二个欢迎页面 */
public class GuideViewPagerTwo extends BaseGuideViewPager {

    private ImageView img_arrow_go;

    private View view;

    /**
     * leftAnim and rightAnim slide in during startAnim, and topAnim stays INVISIBLE outside the
     * second phase of that animation.
     */
    private View leftAnim, rightAnim, topAnim;

    public GuideViewPagerTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideViewPagerTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewPagerTwo(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // Inflated with no parent, so the layout is attached only by the addView call at the end
        // of init.
        view = LayoutInflater.from(mContext).inflate(R.layout.guide_page_two, null);
        leftAnim = view.findViewById(R.id.left_anim);
        rightAnim = view.findViewById(R.id.right_anim);
        topAnim = view.findViewById(R.id.top_anim);
        // Hidden from the start so the top view first appears through the scale-and-fade in
        // startAnim rather than at full size.
        topAnim.setVisibility(View.INVISIBLE);
        img_arrow_go = UIUtils.findView(view, R.id.img_arrow_go);

        // Tapping jump_login_lay skips the remaining guide and goes straight to
        // accessLoginActivity from the base class.
        view.findViewById(R.id.jump_login_lay).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                accessLoginActivity();
            }
        });
        addView(view);
    }

    @Override
    public void startAnim() {
        // Reset on every call so a replay of the page starts with the top view hidden again, as on
        // the first run.
        topAnim.setVisibility(View.INVISIBLE);
        // The whole page fades from 30% to full opacity over 1000 ms; its end callback starts the
        // second phase.
        AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.alphaAnimation(0.3f, 1.0f, 1000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 页面淡入后，顶部视图缩放并淡入
                AnimationSet slide_top = new AnimationSet(true);
                slide_top.setInterpolator(new AccelerateInterpolator());
                slide_top.setDuration(1000);
                // The scale runs from 0.1 to 1.0 about absolute pivots at half the view's width
                // and height, which is its centre. For example, a 200×80 view pivots at (100, 40).
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                        Animation.ABSOLUTE, topAnim.getWidth() / 2, Animation.ABSOLUTE, topAnim.getHeight() / 2);
                scaleAnimation.setDuration(1000);
                AlphaAnimation alphaAnimation1 = (AlphaAnimation) AnimationUtils.alphaAnimation(0.3f, 1.0f, 1000);
                slide_top.addAnimation(scaleAnimation);
                slide_top.addAnimation(alphaAnimation1);
                topAnim.startAnimation(slide_top);
                slide_top.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // The set only draws the view while it runs, so setting VISIBLE here keeps
                        // the top view shown after the animation ends.
                        topAnim.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // The left view starts 540 dp to the left and slides to its laid-out spot over 1000 ms.
        // The RELATIVE_TO_PARENT 0 to 0 Y values mean it moves horizontally only. It runs at the
        // same time as the page fade.
        TranslateAnimation left_in = new TranslateAnimation(Animation.ABSOLUTE,
                AndroidUtils.dip2px(mContext, -540.0f), Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        left_in.setDuration(1000);
        left_in.setInterpolator(new AccelerateInterpolator());
        leftAnim.startAnimation(left_in);

        // Mirror of left_in: the right view starts 540 dp to the right and reaches its place when
        // the page fade ends.
        TranslateAnimation right_in = new TranslateAnimation(Animation.ABSOLUTE,
                AndroidUtils.dip2px(mContext, 540.0f), Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        right_in.setDuration(1000);
        right_in.setInterpolator(new AccelerateInterpolator());
        rightAnim.startAnimation(right_in);

    }
}
