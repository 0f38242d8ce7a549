/*
 * Mutable holder for a person's account and profile data: identifiers, login name and password,
 * contact, job and photo fields. Every field has a plain getter and setter with no validation and
 * no copying. Numeric fields read 0 and object fields null until they are set. Application keeps
 * the current login user as one of these, and WxInfoActivity reads getUserType to decide whether
 * announcements are shown.
 */
package cn.dornerix.ebdoor.w.uc.bean;

import java.util.Date;
import android.graphics.Bitmap;

/**
 * 当前登录用户（会员 userType=2 或雇员 userType=1）
 */
public class User {

    /**
     * Stays 0 until setReturnCode is called; this class gives the value no meaning of its own.
     */
    private int returnCode;

    private String userPKId;

    private String nickName;

    /**
     * 1 marks staff and 2 a member; WxInfoActivity treats only 1 as staff, so the default 0 counts
     * as not staff.
     */
    private int userType;

    /**
     * The setter keeps the given Date reference, so changing that Date object afterwards changes
     * this field too; it may be null.
     */
    private Date lastLoginTime;

    /**
     * Set independently of bmPhoto; neither setter updates the other.
     */
    private String photoUri;

    private String userName;

    private String mobile;

    private String personName;

    /**
     * Stored as a bare int code with no range check.
     */
    private int personSex;

    private String personId;

    private String jobTelephone;

    private String emailAddress;

    private String job;

    private String company;

    private String address;

    private String postCode;

    private String position;

    private String depart;

    private String userPwd;

    /**
     * Holds a decoded Bitmap in memory for as long as this object is referenced.
     */
    private Bitmap bmPhoto;

    /**
     * An int flag, 0 until set; nothing here limits its range.
     */
    private int userNameConfirmed;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getUserPKId() {
        return userPKId;
    }

    public void setUserPKId(String userPKId) {
        this.userPKId = userPKId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getPersonSex() {
        return personSex;
    }

    public void setPersonSex(int personSex) {
        this.personSex = personSex;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getJobTelephone() {
        return jobTelephone;
    }

    public void setJobTelephone(String jobTelephone) {
        this.jobTelephone = jobTelephone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public Bitmap getBmPhoto() {
        return bmPhoto;
    }

    public void setBmPhoto(Bitmap bmPhoto) {
        this.bmPhoto = bmPhoto;
    }

    public int getUserNameConfirmed() {
        return userNameConfirmed;
    }

    public void setUserNameConfirmed(int userNameConfirmed) {
        this.userNameConfirmed = userNameConfirmed;
    }

}
