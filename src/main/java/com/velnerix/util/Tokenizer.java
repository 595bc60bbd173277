/*
 * Splits a string at one delimiter character, a piece per nextToken call, optionally keeping the
 * delimiter that ended each piece.
 */
package com.velnerix.util;

public class Tokenizer {
  private StringBuffer data;
  private char delimiter;
  private int index;
  private boolean returnDelimiter;

  public Tokenizer(String string, char delimChar, boolean returnDelimChar) {
    data = new StringBuffer(string);
    delimiter = delimChar;
    index = 0;
    returnDelimiter = returnDelimChar;
  }

  public String nextToken() {
    StringBuffer string = new StringBuffer();

    int i;

    for (i = index; i < data.length() && data.charAt(i) != delimiter; i++)
      string.append(data.charAt(i));

    // Holds only after the last piece was taken, as index then lies past the end; "a,b" yields
    // "a", "b", then null.
    if (i > data.length())
      return null;

    index = i + 1;

    if (i < data.length() && returnDelimiter)
      string.append(delimiter);

    return string.toString();
  }

}
