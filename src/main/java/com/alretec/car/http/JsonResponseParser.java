package com.alretec.car.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser<String> {
    /**
     * 将响应的 JSON 字符串解析为声明的返回类型.
     *
     * @param resultType     返回值类型(可能带有泛型信息)
     * @param resultClass    返回值类型
     * @param result         读取到的数据
     * @return 解析后的对象
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        // Deserialization goes by resultClass alone, so generic type arguments carried only in
        // resultType are not used.
        Gson gson = new Gson();
        //resultClass是所声明返回类型的class 如：BaseInfo
        return gson.fromJson(result, resultClass);
    }

    @Override
    public void beforeRequest(UriRequest request) {

    }

    @Override
    public void afterRequest(UriRequest request) {

    }
}
