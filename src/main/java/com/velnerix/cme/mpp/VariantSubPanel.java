/*
 * Side panel that shows variant data for the BOM line selected in the main panel, through an
 * embedded VariantSuperPanel. Each instance registers with the session as a component event
 * listener in its constructor and unregisters in closePanel. The main-panel callbacks first call
 * constructPanel, which creates the embedded panel once, and then show, hide, wake or sleep it
 * depending on the selection and visibility. contextComponent remembers the last selected
 * component so repeated notifications for it are skipped, and property changes on BOM lines
 * schedule a refresh on the Swing event thread.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.variants.VariantSuperPanel;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class VariantSubPanel extends AbstractSubPanel implements InterfaceAIFComponentEventListener
{
    private BOMTreeTable treeTable = null;
    private VariantSuperPanel variantPanel;
    /**
     * Last component handled by processMainPanelSelectionChange, compared by identity to skip
     * repeats.
     */
    private InterfaceAIFComponent contextComponent;
    private IMANSession session;

    public VariantSubPanel( AbstractCMEApplication app, String initPanelName,
                          IMANComponentBOMWindow initMainPanelBomWindow)
    {
        super( app, initPanelName, initMainPanelBomWindow );
        session = (IMANSession)app.getSession();
        session.addAIFComponentEventListener(this);
    }
    /**
     * Delegation already registers the listener, so this constructor only keeps the table when it
     * is a BOMTreeTable and re-reads the session.
     */
    public VariantSubPanel( AbstractCMEApplication app, 
                          JTable theTreeTable, 
                          String initPanelName,
                          IMANComponentBOMWindow initMainPanelBomWindow)
    {
        this( app, initPanelName, initMainPanelBomWindow );
        if( theTreeTable instanceof BOMTreeTable )
        {
            treeTable = (BOMTreeTable)theTreeTable;
        }
        session = (IMANSession)app.getSession();
    }

    /**
     * Unsaved variant edits are saved before the panel is put to sleep and the listener removed,
     * so closing keeps the changes.
     */
    public void closePanel()
    {
        if( variantPanel != null )
        {
            if( variantPanel.isModified() )
            {
                variantPanel.save();
            }
        }
        if( variantPanel != null )
        {
            variantPanel.setAsleep(true);
        }
        session.removeAIFComponentEventListener(this);
        super.closePanel();
    }
    /**
     * Must run before any use of variantPanel in the callbacks, and creates it only on the first
     * call. When no BOMTreeTable was given, the application's browsing table is used if it is one.
     */
    private void constructPanel()
    {
        if( variantPanel == null)
        {
            if( treeTable == null )
            {
                JTable browsingTable = theApp.getBrowsingTable();
                if( browsingTable instanceof BOMTreeTable )
                {
                    treeTable = (BOMTreeTable)browsingTable;
                }
            }
            variantPanel = new VariantSuperPanel( theApp ) ;
            add( variantPanel );
        }
    }
    /**
     * A root change only wakes the panel; the displayed line changes on the next selection.
     */
    public void processMainPanelRootChange( AIFComponentContext root)
    {
        constructPanel();
        variantPanel.setAsleep(false);
    }
    /**
     * Reads selectionContexts[0] without checks, so callers must pass a non-empty array.
     */
    public void processMainPanelSelectionChange( AIFComponentContext[] selectionContexts)
    {
        constructPanel();
        InterfaceAIFComponent component = selectionContexts[0].getComponent();
        if( contextComponent == component ) 
        {
            return;
        }
        // This is recorded before loading and cleared if getItem throws, so reselecting the same
        // line retries the load.
        contextComponent = component;
        // A BOM line with an item is shown and bound; one without an item hides the panel and puts
        // it to sleep.
        if( component instanceof IMANComponentBOMLine )
        {
            try
            {
                if( ( (IMANComponentBOMLine)component).getItem() != null )
                {
                    variantPanel.setVisible(true);
                    variantPanel.setBOMLine( (IMANComponentBOMLine)component );
                    variantPanel.setAsleep(false);
                }
                else
                {
                    variantPanel.setVisible(false);
                    variantPanel.setAsleep(true);
                }
            }
            catch( IMANException exc )
            {
                contextComponent = null;
                variantPanel.setVisible(false);
                variantPanel.setAsleep(true);
                exc.printStackTrace();
            }
        }
        else if ( component instanceof IMANComponentMECfgLine )
        {
            // Configuration lines only hide the panel; other component types are recorded but
            // leave the panel as it was.
            variantPanel.setVisible(false);
        }
    }
    /**
     * On show, a selection different from the cached one is processed in full, while the same
     * selection or no selection only wakes the panel. On hide, the panel sleeps if it exists.
     */
    public void updateOnVisibilityChange( AIFComponentContext root, AIFComponentContext[] selectionContexts, boolean newVisibility)
    {
        if( newVisibility)
        {
            constructPanel();
            if( selectionContexts != null && selectionContexts.length > 0 &&
                selectionContexts[0] != null)
            {
                if( contextComponent != selectionContexts[0].getComponent() )
                    processMainPanelSelectionChange( selectionContexts );
                else
                {
                    variantPanel.setAsleep(false);
                }
            }
            else
            {
                variantPanel.setAsleep(false);
            }
        }
        else
        {
            if( variantPanel != null )
            {
                variantPanel.setAsleep(true);
            }
        }
    }
    /**
     * Unlike the other subpanels this returns the line itself rather than its underlying object,
     * and null for any other type or on error.
     */
    public InterfaceAIFComponent getSubjectComponent( AIFComponentContext aCC)
    {
        try
        {
            InterfaceAIFComponent component = aCC.getComponent();
        
            if( component instanceof IMANComponentBOMLine )
            {
                return component;
            }
            else if( component instanceof IMANComponentMEAppearanceLine)
            {
                return component;
            }
            else
            {
                return null;
            }
        }
        catch( Exception e)
        {
            System.out.println( "Exception in ActivitiesSubPanel::updateOnVisibilityChange");
        }
        return null;
    }
    
    /**
     * Nothing is done until the main window is set and the embedded panel exists.
     */
    public void processComponentEvents( AIFComponentEvent[] events )
    {
        if( mainPanelBomWindow == null || variantPanel == null)
            return;
        for( int i = 0; i < events.length; i++ )
        {
            AIFComponentEvent event = events[i];
            if( ((IMANComponent) event.getComponent() instanceof IMANComponentBOMLine) &&
                ( event instanceof AIFComponentPropertyChangeEvent ) )
            {
                // The refresh runs later on the Swing event thread, and the break limits each
                // batch to one refresh however many BOM line property changes it holds.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                         variantPanel.refresh();
                        }
                        catch( Exception exc )
                        {
                            exc.printStackTrace();
                        }
                    }
                });
                break;
            }
        }
    }
}
