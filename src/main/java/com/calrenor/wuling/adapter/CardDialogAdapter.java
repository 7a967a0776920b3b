/*
 * Binds each BankCardBean to a one-line text row, reusing the recycled row that the list view
 * passes in and inflating tool_spn_text only when there is none.
 */
package com.calrenor.wuling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.bean.BankCardBean;

/**
 * Rows of the withdrawal cards in the card picker: the card's bank and number.
 */
public class CardDialogAdapter extends FddBaseAdapter<BankCardBean> {

	public CardDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is already the inflated TextView, so only its text is reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tool_spn_text, parent, false);
		}
		// Bank and number are joined by two spaces; a null field prints as "null" through string
		// concatenation.
		BankCardBean card = getItem(position);
		((TextView) convertView).setText(card.getCardType() + "  " + card.getCardNum());
		return convertView;
	}
}
