/*
 * Mutable data holder for a response carrying paging values, result fields, request context and a
 * user profile. Every member is read and written through plain getters and setters, with no
 * validation or other logic. Most members are typed Object, so their runtime type depends entirely
 * on the code that fills them, and callers must check or cast before use. Only a few members have
 * concrete types: Strings for the message, token, uuid and mobile, ints for id, gender and oid, a
 * boxed Long for birthday and a boolean success flag.
 */
package com.garbezo.cch.training.bean;

public class UserMessage {
    /**
     * The paging members down to pgTotalPageNum are all Object. A numeric value stored here is not
     * converted, so a caller doing arithmetic on page numbers must unwrap it first.
     */
    private Object pgStart;
    private Object pgPageNum;
    private Object pgLimit;
    private Object pgLimitMax;
    private Object pgTotalCount;
    private Object pgTotalPageNum;
    /**
     * resCode, resList, resMap, resData and resObj are untyped. A caller reading resList must
     * check that it is actually a List before iterating it.
     */
    private Object resCode;
    private Object resList;
    private Object resMap;
    /**
     * Unlike its neighbours, resMsg is a String, so it can be read as text directly; it is null
     * until set.
     */
    private String resMsg;
    private Object callback;
    private Object resData;
    private Object resObj;
    private Object action;
    private Object keyword;
    private Object appVersion;
    private Object osVersion;
    private Object osType;
    private Object pxWidth;
    private Object pxHeight;
    private Object userId;
    private Object deviceId;
    /**
     * token, uuid and mobile are Strings that start as null, so callers must null-check them
     * before comparing.
     */
    private String token;
    /**
     * id is a primitive int, so an unset id reads as 0 rather than null and cannot be told apart
     * from a real 0.
     */
    private int id;
    private String uuid;
    private String mobile;
    private Object passwordEnc;
    private Object logoUrl;
    private Object name;
    private Object namePy;
    private Object nickName;
    private Object status;
    private Object regType;
    private Object creator;
    private Object email;
    private Object loginTime;
    private Object logoutTime;
    private Object createTime;
    private Object updateTime;
    private Object uid;
    /**
     * gender is a primitive int that defaults to 0, whereas birthday below is a boxed Long that
     * can be null.
     */
    private int gender;
    private Long birthday;
    private Object province;
    private Object city;
    private Object qrcodeId;
    private Object qrcodeLink;
    private Object desc;
    /**
     * Like id, oid defaults to 0 when it is never set.
     */
    private int oid;
    private Object orgList;
    /**
     * Defaults to false, so a message whose flag is never set reads as unsuccessful.
     */
    private boolean success;

    /**
     * Returns the stored Object as it is, with no conversion; every getter in this class behaves
     * the same way.
     */
    public Object getPgStart() {
        return pgStart;
    }

    /**
     * Setters store the reference they are given. A mutable object passed in can therefore still
     * be changed by the caller afterwards.
     */
    public void setPgStart(Object pgStart) {
        this.pgStart = pgStart;
    }

    public Object getPgPageNum() {
        return pgPageNum;
    }

    public void setPgPageNum(Object pgPageNum) {
        this.pgPageNum = pgPageNum;
    }

    public Object getPgLimit() {
        return pgLimit;
    }

    public void setPgLimit(Object pgLimit) {
        this.pgLimit = pgLimit;
    }

    public Object getPgLimitMax() {
        return pgLimitMax;
    }

    public void setPgLimitMax(Object pgLimitMax) {
        this.pgLimitMax = pgLimitMax;
    }

    public Object getPgTotalCount() {
        return pgTotalCount;
    }

    public void setPgTotalCount(Object pgTotalCount) {
        this.pgTotalCount = pgTotalCount;
    }

    public Object getPgTotalPageNum() {
        return pgTotalPageNum;
    }

    public void setPgTotalPageNum(Object pgTotalPageNum) {
        this.pgTotalPageNum = pgTotalPageNum;
    }

    public Object getResCode() {
        return resCode;
    }

    public void setResCode(Object resCode) {
        this.resCode = resCode;
    }

    public Object getResList() {
        return resList;
    }

    public void setResList(Object resList) {
        this.resList = resList;
    }

    public Object getResMap() {
        return resMap;
    }

    public void setResMap(Object resMap) {
        this.resMap = resMap;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public Object getCallback() {
        return callback;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public Object getResData() {
        return resData;
    }

    public void setResData(Object resData) {
        this.resData = resData;
    }

    public Object getResObj() {
        return resObj;
    }

    public void setResObj(Object resObj) {
        this.resObj = resObj;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public Object getKeyword() {
        return keyword;
    }

    public void setKeyword(Object keyword) {
        this.keyword = keyword;
    }

    public Object getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Object appVersion) {
        this.appVersion = appVersion;
    }

    public Object getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(Object osVersion) {
        this.osVersion = osVersion;
    }

    public Object getOsType() {
        return osType;
    }

    public void setOsType(Object osType) {
        this.osType = osType;
    }

    public Object getPxWidth() {
        return pxWidth;
    }

    public void setPxWidth(Object pxWidth) {
        this.pxWidth = pxWidth;
    }

    public Object getPxHeight() {
        return pxHeight;
    }

    public void setPxHeight(Object pxHeight) {
        this.pxHeight = pxHeight;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Object deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns null until setToken is called.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getPasswordEnc() {
        return passwordEnc;
    }

    public void setPasswordEnc(Object passwordEnc) {
        this.passwordEnc = passwordEnc;
    }

    public Object getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(Object logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getNamePy() {
        return namePy;
    }

    public void setNamePy(Object namePy) {
        this.namePy = namePy;
    }

    public Object getNickName() {
        return nickName;
    }

    public void setNickName(Object nickName) {
        this.nickName = nickName;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public Object getRegType() {
        return regType;
    }

    public void setRegType(Object regType) {
        this.regType = regType;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Object loginTime) {
        this.loginTime = loginTime;
    }

    public Object getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(Object logoutTime) {
        this.logoutTime = logoutTime;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getUid() {
        return uid;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Any int is accepted; no range check limits gender.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns the boxed value. Assigning it to a primitive long when it is null throws
     * NullPointerException.
     */
    public Long getBirthday() {
        return birthday;
    }

    /**
     * Accepts null, which clears the birthday.
     */
    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Object getProvince() {
        return province;
    }

    public void setProvince(Object province) {
        this.province = province;
    }

    public Object getCity() {
        return city;
    }

    public void setCity(Object city) {
        this.city = city;
    }

    public Object getQrcodeId() {
        return qrcodeId;
    }

    public void setQrcodeId(Object qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public Object getQrcodeLink() {
        return qrcodeLink;
    }

    public void setQrcodeLink(Object qrcodeLink) {
        this.qrcodeLink = qrcodeLink;
    }

    public Object getDesc() {
        return desc;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public int getOid() {
        return oid;
    }

    /**
     * No check ties oid to id or to any other field.
     */
    public void setOid(int oid) {
        this.oid = oid;
    }

    /**
     * orgList is untyped, like the other collection-like members, so the caller decides how to
     * read it.
     */
    public Object getOrgList() {
        return orgList;
    }

    public void setOrgList(Object orgList) {
        this.orgList = orgList;
    }

    /**
     * The boolean getter uses the is prefix instead of get.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Setting this flag changes no other field.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
