/*
 * Binds one STSignalOutput to code that writes its current values into a WidgetStateWriter on
 * request.
 */
package com.raltalor.purple.storytellingengine.android.widget;

/**
 * Publishes the values of one output of a widget.
 */
public abstract class WidgetOutputController {

    private final STSignalOutput signalOutput;

    protected WidgetOutputController(final STSignalOutput signalOutput) {
        this.signalOutput = signalOutput;
    }

    public STSignalOutput getSignalOutput() {
        return signalOutput;
    }

    public abstract void writeValues(WidgetStateWriter widgetStateWriter);
}
