/*
 * Declares an empty class with no fields or methods.
 */
package com.wd.cosplay.ui.bean;

public class BaseImage {
}
