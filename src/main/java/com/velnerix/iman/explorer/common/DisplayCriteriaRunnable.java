/*
 * Calls displayCriteria on the object held in the operation's this$0 field, and is queued on each
 * mouse press.
 */
package com.velnerix.iman.explorer.common;

class DisplayCriteriaRunnable
  implements Runnable
{
  private final BuildQueryFormMouseAdapter listener;

  DisplayCriteriaRunnable(BuildQueryFormMouseAdapter formAdapter)
  {
    this.listener = formAdapter;
  }

  public void run() {
    this.listener.operation.this$0.displayCriteria();
  }
}
