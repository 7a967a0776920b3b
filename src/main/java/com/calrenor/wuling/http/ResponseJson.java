/*
 * Turns an HTTP response into a RequestResultBean and hands it to one RequestListener. The library
 * first calls parseResponse with the raw body, then passes the resulting bean to onSuccess or
 * onFailure. onSuccess maps the body's status field to a message and, on 401, clears the stored
 * token.
 */
package com.calrenor.wuling.http;

import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.SharedPreferenceUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 网络请求的返回的RequestResultBean对象
 */
public class ResponseJson extends BaseJsonHttpResponseHandler<RequestResultBean> {
    private RequestListener requestListener;
    public ResponseJson(){

    }
    public ResponseJson(RequestListener requestListener){
        this.requestListener = requestListener;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                          RequestResultBean response) {


        JSONObject jsonObject = response.getJsonObj();
        // 返回内容不是JSON时，直接回调解析时设置的错误信息
        if (jsonObject == null) {
            requestListener.requestCallback(response);
            return;
        }
        // This checks the HTTP code; the server's own result code is in the JSON status field,
        // which getIntValue reads as 0 when it is absent, so that case lands in the final else.
        if (statusCode == HttpStatus.SC_OK) {
            int status = jsonObject.getIntValue("status"); //获取状态码
            String token = jsonObject.getString("token"); //获取token    token可能为空
            response.setStatus(status);
            if (status == 200) {
                response.setJsonObj(jsonObject); //获取从服务器返回来的JSON数据
                if (token != null) {   // token存在时保存
                    response.setToken(token);
                }
            }else if(status == 400){
                String errorMsg = jsonObject.getString("errorMsg");  //错误信息
                response.setMsg(errorMsg);
            }else if(status == 401){
                //过期
                HttpUtil.setAutoToken("");
                if(WulingApplication.globalContext != null){
                    SharedPreferenceUtil.getInstance(WulingApplication.globalContext).setString("token", "");
                }
                response.setMsg("身份已失效，请重新登录");
            }else {
                response.setMsg("系统出现问题，请稍后再试");
            }
        } else {
            // Any HTTP code other than 200 is reported as status 500 with a generic message.
            response.setStatus(500);
            response.setMsg("系统出现问题，请稍后再试");
        }


        requestListener.requestCallback(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String rawJsonData, RequestResultBean errorResponse) {
        // When there is no parsed bean, a new one is made that carries only a message, so its
        // status is whatever RequestResultBean defaults to.
        if (errorResponse == null) {
            errorResponse = new RequestResultBean(); //网络请求出错
            errorResponse.setMsg("请求出现问题，请稍后再试");
        }
        requestListener.requestCallback(errorResponse);

    }

    @Override
    protected RequestResultBean parseResponse(String jsoString, boolean isFailure) throws Throwable {
        RequestResultBean resultInfo = new RequestResultBean();
        // Returns a bean that either holds the parsed object or has status 500 and a message;
        // onSuccess tells the two apart by the missing object. A body that starts with { but is
        // not valid JSON makes parseObject throw.
        if (jsoString == null) {
            resultInfo.setStatus(500);
            resultInfo.setMsg("请求出现问题，请稍后再试");
        } else if (jsoString != null) {
            jsoString = jsoString.trim();
            if (jsoString.startsWith("{")) {
                JSONObject jsonObject = JSONObject.parseObject(jsoString);
                resultInfo.setJsonObj(jsonObject);
            } else {
                resultInfo.setStatus(500);
                resultInfo.setMsg("请求出现问题，请稍后再试");
            }

        }
        return resultInfo;
    }
}
