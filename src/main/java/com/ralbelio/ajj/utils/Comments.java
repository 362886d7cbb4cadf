/*
 * Holds the request URLs, the H5 page URLs, string keys and result codes used across the app.
 * Every URL is built once, when the class initializes, from BASE_URL or WX_URL. Those base values
 * come from system properties, so changing the properties later has no effect on the URLs.
 */
package com.ralbelio.ajj.utils;

/**
 * 接口地址、页面地址与常量
 */
public class Comments {
    /** 服务器地址，由系统属性 ajj.base_url 指定（无结尾斜杠） */
    public static final String BASE_URL = System.getProperty("ajj.base_url", "http://localhost:18089");
    /**
     * API and H5 differ only in their last path segment. Each constant below appends its path to
     * one of them; for example, JZ_LOGIN is BASE_URL followed by "/household/api/login".
     */
    private static final String API = BASE_URL + "/household/api/";
    private static final String H5 = BASE_URL + "/household/h5/";

    /**
     * API endpoints; OkGoUtils posts form bodies to them, for example REGISTER_SENDSMS from
     * SmsCodeSender.
     */
    public static final String JZ_TIME = API + "time";
    public static final String JZ_LOGIN = API + "login";
    public static final String LOGIN_VERIFICATION_CODE = API + "loginVerification";
    public static final String HOME_OTHER_LOGIN = API + "otherLogin";
    public static final String UP_USER_DEVICEINFO = API + "user/device";
    public static final String HOME_LOOPER = API + "ad/list";
    public static final String UPDAD_CLICK = API + "ad/click";
    public static final String HOME_INDEXTYPE = API + "type/list";
    public static final String HOME_INDEXTYPE_THREE = API + "type/three";
    public static final String HOME_ALL_CITY = API + "city/all";
    public static final String REGISTER_REPEAT = API + "register/repeat";
    public static final String REGISTER_SENDSMS = API + "sms/send";
    public static final String FORGET_PASSWORD_OK = API + "password/reset";
    public static final String ME_UPDPSD = API + "user/password";
    public static final String ME_UPDATEMESSAGE = API + "user/update";
    public static final String PERFECT_USER_MESSAGE = API + "user/perfect";
    public static final String ME_BIND_WXQQ = API + "user/bind";
    public static final String ME_MESSAGE_SUM = API + "user/messageSum";
    public static final String ME_QUERY_BENIFIT = API + "user/coupons";
    public static final String ME_WALLET_BALANCE = API + "user/wallet";
    public static final String HOME_ALIPAY = API + "pay/order";
    public static final String UPLOAD_IMG_URL = API + "file/upload";

    public static final String CHECK_ORDER = H5 + "order.html";
    /**
     * Ends with "?orderId=", so the caller appends the order id directly.
     */
    public static final String PAY_SUCCRESS = H5 + "paySuccess.html?orderId=";
    public static final String PAY_SUCCRESS_CHECKORDER = H5 + "payCheckOrder.html";
    public static final String WALLET_PAY_SUCCRESS = H5 + "walletPaySuccess.html";
    public static final String ME_WALLET = H5 + "wallet.html";
    public static final String ME_My_CONPONS = H5 + "coupons.html";
    public static final String ME_MESSAGE = H5 + "message.html";
    public static final String ME_MY_SERVICE = H5 + "myService.html";
    public static final String ME_HELP_FEEDBACK = H5 + "help.html";
    public static final String ME_ADDRESSLIST = H5 + "address.html";
    public static final String ME_ABOUT_MY = H5 + "about.html";
    public static final String ME_JOIN = H5 + "join.html";
    public static final String USER_AGREEMENT = H5 + "agreement.html";
    public static final String SERVICE_PAGE = H5 + "service.html";

    /**
     * Plain string keys, not URLs; they are not built from BASE_URL.
     */
    public static final String CLICK_CITY_NAME = "click_city_name";
    public static final String CLICK_CITY_CODE = "click_city_code";
    public static final String VERSION_CODE = "version_code";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String NO_CLOSE_MOBILE = "no_close_mobile";
    public static final String LOGIN_FIRST = "login_first";

    public static final String RTYPE = "NORMAL_USER_ROLE_ID";
    /** 占位值，并非真实的微信开放平台密钥 */
    public static final String WX_APPID = "wx_placeholder_appid";
    /**
     * Both WeChat values are embedded verbatim into WX_ACCESS_TOKEN at class initialization.
     */
    public static final String WX_SECRET = "wx_placeholder_secret";
    /** 微信登录服务地址，由系统属性 ajj.wx_url 指定（无结尾斜杠） */
    public static final String WX_URL = System.getProperty("ajj.wx_url", "https://api.weixin.qq.com");
    /** 以授权code换取access_token及openid，code接在最后 */
    public static final String WX_ACCESS_TOKEN = WX_URL + "/sns/oauth2/access_token?appid=" + WX_APPID +
            "&secret=" + WX_SECRET + "&grant_type=authorization_code&code=";

    /** 登录已过期（服务器返回） */
    public static final int SESSION_OVERDUE_CODE = 1006;
    /** 网络异常（本地生成） */
    public static final int NETWORK_ERROR_CODE = -1;
    /** 数据解析异常（本地生成） */
    public static final int PARSE_ERROR_CODE = -2;
}
