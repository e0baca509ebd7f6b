/*
 * Runs the launch screen. It first decides whether the privacy agreement dialog must be shown.
 * After that it either counts down six seconds before opening MainActivity or hands over to
 * SplashActivity, depending on CommonUtil.getRandomNumber(). Meanwhile it requests a banner
 * configuration over HTTP and fills the Banner with the returned images; tapping a banner that has
 * a URL opens MainActivity with WebActivity above it. The timer field is set only on the countdown
 * path, which onDestroy takes into account.
 */
package com.alretec.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.alretec.car.dialog.PrivacyAgreementDialogFragment;
import com.alretec.car.model.BannerInfo;
import com.alretec.car.util.CommonUtil;
import com.alretec.car.util.GlideImageLoader;
import com.alretec.car.util.SpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends AppCompatActivity {
    Banner banner;
    CountDownTimer timer;
    TextView countDownTv;
    /**
     * Starts empty and is replaced, not appended to, when the banner request succeeds; banner taps
     * index into it by position.
     */
    List<BannerInfo> bannerList = new ArrayList<>();
    int randomNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        countDownTv = findViewById(R.id.countDownTv);
        banner=findViewById(R.id.banner);
        // Picked once per launch; only the value 1 takes the countdown path in loadAdvertisement.
        randomNumber = CommonUtil.getRandomNumber();
        // When the agreement still has to be shown, the next step waits for the dialog callback.
        // That callback clears the stored flag first, so later launches skip the dialog.
        if (SpUtils.getShowAgreement()) {
            PrivacyAgreementDialogFragment privacyAgreementDialogFragment = PrivacyAgreementDialogFragment.newInstance();
            privacyAgreementDialogFragment.setDialogCallback(() -> {
                SpUtils.setShowAgreement(false);
                loadAdvertisement();
            });
            privacyAgreementDialogFragment.show(getSupportFragmentManager(), MainActivity.class.getSimpleName());
        }else {
            loadAdvertisement();
        }
        // The banner request is sent whether or not the agreement dialog is up, so images may
        // arrive while the dialog is still showing.
        getAdvertBanner();
        countDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)//隐藏状态栏
                .init();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap on an entry with an empty or null URL is ignored. MainActivity is started
                // before WebActivity, so leaving the web page returns to the main screen rather
                // than to this one.
                if(!TextUtils.isEmpty(bannerList.get(position).getUrl())){
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    Intent intent=new Intent(WelcomeActivity.this,WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url", bannerList.get(position).getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    timer.cancel();
                    finish();
                }
            }
        });
        SpUtils.setIsShowUpdate(true);
    }

    /**
     * Only the value 1 keeps this screen for the countdown. Any other value goes straight to
     * SplashActivity and finishes, so the skip text and the banner go unused.
     */
    private void loadAdvertisement() {
        if (randomNumber==1){
            countDown();
        }else {
            startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
            finish();
        }
    }

    private void countDown() {
        //定义一个倒计时的内部类
        timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                Log.v("tag","倒计时:" + l / 1000);
                countDownTv.setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        };
        timer.start();
    }

    private void getAdvertBanner() {
        RequestParams params = CommonUtil.getCommonHead("https://api.car-config.example/car/common/config/client/getConfigs/V2");
        // The same parameter code is the key read back under "data" in the response.
        params.addParameter("paramCodes", "100000");
        params.addParameter("appId", "YOUR_APP_ID");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("tag","获取启动页result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.optInt("errCode");
                    if (errCode == 0){
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONObject valueObj = dataObject.optJSONObject("100000");
                        JSONArray paramValues = valueObj.optJSONArray("paramValue");
                        // Each pass replaces bannerList with that element's "myBanner" array, so
                        // when there are several elements only the last one's banners are kept.
                        for (int i = 0; i <paramValues.length() ; i++) {
                            JSONObject paramValue = (JSONObject)paramValues.opt(i);
                            JSONArray myBanner = paramValue.optJSONArray("myBanner");
                            bannerList = new Gson().fromJson(myBanner.toString(), new TypeToken<List<BannerInfo>>() {}.getType());
                        }
                        Log.v("tag" , "size:" + bannerList.size());
                        // Image URLs are collected in bannerList order, so a banner position maps
                        // back to the same BannerInfo when it is tapped.
                        List<String> images = new ArrayList<>();
                        for (BannerInfo b : bannerList) {
                            images.add(b.getImgUrl());
                        }
                        // 设置图片集合
                        banner.setImages(images)
                                // 设置图片加载器
                                .setImageLoader(new GlideImageLoader())
                                // 开始调用
                                .start();
                    } else {
                        // A non-zero errCode shows the server's errMsg as a long toast and leaves
                        // the banner without images.
                        Toast.makeText(WelcomeActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any parse failure lands here, including a missing object or array along the
                    // data → "100000" → paramValue path. It is only printed, and the banner keeps
                    // its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.v("tag","获取启动页失败:" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto play follows visibility: it starts in onStart and stops in onStop, so the banner
        // does not scroll while the screen is hidden.
        banner.startAutoPlay();

    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if countDown ran. Cancelling it here stops a pending onFinish from
        // opening MainActivity after this screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
