/*
 * Receives JPush results for tag, tag-check, alias and mobile-number operations. Each result goes
 * to the JPushHelper singleton and then to the superclass handler. Message and notification
 * callbacks are not overridden, so they keep the base JPushMessageReceiver behavior.
 */
package com.alretec.car.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class CustomJPushMessageReceiver extends JPushMessageReceiver {
    //标签
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper runs first, so it sees each result before the default handling; the other
        // three callbacks follow the same order.
        JPushHelper.getInstance().onTagOperatorResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
    //检查标签操作返回
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.getInstance().onCheckTagOperatorResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    //为别名设置值，将别名与设备关联时
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.getInstance().onAliasOperatorResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }


    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.getInstance().onMobileNumberOperatorResult(context,jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
