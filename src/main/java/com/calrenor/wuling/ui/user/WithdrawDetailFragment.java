/*
 * Fills a paged list with the user's cash-withdrawal application records. It hooks into
 * BaseListFragment by setting the URL and page parameters, supplying WithdrawDetailItemAdapter,
 * and parsing the response's "data" array, or a raw JSON string, into WithdrawItemBean lists.
 */
package com.calrenor.wuling.ui.user;

import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.WithdrawDetailItemAdapter;
import com.calrenor.wuling.bean.WithdrawItemBean;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.List;

public class WithdrawDetailFragment extends BaseListFragment<WithdrawItemBean> {
    
    Handler handler;
    
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    protected int getLayout() {
        return R.layout.system_msg_layout;
    }
    
    @Override
    public void initRequestParams() {
        // The base class's url and paramMap are rebuilt from the current pageindex on each call,
        // so each request asks for the page that is current at that moment.
        url = "/coinsSycee/v1/apply_cash_record";
        paramMap = ObjectUtil.newHashMap();
        paramMap.put("pageNumber", pageindex + "");
        paramMap.put("pageSize", CommonConfig.PAGESIZE + "");
        
    }
    
    @Override
    public void initAdaper() {
        adapter = new WithdrawDetailItemAdapter(mContext);
    }
    
    @Override
    public void initList(View view) {
        super.initList(view);
    }
    
    @Override
    public List<WithdrawItemBean> parseStringToList(String result) {
        List<WithdrawItemBean> list = JSON.parseArray(result, WithdrawItemBean.class);
        return list;
    }
    
    @Override
    public List<WithdrawItemBean> parseResultToList(RequestResultBean resultInfo) {
        List<WithdrawItemBean> list = JSON.parseArray(resultInfo.getJsonObj().getString("data"), WithdrawItemBean.class);
        // Only the "data" field of the response is parsed as the record array.
        return list;
    }
}
