/*
 * Holds an accounts string and a userSID string, both starting as "", so the getters return
 * non-null until a caller sets null.
 */
package com.yr.gamesdk.bean;

public class UserInfo {
    private String accounts = "";
    private String userSID = "";

    public String getAccounts() {
        return accounts;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }
}
