/*
 * Shows a reusable message dialog with an optional title, a text body, and either one button or a
 * left and right pair, built on BaseFragmentDialog. The getInstance overloads write the texts into
 * static fields and return one shared instance, and initDailogView reads those statics to show or
 * hide the title and button rows. The single and right buttons pass a DialogBean of title and
 * content to the confirm listener without closing. The left button calls the cancel listener and
 * then dismisses. Subclasses can swap the body view through replaceContent(View) and change the
 * reported content by overriding replaceContent().
 */
package com.calrenor.wuling.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.DialogBean;

/**
 * Title:CommonDialog.java
 * <p/>
 * Description: 通用对话框
 */
public class CommonDialog extends BaseFragmentDialog {

    /**
     * One shared instance until it is destroyed; all text settings are static, so every getInstance call
     * changes the dialog already handed out.
     */
    private static CommonDialog mInstance = null;

    /**
     * These texts are read only when the view is built, so calling getInstance after the dialog is
     * shown does not change what is on screen.
     */
    private static boolean hasTitle = false;
    private static String title = "";
    private static String content = "";
    private static boolean singleBtn = true;
    private static String leftBtn = "";
    private static String rightBtn = "";
    private View titleLay;
    private FrameLayout contentLay;
    private TextView titleView;
    private TextView contentView;
    private Button leftBtnView;
    private Button rightBtnView;
    private View multiBtnLay;
    private Button singleBtnView;
    /**
     * Called only from the left button, not when the dialog is closed by an outside touch.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public CommonDialog() {
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (CommonDialog.class) {
            // Clears the slot only when it still holds this instance, so destroying an older
            // dialog never drops the one in use.
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    /**
     * This method has no lock of its own. The public overloads are static synchronized, which is
     * the same class lock that onDestroy takes.
     */
    protected static CommonDialog getInstance() {
        if (mInstance == null) {
            mInstance = new CommonDialog();
        }
        return mInstance;
    }

    public static synchronized CommonDialog getInstance(String content, String btnName) {
        // singleButton true 如果不带标题
        initData(false, "", content, true, btnName, "");
        // With a single button, btnName is stored as leftBtn and shown on the single button.
        return getInstance();
    }

    public static synchronized CommonDialog getInstance(String content, String leftBtn, String rightBtn) {
        // singleButton false 这是带有两个btn
        initData(false, "", content, false, leftBtn, rightBtn);
        return getInstance();
    }

    public static synchronized CommonDialog getInstance(boolean hasTitle, String title, String content,
                                                        boolean singleBtn, String leftBtn, String rightBtn) {
        initData(hasTitle, title, content, singleBtn, leftBtn, rightBtn);

        return getInstance();
    }

    /**
     * Every call overwrites all six fields, so a value left out by an overload is reset to "" or
     * false.
     */
    protected static void initData(boolean hasTitle, String title, String content, boolean singleBtn, String leftBtn, String rightBtn) {
        CommonDialog.hasTitle = hasTitle;
        CommonDialog.title = title;
        CommonDialog.content = content;
        CommonDialog.singleBtn = singleBtn;
        CommonDialog.leftBtn = leftBtn;
        CommonDialog.rightBtn = rightBtn;
    }

    @Override
    public int getDailogLayout() {
        return R.layout.common_dialog_layout;
    }

    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    public void initDailogView(View view) {
        titleLay = view.findViewById(R.id.title_lay);
        titleView = (TextView) view.findViewById(R.id.title);
        contentLay = (FrameLayout) view.findViewById(R.id.content_lay);
        contentView = (TextView) view.findViewById(R.id.content);
        leftBtnView = (Button) view.findViewById(R.id.cancel_btn);
        rightBtnView = (Button) view.findViewById(R.id.confirm_btn);
        multiBtnLay = view.findViewById(R.id.two_button_lay);
        singleBtnView = (Button) view.findViewById(R.id.single_button_lay);
        // Sets visibility and texts before the listeners are attached.
        initDialogStatus();
        leftBtnView.setOnClickListener(btnClickListener);
        rightBtnView.setOnClickListener(btnClickListener);
        singleBtnView.setOnClickListener(btnClickListener);
    }

    protected void replaceContent(View child) {
        // Removing the frame's children also drops the default content TextView, although that
        // view's text was already set.
        contentLay.removeAllViews();
        contentLay.addView(child);
    }

    /**
     * 初始Dialog对话框目前状态
     */
    private void initDialogStatus() {
        if (hasTitle) {
            titleLay.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleLay.setVisibility(View.GONE);
        }
        contentView.setText(content);
        if (singleBtn) {
            singleBtnView.setVisibility(View.VISIBLE);
            multiBtnLay.setVisibility(View.GONE);
            // In single mode the button takes the leftBtn text, and rightBtn is unused.
            singleBtnView.setText(leftBtn);
        } else {
            singleBtnView.setVisibility(View.GONE);
            multiBtnLay.setVisibility(View.VISIBLE);
            leftBtnView.setText(leftBtn);
            rightBtnView.setText(rightBtn);
        }
    }

    /**
     * btn点击事件的响应
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.single_button_lay:
                case R.id.confirm_btn:
                    // Confirming does not dismiss; closing the dialog is up to the listener.
                    if (confirmListener != null) {
                        confirmListener.doAction(setDialogInfo());
                    }
                    break;
                case R.id.cancel_btn:
                    if (cancelListener != null) {
                        cancelListener.onCancel(getDialog());
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 更新Dialog信息
     *
     * @return
     */
    private DialogBean setDialogInfo() {
        DialogBean info = new DialogBean();
        // Goes through the overridable replaceContent(), so subclasses decide what content is
        // reported.
        info.setContent(replaceContent());
        info.setTitle(title);
        return info;
    }

    protected String replaceContent() {
        return content;
    }
}
