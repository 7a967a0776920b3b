/*
 * Contract for dialog fragments: supply a layout id, set up views from the inflated root, then
 * load data.
 */
package com.calrenor.wuling.fragment.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * Fragment共有的contract， 如初始化View（initView），加载数据（initData），布局（getLayoutId）等
 * 
 */
public interface IDialogFragment {

	public void initView(View rootView, Bundle savedInstanceState);

	public void initData(Bundle savedInstanceState);

	public int getLayoutId();
}
