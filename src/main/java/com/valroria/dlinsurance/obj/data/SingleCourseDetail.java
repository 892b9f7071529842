/*
 * Holds the detail of one course, fourteen strings and a list of Comment objects, and passes it
 * between Android components as a Parcelable. Counts, play position, duration and the collected
 * flag are all kept as strings, so callers parse them. writeToParcel writes the fourteen strings
 * and then the list with writeTypedList. The protected Parcel constructor, reached through
 * CREATOR, reads them in that same order and rebuilds the list with Comment.CREATOR, so any new
 * field must take the same position on both sides.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 课程详情接口的返回实体类
 * data {
 * courseCode	课程编号
 * courseName	课程名称
 * courseDescription	课程描述
 * clickCounts	课程浏览次数
 * clipId	图片编号
 * teacherName	老师名称
 * userCollected	判断当前用户对该课程是否收藏 1：收藏 0：未收藏
 * recentPlayPos	最近学习的视频时间点
 * duration	课程时长
 * coursePicture	图片路径(临时)
 * courseThumb	默认缩略图
 * subjectionCode	学科编号
 * subjectionNames	学科名称
 * firstImagePath  课程的第一个图片
 * cmtList	课程的评价列表
 * }
 */

public class SingleCourseDetail implements Parcelable {

    private String courseCode;
    private String courseName;
    private String courseDescription;
    private String clickCounts;
    private String clipId;
    private String teacherName;
    private String userCollected;
    private String recentPlayPos;
    private String duration;
    private String coursePicture;
    private String courseThumb;
    private String subjectionCode;
    private String subjectionNames;
    private String firstImagePath;
    /**
     * Elements must be Comment instances, because the list is parcelled through Comment's own
     * CREATOR.
     */
    private List<Comment> cmtList;

    /**
     * Leaves every field null, including cmtList. writeTypedList accepts a null list, and the
     * Parcel constructor reads it back as null.
     */
    public SingleCourseDetail() {

    }


    /**
     * Reads the fourteen strings in the order they were written, then the comment list. The parcel
     * keeps no names, so swapping two reads would put, for example, the clickCounts value into
     * courseDescription.
     */
    protected SingleCourseDetail(Parcel in) {
        courseCode = in.readString();
        courseName = in.readString();
        courseDescription = in.readString();
        clickCounts = in.readString();
        clipId = in.readString();
        teacherName = in.readString();
        userCollected = in.readString();
        recentPlayPos = in.readString();
        duration = in.readString();
        coursePicture = in.readString();
        courseThumb = in.readString();
        subjectionCode = in.readString();
        subjectionNames = in.readString();
        firstImagePath = in.readString();
        // createTypedArrayList reads the count that writeTypedList stored and builds each element
        // with Comment.CREATOR. A list of three comments comes back as a new ArrayList of three,
        // not the original list object.
        cmtList = in.createTypedArrayList(Comment.CREATOR);
    }

    /**
     * Android locates this by the name CREATOR, and it is the only route to the protected
     * constructor from outside the package.
     */
    public static final Creator<SingleCourseDetail> CREATOR = new Creator<SingleCourseDetail>() {
        @Override
        public SingleCourseDetail createFromParcel(Parcel in) {
            return new SingleCourseDetail(in);
        }

        @Override
        public SingleCourseDetail[] newArray(int size) {
            return new SingleCourseDetail[size];
        }
    };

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

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public String getClickCounts() {
        return clickCounts;
    }

    public void setClickCounts(String clickCounts) {
        this.clickCounts = clickCounts;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getUserCollected() {
        return userCollected;
    }

    public void setUserCollected(String userCollected) {
        this.userCollected = userCollected;
    }

    public String getRecentPlayPos() {
        return recentPlayPos;
    }

    public void setRecentPlayPos(String recentPlayPos) {
        this.recentPlayPos = recentPlayPos;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<Comment> getCmtList() {
        return cmtList;
    }

    public void setCmtList(List<Comment> cmtList) {
        this.cmtList = cmtList;
    }

    /**
     * cmtList is appended through List.toString, which calls each Comment's toString. A null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "SingleCourseDetail{" +
                "courseCode='" + courseCode + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseDescription='" + courseDescription + '\'' +
                ", clickCounts='" + clickCounts + '\'' +
                ", clipId='" + clipId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", userCollected='" + userCollected + '\'' +
                ", recentPlayPos='" + recentPlayPos + '\'' +
                ", duration='" + duration + '\'' +
                ", coursePicture='" + coursePicture + '\'' +
                ", courseThumb='" + courseThumb + '\'' +
                ", subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                ", firstImagePath='" + firstImagePath + '\'' +
                ", cmtList=" + cmtList +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero reports no file descriptors in this object's own contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseCode);
        dest.writeString(courseName);
        dest.writeString(courseDescription);
        dest.writeString(clickCounts);
        dest.writeString(clipId);
        dest.writeString(teacherName);
        dest.writeString(userCollected);
        dest.writeString(recentPlayPos);
        dest.writeString(duration);
        dest.writeString(coursePicture);
        dest.writeString(courseThumb);
        dest.writeString(subjectionCode);
        dest.writeString(subjectionNames);
        dest.writeString(firstImagePath);
        // Written last, after the fourteen strings, to match the last read in the Parcel
        // constructor. writeTypedList stores the size and then marks each element as present or
        // null, so null entries in the list survive the trip.
        dest.writeTypedList(cmtList);
    }
}
