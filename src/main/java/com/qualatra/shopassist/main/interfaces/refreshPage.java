/*
 * Callback contract with one no-argument method asking the implementer to refresh.
 */
package com.qualatra.shopassist.main.interfaces;

public interface refreshPage {
    public void RefreshPage();
}
