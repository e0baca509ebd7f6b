/*
 * Base xUtils callback for responses that extend BaseInfo. onSuccess branches on the error code.
 * Code 9995 sends the user back to the login screen, any other non-zero code shows a toast and
 * throws, and code 0 logs the body as JSON.
 */
package com.alretec.car.http;

import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.alretec.car.MainActivity;
import com.alretec.car.model.BaseInfo;
import com.alretec.car.ui.login.LoginActivity;
import com.alretec.car.util.SpUtils;

import org.xutils.common.Callback;

public class RequestCallBack<ResultType extends BaseInfo> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType resultType) {
        // 9995: 登录失效, 清除登录信息并回到登录页
        if (resultType.getErrCode() == 9995) {
            SpUtils.clearLogOut();
            // The false argument keeps MainActivity itself and finishes only the activities above
            // it, so the login screen then opens on top of it.
            ActivityUtils.finishToActivity(MainActivity.class,false);
            ActivityUtils.startActivity(LoginActivity.class);
        } else if (resultType.getErrCode() != 0) {
            ToastUtils.showShort(resultType.getErrMsg());
            // The throw happens after the toast, so a failed response never reaches the success
            // log below.
            throw new RuntimeException("请求失败");
        } else {
            Log.v("tag", "请求成功 result:" + new Gson().toJson(resultType));
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        // Failures are only logged here and show no toast to the user.
        Log.v("tag", "请求失败:" + throwable.getMessage());
    }

    @Override
    public void onCancelled(CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
