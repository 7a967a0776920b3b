/*
 * Shows a fixed-size dialog with a message and a close icon. setMessage has to be called before
 * the view is built, because initDailogView copies the message into the text view only once.
 */
package com.calrenor.wuling.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.utils.UIUtils;

public class NotifycationDialog extends BaseFragmentDialog {


	private ImageView button;
	private TextView textView;
	/**
	 * Starts empty, and setMessage ignores null, so the text view is never given null.
	 */
	private String message = "";
	DialogCloseListener dialogCloseListener;
	@Override
	public int getDailogLayout() {
		return R.layout.notifycation_message;
	}

	@Override
	public void initDailogView(View view) {

		button = UIUtils.findView(view, R.id.close);
		textView = UIUtils.findView(view, R.id.message);
		textView.setText(message);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click only informs the listener; nothing here dismisses the dialog.
				if (dialogCloseListener != null) {
					dialogCloseListener.onDialogClose();
				}
			}
		});
	}
	
	public void setMessage(String message) {
		if(message!=null) this.message = message;
	}
	
	public void setOnDialogCloseListener(DialogCloseListener dialogCloseListener) {
		// A null argument is ignored, so any earlier listener stays in place.
		if(dialogCloseListener!=null) this.dialogCloseListener = dialogCloseListener;
	}
	
	@Override  
	public void onResume() {  
	  super.onResume();  
	  // Resizes the window to 300 by 220 dp, converted to pixels, every time the dialog resumes.
	  getDialog().getWindow().setLayout(UIUtils.dipToPx(getActivity(), 300), UIUtils.dipToPx(getActivity(), 220));  
	}  

	
	public static interface DialogCloseListener {
		public void onDialogClose();
	}

}
