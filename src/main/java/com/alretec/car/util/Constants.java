/*
 * Holds the server endpoint urls, most of them built by appending a path to BaseUrl, along with
 * the ad slot ids and the app id.
 */
package com.alretec.car.util;

public class Constants {

    /**
     * Every url built from this constant takes its scheme, host and leading path from it, so a
     * change here moves all of them at once.
     */
    public static  final  String BaseUrl="https://api.carnews.example/car/";
    //获取验证码
    public static  final  String GetCodeUrl=BaseUrl+"car/sms/sendSms";
    //注册
    public static  final  String RegisterUrl=BaseUrl+"car/account/reg";
    //登录
    public static  final  String LoginUrl=BaseUrl+"car/account/login";
    public static  final  String UpdateUser=BaseUrl+"car/account/updateUser";
    public static  final  String UpLoadUrl=BaseUrl+"upload/image";

    //收藏
    public static  final  String CollectUrl=BaseUrl+"collect/add";
  //取消收藏
    public static  final  String UnCollectUrl=BaseUrl+"collect/delete";
    //点赞
    public static  final  String PraiseUrl=BaseUrl+"praise/add";
    //取消点赞
    public static  final  String UnPraiseUrl=BaseUrl+"/praise/delete";

   //收藏列表
    public static  final  String CollectList=BaseUrl+"collect/list";

    public static final String channelList = BaseUrl+"car/articles/channelList";

    /**
     * The trailing slash leaves room for a further path segment appended by the caller.
     */
    public static final String feedList = BaseUrl+"car/articles/feedList/";

    public static final String feedDetail = BaseUrl+"car/articles/detail/";
    // 上传车辆车损图片
    public static final String carDamage = BaseUrl+"ai/distinguish/carDamage";
    // 上传车辆型号图片
    public static final String carModel = BaseUrl+"ai/distinguish/carModel";

    //app 版本检测
    public static final String selectAppVersion = BaseUrl+"appVersion/selectAppVersion";

    public static final String sign = BaseUrl+"/signIn/add";
    public static final String signList = BaseUrl+"/signIn/list";

    //推送消息列表
    public static final String pushList =   "https://api.carnews.example/car/message/push/list";

    //配置广告api
    public static final String configsUrl =   BaseUrl+"common/config/client/getConfigs/V2";

    /**
     * Like the push list url above, this one and the integral urls below are written out in full
     * rather than built from BaseUrl, so changing BaseUrl does not change them.
     */
    public static final String AdvertisementUrl =   "https://ads.carnews.example/v1/adver/queryCarNewAdver";

    //积分
    public static final String integralList =   "https://api.carnews.example/car/account/attach/integral/list";
    public static final String addIntegral =   "https://api.carnews.example/car/account/attach/integral/add";
    public static final String giveIntegral =   "https://api.carnews.example/car/account/attach/integral/give";

    public static final String SplashCodeId = "YOUR_SPLASH_CODE_ID";//开屏
    public static final String VideoCodeId = "YOUR_VIDEO_CODE_ID";//视频

    public static final String APPID = "YOUR_APP_ID";
}
