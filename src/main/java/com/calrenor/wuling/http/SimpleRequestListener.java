/*
 * Turns each result into calls on a RequestSuccessListener and shows a toast for most failures.
 * onBefore always runs first. Status 200 then goes to onSuccess; any other status goes to
 * onFailure and after that to either onNetError or a toast chosen by the status.
 */
package com.calrenor.wuling.http;

import android.content.Context;

import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.AndroidUtils;

/**
 * 可根据服务器的返回进行相应的提示
 */
public class SimpleRequestListener implements RequestListener {
    private Context mContext;
    private RequestSuccessListener listener;

    public SimpleRequestListener(Context context, RequestSuccessListener listener) {
        this.mContext = context;
        this.listener = listener;

    }
    @Override
    public void requestCallback(RequestResultBean resultInfo) {

        listener.onBefore();
        if (resultInfo.getStatus() == 200) {  // 请求成功    此时status == 200
            listener.onSuccess(resultInfo);
        } else {  // 请求失败    此时status == 400之类的错误
            listener.onFailure(resultInfo);
            // Status 0 calls onNetError and shows no toast.
            if (resultInfo.getStatus() == 0) {

                listener.onNetError(resultInfo);  //网络异常处理
            } else if (resultInfo.getStatus() == 400) {  //请求错误  status  == 400
                AndroidUtils.showToastMsg(mContext, resultInfo.getMsg());
            } else if (resultInfo.getStatus() == 401) { //请求错误 status == 401

                // A 401 from ResponseJson carries its own message, but this branch shows this
                // fixed text instead; a non-JSON body arrives as 500 and shows the server error
                // text.
                AndroidUtils.showToastMsg(mContext, "身份已失效，需重新登录");
            } else if (resultInfo.getStatus() == 500) { //status == 500  服务器内部错误
                AndroidUtils.showToastMsg(mContext, "服务器内部错误，请联系管理员处理");
            } else if (resultInfo.getStatus()==800){
                AndroidUtils.showToastMsg(mContext, "接口过期 ,请升级");
            } else {
                // Any other status shows the bean's own message, which may be null if nothing set
                // it.
                AndroidUtils.showToastMsg(mContext, resultInfo.getMsg()); //其他错误返回错误信息
            }

        }
    }

    public interface RequestSuccessListener{
        void onBefore();
        void onSuccess(RequestResultBean resultInfo);
        void onFailure(RequestResultBean resultInfo);
        void onNetError(RequestResultBean resultInfo);
    }
}
