/*
 * Holds one course record as seven string fields and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * always be changed together. The public no-argument constructor plus the setters is the other way
 * to build an instance.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectCourse implements Parcelable{

    private String courseCode;
    private String courseName;
    private String coursePicture;
    private String courseThumb;
    private String courseDescription;
    private String subjectionCode;
    private String subjectionNames;

    /**
     * Leaves all seven fields null until the setters fill them.
     */
    public CollectCourse() {
    }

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

    @Override
    public String toString() {
        return "CollectCourse{" +
                "courseCode='" + courseCode + '\'' +
                ", courseName='" + courseName + '\'' +
                ", coursePicture='" + coursePicture + '\'' +
                ", courseThumb='" + courseThumb + '\'' +
                ", courseDescription='" + courseDescription + '\'' +
                ", subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                '}';
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The parcel holds no field
     * names, so swapping two reads, say courseName before courseCode, would put each value
     * silently into the other field. A null written by writeString comes back as null.
     */
    protected CollectCourse(Parcel in) {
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
        // Zero means the parcel holds no file descriptors, which fits here because only strings
        // are written.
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
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<CollectCourse> CREATOR = new Creator<CollectCourse>() {
        @Override
        public CollectCourse createFromParcel(Parcel in) {
            return new CollectCourse(in);
        }

        @Override
        public CollectCourse[] newArray(int size) {
            // Gives an array of the requested size with every slot null, for parcels that carry
            // arrays of this type.
            return new CollectCourse[size];
        }
    };
}
