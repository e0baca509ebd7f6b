package com.alretec.car.model;

import com.alretec.car.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Fields every answer of the backend carries: errCode 0 on success, otherwise errMsg tells why.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseInfo {

    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
