/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.dorranix.customerportal.model.requestmodel;

public class ChangePasswordRequest {
}
