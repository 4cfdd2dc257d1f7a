/*
 * A one-method sink that takes any Object; the receiver must cast the value itself.
 */
package com.raltalor.purple.android.commons;

/**
 * Hands a value of any kind back to whoever asked for it.
 */
public interface Callback {

    void accept(Object value);
}
