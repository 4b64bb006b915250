/*
 * Derives each class's log tag from its simple name, without the package.
 */
package br.com.renrabex.taxifonecliente.remote.util;

/**
 * Log tags of the client: each class logs under its own simple name.
 */
public class LogUtil {

	public static String getTag(Class<?> clazz) {
		return clazz.getSimpleName();
	}
}
