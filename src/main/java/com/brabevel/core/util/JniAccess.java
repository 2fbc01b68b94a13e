package com.brabevel.core.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that the native core reaches through JNI (by name), so it must keep its
 * name and signature.
 */
@Retention(RetentionPolicy.CLASS)
public @interface JniAccess {
    String[] source() default {};

    String[] method() default {};
}
