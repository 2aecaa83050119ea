/*
 * Sign-in answer: Status and Message as text, plus UserDetail, a JSON array read into a list of
 * UserDetail objects. It has getters only.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerLoginResponse {

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("UserDetail")
    @Expose
    private List<UserDetail> userDetail;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<UserDetail> getUserDetail() {
        return userDetail;
    }

    /**
     * Prints the list through List.toString, which calls each UserDetail's toString; a missing
     * list prints null.
     */
    @Override
    public String toString() {
        return "CustomerLoginResponse{status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", userDetail=" + userDetail +
                '}';
    }
}
