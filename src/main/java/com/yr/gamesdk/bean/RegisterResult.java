/*
 * Records the outcome of a registration: a Status enum from GameSDKUserBehaviorListener, the
 * accounts and userSID strings, error text and a result status string.
 */
package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;

public class RegisterResult {
    private GameSDKUserBehaviorListener.Status registerStatus;
    /**
     * accounts and userSID default to empty strings, errorInfo and impResultStatus to null, and
     * registerStatus stays null until set.
     */
    private String accounts = "";
    private String userSID = "";
    private String errorInfo;
    private String impResultStatus;

    public String getAccounts() {
        return accounts;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getImpResultStatus() {
        return impResultStatus;
    }

    public GameSDKUserBehaviorListener.Status getRegisterStatus() {
        return registerStatus;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setImpResultStatus(String impResultStatus) {
        this.impResultStatus = impResultStatus;
    }

    public void setRegisterStatus(GameSDKUserBehaviorListener.Status registerStatus) {
        this.registerStatus = registerStatus;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }

    @Override
    public String toString() {
        // Quotes the string fields, so a fresh instance prints accounts='' but errorInfo='null'.
        return "RegisterResult{" +
                "registerStatus=" + registerStatus +
                ", accounts='" + accounts + '\'' +
                ", userSID='" + userSID + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", impResultStatus='" + impResultStatus + '\'' +
                '}';
    }
}
