/*
 * One-character strings built from char codes, for text handling. newline is the one stripped from
 * widget text before HTML parsing.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

public class SpecialCharacters
{
  public final static String hyphen = Character.toString((char) 8208);
  public final static String softHyphen = Character.toString((char) 173);
  public final static String newline = Character.toString((char) 10);
  public final static String thinSpace = Character.toString((char) 0x2009);
}
