/*
 * Holds one company's details as sixteen fields, five ints and eleven strings, and passes them
 * between Android components as a Parcelable. The only constructor is private and reads a Parcel,
 * so outside code cannot use new; it gets instances through CREATOR and changes them with the
 * setters. writeToParcel and that constructor interleave writeString and writeInt in one fixed
 * sequence. The parcel keeps no field names or types, so both sequences must stay identical.
 */
package com.valroria.dlinsurance.obj.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmAllInfo implements Parcelable {

    /**
     * companyAllName	公司名称
     * id	公司唯一标识
     * industryType	行业类型
     * policyCarve	保单卡号
     * lawPerson	公司法人
     * execSys	业务系统
     * province	省份
     * city	城市
     * useOrUnUse	使用/未使用
     * companyAddress	公司地址
     * companyScope	公司范围
     * companyType	公司类型
     * companyPost	公司邮编
     * dwjc	单位简称
     * companyCode	单位编号
     * telephone	单位电话
     */

    private String companyAllName;
    private String id;
    /**
     * The int fields (this one, execSys, useOrUnUse, companyScope and companyType) start at 0
     * rather than null, so 0 also stands for a value that was never set.
     */
    private int industryType;
    private String policyCarve;
    private String lawPerson;
    private int execSys;
    private String province;
    private String city;
    private int useOrUnUse;
    private String companyAddress;
    private int companyScope;
    private int companyType;
    private String companyPost;
    private String dwjc;
    private String companyCode;
    private String telephone;

    public String getCompanyAllName() {
        return companyAllName;
    }

    public void setCompanyAllName(String companyAllName) {
        this.companyAllName = companyAllName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndustryType() {
        return industryType;
    }

    public void setIndustryType(int industryType) {
        this.industryType = industryType;
    }

    public String getPolicyCarve() {
        return policyCarve;
    }

    public void setPolicyCarve(String policyCarve) {
        this.policyCarve = policyCarve;
    }

    public String getLawPerson() {
        return lawPerson;
    }

    public void setLawPerson(String lawPerson) {
        this.lawPerson = lawPerson;
    }

    public int getExecSys() {
        return execSys;
    }

    public void setExecSys(int execSys) {
        this.execSys = execSys;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUseOrUnUse() {
        return useOrUnUse;
    }

    public void setUseOrUnUse(int useOrUnUse) {
        this.useOrUnUse = useOrUnUse;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public int getCompanyScope() {
        return companyScope;
    }

    public void setCompanyScope(int companyScope) {
        this.companyScope = companyScope;
    }

    public int getCompanyType() {
        return companyType;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public String getCompanyPost() {
        return companyPost;
    }

    public void setCompanyPost(String companyPost) {
        this.companyPost = companyPost;
    }

    public String getDwjc() {
        return dwjc;
    }

    public void setDwjc(String dwjc) {
        this.dwjc = dwjc;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }


    /**
     * Ints are printed bare and strings in single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "FirmAllInfo{" +
                "companyAllName='" + companyAllName + '\'' +
                ", id='" + id + '\'' +
                ", industryType=" + industryType +
                ", policyCarve='" + policyCarve + '\'' +
                ", lawPerson='" + lawPerson + '\'' +
                ", execSys=" + execSys +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", useOrUnUse=" + useOrUnUse +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyScope=" + companyScope +
                ", companyType=" + companyType +
                ", companyPost='" + companyPost + '\'' +
                ", dwjc='" + dwjc + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", telephone='" + telephone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because only strings and ints are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each int goes out with writeInt at its place among the strings. For example,
        // industryType is third, so the constructor's third read must be readInt.
        dest.writeString(companyAllName);
        dest.writeString(id);
        dest.writeInt(industryType);
        dest.writeString(policyCarve);
        dest.writeString(lawPerson);
        dest.writeInt(execSys);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeInt(useOrUnUse);
        dest.writeString(companyAddress);
        dest.writeInt(companyScope);
        dest.writeInt(companyType);
        dest.writeString(companyPost);
        dest.writeString(dwjc);
        dest.writeString(companyCode);
        dest.writeString(telephone);
    }

    /**
     * Android finds this by the exact name CREATOR, so it must stay public and static. It is also
     * the only way outside code can reach the private constructor.
     */
    public static final Parcelable.Creator<FirmAllInfo> CREATOR = new Parcelable.Creator<FirmAllInfo>() {

        @Override
        public FirmAllInfo createFromParcel(Parcel source) {
            //必须按写入的顺序读取数据，不然会出现获取数据出错
            return new FirmAllInfo(source);
        }

        @Override
        public FirmAllInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new FirmAllInfo[size];
        }

    };

    /**
     * Mirrors writeToParcel read for read: string, string, int, string, string, int, string,
     * string, int, string, int, int, then four strings. A readString where writeInt was used would
     * misread that value and shift every later field.
     */
    private FirmAllInfo(Parcel in) {
        companyAllName = in.readString();
        id = in.readString();
        industryType = in.readInt();
        policyCarve = in.readString();
        lawPerson = in.readString();
        execSys = in.readInt();
        province = in.readString();
        city = in.readString();
        useOrUnUse = in.readInt();
        companyAddress = in.readString();
        companyScope = in.readInt();
        companyType = in.readInt();
        companyPost = in.readString();
        dwjc = in.readString();
        companyCode = in.readString();
        telephone = in.readString();
    }

}
