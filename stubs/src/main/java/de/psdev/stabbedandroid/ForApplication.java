/*
 * Stand-in for de.psdev.stabbedandroid.ForApplication (the library is not served): the qualifier of
 * the application Context in the object graph.
 */
package de.psdev.stabbedandroid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {
}
