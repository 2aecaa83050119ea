/*
 * Gson response model for one user's access record, filled from a JSON object whose keys are bound
 * to fields by @SerializedName. Only Gson (or callers of the setters) writes it, and only callers
 * read it. The @Expose marks matter only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; every field carries one, so either Gson setup maps them
 * all. Fields absent from the JSON keep Java defaults: 0 for ints, null for Strings and Objects.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {

    /**
     * A missing or null "AccessReqID" leaves this at 0, so 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("AccessReqID")
    @Expose
    private int accessReqID;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("DistributorId")
    @Expose
    private int distributorId;
    /**
     * Typed Object, so Gson keeps whatever JSON type arrives: a String, a Double for any number, a
     * LinkedTreeMap for an object, a list for an array, or null. Callers must check the runtime
     * type before casting.
     */
    @SerializedName("DomainName")
    @Expose
    private Object domainName;
    @SerializedName("Token")
    @Expose
    private String token;
    /**
     * Same Object handling as domainName. A JSON number here comes back as a Double, not an
     * Integer.
     */
    @SerializedName("PasswordDB")
    @Expose
    private Object passwordDB;

    @SerializedName("CustomersCustID")
    @Expose
    private int customersCustID;

    @SerializedName("CustomerAppURL")
    @Expose
    private String customerAppURL;

    /**
     * Kept as the single raw String from the response. Nothing in this class splits or validates
     * it.
     */
    @SerializedName("JobIDs")
    @Expose
    private String jobIDs;

    /**
     * The JSON key includes an underscore that the field name lacks, so the field can be renamed
     * freely as long as the annotation value stays "CustAppUrl_UserName".
     */
    @SerializedName("CustAppUrl_UserName")
    @Expose
    private String custAppUrlUserName;

    @SerializedName("CustAppUrl_Password")
    @Expose
    private String custAppUrlPassword;

    @SerializedName("DefaultJobIds")
    @Expose
    private String defaultJobIds;

    public int getAccessReqID() {
        return accessReqID;
    }

    public void setAccessReqID(int accessReqID) {
        this.accessReqID = accessReqID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

    public Object getDomainName() {
        return domainName;
    }

    public void setDomainName(Object domainName) {
        this.domainName = domainName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Object getPasswordDB() {
        return passwordDB;
    }

    public void setPasswordDB(Object passwordDB) {
        this.passwordDB = passwordDB;
    }

    public int getCustomersCustID() {
        return customersCustID;
    }

    public void setCustomersCustID(int customersCustID) {
        this.customersCustID = customersCustID;
    }

    public String getCustomerAppURL() {
        return customerAppURL;
    }

    public void setCustomerAppURL(String customerAppURL) {
        this.customerAppURL = customerAppURL;
    }

    public String getJobIDs() {
        return jobIDs;
    }

    public void setJobIDs(String jobIDs) {
        this.jobIDs = jobIDs;
    }

    public String getCustAppUrlUserName() {
        return custAppUrlUserName;
    }

    public void setCustAppUrlUserName(String custAppUrlUserName) {
        this.custAppUrlUserName = custAppUrlUserName;
    }

    public String getCustAppUrlPassword() {
        return custAppUrlPassword;
    }

    public void setCustAppUrlPassword(String custAppUrlPassword) {
        this.custAppUrlPassword = custAppUrlPassword;
    }

    public String getDefaultJobIds() {
        return defaultJobIds;
    }

    public void setDefaultJobIds(String defaultJobIds) {
        this.defaultJobIds = defaultJobIds;
    }

    /**
     * Builds text from every field in declaration order. Strings are wrapped in single quotes and
     * null prints as null, so an unset companyName shows as companyName='null'.
     */
    @Override
    public String toString() {
        return "UserDetail{" +
                "accessReqID=" + accessReqID +
                ", companyName='" + companyName + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", distributorId=" + distributorId +
                ", domainName=" + domainName +
                ", token='" + token + '\'' +
                ", passwordDB=" + passwordDB +
                ", customersCustID=" + customersCustID +
                ", customerAppURL='" + customerAppURL + '\'' +
                ", jobIDs='" + jobIDs + '\'' +
                ", custAppUrlUserName='" + custAppUrlUserName + '\'' +
                ", custAppUrlPassword='" + custAppUrlPassword + '\'' +
                ", defaultJobIds='" + defaultJobIds + '\'' +
                '}';
    }
}
