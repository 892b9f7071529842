/*
 * Carries one open-course record as seven strings and passes it between Android components as a
 * Parcelable. The only constructor is the protected Parcel one that CREATOR calls. With no other
 * constructor declared, Java adds no no-argument one, so code in other packages goes through
 * CREATOR or a subclass. The write and read sequences share one fixed order, the same field order
 * CollectCourse uses.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公开课实体类
 * subjectionCode	学科编号
 * subjectionNames	学科名称
 * courseCode	课程编号
 * courseName	课程名称
 * coursePicture	课程图片
 * courseThumb    课程缩略图
 * courseDescription	课程描述
 */

public class OpenCourse implements Parcelable {
    private String courseCode;
    private String courseName;
    private String coursePicture;
    private String courseThumb;
    private String courseDescription;
    private String subjectionCode;
    private String subjectionNames;

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoursePicture() {
        return coursePicture;
    }

    public void setCoursePicture(String coursePicture) {
        this.coursePicture = coursePicture;
    }

    public String getCourseThumb() {
        return courseThumb;
    }

    public void setCourseThumb(String courseThumb) {
        this.courseThumb = courseThumb;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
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

    /**
     * Reads code, name, picture, thumb, description, subject code and subject names, the same
     * order writeToParcel writes. The parcel has no field names, so reordering one side alone
     * moves each value into a neighbouring field.
     */
    protected OpenCourse(Parcel in) {
        courseCode = in.readString();
        courseName = in.readString();
        coursePicture = in.readString();
        courseThumb = in.readString();
        courseDescription = in.readString();
        subjectionCode = in.readString();
        subjectionNames = in.readString();
    }


    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors are present.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseCode);
        dest.writeString(courseName);
        dest.writeString(coursePicture);
        dest.writeString(courseThumb);
        dest.writeString(courseDescription);
        dest.writeString(subjectionCode);
        dest.writeString(subjectionNames);
    }

    /**
     * Public static CREATOR is how Android and callers outside the package turn a Parcel back into
     * an OpenCourse, since the constructor is not public.
     */
    public static final Creator<OpenCourse> CREATOR = new Creator<OpenCourse>() {
        @Override
        public OpenCourse createFromParcel(Parcel in) {
            return new OpenCourse(in);
        }

        @Override
        public OpenCourse[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new OpenCourse[size];
        }
    };

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field prints as 'null'.
        return "OpenCourse{" +
                "courseCode='" + courseCode + '\'' +
                ", courseName='" + courseName + '\'' +
                ", coursePicture='" + coursePicture + '\'' +
                ", courseThumb='" + courseThumb + '\'' +
                ", courseDescription='" + courseDescription + '\'' +
                ", subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                '}';
    }

}
