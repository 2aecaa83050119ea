/*
 * Tracking answer for one order: its numbers, address, order and required dates, trip time out,
 * arrival, departure and ETA times, and counts of pictures and signatures. Unlike a list row, it
 * has no Address2, Zip, job name or coordinates. Gson reads everything, getters expose it, and
 * times stay the raw strings the portal sends.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderStatusTracking {

    @SerializedName("OrderNumber")
    @Expose
    private String orderNumber;

    @SerializedName("PONumber")
    @Expose
    private String poNumber;

    @SerializedName("Address")
    @Expose
    private String address;

    @SerializedName("City")
    @Expose
    private String city;

    @SerializedName("State")
    @Expose
    private String state;

    @SerializedName("OrderDate")
    @Expose
    private String orderDate;

    @SerializedName("ReqDate")
    @Expose
    private String reqDate;

    /**
     * A raw string like the other times, null when the key is absent.
     */
    @SerializedName("TripTimeOut")
    @Expose
    private String tripTimeOut;

    @SerializedName("ArrivalTime")
    @Expose
    private String arrivalTime;

    @SerializedName("DepartureTime")
    @Expose
    private String departureTime;

    @SerializedName("ETA")
    @Expose
    private String eta;

    /**
     * Counts stay 0 when the key is missing; pictureCount is a number only, and no image data
     * arrives in this answer.
     */
    @SerializedName("PictureCount")
    @Expose
    private int pictureCount;

    @SerializedName("SignatureCount")
    @Expose
    private int signatureCount;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPONumber() {
        return poNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getTripTimeOut() {
        return tripTimeOut;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getETA() {
        return eta;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public int getSignatureCount() {
        return signatureCount;
    }

    /**
     * For logging: strings are quoted, ints are bare, and any string the answer left out prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "GetOrderStatusTracking{orderNumber='" + orderNumber + '\'' +
                ", poNumber='" + poNumber + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", reqDate='" + reqDate + '\'' +
                ", tripTimeOut='" + tripTimeOut + '\'' +
                ", arrivalTime='" + arrivalTime + '\'' +
                ", departureTime='" + departureTime + '\'' +
                ", eta='" + eta + '\'' +
                ", pictureCount=" + pictureCount +
                ", signatureCount=" + signatureCount +
                '}';
    }
}
