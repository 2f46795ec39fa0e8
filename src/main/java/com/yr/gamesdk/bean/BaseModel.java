/*
 * Holds a generic response envelope: a status code, a message and a flag around a typed payload in
 * data, plus the adjustLogin, adjustInit, packagename and wflag fields. Each field has a plain
 * getter and setter with no checks or side effects.
 */
package com.yr.gamesdk.bean;

public class BaseModel<T> {
    /**
     * Starts at -1 so a model whose status was never set can be told apart from one set to 0.
     */
    private int status = -1;
    private String msg;

    /**
     * Also defaults to -1, while wflag below keeps the int default of 0.
     */
    private int flag = -1;
    private T data;
    private String adjustLogin;
    private String adjustInit;

    private String packagename;
    private int wflag;

    public String getAdjustInit() {
        return adjustInit;
    }

    public String getAdjustLogin() {
        return adjustLogin;
    }

    /**
     * Returns whatever payload was set, or null if setData was never called; T fixes its type
     * where the model is used.
     */
    public T getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getPackagename() {
        return packagename;
    }

    public int getStatus() {
        return status;
    }

    public int getWflag() {
        return wflag;
    }

    public void setAdjustInit(String adjustInit) {
        this.adjustInit = adjustInit;
    }

    public void setAdjustLogin(String adjustLogin) {
        this.adjustLogin = adjustLogin;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWflag(int wflag) {
        this.wflag = wflag;
    }

    @Override
    public String toString() {
        // Joins every field into one string; data is printed through its own toString, and any
        // null string field appears as 'null'.
        return "BaseModel{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", flag=" + flag +
                ", data=" + data +
                ", adjustLogin='" + adjustLogin + '\'' +
                ", adjustInit='" + adjustInit + '\'' +
                ", packagename='" + packagename + '\'' +
                ", wflag=" + wflag +
                '}';
    }
}
