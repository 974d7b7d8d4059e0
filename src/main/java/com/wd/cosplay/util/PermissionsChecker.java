package com.wd.cosplay.util;

/**
 * 权限检查 (SendActivity 只声明了字段, 未调用任何方法)
 */
public class PermissionsChecker {
}
