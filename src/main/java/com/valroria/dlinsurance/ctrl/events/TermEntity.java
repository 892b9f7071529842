/*
 * Holds a term's title, date and content as strings, each null until its setter runs. Serializable
 * lets it be written out as a whole object.
 */
package com.valroria.dlinsurance.ctrl.events;

import java.io.Serializable;

public class TermEntity implements Serializable {

    private String termTitle;
    private String termDate;
    private String termContent;

    public String getTermTitle() {
        return termTitle;
    }

    public void setTermTitle(String termTitle) {
        this.termTitle = termTitle;
    }

    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public String getTermContent() {
        return termContent;
    }

    public void setTermContent(String termContent) {
        this.termContent = termContent;
    }
}
