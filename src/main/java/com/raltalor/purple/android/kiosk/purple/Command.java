/*
 * execute takes no arguments and returns no result.
 */
package com.raltalor.purple.android.kiosk.purple;

/**
 * An action prepared with everything it needs, run later.
 */
public interface Command {

    void execute();
}
