/*
 * Annotation that marks an activity class with a route path.
 */
package com.melnetor.selfie.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an activity for Router.build(path); the generated com.melnetor.router providers map the
 * path to the class.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Activity {
    /**
     * The route string that Router.build is called with.
     */
    String path();
}
