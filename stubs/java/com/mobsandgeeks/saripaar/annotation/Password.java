// Stands in for Saripaar's @Password rule (com.mobsandgeeks:android-saripaar is not served).
package com.mobsandgeeks.saripaar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The text view's text must hold at least min characters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Password {
    int min() default 6;

    String message() default "Invalid password";
}
