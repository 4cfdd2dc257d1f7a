/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.raltalor.purple.android.app.purple.status;

class UnusedPlaceholder {

}
