/*
 * One shared instance numbers each alias request and logs every push-operation result it is handed
 * (tag, tag check, alias or mobile number) with that result's sequence and error code. This lets a
 * log line be matched to the request that caused it.
 */
package com.alretec.car.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sets the push alias of this device and logs the result of each push operation, which
 * CustomJPushMessageReceiver hands over.
 */
public class JPushHelper {
    private static final String TAG = "JPushHelper";
    private static final JPushHelper INSTANCE = new JPushHelper();

    private int mSequence;

    public static JPushHelper getInstance() {
        return INSTANCE;
    }

    public void setAlias(Context context, String alias) {
        // Pre-increment gives the first request sequence 1 and each later one the next number.
        JPushInterface.setAlias(context, ++mSequence, alias);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Alias results also log the alias itself.
        log("alias " + jPushMessage.getAlias(), jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    private void log(String operation, JPushMessage jPushMessage) {
        Log.i(TAG, operation + ": sequence " + jPushMessage.getSequence() + ", errorCode " + jPushMessage.getErrorCode());
    }
}
