/*
 * Shows a bottom sheet spanning the screen width, with camera, album and cancel buttons. Camera
 * and album taps pass the tapped button to the listener, when one is set, and then close the
 * sheet. Cancel only closes it, and touches outside do not close it.
 */
package com.calrenor.wuling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calrenor.wuling.R;

public class GetImageTypeDialogFragment extends DialogFragment {

    private String[] items;
    private String selectItem;
    private OnActionSheetItemClickListener listener;

    public static GetImageTypeDialogFragment newInstance() {
        GetImageTypeDialogFragment frag = new GetImageTypeDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BaseActionSheet);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.getimage_type_dialog_view, null,
                false);
        Button btnFromCamera = (Button) view.findViewById(R.id.btnFromCamera);
        btnFromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener receives the clicked Button, so the caller tells camera and album
                // apart by the view's id.
                if (listener != null) {
                    listener.OnActionSheetItemClick(v);
                }
                dismiss();
            }
        });
        Button btnFromAlbum = (Button) view.findViewById(R.id.btnFromAlbum);
        btnFromAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnActionSheetItemClick(v);
                }
                // The sheet closes even when no listener is set.
                dismiss();
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        // Only the buttons close the sheet.
        dialog.setCanceledOnTouchOutside(false);

        // 将对话框的大小按屏幕大小的百分比设置
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored at the bottom at full screen width; the height is left as the style and layout
        // give it.
        lp.gravity = Gravity.BOTTOM;
        lp.width = d.getWidth(); // 宽度为屏幕
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Returns the listener set by setOnItemClickListener, or null if none was set.
     */
    public OnActionSheetItemClickListener OnItemSelectListener() {
        return listener;
    }

    public void setOnItemClickListener(OnActionSheetItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnActionSheetItemClickListener {
        void OnActionSheetItemClick(View view);
    }

}
