package com.lordenor.wxrd.project;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source note on code changed for a product module: what changed and in which version.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Note {
    AbandonModule module();

    String desc();

    String version();
}
