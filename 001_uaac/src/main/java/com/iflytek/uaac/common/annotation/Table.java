/*
 * Runtime-retained annotation placed on types, carrying one required name value that reflection
 * can read.
 */
package com.iflytek.uaac.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对象注解
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    public abstract String name();
}
