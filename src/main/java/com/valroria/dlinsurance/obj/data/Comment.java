/*
 * One course comment as five strings. It travels between components as a Parcelable, and Android
 * rebuilds it through CREATOR. Callers can only read the fields, since there are getters but no
 * setters, and the no-argument constructor leaves all five null. equals and hashCode both use all
 * five fields, so two comments with identical values count as one in sets and list lookups.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

/**
 * 课程评论
 * userId	评论人编号
 * userAccount	评论人账号
 * userPortrait	评论人头像
 * cmtContent	评论内容
 * publishTime	发布时间 (yyyy-MM-dd HH:mm:ss)
 */
public class Comment implements Parcelable {

    private String userId;
    private String userAccount;
    private String userPortrait;
    private String cmtContent;
    private String publishTime;

    public Comment() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    public Comment(Parcel in) {
        userId = in.readString();
        userAccount = in.readString();
        userPortrait = in.readString();
        cmtContent = in.readString();
        publishTime = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public String getCmtContent() {
        return cmtContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Two comments with the same five values are the same comment.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Comment)) return false;
        Comment c = (Comment) o;
        // Objects.equal treats two nulls as equal, so comments with the same missing fields still
        // match.
        return Objects.equal(userId, c.userId) && Objects.equal(userAccount, c.userAccount)
                && Objects.equal(userPortrait, c.userPortrait) && Objects.equal(cmtContent, c.cmtContent)
                && Objects.equal(publishTime, c.publishTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal comments always get equal
        // hashes.
        return Objects.hashCode(userId, userAccount, userPortrait, cmtContent, publishTime);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be written here and read in the Parcel constructor at the same
        // position. Otherwise every later field is read shifted by one.
        dest.writeString(userId);
        dest.writeString(userAccount);
        dest.writeString(userPortrait);
        dest.writeString(cmtContent);
        dest.writeString(publishTime);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
