/*
 * Single-method callback that receives a DialogBean when an action is done.
 */
package com.calrenor.wuling.dialog;

import com.calrenor.wuling.bean.DialogBean;

public interface OnCustomerDialogListener {
	public void doAction(DialogBean dialogBean);
}
