/*
 * User account as exchanged with the server: phone and MD5 password for login, a verification code
 * carried only by the three-argument constructor, a token, and profile fields. password and code
 * have no getters or setters, so they are set only through the constructors.
 */
package com.valnotro.ebook.domain;

/**
 * 用户
 */
public class User extends BaseObj {

    private String userToken;
    private String mobilePhone;  //手机号
    private String password;  //MD5密码
    private String code;  //验证码
    private String name;
    private String avatar;  //头像文件名
    private String bgImg;  //论坛背景文件名
    /**
     * The default 0 matches neither value, so an unset gender is distinguishable.
     */
    private int gender;  //1男 2女
    private long epubTime;  //笔记同步时间

    public User() {

    }

    /**
     * Leaves code, token and profile fields null; gender and epubTime stay 0.
     */
    public User(String mobilePhone, String password) {
        this.mobilePhone = mobilePhone;
        this.password = password;
    }

    /**
     * Same as the two-argument form but also carries the verification code.
     */
    public User(String mobilePhone, String password, String code) {
        this.mobilePhone = mobilePhone;
        this.password = password;
        this.code = code;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getEpubTime() {
        return epubTime;
    }

    public void setEpubTime(long epubTime) {
        this.epubTime = epubTime;
    }
}
