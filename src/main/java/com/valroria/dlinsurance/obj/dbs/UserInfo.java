/*
 * An ActiveAndroid row of tbl_UserInfo holding a user's profile. It is also Serializable, so a
 * whole instance can go into an Intent or Bundle. Gender is the only field with a setter; the
 * others are filled by reflection, by Gson from the answer and by ActiveAndroid when loading rows.
 * The Column annotations fix the table names, but renaming a field breaks its match with the JSON
 * key.
 */
package com.valroria.dlinsurance.obj.dbs;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 用户信息, built by Gson from the login answer (field names = its keys) and kept in tbl_UserInfo.
 * userGender	0 男, 1 女, 2 未知
 * occupationType, occupiersName, branches	labels (not the index strings sent in forms)
 * isActivated	1 已激活, 0 未激活
 */
@Table(name = "tbl_UserInfo")
public class UserInfo extends Model implements Serializable {

    @Column(name = "userId")
    private String userId;
    @Column(name = "userAccount")
    private String userAccount;
    @Column(name = "userName")
    private String userName;
    @Column(name = "userIdCard")
    private String userIdCard;
    @Column(name = "userEmail")
    private String userEmail;
    /**
     * A missing key in the answer leaves the int default 0.
     */
    @Column(name = "userGender")
    private int userGender;
    @Column(name = "occupationType")
    private String occupationType;
    @Column(name = "occupiersName")
    private String occupiersName;
    @Column(name = "branches")
    private String branches;
    @Column(name = "userPortrait")
    private String userPortrait;
    /**
     * An int flag rather than a boolean; 0 when the answer lacks the key.
     */
    @Column(name = "isActivated")
    private int isActivated;

    /**
     * ActiveAndroid needs a public no-argument constructor to create rows before filling their
     * fields.
     */
    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getOccupationType() {
        return occupationType;
    }

    public String getOccupiersName() {
        return occupiersName;
    }

    public String getBranches() {
        return branches;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public int getIsActivated() {
        return isActivated;
    }
}
