/*
 * Sign-in request body sent as JSON under the keys Username, Password and DQCustID. It has setters
 * only, because it is built to be sent and not read back.
 */
package com.dorranix.customerportal.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerLoginRequest {

    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("Password")
    @Expose
    private String password;

    @SerializedName("DQCustID")
    @Expose
    private String dqCustID;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDQCustID(String dqCustID) {
        this.dqCustID = dqCustID;
    }
}
