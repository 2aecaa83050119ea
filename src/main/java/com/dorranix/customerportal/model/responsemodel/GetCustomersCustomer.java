/*
 * Holds no fields, so parsing a JSON object into it stores nothing.
 */
package com.dorranix.customerportal.model.responsemodel;

public class GetCustomersCustomer {
}
