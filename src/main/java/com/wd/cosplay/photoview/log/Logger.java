/*
 * Logging contract with verbose, debug, info, warning and error levels, each taking a tag and
 * message, optionally with a Throwable, and returning an int.
 */
package com.wd.cosplay.photoview.log;

public interface Logger {

	int v(String tag, String message);

	int v(String tag, String message, Throwable tr);

	int d(String tag, String message);

	int d(String tag, String message, Throwable tr);

	int i(String tag, String message);

	int i(String tag, String message, Throwable tr);

	int w(String tag, String message);

	int w(String tag, String message, Throwable tr);

	int e(String tag, String message);

	int e(String tag, String message, Throwable tr);

}
