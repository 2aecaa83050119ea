/*
 * One item line of an order as Gson fills it from the JSON keys ItemDesc and Qty; a missing Qty
 * leaves 0 and a missing ItemDesc leaves null.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Orderline {

    @SerializedName("ItemDesc")
    @Expose
    private String itemDesc;

    @SerializedName("Qty")
    @Expose
    private int qty;

    public String getItemDesc() {
        return itemDesc;
    }

    public int getQty() {
        return qty;
    }
}
