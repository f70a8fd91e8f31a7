/*
 * Empty class with no fields or methods.
 */
package com.iflytek.uaac.log.vo;

public class UaacLog {

}
