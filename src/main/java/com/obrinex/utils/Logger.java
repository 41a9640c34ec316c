/*
 * Forwards verbose messages to Android's Log under the given tag.
 */
package com.obrinex.utils;

import android.util.Log;

public final class Logger {

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

}
