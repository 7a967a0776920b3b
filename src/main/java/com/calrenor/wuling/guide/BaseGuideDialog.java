/*
 * Shows one-time guide overlays; each subclass supplies a child view, pixel offsets and a
 * preference key. onCreate dismisses the fragment at once if GuideController already marks that
 * key opened. Otherwise onCreateDialog builds a translucent dialog, adds the child to a
 * FrameLayout root, and pins the window to the top at full display width. Dismissing or destroying
 * the guide marks the key opened. Dismissing a CustomerItemGuide also goes on to show a
 * SendMsgGuide.
 */
package com.calrenor.wuling.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.umeng.analytics.FDMAnalyticsUtils;

public abstract class BaseGuideDialog extends DialogFragment {
    protected Dialog dialog;
    protected String key;
    private GuideController guideController;
    /**
     * Created in onCreateDialog, so uMengOnEvent works only after the dialog has been built.
     */
    protected FDMAnalyticsUtils fddAnalytics;

    public int getDailogLayout() {
        return R.layout.base_guide_layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (fddAnalytics == null) {
            fddAnalytics = new FDMAnalyticsUtils(getActivity());
        }
        dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the window layout params set below decide its size and
        // position.
        View view = inflater.inflate(getDailogLayout(), null, false);
        // 这个方法就可以在这里个性化dialog了
        initDailogView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void initDailogView(View view) {
        // The root of getDailogLayout must be a FrameLayout or this cast throws, so any override
        // must keep that root type.
        FrameLayout container = (FrameLayout) view;
        container.addView(getChildView());
        setContainerLocation();
    }

    private void setContainerLocation() {

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                guideController.setGuideOpened(key, true);
                // This dialog parameter is the platform Dialog, so the fragment itself is checked.
                if (BaseGuideDialog.this instanceof CustomerItemGuide) {
                    SendMsgGuide smGuide = new SendMsgGuide();
                    smGuide.show(getChildFragmentManager(), "send msg");
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // The width spans the display and the height wraps the child; lp.x and lp.y are pixel
        // offsets taken from the subclasses' getXpos and getYpos.
        lp.width = display.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = getXpos();
        lp.y = getYpos();
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = dispatchKeyCode();
        guideController = GuideController.newInstance(getActivity());
        // The dismissal is skipped when the activity is marked destroyed, and any exception it
        // throws is ignored.
        if (guideController.isGuideOpened(key) && !((BaseActivity) getActivity()).isDestroyed)
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
    }

    protected abstract View getChildView();

    protected abstract int getXpos();

    protected abstract int getYpos();

    protected abstract String dispatchKeyCode();

    public void onDestroy() {
        super.onDestroy();
        // Marks the key even when the guide was never dismissed, so a recreated fragment closes
        // itself in onCreate.
        guideController.setGuideOpened(key, true);
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        guideController.setGuideOpened(key, true);
        // The getFragmentManager check skips the follow-up guide once the fragment is no longer
        // attached.
        if (this instanceof CustomerItemGuide && getFragmentManager() != null) {
            SendMsgGuide smGuide = new SendMsgGuide();
            smGuide.show(getFragmentManager(), "send msg");
        }
        super.onDismiss(dialog);
    }

    protected void uMengOnEvent(String eventId) {
        fddAnalytics.onEvent(eventId);
    }
}
