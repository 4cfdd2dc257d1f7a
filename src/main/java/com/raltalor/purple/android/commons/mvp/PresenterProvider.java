package com.raltalor.purple.android.commons.mvp;

/**
 * A {@link PresenterBinding} made by a factory.
 */
public interface PresenterProvider<T> extends PresenterBinding<T> {
}
