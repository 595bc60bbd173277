/*
 * Checked exception whose message text is shown in error boxes.
 */
package com.velnerix.cme.snapshot;

public class snapShotException extends Exception {
  public snapShotException(String msg) {
    super(msg);
  }
}
