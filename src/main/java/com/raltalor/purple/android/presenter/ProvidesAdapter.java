/*
 * Adapts one module method to Dagger's binding model without generated code. attach must run
 * before get: it resolves each argument key to a binding through the linker. getDependencies then
 * reports those bindings, and get reads their current values and hands them to the Method in key
 * order.
 */
package com.raltalor.purple.android.presenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ProvidesBinding;

import java.util.Collections;
import java.util.Set;

/**
 * Binding of one @Provides method, for the hand-written module adapters: the linker supplies the
 * method's arguments by their keys, then the method is called with them.
 */
public final class ProvidesAdapter<T> extends ProvidesBinding<T> {

    /**
     * Calls the module method with its arguments, in the order of the keys.
     */
    public interface Method<T> {

        T call(Object[] arguments);
    }

    private final Class<?> module;

    private final Method<T> method;

    private final String[] argumentKeys;

    /**
     * Empty until attach, so getDependencies and get see no arguments before linking.
     */
    private Binding<?>[] arguments = new Binding<?>[0];

    public ProvidesAdapter(Class<?> module, String methodName, String key, boolean singleton, Method<T> method, String... argumentKeys) {
        super(key, singleton, module.getName(), methodName);
        this.module = module;
        this.method = method;
        this.argumentKeys = argumentKeys;
        // Marked as a library binding, which Dagger does not report as unused.
        setLibrary(true);
    }

    /**
     * Contributes this binding under its key.
     */
    public void addTo(BindingsGroup bindings) {
        bindings.contributeProvidesBinding(provideKey, this);
    }

    @Override
    public void attach(Linker linker) {
        arguments = new Binding<?>[argumentKeys.length];
        for (int i = 0; i < argumentKeys.length; i++) {
            // Each key is requested on behalf of the module class, so arguments[i] always belongs
            // to argumentKeys[i].
            arguments[i] = linker.requestBinding(argumentKeys[i], module, getClass().getClassLoader());
        }
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        Collections.addAll(getBindings, arguments);
    }

    @Override
    public T get() {
        // Argument values are fetched again on every get. With keys {A, B}, the method receives
        // {a, b} in that order.
        Object[] values = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            values[i] = arguments[i].get();
        }
        return method.call(values);
    }
}
