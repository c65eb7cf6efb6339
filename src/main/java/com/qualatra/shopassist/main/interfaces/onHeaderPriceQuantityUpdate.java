/*
 * Callback contract that hands a single header message string to its implementer.
 */
package com.qualatra.shopassist.main.interfaces;

public interface onHeaderPriceQuantityUpdate {
    public void getHeaderPriceAndQuantity(String HeaderMessage);
}
