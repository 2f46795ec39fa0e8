/*
 * Holds a snapshot of device and environment properties: versions, model and brand, carrier and
 * SIM data, hardware identifiers, system time and language, network, VPN and roaming flags, camera
 * details, display parameters and two ordering strings. Each private field has a getter and
 * setter, and no setter validates or converts its input. getImeiCode is the only getter that
 * alters its value, turning null or empty into "". Unset object fields read back as null, int
 * fields as 0 and boolean fields as false.
 */
package com.yr.gamesdk.bean;

import android.text.TextUtils;

public class PhonyModel {
    //sdk版本号
    private String apiVersion;
    //平台版本号
    private String sdkVersion;
    // 设备型号
    private String mobileModel;
    // 设备品牌
    private String mobileBrand;

    //运营商
    private String serviceProvider;
    //屏幕尺寸
    private String mobileDisplay;
    //制造商
    private String manufacturer;


    // sim卡序列号
    private String SIMSerialNumber;
    //设备类型
    private String phoneType;
    // imei码
    private String imeiCode;
    // imsi码
    private String imsiCode;
    //硬件代号
    private String hardwareCode;
    //硬件名称
    private String hardwareName;
    // Board
    private String board;

    /**
     * 设备系统时间
     */
    private Long systemTime;
    /**
     * 语言
     */
    private String systemLanguage;
    /**
     * 移动运营商语音邮件
     */
    private String voiceMailNumber;
    /**
     * 手机号码
     */
    private String line1Number;
    //是否使用VPN
    private boolean hasUsingVPN;
    /**
     * 网络环境
     */
    private String networkCountryIso;
    /**
     * 运营商的状态,SIM 卡状态
     */
    private int simState;
    /**
     *  联网基带 版本
     */
    private String RadioVersion;
    // Host
    private String host;
    /**
     *  设备修订版本列表
     */
    private String revisionList;
    /**
     *  系统编译类型
     */
    private String buliderType;
    /**
     *  设备的用户名
     */
    private String mobileUser;
    /**
     * 摄像头数量
     */
    private int camerasNumber;
    /**
     *  摄像头像素
     */
    private String frontPixel;
    /**
     *  摄像头像素
     */
    private String rearPixel;
    /**
     *  应用排列顺序
     */
    private String orderSet;

    /**
     *  应用排列顺序
     */
    private String orderSetTwo;

    /**
     * 屏幕参数
     */
    private String displayParameter;
    /**
     * 运动状态
     */
    private int actionState;
    /**
     * 网络类型
     */
    private int networkType;
    /**
     * 是否国际漫游
     */
    private boolean roaming;

    /**
     * Returns 0 if setActionState was never called, the same as an explicitly set 0, so callers
     * cannot tell the two apart.
     */
    public int getActionState() {
        return actionState;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getBoard() {
        return board;
    }

    public String getBuliderType() {
        return buliderType;
    }

    /**
     * An unset count reads as 0.
     */
    public int getCamerasNumber() {
        return camerasNumber;
    }

    public String getDisplayParameter() {
        return displayParameter;
    }

    public String getFrontPixel() {
        return frontPixel;
    }

    public String getHardwareCode() {
        return hardwareCode;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public String getHost() {
        return host;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this never returns null: an unset IMEI
     * gives "", while a set value such as "123" comes back unchanged.
     */
    public String getImeiCode() {
        return TextUtils.isEmpty(imeiCode)?"":imeiCode;
    }

    /**
     * Unlike getImeiCode, returns null when unset, so callers must check before using the value.
     */
    public String getImsiCode() {
        return imsiCode;
    }

    public String getLine1Number() {
        return line1Number;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public String getMobileDisplay() {
        return mobileDisplay;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getMobileUser() {
        return mobileUser;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    /**
     * Defaults to 0 like simState and actionState; whatever int the caller passed to
     * setNetworkType is returned as is.
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * Returns null if unset; orderSetTwo is a separate field with its own accessors and no link to
     * this one.
     */
    public String getOrderSet() {
        return orderSet;
    }

    public String getOrderSetTwo() {
        return orderSetTwo;
    }

    public String getPhoneType() {
        return phoneType;
    }

    /**
     * Reads the capitalised RadioVersion field.
     */
    public String getRadioVersion() {
        return RadioVersion;
    }

    public String getRearPixel() {
        return rearPixel;
    }

    public String getRevisionList() {
        return revisionList;
    }

    public String getSIMSerialNumber() {
        return SIMSerialNumber;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public int getSimState() {
        return simState;
    }

    /**
     * Returns null until setSystemLanguage is called; no value from the device is filled in here.
     */
    public String getSystemLanguage() {
        return systemLanguage;
    }

    /**
     * Returns a boxed Long that is null until setSystemTime runs, so assigning the result to a
     * primitive long at that point throws NullPointerException.
     */
    public Long getSystemTime() {
        return systemTime;
    }

    public String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    /**
     * Both this and isRoaming default to false when never set.
     */
    public boolean isHasUsingVPN() {
        return hasUsingVPN;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBuliderType(String buliderType) {
        this.buliderType = buliderType;
    }

    public void setCamerasNumber(int camerasNumber) {
        this.camerasNumber = camerasNumber;
    }

    public void setDisplayParameter(String displayParameter) {
        this.displayParameter = displayParameter;
    }

    public void setFrontPixel(String frontPixel) {
        this.frontPixel = frontPixel;
    }

    public void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public void setHasUsingVPN(boolean hasUsingVPN) {
        this.hasUsingVPN = hasUsingVPN;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Stores null or empty as given; only the getter maps them to "".
     */
    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public void setImsiCode(String imsiCode) {
        this.imsiCode = imsiCode;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public void setMobileDisplay(String mobileDisplay) {
        this.mobileDisplay = mobileDisplay;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMobileUser(String mobileUser) {
        this.mobileUser = mobileUser;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOrderSet(String orderSet) {
        this.orderSet = orderSet;
    }

    public void setOrderSetTwo(String orderSetTwo) {
        this.orderSetTwo = orderSetTwo;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * Assigns without this. because the parameter radioVersion differs in case from the field
     * RadioVersion, so nothing is shadowed.
     */
    public void setRadioVersion(String radioVersion) {
        RadioVersion = radioVersion;
    }

    public void setRearPixel(String rearPixel) {
        this.rearPixel = rearPixel;
    }

    public void setRevisionList(String revisionList) {
        this.revisionList = revisionList;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public void setSIMSerialNumber(String SIMSerialNumber) {
        this.SIMSerialNumber = SIMSerialNumber;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Stores any int, including negatives; no range is checked.
     */
    public void setSimState(int simState) {
        this.simState = simState;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    /**
     * Accepts null, which returns the time to its unset state.
     */
    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public void setVoiceMailNumber(String voiceMailNumber) {
        this.voiceMailNumber = voiceMailNumber;
    }

    @Override
    public String toString() {
        // Reads imeiCode directly rather than through getImeiCode, so an unset IMEI prints here as
        // imeiCode='null' while the getter returns "". The boxed systemTime likewise prints as
        // null when unset.
        return "PhonyModel{" +
                "apiVersion='" + apiVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", mobileModel='" + mobileModel + '\'' +
                ", mobileBrand='" + mobileBrand + '\'' +
                ", serviceProvider='" + serviceProvider + '\'' +
                ", mobileDisplay='" + mobileDisplay + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", SIMSerialNumber='" + SIMSerialNumber + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", imeiCode='" + imeiCode + '\'' +
                ", imsiCode='" + imsiCode + '\'' +
                ", hardwareCode='" + hardwareCode + '\'' +
                ", hardwareName='" + hardwareName + '\'' +
                ", board='" + board + '\'' +
                ", systemTime=" + systemTime +
                ", systemLanguage='" + systemLanguage + '\'' +
                ", voiceMailNumber='" + voiceMailNumber + '\'' +
                ", line1Number='" + line1Number + '\'' +
                ", hasUsingVPN=" + hasUsingVPN +
                ", networkCountryIso='" + networkCountryIso + '\'' +
                ", simState=" + simState +
                ", RadioVersion='" + RadioVersion + '\'' +
                ", host='" + host + '\'' +
                ", revisionList='" + revisionList + '\'' +
                ", buliderType='" + buliderType + '\'' +
                ", mobileUser='" + mobileUser + '\'' +
                ", camerasNumber=" + camerasNumber +
                ", frontPixel='" + frontPixel + '\'' +
                ", rearPixel='" + rearPixel + '\'' +
                ", orderSet='" + orderSet + '\'' +
                ", orderSetTwo='" + orderSetTwo + '\'' +
                ", displayParameter='" + displayParameter + '\'' +
                ", actionState=" + actionState +
                ", networkType=" + networkType +
                ", roaming=" + roaming +
                '}';
    }
}
