/*
 * Builds xUtils request params carrying the shared app headers and the stored token, checks login
 * state from the saved user info, and picks a small random number.
 */
package com.alretec.car.util;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.alretec.car.model.UserInfo;
import com.alretec.car.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.http.RequestParams;

public class CommonUtil {

    public static RequestParams getCommonHead(String url) {
        Log.v("tag", "url:"+url);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("osType", "android");
        requestParams.addHeader("appId", "carNews");
        requestParams.addHeader("appVersion", AppUtils.getAppVersionName());
        // The token header is added only when a non-empty token is stored and the url is not the
        // login endpoint, so login requests go out without it.
        if (SpUtils.getUserInfo()!=null&& SpUtils.getUserInfo().getData()!=null&& !SpUtils.getUserInfo().getData().getToken().isEmpty()&&
                !url.equals(Constants.LoginUrl)){
            requestParams.addHeader("token", SpUtils.getUserInfo().getData().getToken());
        }

        return requestParams;
    }

    public static boolean isLogin(boolean ishome) {
        UserInfo info = SpUtils.getUserInfo();
        boolean isLogin = info != null && info.getData() != null && !TextUtils.isEmpty(info.getData().getToken());
        // With ishome true and no token, the login screen is opened as a side effect, and false is
        // still returned.
        if (ishome && !isLogin) {
            ActivityUtils.startActivity(LoginActivity.class);
        }

        return isLogin;
    }

    public static int getRandomNumber() {
        List<Integer> integers = new ArrayList<>();
        integers.add(1);
        integers.add(2);
        integers.add(3);
        integers.add(4);

        // Picks an index from 0 to 3, so the result is 1, 2, 3 or 4 with equal chance.
        Random random = new Random();
        return integers.get(random.nextInt(integers.size()));

    }
}
