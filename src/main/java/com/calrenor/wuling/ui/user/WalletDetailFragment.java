/*
 * Fills a paged list with the wallet's coin and sycee records. It plugs into BaseListFragment by
 * setting the request URL and page parameters, supplying WalletDetailItemAdapter, and parsing the
 * response's "data" array, or a raw JSON string, into WalletItemBean lists.
 */
package com.calrenor.wuling.ui.user;

import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.adapter.WalletDetailItemAdapter;
import com.calrenor.wuling.bean.WalletItemBean;
import com.calrenor.wuling.config.CommonConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.ui.base.BaseListFragment;
import com.calrenor.wuling.utils.ObjectUtil;

import java.util.List;

public class WalletDetailFragment extends BaseListFragment<WalletItemBean> {
    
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
        // The base class's url and paramMap fields are rebuilt from the current pageindex, with
        // the page size taken from CommonConfig.PAGESIZE.
        url = "/coinsSycee/v1/coins_sycee_money";
        paramMap = ObjectUtil.newHashMap();
        paramMap.put("pageNumber", pageindex + "");
        paramMap.put("pageSize", CommonConfig.PAGESIZE + "");
        
    }
    
    @Override
    public void initAdaper() {
        adapter = new WalletDetailItemAdapter(mContext);
    }
    
    @Override
    public void initList(View view) {
        super.initList(view);
    }
    
    @Override
    public List<WalletItemBean> parseStringToList(String result) {
        List<WalletItemBean> list = JSON.parseArray(result, WalletItemBean.class);
        return list;
    }
    
    @Override
    public List<WalletItemBean> parseResultToList(RequestResultBean resultInfo) {
        // Only the "data" field of the response is parsed as the item array.
        List<WalletItemBean> list = JSON.parseArray(resultInfo.getJsonObj().getString("data"), WalletItemBean.class);
        return list;
    }
}
