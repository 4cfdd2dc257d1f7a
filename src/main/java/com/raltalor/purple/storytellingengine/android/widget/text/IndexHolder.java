/*
 * Holds one int index, fixed at construction.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

class IndexHolder
{
  final int index;

  IndexHolder(int index)
  {
    this.index = index;
  }
}
