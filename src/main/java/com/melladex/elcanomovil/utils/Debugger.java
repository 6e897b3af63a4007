/*
 * Static logging entry points with empty bodies, so every call returns without output.
 */
package com.melladex.elcanomovil.utils;

public class Debugger {

	private static final boolean isActive = false;

	public static void logDebug(String message) {
	}

	public static void logError(String message) {
	}

	public static void logInfo(String message) {
	}
}
