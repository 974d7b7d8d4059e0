/*
 * Declares a single callback, menuClik, with no arguments or result.
 */
package com.wd.cosplay.ui.base;

public interface MenuClikListener {
    public void menuClik();

}
