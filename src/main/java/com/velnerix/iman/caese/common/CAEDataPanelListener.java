/*
 * Callback invoked for each CAEDataPanelEvent that a sub-panel's fireEvent dispatches.
 */
package com.velnerix.iman.caese.common;

public interface CAEDataPanelListener extends java.util.EventListener
{
     public void caeDataPanelActionPerformed(CAEDataPanelEvent event);
}
