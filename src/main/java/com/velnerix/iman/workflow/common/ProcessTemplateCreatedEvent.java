/*
 * Notifies listeners that a process template was created, carrying only its source.
 */
package com.velnerix.iman.workflow.common;

import java.util.EventObject;

public class ProcessTemplateCreatedEvent extends EventObject
{
  public ProcessTemplateCreatedEvent(Object source)
  {
    super(source);
  }
}
