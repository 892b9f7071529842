/*
 * Stores a course the user has played as a row of the ActiveAndroid table tbl_coursePlayHistory,
 * and also carries it between Android components as a Parcelable. Each of the eight string fields
 * maps to a NOT NULL column of the same name, so all of them must be set before the row is saved.
 * writeToParcel and the Parcel constructor move those eight fields in one shared order, which
 * differs from the javadoc listing. Nothing held by the Model superclass is written to the parcel.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 课程类
 * subjectionCode	学科编号
 * subjectionNames	学科名称
 * courseCode	课程编号
 * courseName	课程名称
 * coursePicture	课程图片
 * courseThumb    课程缩略图
 * courseDescription	课程描述
 * passToWhere   跳转到哪里
 */

@Table(name = "tbl_coursePlayHistory")
public class Course extends Model implements Parcelable {

    /**
     * notNull makes the generated column NOT NULL, so SQLite refuses an insert while this field is
     * still null. The same holds for every column below.
     */
    @Column(name = "courseThumb", notNull = true)
    private String courseThumb;
    @Column(name = "courseDescription", notNull = true)
    private String courseDescription;
    @Column(name = "subjectionNames", notNull = true)
    private String subjectionNames;
    @Column(name = "courseCode", notNull = true)
    private String courseCode; // 课程编号
    @Column(name = "coursePicture", notNull = true)
    private String coursePicture;
    @Column(name = "courseName", notNull = true)
    private String courseName;
    @Column(name = "subjectionCode", notNull = true)
    private String subjectionCode;
    @Column(name = "passToWhere", notNull = true)  // 跳转到哪里
    private String passToWhere;


    /**
     * ActiveAndroid builds instances through a no-argument constructor when it loads rows, so this
     * constructor has to stay.
     */
    public Course() {
    }

    /**
     * Reads thumb, description, subject names, code, picture, name, subject code and then
     * passToWhere, matching writeToParcel read for write. The parcel carries no names, so a
     * reorder on one side alone shifts values into the wrong fields.
     */
    public Course(Parcel in) {
        courseThumb = in.readString();
        courseDescription = in.readString();
        subjectionNames = in.readString();
        courseCode = in.readString();
        coursePicture = in.readString();
        courseName = in.readString();
        subjectionCode = in.readString();
        passToWhere = in.readString();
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

    public String getSubjectionNames() {
        return subjectionNames;
    }

    public void setSubjectionNames(String subjectionNames) {
        this.subjectionNames = subjectionNames;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCoursePicture() {
        return coursePicture;
    }

    public void setCoursePicture(String coursePicture) {
        this.coursePicture = coursePicture;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSubjectionCode() {
        return subjectionCode;
    }

    public void setSubjectionCode(String subjectionCode) {
        this.subjectionCode = subjectionCode;
    }

    public String getPassToWhere() {
        return passToWhere;
    }

    public void setPassToWhere(String passToWhere) {
        this.passToWhere = passToWhere;
    }

    @Override
    public String toString() {
        return "Course{" +
                "courseThumb='" + courseThumb + '\'' +
                ", courseDescription='" + courseDescription + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                ", courseCode='" + courseCode + '\'' +
                ", coursePicture='" + coursePicture + '\'' +
                ", courseName='" + courseName + '\'' +
                ", subjectionCode='" + subjectionCode + '\'' +
                ", passToWhere='" + passToWhere + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and there are no file descriptors to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseThumb);
        dest.writeString(courseDescription);
        dest.writeString(subjectionNames);
        dest.writeString(courseCode);
        dest.writeString(coursePicture);
        dest.writeString(courseName);
        dest.writeString(subjectionCode);
        dest.writeString(passToWhere);
    }

    /**
     * Android finds this field by name when a Course is unparcelled, so the public static CREATOR
     * declaration must stay as it is.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            // Returns an array of nulls of the requested size, for parcels that hold Course
            // arrays.
            return new Course[size];
        }
    };
}
