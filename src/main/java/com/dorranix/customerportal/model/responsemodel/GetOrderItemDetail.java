/*
 * Order-lines answer: the JSON array Orderlines becomes a list of Orderline objects, read through
 * a single getter.
 */
package com.dorranix.customerportal.model.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOrderItemDetail {

    @SerializedName("Orderlines")
    @Expose
    private List<Orderline> orderlines;

    public List<Orderline> getOrderlines() {
        return orderlines;
    }
}
