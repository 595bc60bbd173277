package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.publish.common.InterfaceDisplayWindowContents;

/**
 * 
 * Interface used by CMESubPanels to receive preparatory change notifications from Main Panels.
 * 
 * 
 */
public interface InterfaceCMESubPanel extends InterfaceDisplayWindowContents
{
    /**
     * Notify the sub-panel that the active window has changed. This panel may ignore the change
     * based on its own internal logic if appropriate.
     * 
     * @param window
     *            AIFComponentContext - the window that has been made active
     */
    public void processMainPanelRootChange(AIFComponentContext window);

    /**
     * Notify the sub-panel that the cmeSession has changed the active selection. It is assumed that
     * this change is being made on the active window. This notification should not be made for
     * windows other than the active window. This panel may ignore changes based on its own internal
     * logic if necessary.
     * 
     * @param selections
     *            AIFComponentContext[] - The new selections, assumed to be children of the current
     *            active root BOMWindow (or BOMWindows)
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] selections);

    /**
     * updates the Subpanel on visibility using the provided selected comp context
     * 
     * @param bomCC
     *            AIFComponentContext
     * @param windowSubComps
     *            AIFComponentContext[]
     * @param bShown
     *            boolean
     */
    public void updateOnVisibilityChange(AIFComponentContext bomCC,
                                         AIFComponentContext[] windowSubComps, boolean bShown);

    /**
     * Returns the subject component for the given context.
     * 
     * @param selectContext
     *            AIFComponentContext which is the selection
     * @return InterfaceAIFComponent which was added to the window
     */
    public InterfaceAIFComponent getSubjectComponent(
                                          AIFComponentContext selectContext);

} // end of interface InterfaceCMESubPanel
