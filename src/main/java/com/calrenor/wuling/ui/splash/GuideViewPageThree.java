/*
 * Third guide page, with a skip area that goes to the login screen through accessLoginActivity.
 * startAnim hides the line, bird and pillar images and starts the text animator and the lines'
 * upward animator at once. It then reveals the three hidden images one at a time through delayed
 * Handler messages. Each image gets its own animator loaded from the same resource, since one
 * Animator drives only one target.
 */
package com.calrenor.wuling.ui.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

/**
 * 引导第三页
 */
public class GuideViewPageThree extends BaseGuideViewPager {
    /**
     * 视图
     */
    private View view;

    /**
     * 车身
     */
    private ImageView img_person;
    /**
     * 小鸟
     */
    private ImageView img_bing;
    /**
     * 柱子
     */
    private ImageView img_zhu;
    /**
     * 折线
     */
    private ImageView img_zhe;

    /**
     * 文字，长
     */
    private ImageView img_font;

    /**
     * 转进界面
     */
    private ImageView img_arrow_go;

    /**
     * 线，动效果
     */
    private ImageView img_lines;


    public GuideViewPageThree(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideViewPageThree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewPageThree(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // The base init must run first because the inflation below reads mContext.
        super.init();
        // 加载视图
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_guide_page_2, null);
        // 获取并绑定控件
        img_bing = (ImageView) UIUtils.findView(view, R.id.img_bing);
        img_zhu = (ImageView) UIUtils.findView(view, R.id.img_zhu);
        img_zhe = (ImageView) UIUtils.findView(view, R.id.img_zhe);
        img_person = (ImageView) UIUtils.findView(view, R.id.img_person);
        img_font = (ImageView) UIUtils.findView(view, R.id.img_font);
        img_lines = (ImageView) UIUtils.findView(view, R.id.img_lines);
        img_arrow_go = (ImageView) UIUtils.findView(view, R.id.img_arrow_go);

        //跳过去登录 开始登陆界面
        View jump_login_lay = view.findViewById(R.id.jump_login_lay);
        jump_login_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accessLoginActivity();
            }
        });

        // The inflated tree is attached last, after the skip listener is in place.
        addView(view);
    }

    @Override
    public void startAnim() {
        // 隐藏柱子
        img_zhu.setVisibility(View.INVISIBLE);
        // 隐藏小鸟
        img_bing.setVisibility(View.INVISIBLE);
        // 隐藏折线
        img_zhe.setVisibility(View.INVISIBLE);


        // 获取并绑定字体长动画
        Animator animation_font = AnimatorInflater.loadAnimator(mContext,
                R.animator.show_long);
        animation_font.setTarget(img_font);

        // 获取并绑定进入动画
        Animator animation_up = AnimatorInflater.loadAnimator(mContext,
                R.animator.translation_y_up);
        // The lines image moves up at the same moment the text animation starts, as neither waits
        // for the other.
        animation_up.setTarget(img_lines);

        // 开启字体长动画
        animation_font.start();

        animation_up.start();

        // 获取并绑定柱子出现动画
        final Animator animation2 = AnimatorInflater.loadAnimator(mContext,
                R.animator.translation_piao);
        animation2.setTarget(img_zhu);

        // 获取并绑定小鸟出现动画
        final Animator animation3 = AnimatorInflater.loadAnimator(mContext,
                R.animator.translation_piao);
        animation3.setTarget(img_bing);
        // 获取并绑定折线动画
        final Animator animation1 = AnimatorInflater.loadAnimator(mContext,
                R.animator.translation_piao);
        animation1.setTarget(img_zhe);

        // 延迟显示折线
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                img_zhe.setVisibility(View.VISIBLE);
                // 开启折线动画
                animation1.start();
            }
        }.sendEmptyMessageDelayed(1, 300);

        // 延迟显示柱子
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                img_zhu.setVisibility(View.VISIBLE);
                // 开启柱子动画
                animation2.start();
            }
        }.sendEmptyMessageDelayed(1, 900);

        // 延迟显示小鸟
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                img_bing.setVisibility(View.VISIBLE);
                // 开启小鸟动画
                animation3.start();
            }
        }.sendEmptyMessageDelayed(1, 600);
    }
}
