/*
 * Holds a third-level catalogue entry (code, name and level, all strings). It uses Java
 * serialization so it can sit inside a SecondaryCategory's list when that object is serialized.
 */
package com.valroria.dlinsurance.obj.data;

import java.io.Serializable;

public class ThirdCategory implements Serializable {

    private String subjectionCode;
    private String subjectionNames;
    /**
     * Kept as a String here, unlike the int level in CourseCategory.
     */
    private String level;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }


    @Override
    public String toString() {
        // Each field is printed in single quotes, so a null shows as 'null'.
        return "ThirdCategory{" +
                "subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
