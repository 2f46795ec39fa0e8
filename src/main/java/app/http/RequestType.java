/*
 * Holds the relative request paths, one constant for each server operation.
 */
package app.http;

/**
 * 服务器接口路径，拼接在GameSDKConfig的服务器地址之后
 */
public class RequestType {

    /**
     * Every path begins with a slash, so the address it is appended to should not end with one, or
     * the URL gets a double slash.
     */
    public static final String INIT_SDK = "/init";
    public static final String LOGIN = "/login";
    public static final String REGISTER = "/register";
    public static final String GUEST_LOGIN = "/guest";
    public static final String FACEBOOK_LOGIN = "/facebookLogin";
    public static final String VERIFY_SID = "/verifySid";
    public static final String CHANGE_PASSWORD = "/changePassword";
    public static final String BIND = "/bind";
    public static final String FIND_PASSWORD = "/findPassword";
    public static final String FLOAT = "/float";
    public static final String SHARE = "/share";
    /**
     * Google Play支付凭证校验
     */
    public static final String POST = "/pay";
    /**
     * 注册服务条款页面
     */
    public static final String SERVICE_TERMS = "/terms";
}
