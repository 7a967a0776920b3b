/*
 * Lists the items a user can apply to withdraw, page by page from the apply_cash_list endpoint
 * through BaseListFragment. A tap ticks or unticks an item. The fragment keeps a set of ticked ids
 * and a running grain total in step, and pushes both to the hosting WithdrawMoneyActivity after
 * every tap, so it can only be hosted by that activity.
 */
package com.calrenor.wuling.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.ViewHolder;
import com.calrenor.wuling.adapter.WithdrawItemAdapter;
import com.calrenor.wuling.bean.WithdrawMoneyItemBean;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WithdrawMoneyFragment extends BaseListFragment<WithdrawMoneyItemBean> implements AdapterView.OnItemClickListener {
    /**
     * Ids of the ticked items; being a set, ticking an id that is already present does not add it
     * twice.
     */
    private Set<Long> dataids = new HashSet<>();
    /**
     * Sum of getGrain over ticked items, changed only in onItemClick. Example: tick 30 and 20 to
     * get 50, then untick the 30 to get 20.
     */
    private int graintotal = 0;

    @Override
    protected int getLayout() {
        return R.layout.system_msg_layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.item_cb.toggle();
        // List positions run one ahead of adapter positions, so a tap at position 1 reads adapter
        // item 0.
        WithdrawMoneyItemBean itembean = adapter.getItem(position - 1);
        if (holder.item_cb.isChecked()) {
            dataids.add(itembean.getAdviserGrainCashId());
            graintotal = graintotal + itembean.getGrain();
        } else {
            // The grain is subtracted only when the id was recorded, so an untick never takes off
            // more than was added.
            if (dataids.contains(itembean.getAdviserGrainCashId())) {
                dataids.remove(itembean.getAdviserGrainCashId());
                graintotal = graintotal - itembean.getGrain();
            }
        }
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        WithdrawMoneyActivity withdrawactivity = (WithdrawMoneyActivity) getActivity();
        // The fragment passes its own set object on every tap, not a new one.
        withdrawactivity.setDataids(dataids);
        withdrawactivity.setGraintotal(graintotal);
    }

    @Override
    public void initRequestParams() {
        url = "/coinsSycee/v1/apply_cash_list";
        paramMap = ObjectUtil.newHashMap();
        // pageindex comes from the base class and is sent as text, as is the page size.
        paramMap.put("pageNumber", "" + pageindex);
        paramMap.put("pageSize", "" + CommonConfig.PAGESIZE);
    }

    @Override
    public void initAdaper() {
        adapter = new WithdrawItemAdapter(mContext);
    }

    @Override
    public void initList(View view) {
        // After the base list setup, this fragment becomes the row click handler, which drives the
        // selection logic above.
        super.initList(view);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public List<WithdrawMoneyItemBean> parseStringToList(String result) {
        // Unlike parseResultToList, there is no blank check here; the string is handed straight to
        // fastjson.
        List<WithdrawMoneyItemBean> list = JSON.parseArray(result, WithdrawMoneyItemBean.class);
        return list;
    }

    @Override
    public List<WithdrawMoneyItemBean> parseResultToList(RequestResultBean resultInfo) {
        List<WithdrawMoneyItemBean> list = new ArrayList<>();
        String data = resultInfo.getJsonObj().getString("data");
        // A blank or missing "data" field gives an empty list rather than a parse attempt.
        if (StringUtils.isNotBlank(data)) {
            list = JSON.parseArray(data, WithdrawMoneyItemBean.class);
        }
        return list;
    }

}
