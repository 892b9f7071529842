/*
 * An ActiveAndroid row of tbl_FindPwdInfo that pairs an account with an email; saving and querying
 * come from Model. The account has a setter but no getter, so code finds rows through the
 * userAccount column.
 */
package com.valroria.dlinsurance.obj.dbs;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The email last used to find back the password of an account.
 */
@Table(name = "tbl_FindPwdInfo")
public class FindPwdInfo extends Model {

    @Column(name = "userAccount")
    private String userAccount;
    @Column(name = "userEmail")
    private String userEmail;

    public FindPwdInfo() {
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
