/*
 * Callback that the integrating app implements to learn the outcome of login and registration.
 * Status gives those outcomes, and LoginType names the three ways to log in.
 */
package com.yr.gamesdk.imp;

import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.RegisterResult;

/**
 * 登录、注册结果回调，由接入方实现
 */
public interface GameSDKUserBehaviorListener {

    void onLogin(LoginResult loginResult);

    void onRegister(RegisterResult registerResult);

    enum Status {
        LOGIN_TYPE_SUCCEED,
        LOGIN_TYPE_FAIRLY,
        LOGIN_TYPE_CANCEL,
        REGISTER_TYPE_SUCCEED,
        REGISTER_TYPE_FAIRLY
    }

    enum LoginType {
        ACCOUNTS,
        GUEST,
        FACEBOOK
    }
}
