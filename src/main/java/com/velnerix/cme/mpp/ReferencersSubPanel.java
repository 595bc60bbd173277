/*
 * Side panel that lists the objects referencing whatever is selected first in the main panel.
 * Selection, root and visibility notifications all go to updateSelection, which acts only while
 * the panel is visible or becoming visible. It creates the embedded ReferencersPanel on first use
 * and resolves the selection to its underlying object. It reloads the panel only when that object
 * differs from the one last shown, which is tracked in oldComponent. closePanel releases the
 * embedded panel before the base cleanup.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SignalOnClose;

import javax.swing.JTable;

public class ReferencersSubPanel extends AbstractSubPanel
{
    private ReferencersPanel referencersPanel = null;
    private boolean isVisible = false;

    /**
     * Last subject passed to setRoot. It is compared by identity, so reselecting the same object
     * skips the reload, and it is reset to null after an error so the next selection reloads.
     */
    IMANComponent oldComponent = null;

    public ReferencersSubPanel( AbstractCMEApplication app, String initPanelName,
            IMANComponentBOMWindow initMainPanelBomWindow)
    {
        super( app, initPanelName, initMainPanelBomWindow );
    }
    
    /**
     * The table variants discard the table and delegate to the three-argument constructor for the
     * same application type.
     */
    public ReferencersSubPanel( AbstractCMEApplication app, 
                                BOMTreeTable treeTable, 
                                String initPanelName,
                                IMANComponentBOMWindow initMainPanelBomWindow)
    {
        this( app, initPanelName, initMainPanelBomWindow );
    }
    public ReferencersSubPanel( AbstractCMEApplication app, 
                                JTable theTreeTable, 
                                String initPanelName,
                                IMANComponentBOMWindow initMainPanelBomWindow)
    {
        this( app, initPanelName, initMainPanelBomWindow );
    }
    
    public ReferencersSubPanel( MRMApplication app, String initPanelName, IMANComponentBOMWindow initMainPanelBomWindow)
    {
        super(app, initPanelName, initMainPanelBomWindow);
    }
    
    public ReferencersSubPanel( MRMApplication app, 
                                BOMTreeTable treeTable, 
                                String initPanelName,
                                IMANComponentBOMWindow initMainPanelBomWindow)
    {
        this( app, initPanelName, initMainPanelBomWindow);
    }    
    public ReferencersSubPanel( MRMApplication app, 
                                JTable theTreeTable, 
                                String initPanelName,
                                IMANComponentBOMWindow initMainPanelBomWindow)
    {
        this( app, initPanelName, initMainPanelBomWindow);
    }    
    /**
     * Disposes of this subpanel.
     */
    public void closePanel()
    {
        if( referencersPanel != null)
        {
            SignalOnClose.close( referencersPanel);
        }
        super.closePanel();
    }
    private void updateSelection( AIFComponentContext[] selectionContexts)
    {    
        // A null array, as sent on a root change, returns before the embedded panel is created, so
        // root changes never alter the display.
        if( selectionContexts == null)
        {
            return;
        }
        if( referencersPanel == null)
        {
            referencersPanel = new ReferencersPanel( theApp, false, false, false, false);
            add( referencersPanel);
        }
        try
        {
            // Checking first selection, so we ignore selectionContexts.length > 0
            if( selectionContexts.length == 0)
            {
                return;
            }
            IMANComponent subjectComponent = (IMANComponent) getSubjectComponent(selectionContexts[0]);
            // Example: clicking two BOM lines that share one underlying item resolves both to the
            // same object, so the second click does no work.
            if( subjectComponent != oldComponent)
            {
                oldComponent = subjectComponent;
                referencersPanel.setRoot( subjectComponent);
                referencersPanel.validate();
                referencersPanel.repaint();
            }
        }
        catch( Exception exc)
        {
            // The panel is cleared and the cache dropped so the failed subject is not treated as
            // already shown.
            MessageBox.post( exc);
            referencersPanel.setComponent( null);
            oldComponent = null;
        }
    }
    public void processMainPanelRootChange( AIFComponentContext root)
    {
        if( isVisible)
        {
            updateSelection( null);
        }
    }
    public void processMainPanelSelectionChange( AIFComponentContext[] selectionContexts)
    {
        if( isVisible)
        {
            updateSelection( selectionContexts);
        }
    }
    /**
     * Refreshes before setting the flag so that becoming visible picks up the current selection;
     * hiding just clears the flag.
     */
    public void updateOnVisibilityChange( AIFComponentContext root, AIFComponentContext[] selectionContexts, boolean newVisibility)
    {
        if( newVisibility)
        {
            updateSelection( selectionContexts);
        }
        isVisible = newVisibility;
    }
    /**
     * BOM lines and configuration lines resolve to their underlying component, and other
     * components pass through; on error the exception is shown to the user and null is returned.
     */
    public InterfaceAIFComponent getSubjectComponent( AIFComponentContext aCC)
    {
        try
        {
            InterfaceAIFComponent component = aCC.getComponent();
        
            if( component instanceof IMANComponentBOMLine ||
                component instanceof IMANComponentMECfgLine)
            {
                return((IMANComponent)component).getUnderlyingComponent();
            }
            else
            {
                return component;
            }
        }
        catch( Exception e)
        {
            System.out.println( "Exception in ActivitiesSubPanel::updateOnVisibilityChange");
            MessageBox.post( e);
        }
        return null;
    }

}
