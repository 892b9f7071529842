/*
 * Mutable holder for what the user enters on the registration or profile screens. It is passed to
 * the hosting activity through RegisterChannelListener.passForm. Each String field stays null, and
 * gender stays 0, until its setter runs. No setter checks its input, and nothing here compares
 * password with passwordAgain or checks the email or id card format.
 */
package com.valroria.dlinsurance.obj;

/**
 * The user's form of registration or profile edit. firmName holds the company id, and
 * occupationType and firmBranch hold index strings, as they are sent.
 */
public class RegisterForm {

    private String account;
    private String password;
    /**
     * Kept apart from password so the two entries can be compared; the form itself never compares
     * them.
     */
    private String passwordAgain;
    private String realName;
    private String idCard;
    private String email;
    private String occupationType;
    private String firmName;
    private String firmBranch;
    /**
     * An int code, 0 until setGender is called.
     */
    private int gender;
    /**
     * Holds the avatar image as Base64 text; null when no avatar was chosen.
     */
    private String avatarByBase64;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordAgain() {
        return passwordAgain;
    }

    public void setPasswordAgain(String passwordAgain) {
        this.passwordAgain = passwordAgain;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOccupationType() {
        return occupationType;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getFirmBranch() {
        return firmBranch;
    }

    public void setFirmBranch(String firmBranch) {
        this.firmBranch = firmBranch;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatarByBase64() {
        return avatarByBase64;
    }

    public void setAvatarByBase64(String avatarByBase64) {
        this.avatarByBase64 = avatarByBase64;
    }

    /**
     * The avatar text is left out.
     */
    @Override
    public String toString() {
        // Null fields print as the text null, and both password fields appear as entered.
        return "RegisterForm{" +
                "account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", passwordAgain='" + passwordAgain + '\'' +
                ", realName='" + realName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", email='" + email + '\'' +
                ", occupationType='" + occupationType + '\'' +
                ", firmName='" + firmName + '\'' +
                ", firmBranch='" + firmBranch + '\'' +
                ", gender=" + gender +
                '}';
    }
}
