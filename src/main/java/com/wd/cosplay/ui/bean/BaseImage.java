package com.wd.cosplay.ui.bean;

/**
 * Empty class with no fields or methods; it carries no data.
 */
public class BaseImage {
}
