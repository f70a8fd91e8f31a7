package com.iflytek.iframework.utils;

/**
 * Stand-in for the iframework query-condition helper (the maker's framework cannot be had). Only
 * the members the project calls. Each returns a condition the caller appends to its query text,
 * " and field = 'value'" and the like; a quote in the value is doubled so it stays inside the
 * literal. A null or empty value gives an empty string, so the condition is left out.
 */
public class HqlMaker {

    /** " and field = 'value'" */
    public static String popuHqlEq(String field, String value) {
        return condition(field, " = ", value, "", "");
    }

    /** " and field <> 'value'" */
    public static String popuHqlNe(String field, String value) {
        return condition(field, " <> ", value, "", "");
    }

    /** " and field like '%value%'" */
    public static String popuHqlLike(String field, String value) {
        return condition(field, " like ", value, "%", "%");
    }

    private static String condition(String field, String op, String value, String before, String after) {
        if (value == null || value.length() == 0) {
            return "";
        }
        return " and " + field + op + "'" + before + value.replace("'", "''") + after + "'";
    }
}
