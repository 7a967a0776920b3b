/*
 * Bottom dialog with a non-cyclic wheel that lists operator entries as "shortName(code)". setData
 * must be called before the view is built. bean follows the entry centred on the wheel: it is
 * reset in initDailogView and updated on every wheel change. OK passes bean to the listener
 * without closing the dialog, while cancel closes it.
 */
package com.calrenor.wuling.dialog;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.OperatorBean;
import com.calrenor.wuling.utils.UIUtils;
import com.calrenor.wuling.widget.dialog.BaseBottomDailogFragment;
import com.calrenor.wuling.widget.timepicker.OnWheelChangedListener;
import com.calrenor.wuling.widget.timepicker.WheelAdapter;
import com.calrenor.wuling.widget.timepicker.WheelView;

import java.util.List;

/**
 * 选择售车网点Dialog
 *
 */
public class SelectOperatorDialog extends BaseBottomDailogFragment {
	
	private List<OperatorBean> data;
	private WheelView wheelView;
    private TextView cancel;
    private TextView ok;
    private OperatorBean bean;
    private onSubmitListener listener;
    
    public void setData(List<OperatorBean> data) {
		this.data = data;
	}
    
    public void setListener(onSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	public int getDailogLayout() {
		return R.layout.dialog_select_operator;
	}

	@Override
	public void initDailogView(View view) {
		// Reset on each view build to the row centred first, so an earlier pick is not submitted again.
		bean = data != null && !data.isEmpty() ? data.get(0) : null;
		this.wheelView = (WheelView) UIUtils.findView(view, R.id.wheel);
		this.wheelView.setCyclic(false);
		this.wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		this.wheelView.setAdapter(new OperatorAdapter());
		this.wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
               // newValue indexes the same list that sizes the wheel adapter.
               bean = data.get(newValue);
            }
        });
		
        this.cancel = UIUtils.findView(view, R.id.cancel);
        this.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.ok = UIUtils.findView(view, R.id.ok);
        this.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               
               // Sends nothing when there is no listener or the list was empty; the dialog stays
               // open after a submit.
               if (listener != null && bean != null) {
            	   listener.onSubmit(bean);
			}
            }
        });
	
	}
	
	/**
	 * Reads the dialog's data field on each call, so a null list simply gives zero items.
	 */
	public class OperatorAdapter implements WheelAdapter {

		@Override
		public int getItemsCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public String getItem(int index) {
			String text = null;
			if (data != null) {
				OperatorBean item = data.get(index);
				// A null entry yields null text for its row.
				text = item != null ? item.getShortName() + "(" + item.getCode() + ")" : null;
			}
			return text;
		}

		@Override
		public int getMaximumLength() {
			// The same fixed value is returned whatever the label lengths are; an empty or null
			// list gives 0.
			return (data != null && data.size() != 0) ? 7 : 0;
		}
	}
	
	public interface onSubmitListener {
		public void onSubmit(final OperatorBean result);
	}
}
