/*
 * Runtime-readable marker for classes that sets whether the system status bar shows, true by
 * default, and its color value.
 */
package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 系统状态栏设置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemBar {

    boolean show() default true;

    int color() default 2131099967;
}
