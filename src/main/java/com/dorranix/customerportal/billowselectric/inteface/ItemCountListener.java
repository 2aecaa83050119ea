/*
 * Callback interface for handing an item count, as a String, to whoever implements it.
 */
package com.dorranix.customerportal.billowselectric.inteface;

public interface ItemCountListener {
    void setItemCount(String count);
}
