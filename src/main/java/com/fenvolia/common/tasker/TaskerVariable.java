package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public getter whose value is given to Tasker as a local variable. Name is the variable
 * name without the plug-in's prefix; Label and HtmlLabel describe it in Tasker's variable list.
 * Multiple getters return String[] and become a Tasker array. A getter that returns a Calendar
 * becomes the set of date/time variables. Json marks a String value that holds JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerVariable {
    String Name();

    String Label() default "";

    String HtmlLabel() default "";

    boolean Multiple() default false;

    boolean Json() default false;

    int MinApi() default 1;

    int MaxApi() default Integer.MAX_VALUE;
}
