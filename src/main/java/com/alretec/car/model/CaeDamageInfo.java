/*
 * Response with only BaseInfo's errCode and errMsg, read by JsonResponseParser.
 */
package com.alretec.car.model;

import com.alretec.car.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CaeDamageInfo extends BaseInfo {
}
