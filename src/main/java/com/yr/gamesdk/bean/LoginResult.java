/*
 * Records the outcome of one login attempt: a status and a login type as enums from
 * GameSDKUserBehaviorListener, the accounts and userSID strings, a result status string, error
 * text and whether the user is bound.
 */
package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;

public class LoginResult {
    /**
     * Null until setLoginStatus is called; loginType below behaves the same way.
     */
    private GameSDKUserBehaviorListener.Status loginStatus;
    private GameSDKUserBehaviorListener.LoginType loginType;
    /**
     * accounts and userSID start as empty strings, so their getters return non-null unless a
     * caller sets null; impResultStatus and errorInfo start as null.
     */
    private String accounts = "";
    private String userSID = "";
    private String impResultStatus;
    private String errorInfo;
    /**
     * Defaults to false; the accessor is isBindUser and the setter is setBindUser, following the
     * boolean-property naming pattern.
     */
    private boolean isBindUser = false;

    public String getAccounts() {
        return accounts;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getImpResultStatus() {
        return impResultStatus;
    }

    public GameSDKUserBehaviorListener.Status getLoginStatus() {
        return loginStatus;
    }

    public GameSDKUserBehaviorListener.LoginType getLoginType() {
        return loginType;
    }

    public String getUserSID() {
        return userSID;
    }

    public boolean isBindUser() {
        return isBindUser;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public void setBindUser(boolean bindUser) {
        isBindUser = bindUser;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setImpResultStatus(String impResultStatus) {
        this.impResultStatus = impResultStatus;
    }

    public void setLoginStatus(GameSDKUserBehaviorListener.Status loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setLoginType(GameSDKUserBehaviorListener.LoginType loginType) {
        this.loginType = loginType;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }

    @Override
    public String toString() {
        // Quotes the string fields, so an unset accounts shows as accounts='' while an unset
        // errorInfo shows as errorInfo='null'.
        return "LoginResult{" +
                "loginStatus=" + loginStatus +
                ", loginType=" + loginType +
                ", accounts='" + accounts + '\'' +
                ", userSID='" + userSID + '\'' +
                ", impResultStatus='" + impResultStatus + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", isBindUser=" + isBindUser +
                '}';
    }
}
