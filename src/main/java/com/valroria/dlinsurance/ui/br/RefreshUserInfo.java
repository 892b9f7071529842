package com.valroria.dlinsurance.ui.br;

import android.graphics.Bitmap;

import com.valroria.dlinsurance.obj.dbs.UserInfo;

/**
 * Bus event: the user's row was reloaded; a non-null avatar bitmap replaces the one at the
 * portrait URL.
 */
public class RefreshUserInfo {
    private UserInfo userInfo;
    private Bitmap userAvatarBmp;

    public RefreshUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Bitmap getUserAvatarBmp() {
        return userAvatarBmp;
    }

    public void setUserAvatarBmp(Bitmap userAvatarBmp) {
        this.userAvatarBmp = userAvatarBmp;
    }
}
