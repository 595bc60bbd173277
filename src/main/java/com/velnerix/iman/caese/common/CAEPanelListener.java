/*
 * Callback that receives CAEPanelEvent notifications, one call per delivered event.
 */
package com.velnerix.iman.caese.common;

public interface CAEPanelListener extends java.util.EventListener
{
     public void caePanelActionPerformed(CAEPanelEvent event);
}
