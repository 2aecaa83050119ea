/*
 * One order row of a list answer, read from JSON by Gson and exposed through getters only. It
 * carries the order's ids, job, status and counts, and its delivery address as two lines plus
 * city, state and zip. The order, required, ETA, arrival and departure times are raw strings, and
 * the delivery device's last coordinates come last. No field is parsed or checked here, so callers
 * get values exactly as the portal sent them.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderListRageDate {

    /**
     * Numeric key of the order, kept apart from the text orderNumber; it is 0 when the JSON lacks
     * the key.
     */
    @SerializedName("OrderId")
    @Expose
    private int orderId;

    @SerializedName("OrderNumber")
    @Expose
    private String orderNumber;

    @SerializedName("PONumber")
    @Expose
    private String poNumber;

    @SerializedName("JobName")
    @Expose
    private String jobName;

    @SerializedName("Status")
    @Expose
    private String status;

    /**
     * Ints stay 0 when the JSON lacks the key, so a count of 0 line items and a missing count look
     * the same.
     */
    @SerializedName("LineItemCount")
    @Expose
    private int lineItemCount;

    @SerializedName("Address")
    @Expose
    private String address;

    /**
     * Second address line; it is null when the answer leaves it out, so joining it with address
     * needs a check.
     */
    @SerializedName("Address2")
    @Expose
    private String address2;

    @SerializedName("City")
    @Expose
    private String city;

    @SerializedName("State")
    @Expose
    private String state;

    @SerializedName("Zip")
    @Expose
    private String zip;

    /**
     * Dates and times stay strings in whatever format the portal uses; nothing here parses them.
     */
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;

    @SerializedName("ReqDate")
    @Expose
    private String reqDate;

    @SerializedName("ETA")
    @Expose
    private String eta;

    @SerializedName("ArrivalTime")
    @Expose
    private String arrivalTime;

    @SerializedName("DepartureTime")
    @Expose
    private String departureTime;

    @SerializedName("SignatureCount")
    @Expose
    private int signatureCount;

    /**
     * Doubles default to 0.0 when absent, so a missing position reads as latitude 0.0, longitude
     * 0.0.
     */
    @SerializedName("DeviceLastLatitude")
    @Expose
    private double deviceLastLatitude;

    @SerializedName("DeviceLastLongitude")
    @Expose
    private double deviceLastLongitude;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPONumber() {
        return poNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public String getStatus() {
        return status;
    }

    public int getLineItemCount() {
        return lineItemCount;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getETA() {
        return eta;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public int getSignatureCount() {
        return signatureCount;
    }

    public double getDeviceLastLatitude() {
        return deviceLastLatitude;
    }

    public double getDeviceLastLongitude() {
        return deviceLastLongitude;
    }

    /**
     * For logging: strings are quoted and numbers are not, and unset strings print as 'null'. An
     * order with id 12 and number A1 starts GetOrderListRageDate{orderId=12, orderNumber='A1'.
     */
    @Override
    public String toString() {
        return "GetOrderListRageDate{orderId=" + orderId +
                ", orderNumber='" + orderNumber + '\'' +
                ", poNumber='" + poNumber + '\'' +
                ", jobName='" + jobName + '\'' +
                ", status='" + status + '\'' +
                ", lineItemCount=" + lineItemCount +
                ", address='" + address + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", reqDate='" + reqDate + '\'' +
                ", eta='" + eta + '\'' +
                ", arrivalTime='" + arrivalTime + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", signatureCount=" + signatureCount +
                ", deviceLastLatitude=" + deviceLastLatitude +
                ", deviceLastLongitude=" + deviceLastLongitude +
                '}';
    }
}
