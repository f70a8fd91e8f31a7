package com.iflytek.iframework.utils;

/**
 * Stand-in for the iframework string helper (the maker's framework cannot be had). Only the
 * members the project calls.
 */
public class StringUtils {

    /**
     * True when the text is not null and holds something other than whitespace.
     */
    public static boolean isNotBlank(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
