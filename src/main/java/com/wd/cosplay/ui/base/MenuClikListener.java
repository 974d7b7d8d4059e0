package com.wd.cosplay.ui.base;

/**
 * Single-method callback; menuClik takes no arguments and returns nothing.
 */
public interface MenuClikListener {
    public void menuClik();

}
