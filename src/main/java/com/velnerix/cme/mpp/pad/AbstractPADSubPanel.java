/*
 * Abstract base for PAD subpanels that joins AbstractSubPanel with the InterfacePADEventListener
 * contract; each of its three constructors only forwards to a superclass constructor, so
 * subclasses supply all PAD event handling.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.awt.LayoutManager;

public abstract class AbstractPADSubPanel extends AbstractSubPanel
                                          implements InterfacePADEventListener
{
    
    public AbstractPADSubPanel(AbstractBOMLineViewerApplication theApp, String name, IMANComponentBOMWindow bomWindow)
    {
        super(theApp, name, bomWindow);
    } //end constructor

    
    public AbstractPADSubPanel(AbstractBOMLineViewerApplication theApp, BOMTreeTable table, String name, IMANComponentBOMWindow bomWindow)
    {
    	super(theApp, name, bomWindow);
    }
    
    /**
     * Passes only the layout manager upward; no application, name or BOM window is given here.
     */
    public AbstractPADSubPanel(LayoutManager layoutManager)
    {
        super(layoutManager);
    }

} //end class AbstractPADSubPanel
