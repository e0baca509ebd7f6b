/*
 * Static wrappers that build xUtils RequestParams from CommonUtil.getCommonHead(url) and send them
 * through x.http(). Each returns a Cancelable so the caller can abort the request. GET and
 * multipart upload add each map entry as its own parameter, while POST and DELETE serialize the
 * whole map with Gson into one JSON body. Download writes to a given path with resume turned on.
 * Results for the first four go to a RequestCallBack typed to a BaseInfo subclass.
 */
package com.alretec.car.http;

import com.google.gson.Gson;
import com.alretec.car.model.BaseInfo;
import com.alretec.car.util.CommonUtil;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtils {

    /**
     * get 请求
     */
    public static <T extends BaseInfo> Callback.Cancelable get(String url, Map<String, String> params, RequestCallBack<T> requestCallBack) {
        // Every request starts from the shared common head; a null map sends the URL with no extra
        // parameters.
        RequestParams requestParams = CommonUtil.getCommonHead(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                requestParams.addParameter(param.getKey(), param.getValue());
            }
        }
        return x.http().get(requestParams, requestCallBack);
    }

    /**
     * post 请求
     */
    public static <T extends BaseInfo> Callback.Cancelable post(String url, Map<String, Object> params, RequestCallBack<T> requestCallBack) {
        RequestParams requestParams = CommonUtil.getCommonHead(url);
        if (params != null) {
            // The JSON flag and body are set only when params is not null, so a null map sends no
            // body; a map holding id=1 becomes {"id":1}.
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(new Gson().toJson(params));
        }
        return x.http().post(requestParams, requestCallBack);
    }

    /**
     * delete 请求
     */
    public static <T extends BaseInfo> Callback.Cancelable delete(String url, Map<String, Object> params, RequestCallBack<T> requestCallBack) {
        RequestParams requestParams = CommonUtil.getCommonHead(url);
        if (params != null) {
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(new Gson().toJson(params));
        }
        return x.http().request(HttpMethod.DELETE, requestParams, requestCallBack);
    }

    /**
     * 上传文件
     */
    public static <T extends BaseInfo> Callback.Cancelable upLoadFile(String url, Map<String, Object> params, RequestCallBack<T> requestCallBack) {
        RequestParams requestParams = CommonUtil.getCommonHead(url);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                requestParams.addParameter(param.getKey(), param.getValue());
            }
        }
        // Marks the request as multipart, so the parameters added above go out as form parts.
        requestParams.setMultipart(true);
        return x.http().post(requestParams, requestCallBack);
    }

    /**
     * 下载文件
     */
    public static Callback.Cancelable downLoadFile(String url, String filePath, Callback.CommonCallback<File> requestCallBack) {
        RequestParams requestParams = CommonUtil.getCommonHead(url);
        // Auto-resume lets an interrupted download continue from the part already saved at
        // filePath instead of starting over.
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(filePath);
        return x.http().get(requestParams, requestCallBack);
    }


}
