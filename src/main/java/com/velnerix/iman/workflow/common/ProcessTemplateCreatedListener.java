/*
 * Callback invoked with a ProcessTemplateCreatedEvent once a process template is created.
 */
package com.velnerix.iman.workflow.common;

import java.util.EventListener;

public interface ProcessTemplateCreatedListener extends EventListener {
  public void processTemplateCreated(ProcessTemplateCreatedEvent event);
}
