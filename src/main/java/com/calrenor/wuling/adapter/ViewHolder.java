/*
 * Public row holder whose fields WithdrawItemAdapter fills and keeps in each row's tag.
 */
package com.calrenor.wuling.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public View lay;
	public TextView item_content, item_status, item_address;
	public CheckBox item_cb;

}
