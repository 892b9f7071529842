/*
 * Groups ActiveAndroid table classes as static nested classes; SyncEntry itself is not a table and
 * holds no state. CourseDetailsActivity.savePlayHistory writes PlayHistory rows after deleting any
 * row with the same account and course code.
 */
package com.valroria.dlinsurance.obj.dbs;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Tables of records kept per account.
 */
public class SyncEntry {

    /**
     * A course the account has played.
     */
    @Table(name = "tbl_PlayHistory")
    public static class PlayHistory extends Model {

        @Column(name = "userAccount")
        private String userAccount;
        @Column(name = "courseCode")
        private String courseCode;
        @Column(name = "courseName")
        private String courseName;
        /**
         * Filled from the course detail's thumbnail, the same value the play history list can
         * load.
         */
        @Column(name = "thumb")
        private String thumb;

        /**
         * ActiveAndroid needs a public no-argument constructor to build rows it loads from the
         * table.
         */
        public PlayHistory() {
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
