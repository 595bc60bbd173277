/*
 * Declares what a BOM line viewer application exposes: its tree table, viewer panel, selection
 * clearing and a boolean transform dialog state.
 */
package com.velnerix.iman.psebase;

import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;

public interface InterfaceBOMLineViewerApplication {

    public BOMTreeTable getViewableTreeTable();
    
    public AbstractBOMTreeViewPanel getAbstractViewer();
    
    public void clearSelection();
    
    public boolean getBOMXformDlgState();
    
}
