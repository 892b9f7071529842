/*
 * Carries one entry of the course catalogue (code, name and an int level) across Android
 * components as a Parcelable. It also has an image int that lives only in memory. Only the first
 * three fields pass through the parcel, in the order code, name, level.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的目录
 * subjectionCode 目录编号
 * subjectionNames 目录名称
 * level 目录层级
 */

public class CourseCategory implements Parcelable {

    private String subjectionCode;
    private String subjectionNames;
    private int level;
    /**
     * Neither writeToParcel nor the Parcel constructor touches this field, so a copy rebuilt from
     * a parcel has image 0 and must be set again.
     */
    private int image;  // 内部定义的属性

    /**
     * The two readString calls must come before readInt, as in writeToParcel. Reading level first
     * would misalign every later read.
     */
    public CourseCategory(Parcel in) {
        subjectionCode = in.readString();
        subjectionNames = in.readString();
        level = in.readInt();
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public CourseCategory() {

    }

    public String getSubjectionCode() {
        return subjectionCode;
    }

    public void setSubjectionCode(String subjectionCode) {
        this.subjectionCode = subjectionCode;
    }

    public String getSubjectionNames() {
        return subjectionNames;
    }

    public void setSubjectionNames(String subjectionNames) {
        this.subjectionNames = subjectionNames;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    @Override
    public String toString() {
        return "CourseCategory{" +
                "subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectionCode);
        dest.writeString(subjectionNames);
        dest.writeInt(level);
    }

    public static final Creator<CourseCategory> CREATOR = new Creator<CourseCategory>() {
        @Override
        public CourseCategory createFromParcel(Parcel in) {
            return new CourseCategory(in);
        }

        @Override
        public CourseCategory[] newArray(int size) {
            return new CourseCategory[size];
        }
    };
}
