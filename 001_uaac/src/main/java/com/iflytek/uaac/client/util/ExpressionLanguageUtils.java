package com.iflytek.uaac.client.util;

public class ExpressionLanguageUtils {

    public static final String PLACEHOLDER_PREFIX = "${";
    public static final String PLACEHOLDER_SUFFIX = "}";

    /**
     * 如果值包含<code>$&#123;</code>，返回第一个占位符括号中的内容，否则原样返回。
     *
     * @param value 值
     */
    public static String evaluateString(String value) {
        // Null, or text without "${", is returned unchanged, so null stays null.
        if (isExpressionLanguage(value)) {
            return evaluate(value);
        } else {
            return value;
        }
    }

    /**
     * Returns the text between the first placeholder prefix and the following
     * suffix, or an empty string if there is no complete placeholder.
     */
    public static String evaluate(String value) {
        // value must not be null. Only the first placeholder counts: "a${X}b${Y}" gives "X", and
        // "${X" with no closing brace gives "".
        StringBuffer buf = new StringBuffer(value);
        int startIndex = value.indexOf(PLACEHOLDER_PREFIX);
        String evaluateResult = "";
        if (startIndex != -1) {
            // The suffix is searched only after the prefix, so a "}" before "${" is ignored.
            int endIndex = buf.toString().indexOf(PLACEHOLDER_SUFFIX, startIndex + PLACEHOLDER_PREFIX.length());
            if (endIndex != -1) {
                evaluateResult = buf.substring(startIndex + PLACEHOLDER_PREFIX.length(), endIndex);
            }
        }
        return evaluateResult;
    }

    /**
     * Determine if a String is an Expression Language
     *
     * @param value
     * @return true if String value contains the placeholder prefix
     */
    public static boolean isExpressionLanguage(String value) {
        if (value == null || value.indexOf(PLACEHOLDER_PREFIX) == -1) {
            return false;
        }
        return true;
    }
}
