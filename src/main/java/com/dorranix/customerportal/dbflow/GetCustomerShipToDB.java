/*
 * Pairs a customer id with a job id. Extending DBFlow's BaseModel gives it save, update and delete
 * calls, and an unset id stays 0.
 */
package com.dorranix.customerportal.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A ship-to job of the signed-in customer, stored at sign-in; the order lists ask for these jobs.
 */
public class GetCustomerShipToDB extends BaseModel {

    private int customerId;
    private int jobId;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}
