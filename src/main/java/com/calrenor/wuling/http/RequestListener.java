/*
 * Single callback that receives each request's result bean, on success or failure.
 */
package com.calrenor.wuling.http;

import com.calrenor.wuling.http.bean.RequestResultBean;

/**
 * 网络请求结果的统一回调接口
 * */
public interface RequestListener {
    void requestCallback(RequestResultBean resultInfo);
}
