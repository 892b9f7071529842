package com.valroria.dlinsurance.obj;

/**
 * One row of an option list: icon resource and title.
 */
public class SingleListOption {

    private int optionIcon;
    private String optionTitle;

    public int getOptionIcon() {
        return optionIcon;
    }

    public void setOptionIcon(int optionIcon) {
        this.optionIcon = optionIcon;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }
}
