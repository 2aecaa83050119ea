/*
 * Body that reports a device's sign-in state: an access request id, a log-in flag, and the device
 * id and type, each under the key shown.
 */
package com.dorranix.customerportal.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveUserDeviceLoginInfo {

    @SerializedName("AccessReqID")
    @Expose
    private int accessReqID;

    /**
     * The flag is text, so the portal gets whatever string the caller sets rather than a JSON
     * boolean.
     */
    @SerializedName("IsLogIn")
    @Expose
    private String isLogIn;

    @SerializedName("MobileDeviceID")
    @Expose
    private String mobileDeviceID;

    @SerializedName("MobileDeviceType")
    @Expose
    private String mobileDeviceType;

    public void setAccessReqID(int accessReqID) {
        this.accessReqID = accessReqID;
    }

    public void setIsLogIn(String isLogIn) {
        this.isLogIn = isLogIn;
    }

    public void setMobileDeviceID(String mobileDeviceID) {
        this.mobileDeviceID = mobileDeviceID;
    }

    public void setMobileDeviceType(String mobileDeviceType) {
        this.mobileDeviceType = mobileDeviceType;
    }

    /**
     * For logging: strings are quoted and an unset one prints as 'null', while an unset
     * accessReqID prints 0.
     */
    @Override
    public String toString() {
        return "SaveUserDeviceLoginInfo{accessReqID=" + accessReqID +
                ", isLogIn='" + isLogIn + '\'' +
                ", mobileDeviceID='" + mobileDeviceID + '\'' +
                ", mobileDeviceType='" + mobileDeviceType + '\'' +
                '}';
    }
}
