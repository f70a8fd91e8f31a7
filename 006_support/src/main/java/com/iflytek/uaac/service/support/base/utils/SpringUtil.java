/*
 * Declares an empty public class with no fields or methods.
 */
package com.iflytek.uaac.service.support.base.utils;

public class SpringUtil {
}
