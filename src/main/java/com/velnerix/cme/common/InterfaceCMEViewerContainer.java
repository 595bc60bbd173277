package com.velnerix.cme.common;

import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;

/**
 * Gives access to a viewer panel and its selection and paste operations.
 */
public interface InterfaceCMEViewerContainer
{

    /**
     * return abstractViewer, register, subclass as appropriate
     */
    public AbstractBOMTreeViewPanel getAbstractViewer();

    /**
     * This is a workaround for performing renderer within EDT
     * 
     * @param isSelected
     *            boolean
     */
    public void setSelectionState( boolean isSelected );

    /**
     * Clears the selection made through setSelectionState.
     */
    public void clearSelection();

    public void pasteGraphics();

}
