/*
 * Holds a second-level catalogue entry with its code, name, String level and the list of
 * ThirdCategory entries beneath it. It relies on Java serialization rather than Parcelable.
 * Serializing it also serializes the list, so the list object and its elements must be
 * serializable, as ThirdCategory is.
 */
package com.valroria.dlinsurance.obj.data;

import java.io.Serializable;
import java.util.List;

public class SecondaryCategory implements Serializable {

    private String subjectionCode;
    private String subjectionNames;
    private String level;
    /**
     * The list is set and returned as the same reference, with no copy made on either side.
     */
    private List<ThirdCategory> thirdCategoryList;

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

    public List<ThirdCategory> getThirdCategoryList() {
        return thirdCategoryList;
    }

    public void setThirdCategoryList(List<ThirdCategory> thirdCategoryList) {
        this.thirdCategoryList = thirdCategoryList;
    }

    @Override
    public String toString() {
        // Leaves out thirdCategoryList, so the printed text shows none of the child entries.
        return "SecondaryCategory{" +
                "subjectionCode='" + subjectionCode + '\'' +
                ", subjectionNames='" + subjectionNames + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
