/*
 * A one-method sink for a result of any type produced elsewhere; the receiver casts it.
 */
package com.raltalor.purple.android.commons;

/**
 * Receives a result that was produced elsewhere.
 */
public interface ResultConsumer {

    void accept(Object result);
}
