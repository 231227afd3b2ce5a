/*
 * Formats msg with params through String.format and always throws IllegalArgumentException.
 */
package com.quamelor.battery.net.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
