/*
 * Body of the forgot-password call, filled by ForgotPasswordActivity. The typed e-mail goes in
 * username and the fixed id in dqCustID, sent under the Username and DQCustID keys.
 */
package com.dorranix.customerportal.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerForgotPasswordRequest {

    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("DQCustID")
    @Expose
    private String dqCustID;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDQCustID(String dqCustID) {
        this.dqCustID = dqCustID;
    }
}
